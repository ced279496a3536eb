/*
 * Deletes self-destructing chat messages once their burn time has passed. Entries loaded from the
 * database or added later sit in a static map keyed by callerId. A checker thread then sleeps for
 * the GCD of all burn times, wakes, and handles each expired entry. If the matching chat window is
 * open and visualization is on, it broadcasts so the UI can animate the burn; otherwise it deletes
 * the message through the executor. A local broadcast receiver starts or wakes the thread,
 * recomputes the delay and interrupts the sleep. unRegisterBurnMessageReceiver stops the thread.
 */
package com.elvalio.itelmobiledialer.service.burnmessage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.BurnMessageInfoRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties;
import com.elvalio.itelmobiledialer.databaseentry.BurnTimerEntry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class BurnMessageHelper {
    private Context context;
    private SharedPreferences preferences;
    private Thread burnMessageCheckerThread;
    /**
     * Checked by the checker loop and its wait loop; cleared only in
     * unRegisterBurnMessageReceiver.
     */
    private volatile boolean burnMessageCheckerFlag = true;

    /**
     * Created in loadBurnMessageEntries; addBurnTimerEntry, removeBurnTimerEntry and the checker
     * thread all rely on that having happened.
     */
    private static ConcurrentHashMap<String, BurnTimerEntry> mBurnTimerEntryMap;
    public static ConcurrentHashMap<String, BurnTimerEntry> animatedBurnMessageEntryMap;

    private static final Object lock = new Object();

    /**
     * Lets the receiver notify only when the checker thread is actually parked on lock.
     */
    private static volatile boolean isBurnMessageCheckerThreadWaiting = false;

    /**
     * Passed to Thread.sleep, so it is read in milliseconds; 0 when the map is empty.
     */
    private static volatile int BURN_THREAD_DELAY=0;

    /**
     * In the shown uses, only callerId and type carry data; time is 0 and message is blank.
     */
    private static class BurnableMessageEntry {
     String callerId;
     long time;
     short type;
     String message;
     public BurnableMessageEntry(String callerId, long time, short type, String message){
        this.callerId = callerId;
        this.time = time;
        this.type = type;
        this.message = message;
     }

     }

    private ArrayList<BurnableMessageEntry> deletableMessageEntries;
     private ArrayList<BurnableMessageEntry> deletableGroupMessageEntries;

    public BurnMessageHelper(Context context) {
        Log.v("BurnMessageHelper", "BurnMessageHelper........");
        this.context = context;
        preferences = context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
    }

    /**
     * Loading runs on an AsyncTask's background thread, which in turn hands the work to
     * Executor.ex.
     */
    public void init(){
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                loadBurnMessageEntries();
                return null;
            }
        }.execute();
    }

    public void registerBurnMessageReceiver(){
        LocalBroadcastManager.getInstance(context).registerReceiver(mBurnTimerChangeReceiver, new IntentFilter("BURN_TIMER_CHANGE_ACTION"));
    }

    public void unRegisterBurnMessageReceiver(){
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mBurnTimerChangeReceiver);
        // The checker thread ends at its next check of this flag. A thread waiting on lock for
        // entries is woken so it can see the flag.
        burnMessageCheckerFlag = false;
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Replaces any entry with the same callerId. It neither recomputes the delay nor wakes the
     * checker; the BURN_TIMER_CHANGE_ACTION broadcast does both.
     */
    public static void addBurnTimerEntry(BurnTimerEntry burnTimerEntry){
        Log.v("BurnThread", "addBurnTimerEntry: " + burnTimerEntry.burnTime + " number: " + burnTimerEntry.number);
        mBurnTimerEntryMap.put(burnTimerEntry.callerId, burnTimerEntry);
    }

    /**
     * Computes the GCD of every burnTime, so one sleep length lands on each entry's period. With
     * burn times 30 and 45: a=0 skips the loop and gives 30; then a=30, b=45 gives a=15, b=30,
     * then a=0, b=15, so the delay is 15.
     */
    private void calculateBurnThreadDelay(){
        BURN_THREAD_DELAY = 0;
        Set<Map.Entry<String, BurnTimerEntry>> set = mBurnTimerEntryMap.entrySet();
        Iterator<Map.Entry<String, BurnTimerEntry>> iterator = set.iterator();

        while(iterator.hasNext()) {
            Map.Entry<String, BurnTimerEntry> entry = iterator.next();

            int a = BURN_THREAD_DELAY;
            int b = entry.getValue().burnTime;
            // Euclid's algorithm: when either value is 0, a + b is the other one.
            while (a != 0 && b != 0) {
                int tmp  = a;
                a = b % a;
                b = tmp;
            }
            BURN_THREAD_DELAY = a + b;
        }

        Log.v("BurnThread", "calculateBurnThreadDelay: " + BURN_THREAD_DELAY);
    }


    /**
     * Removes every entry whose number matches, which may be more than one; ConcurrentHashMap
     * allows removal during this iteration.
     */
    public static void removeBurnTimerEntry(String number){
        Set<Map.Entry<String, BurnTimerEntry>> set = mBurnTimerEntryMap.entrySet();
        for (Map.Entry<String, BurnTimerEntry> entry : set){
            if (entry.getValue().number.equals(number)){
                mBurnTimerEntryMap.remove(entry.getKey());
            }
        }
    }

    private void loadBurnMessageEntries(){
        Executor.ex(()-> {
            // A fresh map replaces the static one on each load, dropping any earlier entries.
            mBurnTimerEntryMap = new ConcurrentHashMap<>();

            // Rows are read only when a username and password are both stored as non-empty
            // preferences.
            if (preferences.getString("username", "").length() > 0 && preferences.getString("password", "").length() > 0) {
                Cursor cursor = BurnMessageInfoRepo.get().getAllBurnMessageInfoCursor();
                if (cursor != null && cursor.moveToFirst() && (cursor.getCount() > 0)) {
                    do {
                        BurnTimerEntry burnTimerEntry = new BurnTimerEntry();

                        burnTimerEntry.callerId = cursor.getString(cursor.getColumnIndex("callerid"));
                        burnTimerEntry.number = cursor.getString(cursor.getColumnIndex("number"));
                        burnTimerEntry.entryType = cursor.getInt(cursor.getColumnIndex("entry_type"));
                        burnTimerEntry.burnTime = cursor.getInt(cursor.getColumnIndex("burn_time"));
                        burnTimerEntry.extactBurnTime = cursor.getLong(cursor.getColumnIndex("burn_entry_time"));
                        burnTimerEntry.burnTimeIndex = cursor.getInt(cursor.getColumnIndex("burn_timer_index"));

                        mBurnTimerEntryMap.put(burnTimerEntry.callerId, burnTimerEntry);

                    } while (cursor.moveToNext());

                    Log.v("BurnThread", "Creating at onCreate");
                    calculateBurnThreadDelay();
                    // The thread is only created when rows exist; otherwise the broadcast receiver
                    // creates it once the map is non-empty.
                    burnMessageCheckerThread = new Thread(burnMessageCheckerRunnable);
                }
                if (cursor != null) {
                    cursor.close();
                }
            }

            Gui.get().run(()-> {
                animatedBurnMessageEntryMap = new ConcurrentHashMap<>();
                // Started on the GUI thread, and only while still NEW, so a thread already started
                // by the receiver is not started twice.
                if (burnMessageCheckerThread != null && burnMessageCheckerThread.getState() == Thread.State.NEW) {
                    burnMessageCheckerThread.start();
                }
            });
        });
    }

    private Runnable burnMessageCheckerRunnable = new Runnable() {
        @Override
        public void run() {
            deletableMessageEntries = new ArrayList<BurnableMessageEntry>();
            deletableGroupMessageEntries = new ArrayList<BurnableMessageEntry>();

            while (burnMessageCheckerFlag) {
                Log.v("BurnThread", "Running");

                // Parks while there is nothing to burn; the receiver's notify or
                // unRegisterBurnMessageReceiver's notifyAll wakes it.
                while (burnMessageCheckerFlag && mBurnTimerEntryMap.size() == 0) {
                    synchronized (lock) {
                        try {
                            Log.v("BurnThread", "Waiting");
                            isBurnMessageCheckerThreadWaiting = true;
                            // Rechecking the flag while holding lock means a stop signalled before
                            // this point is not followed by a wait that nobody will end.
                            if (burnMessageCheckerFlag) {
                                lock.wait();
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    Log.v("BurnThread", "Waiting finished");
                }

                Set<Map.Entry<String, BurnTimerEntry>> set = mBurnTimerEntryMap.entrySet();
                for (Map.Entry<String, BurnTimerEntry> entry : set) {

                    // Cleared per map entry, so each list holds at most the current entry when it
                    // is handled below.
                    deletableMessageEntries.clear();
                    deletableGroupMessageEntries.clear();

                    String callerId = entry.getKey();
                    String number = entry.getValue().number;
                    long exactBurnTime = System.currentTimeMillis();

                    Log.e("BurnThread", "callerId: " + callerId + " number: " + number + "  entry: " + entry.getValue().extactBurnTime);
                    // Expired when now has reached the stored time: with now 1000 and
                    // extactBurnTime 1000 the entry burns. The map entry and database row go in
                    // either case.
                    if (exactBurnTime >= entry.getValue().extactBurnTime) {

                        Log.e("BurnThread", "deletable: callerId: " + callerId + " number: " + number + "  entry: " + entry.getValue().extactBurnTime + " type: " + entry.getValue().entryType);
                        // Type 0 goes to the one-to-one list and type 1 to the group list; an
                        // entry of any other type is left in the map.
                        if (entry.getValue().entryType == 0) {
                            BurnableMessageEntry deletableMessageEntry = new BurnableMessageEntry(callerId, 0, (short) (entry.getValue().messageType), "");
                            deletableMessageEntries.add(deletableMessageEntry);

                            Executor.ex(() -> BurnMessageInfoRepo.get().deleteBurnMessageEntryByCallerId(callerId));
                            mBurnTimerEntryMap.remove(callerId);
                        } else if (entry.getValue().entryType == 1) {
                            BurnableMessageEntry deletableGroupMessageEntry = new BurnableMessageEntry(callerId, 0, (short) (entry.getValue().messageType), "");
                            deletableGroupMessageEntries.add(deletableGroupMessageEntry);

                            Executor.ex(()-> BurnMessageInfoRepo.get().deleteBurnMessageEntryByCallerId(callerId));
                            mBurnTimerEntryMap.remove(callerId);
                        }
                    }

                    boolean burnTimerVisualization = preferences.getBoolean("visualization_of_burning_messages", true);

                    final Cursor cursor = MessageRepo.get().getMessageByCallerIdCursor(callerId);
                    // Stays 3 when there is no message row or the value does not parse as an int.
                    int isEncrypted = 3;
                    if(cursor != null && cursor.moveToFirst())
                    {
                        try
                        {
                            isEncrypted = Integer.parseInt(cursor.getString(cursor.getColumnIndex("is_encrypted")));
                        }
                        catch(Exception e){}
                    }
                    if (cursor != null) {
                        cursor.close();
                    }


                    if (ChatProperties.isActive(number, number, isEncrypted)) {
                        Log.e("BurnThread", "chatwindow active for: " + number);
                        // The list to act on is chosen by ChatProperties.isGroupChat, not by the
                        // entry's own type.
                        if (ChatProperties.isGroupChat) {
                            for (BurnableMessageEntry burnableEntry : deletableGroupMessageEntries) {

                                if (burnTimerVisualization) {
                                    // Records the entry so the UI can find it while animating; the
                                    // UI, not this thread, handles the message once the broadcast
                                    // arrives.
                                    animatedBurnMessageEntryMap.put(entry.getKey(), entry.getValue());
                                    Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
                                    intent.putExtra("CALLER_ID", burnableEntry.callerId);
                                    intent.putExtra("MESSAGE_TYPE", burnableEntry.type);

                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                    Log.e("BurnThread", burnableEntry.callerId + "sending broadcast");
                                } else {
                                    Executor.ex(() -> MessageRepo.get().deleteBurnMessage(burnableEntry.callerId));
                                }
                            }
                        } else {
                            for (BurnableMessageEntry burnableEntry : deletableMessageEntries) {

                                if (burnTimerVisualization) {
                                    animatedBurnMessageEntryMap.put(entry.getKey(), entry.getValue());
                                    Intent intent = new Intent("com.elvalio.itelmobiledialer.messageintent");
                                    intent.putExtra("CALLER_ID", burnableEntry.callerId);
                                    intent.putExtra("MESSAGE_TYPE", burnableEntry.type);

                                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                    Log.e("BurnThread", burnableEntry.callerId + " sending broadcast normal chat");
                                } else {
                                    Executor.ex(() -> MessageRepo.get().deleteBurnMessage(burnableEntry.callerId));
                                }
                            }
                        }
                    } else {
                        //if not in chat window delete the burn message
                        final ArrayList<BurnableMessageEntry> messageEntries = new ArrayList<>(deletableMessageEntries);
                        final ArrayList<BurnableMessageEntry> groupMessageEntries = new ArrayList<>(deletableGroupMessageEntries);
                        Executor.ex(() -> {
                        for (BurnableMessageEntry burnableEntry : messageEntries) {
                            MessageRepo.get().deleteBurnMessage(burnableEntry.callerId);
                        }
                        for (BurnableMessageEntry burnableEntry : groupMessageEntries) {
                            MessageRepo.get().deleteBurnMessage(burnableEntry.callerId);
                        }
                        });
                    }

                }

                Log.e("BurnThread", "Thread flag: " + burnMessageCheckerFlag + " BURN_THREAD_DELAY: " + BURN_THREAD_DELAY);
                try {
                    // A receiver interrupt cuts this short so a new delay takes effect; the
                    // exception is caught and the loop goes on.
                    Thread.sleep(BURN_THREAD_DELAY);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
Log.v("BurnThread", "Thread terminated");
        }

    };

     /**
      * Starts the checker when it doesn't exist yet and the map has entries, or else wakes it if
      * it is parked. It then recomputes the delay and interrupts the thread so a running sleep
      * ends early.
      */
     public BroadcastReceiver mBurnTimerChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v("BurnThread", "onReceive");
            if (mBurnTimerEntryMap.size() >= 1) {
                if (burnMessageCheckerThread == null) {
                    Log.v("BurnThread", "Creating later");
                    burnMessageCheckerThread = new Thread(burnMessageCheckerRunnable);
                    burnMessageCheckerThread.start();
                } else {
                    synchronized (lock) {
                        if (isBurnMessageCheckerThreadWaiting) {
                            Log.v("BurnThread", "Notifying");
                            isBurnMessageCheckerThreadWaiting = false;
                            lock.notify();
                        }
                    }
                }
            }
            calculateBurnThreadDelay();
            if (burnMessageCheckerThread != null) {
                // Also breaks a lock.wait, which is caught; the wait loop then re-checks the map
                // and flag.
                burnMessageCheckerThread.interrupt();
            }
        }
    };
}
