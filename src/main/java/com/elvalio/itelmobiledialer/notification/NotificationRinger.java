/*
 * Keeps one process-wide instance that vibrates a pattern once or plays a ringtone URI. The
 * vibrator service is fetched only in the constructor, from the context given to the first
 * getAccess call, so getAccess must run before vibrate.
 */
package com.elvalio.itelmobiledialer.notification;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.elvalio.itelmobiledialer.util.AppContext;

public class NotificationRinger {

    private static volatile NotificationRinger notificationRinger;
    private Vibrator vibrator;

    private NotificationRinger(Context context) {

        if (vibrator == null) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    public static NotificationRinger getAccess(Context context) {

        // The volatile field and the second null check inside the lock make concurrent first calls
        // create only one instance; later calls ignore their context.
        if (notificationRinger == null) {
            synchronized (NotificationRinger.class) {

                if (notificationRinger == null) {
                    notificationRinger = new NotificationRinger(context);
                }
            }
        }
        return notificationRinger;
    }

    public void vibrate(long[] pattern) {
        if (pattern != null) {
            // Repeat index -1 plays the pattern a single time instead of looping it.
            vibrator.vibrate(pattern, -1);
        }
    }

    public void playTone(Uri tone) {
        if (tone != null) {
            Ringtone ringtone = RingtoneManager.getRingtone(AppContext.getAccess().getContext(), tone);
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }
}
