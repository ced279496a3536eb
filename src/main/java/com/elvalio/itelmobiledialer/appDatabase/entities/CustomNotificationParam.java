package com.elvalio.itelmobiledialer.appDatabase.entities;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabaseDefault;
import com.elvalio.itelmobiledialer.notification.AppNotificationManagement;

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

    /**
     * Settings that post on the silent channel, for muted chats and reply notifications.
     */
    public static CustomNotificationParam createDumbNotificationParam() {
        CustomNotificationParam param = new CustomNotificationParam();
        param.target = AppDatabaseDefault.DEFAULT_CUSTOM_NOTIFICATION_TARGET;
        param.notificationChannelID = AppNotificationManagement.DUMB_NOTIFICATION_CHANNEL;
        param.isGroupNotificationEnabled = true;
        return param;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final CustomNotificationParam param = new CustomNotificationParam();

        private Builder() {
        }

        public Builder messageRingTone(String val) {
            param.messageRingTone = val;
            return this;
        }

        public Builder messageVibrationMode(int val) {
            param.messageVibrationMode = val;
            return this;
        }

        public CustomNotificationParam build() {
            return param;
        }
    }
}
