/*
 * Keeps a SIP presence subscription list in step with the phone's contact directory. run loads the
 * directory into the shared contactMultiMap, using PopulateContactDirectory and contactLock. It
 * then diffs the directory against lastContact, which is restored from LAST_CONTACTS.data, and
 * turns new, changed and vanished entries into numbered SubscriptionData chunks in contactMap.
 * sendSubscrition replays an ordered copy of contactMap through SIPProvider.subscription while
 * registration holds, until remove(k) drops entries, and saves lastContact once the queue is
 * empty. A ContentObserver, registered only while run is active, queues later directory edits
 * through a debounced Timer task; callers construct, start and end the thread with
 * stopSubscription.
 */
package com.elvalio.itelmobiledialer.signalling;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.elvalio.itelmobiledialer.signalling.configuration.AppUsersType;
import com.elvalio.itelmobiledialer.signalling.configuration.TransportType;
import com.elvalio.itelmobiledialer.signalling.model.SubscriberMultiMap;
import com.elvalio.itelmobiledialer.signalling.sipUtil.SipUtil;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

public class SubscribeThread extends Thread{

    private static final String TAG = "SubscribeThread";
    /**
     * Counter shared by all instances; each constructor call bumps it, giving every thread a
     * distinct name suffix.
     */
    private static int threadID = 0;
    /**
     * Static, so the provider given to the most recently constructed instance is the one every
     * instance and the observer task use.
     */
    private static SIPProvider iSipProvider;
    /**
     * Monitor that run waits on while contactMultiMap is null and that PopulateContactDirectory
     * notifies after a load.
     */
    public static final Object contactLock = new Object();
    /**
     * Set while a PopulateContactDirectory load is in progress; a second load started meanwhile
     * returns at once, without loading or notifying.
     */
    private static volatile boolean contactLoading = false;
    /**
     * Current directory keyed by number or address; null means a load is pending, which keeps run
     * waiting. Each load replaces the whole object rather than editing it.
     */
    public static volatile SubscriberMultiMap contactMultiMap;
    /**
     * Keys and values recorded at the last subscription, persisted in LAST_CONTACTS.data. Diffing
     * the current directory against it decides which keys are queued as type 0 and which as type
     * 1.
     */
    public static final ConcurrentHashMap<String, String> lastContact = new ConcurrentHashMap();
    /**
     * True only after run's setup and until stop; sendSubscrition loops on it, and addSubscriber
     * interrupts only while it is set.
     */
    private volatile boolean running = false;
    /**
     * True from construction until run begins, so isReadyToRun reports a thread that has not
     * started yet.
     */
    private volatile boolean readyToRun = false;
    /**
     * Set once a stop has been requested for this started thread.
     */
    private volatile boolean stopRequested = false;
    /**
     * Pending chunks keyed by the rising sequence number, so a TreeMap copy yields them in queue
     * order. Entries stay until remove(k) drops them and are sent again on every pass of
     * sendSubscrition.
     */
    private final ConcurrentHashMap<Integer, SubscriptionData> contactMap = new ConcurrentHashMap<>();

    /**
     * The observer is registered before waiting for contacts, so edits made during the initial
     * load still schedule a timer task. Once the send loop ends, the observer is unregistered and
     * the timer cancelled, so later directory edits are ignored by this instance.
     */
    @Override
    public void run() {
        Timber.i("in run()");
        // Nothing is done, not even the observer registration, unless subscription transport is
        // SIP. The thread is spent either way, so the next registration starts a new one.
        readyToRun = false;
        if (SIPProvider.dialerConfiguration.getSubscriptionTransportType() != TransportType.SIP) {
            if (timer != null)
                timer.cancel();
            return;
        }
        createContactDirectory();
        // Reading stopRequested under the same monitor stopSubscription writes it with means a
        // stop requested before this point leaves running false, so the wait and send loops are
        // skipped.
        synchronized (this) {
            running = !stopRequested;
        }
        iSipProvider.getContext().getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contentObserver);
        Timber.i("(contactMultiMap == null): " + (contactMultiMap == null));
        // When createContactDirectory started no load and the shared map is still null, only a
        // stop ends this loop.
        while (running && contactMultiMap == null) {

            try {
                synchronized (contactLock) {
                    Timber.i("Going to wait");
                    // The 100 ms timeout turns this into a poll, so a notify sent before the wait
                    // began is not lost.
                    contactLock.wait(100);
                }
            } catch (InterruptedException e) {
                Timber.e(e);
            }
        }

        if (running) {
            // The saved baseline must be merged before the diff; otherwise prepareSubscriptionMap
            // sees an empty lastContact and subscribes the whole directory again.
            loadLastContactFromFile();
            sendInitialSubcription();
        }
        // Reached when sendSubscrition returns, whether through a stop, a transport change or the
        // IM flag being off.
        running = false;

        iSipProvider.getContext().getContentResolver().unregisterContentObserver(contentObserver);

        if (timer != null)
            timer.cancel();
    }

    private void sendInitialSubcription() {
        Timber.i("sendInitialSubcription()");
        prepareSubscriptionMap();

        sendSubscrition();
    }

    /**
     * An empty lastContact, as when no saved file could be read, counts as a fresh start: every
     * contact is recorded and subscribed. Otherwise only the difference is queued. lastContacts is
     * the same static map, not a copy.
     */
    private void prepareSubscriptionMap() {
        ConcurrentHashMap<String, String> lastContacts = lastContact;

        Timber.i("prepareSubscriptionMap() lastContact.size(): " + lastContacts.size());
        if (lastContacts.size() == 0) {
            lastContacts.putAll(contactMultiMap.getMap());
            primarySubscription();
        } else {
            secondarySubscription();
        }
    }

    /**
     * Queues every directory key as type 0. With an empty directory, a single "*" entry is queued
     * instead, so the send loop still has something to send.
     */
    private void primarySubscription() {
        Timber.i("prepareSubscriptionMap() contactMultiMap.size(): " + contactMultiMap.size());

        putIntoMap(0, contactMultiMap.keySet());

        if (contactMap.size() == 0) {
            synchronized (contactMap) {
                contactMap.put(++sequence, new SubscriptionData(0, "*"));
            }
        }
    }

    /**
     * Always queues a "*" type 0 entry first. It then queues type 0 chunks for keys that are new
     * or whose recorded value differs from getNameKey, and type 1 chunks for recorded keys gone
     * from the directory. Example, assuming getNameKey(a) returns X: lastContact {a:X, b:Y} and
     * directory {a:X, c:Z} give type 0 for c and type 1 for b, and lastContact ends as {a:X, c:Z}.
     */
    private void secondarySubscription() {
        Timber.i("secondarySubscription()");
        try {
            // Holding the contactMap lock across the whole diff keeps the send loop from copying a
            // half-built queue; putIntoMap takes the same lock again, which Java's reentrant
            // monitors allow.
            synchronized (contactMap) {
                contactMap.put(++sequence, new SubscriptionData(0, "*"));
                Map<String, String> total = new ConcurrentHashMap<>(contactMultiMap.getMap());
                Timber.i("secondarySubscription total contacts: " + total.size());

                // skip contacts whose name is unchanged since the last subscription
                for (String key : lastContact.keySet()) {
                    if (lastContact.get(key) != null &&
                            lastContact.get(key).equals(contactMultiMap.getNameKey(key))) {
                        total.remove(key);
                    }
                }

                Timber.i("secondarySubscription final numbers to send subscribe: " + total.size());
                putIntoMap(0, total.keySet());
                lastContact.putAll(total);
                Timber.i("secondarySubscription final lastContacts size adding additional numbers: " + lastContact.size());

                // deleted starts as a copy so it can collect recorded keys absent from the
                // directory; only then are those keys pruned from lastContact.
                Map<String, String> deleted = new ConcurrentHashMap<>(lastContact);
                for (String key : contactMultiMap.keySet()) {
                    deleted.remove(key);
                }
                lastContact.keySet().removeAll(deleted.keySet());
                Timber.i("secondarySubscription final lastContacts size deleting numbers: " + lastContact.size());
                putIntoMap(1, deleted.keySet());
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Packs entries of the form "name"<translated>, separated by ";", into chunks. The current
     * chunk is flushed when adding the next entry would reach MAXIMUM_NUMBER_LENGHT. Example: a
     * 390-char chunk plus a 20-char entry gives 410 ≥ 400, so the 390-char chunk is queued and the
     * entry starts a new one. The test ignores the trailing ";". An entry of 400 or more
     * characters meeting an empty chunk queues empty text, which sendSubscrition skips.
     */
    private void putIntoMap(int type, Set<String> set) {
        try {
            StringBuilder builder = new StringBuilder();
            for (String number : set) {
                // The key is translated with the user's country code before it goes into the
                // chunk, while the name lookup still uses the untranslated key.
                String translated = SipToolbox.translateNumber(number, SIPProvider.getConfiguaration().getDynamicDataHook().getUserCountryCode());
                StringBuilder temp = concateOneNumberWithNames(translated, contactMultiMap.getStrValue(number));
                if (builder.length() + temp.length() < MAXIMUM_NUMBER_LENGHT) {
                    builder.append(temp);
                    builder.append(";");
                } else {
                    synchronized (contactMap) {
                        contactMap.put(++sequence, new SubscriptionData(type, builder.toString()));
                    }
                    builder.setLength(0);
                    builder.append(temp);
                    builder.append(";");
                }
            }

            // Flushes the last partial chunk; an empty set queues nothing.
            if (builder.length() != 0) {
                synchronized (contactMap) {
                    contactMap.put(++sequence, new SubscriptionData(type, builder.toString()));
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }

    }

    /**
     * Queues one entry as its own chunk. Nothing is queued for empty input, or when an equal chunk
     * (same type and text; equals ignores callerID) is already waiting.
     */
    private void putIntoMap(int type, String number){
        try {
            if(TextUtils.isEmpty(number))
                return;
            String translated = SipToolbox.translateNumber(number, SIPProvider.getConfiguaration().getDynamicDataHook().getUserCountryCode());
            StringBuilder temp = concateOneNumberWithNames(translated, contactMultiMap.getStrValue(number));
            SubscriptionData subscriptionData = new SubscriptionData(type, temp.toString());
            if ((temp.length() != 0) && !contactMap.containsValue(subscriptionData)) {
                synchronized (contactMap) {
                    contactMap.put(++sequence, subscriptionData);
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    /**
     * Yields "name"<number> using the first non-empty name, or <number> alone when every name is
     * empty. With a null list, the local contact name is looked up instead. Example: names ["",
     * "A"] and number 123 give "A"<123>. If something throws, the partly built text is returned.
     */
    private StringBuilder concateOneNumberWithNames(String number, List<String> names) {
        StringBuilder builder = new StringBuilder();
        try {
            if (names != null)
                for (String name : names) {
                    if (builder.length() != 0)
                        builder.append(",");
                    if (name.length() > 0) {
                        builder.append("\"");
                        builder.append(name);
                        builder.append("\"");
                        // only the first non-empty name is used
                        break;
                    }
                }
            else {
                String name = getContactNamefromNumber(iSipProvider.getContext(), number);
                if (!TextUtils.isEmpty(name)) {
                    builder.append("\"");
                    builder.append(name);
                    builder.append("\"");
                }
            }
            builder.append("<");
            builder.append(number);
            builder.append(">");
        } catch (Exception e) {
            Timber.e(e);
        }
        return builder;
    }

    /**
     * Same format for a single name: the given name if non-empty, else the result of
     * getContactNamefromNumber, else no name part at all.
     */
    private StringBuilder concateOneNumberWithNames(String number, String name) {
        StringBuilder builder = new StringBuilder();
        try {
            if (!TextUtils.isEmpty(name)) {
                builder.append("\"");
                builder.append(name);
                builder.append("\"");
            } else {
                String localName = getContactNamefromNumber(iSipProvider.getContext(), number);
                if (!TextUtils.isEmpty(localName)) {
                    builder.append("\"");
                    builder.append(localName);
                    builder.append("\"");
                }
            }
            builder.append("<");
            builder.append(number);
            builder.append(">");
        } catch (Exception e) {
            Timber.e(e);
        }
        return builder;
    }

    /**
     * Does nothing unless the STUN info's IM flag is set. Each pass copies contactMap into a
     * TreeMap, so entries go out in sequence order without holding the lock while sending. Calls
     * are paced 50 ms apart, then the loop waits for subscriberQueue to drain between two 2 s
     * pauses. An interrupt from addSubscriber or stopSubscription cuts a sleep short; the
     * exception is logged and the loop re-checks running.
     */
    private void sendSubscrition() {
        boolean IM = SIPProvider.getStunInfo().IM;
        if (!IM)
            return;

        while (running) {
            if (SIPProvider.dialerConfiguration.getSubscriptionTransportType() != TransportType.SIP)
                return;
            try {
                // While unregistered nothing is sent; the check repeats each second.
                if (!SIPProvider.registrationFlag) {
                    Thread.sleep(1 * 1000);//in milliseconds
                    continue;
                }
                Map<Integer, SubscriptionData> subscriberMap;

                synchronized (contactMap) {
                    subscriberMap = new TreeMap<>(contactMap);
                }
                // An empty queue means every chunk has been removed, so the current directory
                // becomes the new baseline and is saved for the next start.
                if(subscriberMap.size() == 0) {
                    Timber.w("sending subscription subscriberMap.size() == 0");
                    lastContact.clear();
                    lastContact.putAll(contactMultiMap.getMap());
                    saveLastContactToFile();
                }
                if (!SIPProvider.registrationFlag) {
                    Thread.sleep(1 * 1000);//in milliseconds
                    continue;
                }

                for (Map.Entry<Integer, SubscriptionData> entry : subscriberMap.entrySet()) {
                    if (!running)
                        break;
                    // Losing registration mid-pass abandons the rest of the copy; the unsent
                    // entries remain in contactMap and go out on a later pass.
                    if (!SIPProvider.registrationFlag) {
                        Thread.sleep(1 * 1000);//in milliseconds
                        Timber.w("sending subscription NOT PUBLISHED inner");
                        break;
                    }


                    Integer key = entry.getKey();
                    SubscriptionData subscriptionData = entry.getValue();
                    if (subscriptionData.number.length() == 0)
                        continue;
                    // The sequence key goes along with the chunk; remove(k) with that key is what
                    // takes the entry out of contactMap.
                    iSipProvider.subscription(subscriptionData.number, subscriptionData.type, key,subscriptionData.callerID);
                    Timber.i("sending subscription subscriberMap.size: " + subscriberMap.entrySet().size() + " contactMap.size: " + contactMap.size() + " \nnumber: " + subscriptionData.number + " and type " + subscriptionData.type);
                    Thread.sleep(50);
                }

                // wait until the subscriber queue has been drained
                Thread.sleep(2 * 1000);
                while (iSipProvider.subscriberQueue.size() > 0)
                    Thread.sleep(1000);
                Thread.sleep(2 * 1000);
            } catch (Exception e) {
                Timber.e(e);
            }
        }
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isReadyToRun() {
        return readyToRun;
    }

    /**
     * Upper bound, in characters, on a chunk's text, checked in putIntoMap(int, Set).
     */
    private final static int MAXIMUM_NUMBER_LENGHT = 400;

    /**
     * One queued chunk. type 0 is used for new or changed entries and type 1 for entries gone from
     * the directory. number holds the whole ";"-separated chunk text, not a single number.
     */
    private class SubscriptionData {
        int type;
        String number;
        String callerID;
        public SubscriptionData(int type, String number) {
            this.type = type;
            this.number = number;
            // substring(6) keeps the last 7 digits of a 13-digit millisecond time, appended to
            // SipUtil.random(). A new value is made for each instance.
            this.callerID = SipUtil.random()+String.valueOf(System.currentTimeMillis()).substring(6);
        }

        /**
         * Equality on type and text only lets putIntoMap(int, String) find an already queued chunk
         * through containsValue, even though callerID always differs.
         */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof SubscriptionData))
                return false;
            SubscriptionData other = (SubscriptionData) o;
            return type == other.type && TextUtils.equals(number, other.number);
        }

        @Override
        public int hashCode() {
            return 31 * type + (number == null ? 0 : number.hashCode());
        }
    }

    /**
     * Key source for contactMap; every increment happens under the contactMap lock, so keys rise
     * in insertion order.
     */
    private int sequence;
    /**
     * Only prepares the thread; nothing runs until start(). The timer created here is replaced on
     * each observer change.
     */
    public SubscribeThread(SIPProvider sipProvider) {
        super("SubscribeThread_" + ++threadID);
        iSipProvider = sipProvider;
        running = false;
        readyToRun = true;
        timer = new Timer();
        Timber.i("new SubscibeThread created with id" + threadID);
    }

    /**
     * Drops a queued chunk by its sequence key; the next copy in sendSubscrition no longer
     * includes it, and once all are gone the baseline is saved.
     */
    void remove(int k) {
        synchronized (contactMap) {
            contactMap.remove(Integer.valueOf(k));
            Timber.i(" removing sub " + k);
        }
    }

    /**
     * True for a non-empty string with no whitespace character; null and empty give false.
     */
    public static boolean isSingleWord(String source) {
        if (TextUtils.isEmpty(source))
            return false;
        Pattern pattern = Pattern.compile("\\s");
        Matcher matcher = pattern.matcher(source);
        return !matcher.find();
    }

    /**
     * Synchronized on this, the monitor stopSubscription also uses. Interrupting wakes
     * sendSubscrition from a sleep, so the new entry goes out on the next pass rather than after
     * the drain wait.
     */
    synchronized void addSubscriber(int type, String number) {

        putIntoMap(type, number);
        if (running)
            interrupt();
    }

    /**
     * Set form of addSubscriber: the whole set is chunked by putIntoMap(int, Set) before the send
     * loop is woken.
     */
    synchronized void addSubscriber(int type, Set<String> numberList) {

        putIntoMap(type, numberList);
        Timber.i("addSubscriber sub " + numberList + " Type: " + type);
        if (running)
           interrupt();
    }

    /**
     * Marks the stop under the monitor run reads it with, clears running, interrupts any sleep or
     * wait, then joins. It must not be called on this thread itself, since join would wait on
     * itself. On a thread never started, isAlive and running are both false, so it returns at
     * once.
     */
    public void stopSubscription() {
        synchronized (this) {
            if (isAlive()) stopRequested = true;
        }
        if (running || isAlive()) {
            running = false;
            interrupt();
            try {
                join();
                Timber.d(getName() + " exited successully.");
            } catch (Exception e) {
                Timber.e("Error: " + e);
            }
        }
    }

    /**
     * this subscription feature is designed for contacts in phone contact directory
     */

    private void createContactDirectory() {
        // Only for USE_PHONE_CONTACT: nulls the shared map so run waits, then loads it on the
        // AsyncTask pool rather than on this thread.
        if (SIPProvider.getConfiguaration().getUsersType() == AppUsersType.USE_PHONE_CONTACT) {
            contactMultiMap = null;
            new PopulateContactDirectory().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Loads the directory off this thread and wakes run through contactLock when the map is in
     * place.
     */
    private class PopulateContactDirectory extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (SubscribeThread.contactLoading)
                return null;
            SubscribeThread.contactLoading = true;
            SubscribeThread.contactMultiMap = null;
            try {
                // The 500 ms pause happens with contactMultiMap already null, and run keeps
                // polling meanwhile.
                Thread.sleep(500);
            } catch (Exception e) {
                Timber.e(e);
            }
            SubscribeThread.contactMultiMap = getEmailAndNumberMap(iSipProvider.getContext());
            try {
                synchronized (contactLock) {
                    // notify wakes one waiter; any other waiting instance still sees the new map
                    // on its next 100 ms poll.
                    contactLock.notify();
                }
            } catch (Exception e) {
            }
            SubscribeThread.contactLoading = false;
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Needs READ_CONTACTS, else returns null; null or empty input also gives null. Input
     * containing an ASCII letter or a space is routed to the email lookup when email subscription
     * is enabled and SipUtil accepts the address. Otherwise the phone lookup joins distinct
     * display names with " or ", in ascending order, and returns "" when nothing matches.
     */
    public static String getContactNamefromNumber(Context context, String number) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        if (number == null || number.equals("")) {
            return null;
        }

        if (number.matches(".*[a-z A-Z].*") &&
                SIPProvider.getConfiguaration().getIsEmailSubscriptionEnabled()) {
            String properEmail = SipUtil.getProperEmail(number);
            if (SipUtil.isValidEmail(properEmail)) {
                return getContactNamefromEmail(context, properEmail);
            }
        }   //Email subscribe

        String name = "";
        StringBuilder sbuilder = new StringBuilder();
        Cursor cursor = context.getContentResolver().query(
                Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID}, null, null,
                ContactsContract.PhoneLookup.DISPLAY_NAME + " ASC"
        );
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    name = cursor.getString(cursor
                            .getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    // A name already found anywhere in the joined text, even as a substring, is
                    // skipped, so repeated rows appear once.
                    if (!sbuilder.toString().contains(name)) {
                        if (sbuilder.length() > 0)
                            sbuilder.append(" or ");
                        sbuilder.append(name);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return sbuilder.toString();
    }

    /**
     * Email form of the lookup, with the same " or " joined result. It does no permission check of
     * its own, so callers other than getContactNamefromNumber must hold READ_CONTACTS.
     */
    public static String getContactNamefromEmail(Context context, String email) {
        if (email == null || email.equals("")) {
            return null;
        }
        email = SipUtil.getProperEmail(email);
        String name = "";
        StringBuilder sbuilder = new StringBuilder();
        Cursor cursor = context.getContentResolver().query(
                Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI, Uri.encode(email)),
                new String[]{ContactsContract.CommonDataKinds.Email.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.CONTACT_ID},
                null, null, ContactsContract.CommonDataKinds.Email.DISPLAY_NAME + " ASC");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    name = cursor.getString(cursor.getColumnIndexOrThrow(
                            ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
                    if (!sbuilder.toString().contains(name)) {
                        if (sbuilder.length() > 0) {
                            sbuilder.append(" or ");
                        }
                        sbuilder.append(name);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return sbuilder.toString();
    }

    /**
     * Same routing as getContactNamefromNumber, but it returns every matching display name in
     * cursor order, duplicates included. An empty list means no match.
     */
    public static ArrayList<String> getContactNamesfromNumber(Context context, String number) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        if (number == null || number.equals("")) {
            return null;
        }

        if (number.matches(".*[a-z A-Z].*") &&
                SIPProvider.getConfiguaration().getIsEmailSubscriptionEnabled()) {
            String properEmail = SipUtil.getProperEmail(number);
            if (SipUtil.isValidEmail(properEmail)) {
                return getContactNamesfromEmail(context, properEmail);
            }
        }   //Email subscribe

        String name;
        ArrayList<String> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(
                Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    name = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    list.add(name);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Returns an open cursor over phone rows (name and number) in localized name order; the caller
     * must close it, as getEmailAndNumberMap does.
     */
    public static Cursor getContactsWithNumber(Context context) {
        Uri CONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String PHONE_NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;
        String DISPLAY_NAME = ContactsContract.Data.DISPLAY_NAME;
        String[] projection = new String[]{DISPLAY_NAME, PHONE_NUMBER};
        return context.getContentResolver().query(CONTENT_URI, projection, null, null,
                ContactsContract.Data.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
    }

    /**
     * Open cursor over email rows sorted by address; the caller must close it.
     */
    public static Cursor getContactsWithEmail(Context context) {
        Uri CONTENT_URI = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
        String CONTACT_ID = ContactsContract.CommonDataKinds.Email.CONTACT_ID;
        String DISPLAY_NAME = ContactsContract.CommonDataKinds.Email.DISPLAY_NAME;
        String EMAIL_ADDRESSS = ContactsContract.CommonDataKinds.Email.DATA;
        String EMAIL_ADDRESSS_TYPE = ContactsContract.CommonDataKinds.Email.TYPE;
        String _ID = ContactsContract.CommonDataKinds.Email._ID;
        String[] projection = new String[]{_ID, DISPLAY_NAME, CONTACT_ID, EMAIL_ADDRESSS, EMAIL_ADDRESSS_TYPE};
        return context.getContentResolver().query(CONTENT_URI, projection, null, null,
                ContactsContract.CommonDataKinds.Email.DATA + " COLLATE LOCALIZED ASC");
    }

    /**
     * Builds the map that becomes contactMultiMap: phone numbers first and then, if enabled, email
     * addresses, each keyed by its translated form with the display name as value. A null context
     * or resolver gives an empty map.
     */
    public static SubscriberMultiMap getEmailAndNumberMap(Context context) {
        SubscriberMultiMap subscriberMap = new SubscriberMultiMap();
        if (context == null || context.getContentResolver() == null) {
            return subscriberMap;
        }
        String name, number;
        Cursor cursor = getContactsWithNumber(context);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                    number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    if (!TextUtils.isEmpty(number)) {
                        // Non-digits are stripped before translation, so "+12 (34) 56" becomes
                        // "123456"; email addresses below skip this step.
                        number = number.replaceAll("\\D", "");
                        number = SipToolbox.translateNumber(number, SIPProvider.getConfiguaration().getDynamicDataHook().getUserCountryCode());
                        subscriberMap.put(number, name);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        if (SIPProvider.getConfiguaration().getIsEmailSubscriptionEnabled()) {
            cursor = getContactsWithEmail(context);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
                        number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                        if (!TextUtils.isEmpty(number)) {
                            number = SipToolbox.translateNumber(number, SIPProvider.getConfiguaration().getDynamicDataHook().getUserCountryCode());
                            subscriberMap.put(number, name);
                        }
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        return subscriberMap;
    }

    /**
     * List form of the email lookup: every matching display name with duplicates kept, and null
     * for null or empty input.
     */
    public static ArrayList<String> getContactNamesfromEmail(Context context, String email) {
        if (email == null || email.equals("")) {
            return null;
        }
        email = SipUtil.getProperEmail(email);
        String name;
        ArrayList<String> list = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(
                Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI,
                        Uri.encode(email)),
                new String[]{ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Email.CONTACT_ID},
                null, null, null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    name = cursor.getString(cursor.getColumnIndexOrThrow(
                            ContactsContract.CommonDataKinds.Email.DISPLAY_NAME));
                    list.add(name);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Merges the saved map into lastContact. A missing or unreadable file is only logged and
     * leaves lastContact as it was; if that is empty, prepareSubscriptionMap then does a full
     * subscription.
     */
    public void loadLastContactFromFile() {
        try {
            ObjectInputStream oistream = new ObjectInputStream(iSipProvider.getContext().openFileInput("LAST_CONTACTS.data"));
            ConcurrentHashMap<String, String> lastContacts = (ConcurrentHashMap<String, String>)oistream.readObject();
            lastContact.putAll(lastContacts);
            Timber.e("LoadLastContactFromFile lastContact.size: " + lastContact.size());
            oistream.close();
        } catch (Exception ex) {
            Timber.e("LoadLastContactFromFile", ex);
        }
    }

    /**
     * Writes the whole lastContact map to the app-private file through openFileOutput;
     * MODE_PRIVATE replaces any earlier content.
     */
    public void saveLastContactToFile() {
        try {
            File file = new File("LAST_CONTACTS.data");
            if (file.exists())
                file.delete();

            ObjectOutputStream oostream = new ObjectOutputStream(iSipProvider.getContext().openFileOutput("LAST_CONTACTS.data", Context.MODE_PRIVATE));
            oostream.writeObject(lastContact);
            oostream.close();
        } catch (Exception ex) {
            Timber.e("LoadLastContactFromFile", ex);
        }
    }

    /**
     * Debounce timer; each contact change cancels the pending task and schedules a new one.
     */
    Timer timer = null;
    /**
     * Start time of the latest timer task, compared against lastTimeofUpdate.
     */
    private long lastTimeofCall = 0;
    /**
     * End time of the last completed update; a task runs only if more than threshold_time has
     * passed since then.
     */
    private long lastTimeofUpdate = 0;
    /**
     * Minimum gap in milliseconds between an update's end and the next task's start.
     */
    private long threshold_time = 1000;

    /**
     * Created with a null handler, so onChange runs on a binder thread, while the work runs on the
     * Timer's thread 5 s after the last change in a burst. Example: edits at 0 s and 3 s yield a
     * single task at 8 s.
     */
    private final ContentObserver contentObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Timber.d("contentObserver onChange()");
            if (timer != null)
                timer.cancel();

            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        Timber.d("started timer task");
                        // Gives up only when STUN info exists with IM off; a null STUN info lets
                        // the update go ahead.
                        if (!(SIPProvider.getStunInfo() == null) && !SIPProvider.getStunInfo().IM)
                            return;

                        if (iSipProvider == null)
                            return;

                        lastTimeofCall = System.currentTimeMillis();

                        if (lastTimeofCall - lastTimeofUpdate > threshold_time) {
                            // When unregistered, it first registers and publishes the current
                            // presence, then pauses 500 ms before queueing.
                            if (!SIPProvider.registrationFlag) {
                                iSipProvider.registration(60);
                                iSipProvider.publish(SIPProvider.getConfiguaration().getDynamicDataHook().getPresenceStatus(),
                                        SIPProvider.getConfiguaration().getDynamicDataHook().getPresenceNote());
                                try {Thread.sleep(500);}catch (Exception ex){Timber.e(ex);}
                            }
                            try {
                                // Same diff as secondarySubscription, but with no "*" entry and no
                                // contactMap lock around it: new or changed keys are queued as
                                // type 0, vanished keys as type 1, and lastContact is updated to
                                // match. It is saved only later, when the queue empties.
                                contactMultiMap = getEmailAndNumberMap(iSipProvider.getContext());
                                Map<String, String> contactNumberMap = new ConcurrentHashMap(contactMultiMap.getMap());

                                // skip contacts whose name is unchanged since the last subscription
                                for (String key : lastContact.keySet()) {
                                    if (lastContact.get(key) != null &&
                                            lastContact.get(key).equals(contactMultiMap.getNameKey(key))) {
                                        contactNumberMap.remove(key);
                                    }
                                }

                                putIntoMap(0, contactNumberMap.keySet());
                                lastContact.putAll(contactNumberMap);

                                Map<String, String> deleted = new ConcurrentHashMap(lastContact);
                                for (String key : contactMultiMap.keySet()) {
                                    deleted.remove(key);
                                }
                                lastContact.keySet().removeAll(deleted.keySet());
                                putIntoMap(1, deleted.keySet());

                                } catch (Exception e) {
                                    Timber.e("contentObserver , Exception : ", e);
                                }
                                Timber.d("end of contentObserver onChange()");

                                // Marks the end of this update for the threshold check, even when
                                // the reload threw.
                                lastTimeofUpdate = System.currentTimeMillis();
                            }
                    } catch (Exception e) {
                        Timber.e("exception :", e);
                    }
                }

            }, 5000);
        }

        // Opts in to self-change notifications as well.
        public boolean deliverSelfNotifications() {
            return true;
        }
    };
}
