/*
 * Derives the preference key strings for one conversation's tone, vibration and heads-up settings
 * from the number plus the E2E value, while the ringtone keys use the number alone.
 */
package com.elvalio.itelmobiledialer.notification;

public class NotificationAndRingToneKey {
    private String keyNotificationTone;
    private String keyNotificationVibration;
    private String keyHeadsUpNotification;
    private String keyRingtone;
    private String keyRingVibrate;

    public NotificationAndRingToneKey(String number, String userE2E) {
        // The parts are joined with no separator. For example, number "123" with E2E "1" gives the
        // tone key "knt1231".
        String targetAndE2E = number + userE2E;
        keyNotificationTone = "knt" + targetAndE2E;
        keyNotificationVibration = "knv" + targetAndE2E;
        keyHeadsUpNotification = "khun" + targetAndE2E;

        // Ringtone keys leave out the E2E value, so both modes of a number share one ringtone and
        // ring-vibrate setting.
        keyRingtone = "kr" + number;
        keyRingVibrate = "krv"+number;

    }

    public String getKeyNotificationTone() {
        return keyNotificationTone;
    }

    public String getKeyNotificationVibration() {
        return keyNotificationVibration;
    }

    public String getKeyHeadsUpNotification() {
        return keyHeadsUpNotification;
    }

    public String getKeyRingtone() {
        return keyRingtone;
    }

    public String getKeyRingVibrate() {
        return keyRingVibrate;
    }
}
