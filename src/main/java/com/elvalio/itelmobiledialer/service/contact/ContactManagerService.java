/*
 * Keeps the app's local contact database in step with the phone's contact book, but only when the
 * dialer type is Regular. On creation it signals listeners and registers an observer on phone rows
 * and contacts if contact permission is held. It then schedules a first sync pass 100 ms later.
 * Each pass runs on its own thread: it hands the native contact ids and the rows changed since the
 * stored sync time to ContactAppDatabaseLoader, resyncs subscriber entries and caller ids, stores
 * a new sync time and signals again. isLoading and changedWhileLoading, guarded by the
 * synchronized start and end of a pass, allow one pass at a time and fold changes seen during it
 * into a single follow-up pass.
 */
package com.elvalio.itelmobiledialer.service.contact;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.provider.ContactsContract;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.Config.DialerType;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.appDatabase.ContactAppDatabaseLoader;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberSenderEntityRepo;
import com.elvalio.itelmobiledialer.braodcast.SimpleBroadcaster;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.profile.logout.LogoutPerformer;

public class ContactManagerService extends Service {

    private Handler handler;

    /**
     * Volatile because onStartCommand reads it on the main thread without the lock, and the pass
     * thread clears it directly when permission is missing.
     */
    private volatile boolean isLoading = false;

    private boolean changedWhileLoading = false;

    @Override
    public void onCreate() {
        super.onCreate();
        if( NatureTypeConfig.getDialerType() == DialerType.Regular) {
            handler = new Handler();
            // Listeners get this signal once before the first pass, while the local database still
            // holds its earlier contents, and again after each finished pass.
            SimpleBroadcaster.sendSignalToDialer("TYPE_CONTACT_INFO_LOADED_SIGNAL");
            sendBroadcast(new Intent("com.elvalio.itelmobiledialer.contactloadedtolocaldb"));
            // Observers are registered only if permission is held at creation. Without them, later
            // contact changes reach the local database only through a reload_contacts start
            // command.
            if( DangerousPermission.ContactsPermission.getAccess(this).hasPermission() ) {
                getContentResolver().registerContentObserver(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, true, contactsContentObserver);
                getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contactsContentObserver);
            }
            handler.postDelayed(() -> loadContactDataInLocalDB(), 100);
        }
    }

    /**
     * With no handler, onChange runs on the thread that delivers the notification rather than the
     * main thread; the synchronized load method still starts passes one at a time.
     */
    private final ContentObserver contactsContentObserver = new ContentObserver(null) {

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // A change that arrives while a pass is running gets another pass once that one ends.
            if( NatureTypeConfig.getDialerType() == DialerType.Regular) {
                loadContactDataInLocalDB();
            }
        }
    };

    /**
     * If a pass is running, the call only sets changedWhileLoading, so three changes during one
     * pass still cause just one extra pass. Otherwise isLoading is set under the lock before the
     * thread starts, so a second call cannot start a parallel pass.
     */
    private synchronized void loadContactDataInLocalDB() {

        if( isLoading ) {
            changedWhileLoading = true;
            return;
        }

        isLoading = true;
        new Thread(() -> {
            try {
                if (!DangerousPermission.ContactsPermission.getAccess(this).hasPermission()) {
                    // This return skips endPass and both broadcasts, so a pass without permission
                    // sends no signal.
                    isLoading = false;
                    return;
                }

                final String[] CONTACTS_SUMMARY_PROJECTION_NATIVE =new String[]
                        {
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        };

                final String[] DATA_PROJECTION= new String[] {
                        ContactsContract.Data._ID,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                        ContactsContract.CommonDataKinds.Phone.NUMBER,
                        ContactsContract.CommonDataKinds.Phone.STARRED,
                        ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
                        ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME_PRIMARY,
                        ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_LAST_UPDATED_TIMESTAMP
                };

                // An empty local table resets the sync time to 0, so the update query below
                // matches every phone row with a number and the table is filled in full.
                if(ContactRepo.get().getContactTableSize()==0){
                    LogoutPerformer.deleteLastContactFromFile(this);
                    UserDataManager.setLastContactSyncTime(0l);
                }

                String[] updatedCondition = new String[]{String.valueOf(UserDataManager.getLastContactSyncTime())};

                Uri phoneLookupUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;

                // The next pass's sync time is the newest update time read here, not past this pass's
                // start (a contact stamped ahead of the clock would hide later changes). The phone book
                // stores one change at a time, so a contact it stores only after this read is stamped
                // at or after every contact read here.
                long passStartTime = System.currentTimeMillis();
                long nextSyncTime = UserDataManager.getLastContactSyncTime();

                Cursor phoneCursorNative = getContentResolver().query(
                        phoneLookupUri,
                        CONTACTS_SUMMARY_PROJECTION_NATIVE,
                        ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + "=1",
                        null,
                        null);

                // The comparison is >= rather than >, so rows stamped exactly at the stored time
                // are read again; with a stored time of 5000, a row stamped 5000 is updated once
                // more instead of being skipped.
                Cursor updatedContactCursor = getContentResolver().query(
                        phoneLookupUri,
                        DATA_PROJECTION,
                        ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER + "=1 AND "+ ContactsContract.CommonDataKinds.Phone.CONTACT_LAST_UPDATED_TIMESTAMP + ">=?",
                        updatedCondition,
                        null);

                try {
                    if(phoneCursorNative!=null){
                        ContactAppDatabaseLoader.deleteContactIdByContactIdNotFound(phoneCursorNative);
                    }

                    if(updatedContactCursor!=null){
                        ContactAppDatabaseLoader.updateModifiedContact(updatedContactCursor);
                        // Rewinds to before the first row, since updateModifiedContact may have
                        // moved the cursor; without this the scan could start at the end and read
                        // nothing.
                        for (updatedContactCursor.moveToPosition(-1); updatedContactCursor.moveToNext(); ) {
                            // Example: stored time 1000 and rows stamped 1200 and 1500 give
                            // nextSyncTime 1500.
                            nextSyncTime = Math.max(nextSyncTime, updatedContactCursor.getLong(updatedContactCursor.getColumnIndex(
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_LAST_UPDATED_TIMESTAMP)));
                        }
                    }

                    if(phoneCursorNative!=null || updatedContactCursor!=null){
                        SubscriberSenderEntityRepo.get().syncWithNativeContactDatabase();
                        SubscriberSenderEntityRepo.get().allocateCallerId();
                    }
                } finally {
                    if(phoneCursorNative!=null){
                        phoneCursorNative.close();
                    }
                    if(updatedContactCursor!=null){
                        updatedContactCursor.close();
                    }
                }

                // Example: if a row is stamped 9000 but the pass began at 8000, 8000 is stored, so
                // the next pass reads that row again rather than skipping rows stamped between
                // 8000 and 9000.
                UserDataManager.setLastContactSyncTime(Math.min(nextSyncTime, passStartTime));
            } catch (Exception e) {
                e.printStackTrace();
            }

            endPass();
            SimpleBroadcaster.sendSignalToDialer("TYPE_CONTACT_INFO_LOADED_SIGNAL");
            sendBroadcast(new Intent("com.elvalio.itelmobiledialer.contactloadedtolocaldb"));
        }).start();
    }

    /**
     * Sharing the lock with loadContactDataInLocalDB means a change arriving as a pass ends is not
     * lost. Either it sets changedWhileLoading before this runs and this starts the next pass, or
     * it runs after isLoading is cleared and starts one itself.
     */
    private synchronized void endPass() {
        isLoading = false;
        if (changedWhileLoading) {
            changedWhileLoading = false;
            loadContactDataInLocalDB();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if( NatureTypeConfig.getDialerType() == DialerType.Regular) {
            try {
                getContentResolver().unregisterContentObserver(contactsContentObserver);
                Intent intent = new Intent(getApplicationContext(), this.getClass());
                intent.setPackage(getPackageName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    private void sendContactLoadedSignalBroadcast() {
        Intent intent = new Intent("BRODCAST_CONTACT_LOADED");
        intent.putExtra("done", "done");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if( NatureTypeConfig.getDialerType() == DialerType.Regular) {
            if(intent != null && intent.getExtras() != null ) {
                // Only the presence of the key matters, not its value. A request that arrives
                // while a pass runs is dropped, not queued; one that passes this unlocked check is
                // still guarded by the synchronized method 1 s later.
                if( intent.getExtras().containsKey("reload_contacts") ) {
                    if (!isLoading) {
                        handler.postDelayed(() -> loadContactDataInLocalDB(), 1000);
                    }
                }
            }
            return START_STICKY;
        } else {
            return START_NOT_STICKY;
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        if( NatureTypeConfig.getDialerType() == DialerType.Regular) {
            Intent intent = new Intent(getApplicationContext(), this.getClass());
            intent.setPackage(getPackageName());
            PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(), 1, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_MUTABLE);
            AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            // Restarts the service 100 ms after the app's task is removed; ELAPSED_REALTIME does
            // not wake the device, so while it sleeps the alarm fires on the next wake.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 100, pendingIntent);
        }
        super.onTaskRemoved(rootIntent);
    }


}
