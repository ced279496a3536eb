package com.elvalio.itelmobiledialer.appDatabase.entities;

/**
 * Notification settings of one target (a number, a group id, or the default target).
 */
public class CustomNotificationParam {
    public String target;
    public String callRingTone;
    public int callVibrationMode;
    public boolean popUpNotification;
    public String messageRingTone;
    public int messageVibrationMode;
    public String notificationChannelID;
    public boolean isCustomNotificationEnable;
    public boolean isGroupNotificationEnabled;
    public boolean isCallSoundEnable;
}
