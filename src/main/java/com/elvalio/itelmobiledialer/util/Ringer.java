package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.notification.NotificationAndRingToneKey;
import com.elvalio.itelmobiledialer.notification.ToneSettings;
import com.elvalio.itelmobiledialer.notification.Vibration;

/**
 * Rings for an incoming call: the caller's own ringtone if one is set, else the app default,
 * looped until stopped, with vibration unless it is switched off. The phone's silent and vibrate
 * modes are followed.
 */
public class Ringer {
    /**
     * True while ringing.
     */
    public static volatile boolean RUNNING = false;

    private static final long[] VIBRATION_PATTERN = {0, 1000, 1000};
    private static Ringer ringer;

    private MediaPlayer mediaPlayer;
    private Vibrator vibrator;

    private Ringer() {
    }

    public static synchronized Ringer getRinger() {
        if (ringer == null) {
            ringer = new Ringer();
        }
        return ringer;
    }

    public static String getDefaultRingToneUri() {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString();
    }

    public synchronized void ring(String number) {
        if (RUNNING) {
            return;
        }
        Context context = AppContext.getAccess().getContext();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ringerMode = audioManager == null ? AudioManager.RINGER_MODE_NORMAL : audioManager.getRingerMode();
        if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            return;
        }
        RUNNING = true;
        NotificationAndRingToneKey key = new NotificationAndRingToneKey(number == null ? "" : number, "");
        NotificationAndRingToneKey defaultKey = new NotificationAndRingToneKey("", "");

        if (ToneSettings.quickGet(key.getKeyRingVibrate(), ToneSettings.quickGet(defaultKey.getKeyRingVibrate(), Vibration.VIBRATION_DEFAULT)) != Vibration.VIBRATION_OFF) {
            vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATION_PATTERN, 0);
            }
        }
        if (ringerMode != AudioManager.RINGER_MODE_NORMAL) {
            return;
        }
        String tone = ToneSettings.quickGet(key.getKeyRingtone(), "");
        if (TextUtils.isEmpty(tone)) {
            tone = ToneSettings.quickGet(defaultKey.getKeyRingtone(), getDefaultRingToneUri());
        }
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build());
            mediaPlayer.setDataSource(context, Uri.parse(tone));
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            Log.e("Ringer", "cannot play " + tone, e);
            releasePlayer();
        }
    }

    public synchronized void stopRinging() {
        releasePlayer();
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
        RUNNING = false;
    }

    /**
     * Stops the ringing the same way whether or not the app is in front.
     */
    public void stopRinging(boolean isAppForeground) {
        stopRinging();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
