package com.elvalio.itelmobiledialer.notification;

import android.text.TextUtils;

import com.elvalio.itelmobiledialer.util.MuteChatData;

public class NotificationProperty {
    private boolean showNotification;
    private boolean needSound;
    private String notificationTOneURI;
    private  long vibrationPattern[];

    public static NotificationProperty getProperty(String contact, String groupID,  int e2e){

        // A non-empty group id takes precedence over the contact number.
        String number;
        if(!TextUtils.isEmpty(groupID))
            number=groupID;
        else
            number=contact;

        NotificationAndRingToneKey toneKey=new NotificationAndRingToneKey(number, e2e+""); //Key for specific contact
        NotificationAndRingToneKey defaultKay=new NotificationAndRingToneKey("", "");  //Default value
        /*
         * 1. Check mute chat and show notification on mute chat.
         * 2. If allow head up notification is off then it will not show notification
         *
         * */
        boolean isMutedChat = MuteChatData.isMutedChat(number, e2e);
        boolean showNotificationOnMuteChat = MuteChatData.showNotificationOrNot(number, e2e);
        /*
         * If is True then show notification or not
         * 1. If contact is not muted then show it.
         * 2. If muted then twist it...
         *       - if user allow to show notification on heads up notification then, show it.
         */

        if(ToneSettings.quickGet(toneKey.getKeyHeadsUpNotification(), ToneSettings.quickGet(defaultKay.getKeyHeadsUpNotification(), true))){

            // Reached only when heads-up resolves to true, checking the per-chat value, then the
            // app default, then true. When it is off, nothing is shown, whatever the mute state.
            if(isMutedChat){
                if(showNotificationOnMuteChat){
                    // A muted chat that still allows notifications shows them silently, with no
                    // tone or vibration.
                    return new NotificationProperty(true, false, null, null);
                }else
                    return new NotificationProperty(false, false, null, null);
            }else {
                // Vibration mode falls back to the default key, then to mode 1. The tone falls
                // back to the default key, then to the system notification sound.
                long vibrationPattern[]= getVibrationPattern(ToneSettings.quickGet(toneKey.getKeyNotificationVibration(), ToneSettings.quickGet(defaultKay.getKeyNotificationVibration(), 1)));
                String notificationTOneURI=ToneSettings.quickGet(toneKey.getKeyNotificationTone(), ToneSettings.quickGet(defaultKay.getKeyNotificationTone(), AppNotificationManagement.getDefaultNotificationToneUri()));
                return new NotificationProperty(true, true, notificationTOneURI, vibrationPattern);
            }

        }else {
            return new NotificationProperty(false, false, null, null);
        }
    }

    /**
     * @param vibrationPatternValue  = 0: No Vibration
     *                               1: Default
     *                               2: Short Vibration
     *                               3: Long Vibration
     * @return long[] Array that can be used in notification pattern
     */

    private static long[] getVibrationPattern(int vibrationPatternValue) {
        // New arrays are made on each call. Mode 0 and any value outside 1–3 return null, which
        // means no vibration.
        long defaultVibration[] = {0, 200, 500, 500, 200};
        long shortVibration[] = {0, 200, 500, 200, 500};

        long longVibration[] = {0, 500, 500, 500, 500};

        if (vibrationPatternValue == Vibration.VIBRATION_SHORT)
            return shortVibration;
        else if (vibrationPatternValue == Vibration.VIBRATION_DEFAULT)
            return defaultVibration;
        else if (vibrationPatternValue == Vibration.VIBRATION_LONG)
            return longVibration;
        else
            return null;
    }

    private NotificationProperty(boolean showNotification, boolean needSound, String notificationTOneURI, long[] vibrationPattern) {
        this.showNotification = showNotification;
        this.needSound = needSound;
        this.notificationTOneURI = notificationTOneURI;
        this.vibrationPattern = vibrationPattern;
    }

    public boolean shouldShowNotification() {
        return showNotification;
    }

    public boolean isNeedSound() {
        return needSound;
    }

    public String getNotificationToneURI() {
        return notificationTOneURI;
    }

    public long[] getVibrationPattern() {
        return vibrationPattern;
    }
}
