package com.elvalio.itelmobiledialer.appDatabase.repo;

import android.media.RingtoneManager;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabaseDefault;
import com.elvalio.itelmobiledialer.appDatabase.dao.CustomNotificationParamsDao;
import com.elvalio.itelmobiledialer.appDatabase.entities.CustomNotificationParam;
import com.elvalio.itelmobiledialer.notification.AppNotificationManagement;

/**
 * Notification settings per chat, with the default settings stored under the target
 * AppDatabaseDefault.DEFAULT_CUSTOM_NOTIFICATION_TARGET.
 */
public class CustomNotificationParamRepo {
    private static final CustomNotificationParamRepo ourInstance = new CustomNotificationParamRepo();

    private CustomNotificationParamRepo() {
    }

    public static CustomNotificationParamRepo get() {
        return ourInstance;
    }

    private static CustomNotificationParamsDao dao() {
        return AppDatabase.get().customNotificationParamsDao();
    }

    public void createDefaultNotificationParam() {
        if (dao().isCustomNotificationExists(AppDatabaseDefault.DEFAULT_CUSTOM_NOTIFICATION_TARGET)) return;
        CustomNotificationParam param = new CustomNotificationParam();
        param.target = AppDatabaseDefault.DEFAULT_CUSTOM_NOTIFICATION_TARGET;
        param.callRingTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString();
        param.callVibrationMode = 1;
        param.popUpNotification = true;
        param.messageRingTone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString();
        param.messageVibrationMode = 1;
        param.notificationChannelID = AppNotificationManagement.DEFAULT_IM_NOTIFICATION_CHANNEL_ID;
        param.isCustomNotificationEnable = true;
        param.isGroupNotificationEnabled = true;
        param.isCallSoundEnable = true;
        dao().insert(param);
    }

    public CustomNotificationParam getDefaultNotificationParam() {
        CustomNotificationParam param = dao().getCustomNotificationParam(AppDatabaseDefault.DEFAULT_CUSTOM_NOTIFICATION_TARGET);
        if (param == null) {
            createDefaultNotificationParam();
            param = dao().getCustomNotificationParam(AppDatabaseDefault.DEFAULT_CUSTOM_NOTIFICATION_TARGET);
        }
        return param;
    }

    /**
     * The target's own settings while they are switched on, else the default settings.
     */
    public CustomNotificationParam getEnabledNotificationParam(String target) {
        if (dao().isCustomNotificationEnable(target)) return dao().getCustomNotificationParam(target);
        return getDefaultNotificationParam();
    }

    public boolean isCustomNotificationExists(String target) {
        return dao().isCustomNotificationExists(target);
    }

    public void insert(CustomNotificationParam param) {
        dao().insert(param);
    }

    public void update(CustomNotificationParam param) {
        dao().update(param);
    }
}
