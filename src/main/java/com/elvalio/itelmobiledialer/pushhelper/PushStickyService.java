/*
 * Sticky background service that keeps restarting itself with wake-up alarms. onCreate also starts
 * the messaging service. onStartCommand and onDestroy each schedule a one-shot alarm 15 minutes
 * ahead that restarts this service, and a due time saved in preferences stops a second alarm being
 * set before the first fires. onTaskRemoved writes a flag and sets a 30-second alarm without
 * checking the saved time.
 */
package com.elvalio.itelmobiledialer.pushhelper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.service.firebase.ReveFirebaseMessagingService;

public class PushStickyService extends Service {



    public PushStickyService() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        setWakeUpAlarm();
        // START_STICKY asks the system to recreate the service after killing it, passing a null
        // intent.
        return START_STICKY;
    }


    private void setWakeUpAlarm(){
        long nowTime = System.currentTimeMillis();
        // With no saved time the default is now, so the first call passes the check and sets an
        // alarm.
        long savedTime = PreferenceDataManager.quickGet("key_alarm_time", nowTime);
        // The saved value is the moment the last alarm is due, so no new alarm is set before it.
        if(nowTime >= savedTime){
            PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(),
                    1001,
                    new Intent(getApplicationContext(), PushStickyService.class),
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
            );


            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // ELAPSED_REALTIME_WAKEUP counts from boot, so the delay is added to the current
            // elapsed time: the alarm fires 15 minutes from now.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    SystemClock.elapsedRealtime() + 15 * 60 * 1000L,
                    pendingIntent);
            // Saved on the wall clock while the alarm runs on the elapsed clock. For example, at
            // now = 1,000,000 ms the saved due time is 1,900,000, and calls before then only log.
            PreferenceDataManager.quickPut("key_alarm_time", nowTime + 15 * 60 * 1000L);
        }else{
            Log.e("alarm", " time not expired yet");
        }

    }
    @Override
    public void onCreate() {
        super.onCreate();
        // Each time this service is created, it starts the messaging service again.
        startService(new Intent(this, ReveFirebaseMessagingService.class));
        Log.e("push", " on initialize  called");
    }


    @Override
    public void onDestroy() {
        Log.e("push", " on destroy command  called");
        // Scheduling before super.onDestroy lets the destroyed service come back, unless the saved
        // due time shows an alarm still pending.
        setWakeUpAlarm();
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        Log.e("push", " ontaskremoved  called");


        // Records a flag when the task is removed. This path skips the saved-time check entirely.
        PreferenceDataManager.quickPut("key_protected_apps_flag", 100);

        PendingIntent pendingIntent = PendingIntent.getService(getApplicationContext(),
                1001,
                new Intent(getApplicationContext(), PushStickyService.class),
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
        );
        // Request code 1001 with the same intent matches the PendingIntent from setWakeUpAlarm, so
        // AlarmManager.set replaces a pending 15-minute alarm with this 30-second one.
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // The alarm fires 30 seconds from now on the elapsed clock.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + 30000L,
                pendingIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only ever started.
        return null;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.e("push", " on trim memory  called");
    }
}
