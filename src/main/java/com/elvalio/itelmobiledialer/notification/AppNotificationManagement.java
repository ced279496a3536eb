/*
 * Singleton that creates and maintains Android notification channels and hands out notification
 * ids. initialize must run once with the Application before getInstance returns non-null. The
 * constructor also fills the static vibration pattern table, so getPattern returns null until
 * initialize has run. Per-contact message channels are versioned as "target-N":
 * enableCustomNotification starts or advances that sequence, and changeNotificationParameter
 * deletes the current channel and creates the next one. Each of these changes is written back
 * through CustomNotificationParamRepo on Executor.ex. Static checks decide whether notifications
 * may be shown, based on user readiness and preference flags.
 */
package com.elvalio.itelmobiledialer.notification;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.entities.CustomNotificationParam;
import com.elvalio.itelmobiledialer.appDatabase.repo.CustomNotificationParamRepo;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.dialer.AVConferenceCallActivity;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivityAppRTC;
import com.elvalio.itelmobiledialer.notification.custom_notification.MessageNotification;

import java.util.HashMap;

public class AppNotificationManagement {

    public final static String MISSED_CALL_GROUP = "missed_call_group";
    /**
     * Assigned only by initialize, and null before then.
     */
    private static AppNotificationManagement appNotificationManagement;
    private NotificationManagerCompat notificationManagerCompat;
    /**
     * Counters for the three rotating id ranges. Each getter advances its counter and keeps it
     * inside its own block of MOD_VALUE ids.
     */
    private static int messageNotificationId = 20_000;
    private static int missedCallNotificationId = 10_000;
    private static int friendJoinedNotificationId = 30_000;
    /**
     * Width of each rotating id block above its start. For example, message ids run 20001, 20002 …
     * 29999, then 20000, 20001.
     */
    private final static int MOD_VALUE = 10_000;
    private final static int MESSAGE_NOTIFICATION_ID_STARTING=20_000;
    private final static int MISSED_CALL_NOTIFICATION_ID_STARTING=10_000;
    private final static int FRIEND_JOINED_NOTIFICATION_ID_STARTING=30_000;
    /**
     * These fixed ids sit above the friend-joined range of 30000 to 39999, so they never collide
     * with any rotating id.
     */
    private final static int GOOGLE_DRIVE_BACKUP_NOTIFICATION_ID=40003;
    private final static int RUNNING_CALL_NOTIFICATION_ID=40002;
    private final static int INCOMING_CALL_NOTIFICATION_ID=40001;
    /**
     * Assigned only on Android O and later, where notification channels exist.
     */
    private NotificationManager notificationManager;

    public static final String NOTIFICATION_ID = "notification_id";
    public static final String APP_ALERT_NOTIFICATION_ID = "app_alert_notification";
    public static final String MUTED_NOTIFICATION_CHANNEL_ID = "muted_notification_channel";


    public static final String DUMB_NOTIFICATION_CHANNEL = "dumb_notification_channel";

    public static final String INCOMING_CALL_NOTIFICATION_CHANNEL_ID="incoming_call_notification_channel";
    public static final String LOW_PRIORITY_INCOMING_CALL_NOTIFICATION_CHANNEL_ID="low-incoming_call_notification_channel";


    /**
     * Already carries the "-0" suffix that getNextNotificationChannelId expects when advancing the
     * sequence.
     */
    public static final String DEFAULT_IM_NOTIFICATION_CHANNEL_ID="incoming_message_notification_channel-0";
    public static final String LOCATION_SEARCH_NOTIFICATION_CHANNEL_ID="location_search_notification_channel";

    /**
     * Vibration patterns alternate delay and on/off durations in milliseconds. For example,
     * patternDefault waits 0, vibrates 200, pauses 500, vibrates 500, then pauses 200.
     */
    private static final long[] patternOff = {0};
    private static final long[] patternDefault = {0, 200, 500, 500, 200};
    private static final long[] patternShort = {0, 200, 500, 200, 500};
    private static final long[] patternLong = {0, 500, 500, 500, 500};

    /**
     * Static, but filled only in the constructor, so it stays empty until initialize runs.
     */
    private static HashMap<Integer, long[]> patternHashMap=new HashMap<>();

    private AppNotificationManagement(Application application) {
        notificationManagerCompat = NotificationManagerCompat.from(application);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager=(NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        patternHashMap.put(Vibration.VIBRATION_OFF, patternOff);
        patternHashMap.put(Vibration.VIBRATION_DEFAULT, patternDefault);
        patternHashMap.put(Vibration.VIBRATION_SHORT, patternShort);
        patternHashMap.put(Vibration.VIBRATION_LONG, patternLong);
    }


    /**
     * Allowed only when user data is ready and both flags are true. SHOW_NOTIFICATION defaults to
     * false here, so an unset flag blocks all notifications.
     */
    public static boolean isShowingNotificationNotAllowed() {
        return !(UserDataManager.isReadyForUse() && PreferenceDataManager.quickGet("USER_READY_FOR_NOTIFICATION", false) && PreferenceDataManager.quickGet("SHOW_NOTIFICATION", false));
    }

    public static boolean isShowingNotificationInSingleIMNotAllowed(){
        // Unlike the general check, this per-type flag defaults to true, so only
        // USER_READY_FOR_NOTIFICATION has to be set explicitly.
        return !(UserDataManager.isReadyForUse() && PreferenceDataManager.quickGet("USER_READY_FOR_NOTIFICATION", false) && PreferenceDataManager.quickGet("show_single_im_notification", true));
    }

    public static  boolean isShowingNotificationInGroupIMNotAllowed(){
        return !(UserDataManager.isReadyForUse() && PreferenceDataManager.quickGet("USER_READY_FOR_NOTIFICATION", false) && PreferenceDataManager.quickGet("show_group_im_notification", true));
    }

    public static boolean isShowingNotificationForCallNotAllowed(){
        return !(UserDataManager.isReadyForUse() && PreferenceDataManager.quickGet("USER_READY_FOR_NOTIFICATION", false) && PreferenceDataManager.quickGet("show_call_notification", true));
    }


    /**
     * Returns null for a mode that is not one of the four registered Vibration constants.
     */
    public static long[] getPattern(int mode) {
        return patternHashMap.get(mode);
    }



    public void createDefaultNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            /*
                Creating Default Notification Channel.
             */
            Executor.ex(()-> {
                // The default channel's id, tone and vibration come from the repository, so this
                // part runs on the executor. The fixed channels below are created on the calling
                // thread.
                CustomNotificationParamRepo customNotificationParamRepository = CustomNotificationParamRepo.get();
                CustomNotificationParam defaultChannelParam = customNotificationParamRepository.getDefaultNotificationParam();

                NotificationChannel defaultNotificationChannel = new NotificationChannel(defaultChannelParam.notificationChannelID, "Message Notification", NotificationManager.IMPORTANCE_HIGH);
                AudioAttributes att = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build();

                defaultNotificationChannel.setSound(Uri.parse(defaultChannelParam.messageRingTone), att);

                // Off disables vibration. Any other mode looks up its pattern, which is null for
                // an unregistered mode.
                if (defaultChannelParam.messageVibrationMode==Vibration.VIBRATION_OFF) {
                    defaultNotificationChannel.enableVibration(false);
                } else {
                    defaultNotificationChannel.enableVibration(true);
                    defaultNotificationChannel.setVibrationPattern(patternHashMap.get(defaultChannelParam.messageVibrationMode));
                }

                defaultNotificationChannel.enableLights(true);

                notificationManager.createNotificationChannel(defaultNotificationChannel);
            });

            NotificationChannel callNotificationChannel = new NotificationChannel(INCOMING_CALL_NOTIFICATION_CHANNEL_ID, "Call Notification", NotificationManager.IMPORTANCE_HIGH);
            NotificationChannel lowPriorityCallNotificationChannel = new NotificationChannel(LOW_PRIORITY_INCOMING_CALL_NOTIFICATION_CHANNEL_ID, "Low Priority Call Notification", NotificationManager.IMPORTANCE_LOW);

            notificationManager.createNotificationChannel(callNotificationChannel);
            notificationManager.createNotificationChannel(lowPriorityCallNotificationChannel);

            NotificationChannel dumbChannel=new NotificationChannel(DUMB_NOTIFICATION_CHANNEL, "Muted Notification Channel", NotificationManager.IMPORTANCE_HIGH);
            NotificationChannel locationNotificationChannel=new NotificationChannel(LOCATION_SEARCH_NOTIFICATION_CHANNEL_ID, "Location Search Notification", NotificationManager.IMPORTANCE_LOW);

            // A null sound makes these channels silent. Sound has to be set before
            // createNotificationChannel, because Android does not let an app change it once the
            // channel exists.
            locationNotificationChannel.setSound(null, null);
            dumbChannel.setSound(null, null);
            dumbChannel.setDescription("This is muted notification channel to handle notification without sound. Don't enable sound for it. Enabling sound will create misbehave and malfunctioning in application");//NON-NLS
            locationNotificationChannel.enableVibration(false);
            locationNotificationChannel.setDescription("Due to some geo restriction of this app, This App sometime need to know your phone's  location. But we always respect out users and their personal information and privacy. That's why you will be always notified when app reads your location");
            dumbChannel.enableVibration(false);
            notificationManager.createNotificationChannel(dumbChannel);

            // The location channel is registered only when NatureTypeConfig reports a geo
            // restriction.
            if(NatureTypeConfig.hasGeoRestriction()) {
                notificationManager.createNotificationChannel(locationNotificationChannel);
            }

            NotificationChannel importantNotificationChannel=new NotificationChannel(APP_ALERT_NOTIFICATION_ID, "Application Alert Notification", NotificationManager.IMPORTANCE_DEFAULT);
            importantNotificationChannel.enableVibration(true);
            importantNotificationChannel.enableLights(true);
            notificationManager.createNotificationChannel(importantNotificationChannel);

            NotificationChannel mutedNotificationChannel=new NotificationChannel(MUTED_NOTIFICATION_CHANNEL_ID, "Silent Notification", NotificationManager.IMPORTANCE_LOW);
            mutedNotificationChannel.enableVibration(false);
            mutedNotificationChannel.enableLights(true);
            notificationManager.createNotificationChannel(mutedNotificationChannel);

        }
    }


    public void changeNotificationParameter(CustomNotificationParam notificationParam, String channelName){
        Executor.ex(()-> {
            try {
                // Pending message notifications are cleared before the channel they were posted to
                // is deleted.
                MessageNotification.cancelAll();
                // Android keeps a channel's sound and vibration fixed once it is created, so a new
                // id is made instead of editing the old channel. For example, "abc-3" becomes
                // "abc-4".
                String notificationChannelID = getNextNotificationChannelId(notificationParam.notificationChannelID);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    notificationManager.deleteNotificationChannel(notificationParam.notificationChannelID);

                    NotificationChannel nchan = new NotificationChannel(notificationChannelID, channelName, NotificationManager.IMPORTANCE_HIGH);
                    AudioAttributes att = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
                    nchan.setSound(Uri.parse(notificationParam.messageRingTone), att);


                    if (notificationParam.messageVibrationMode==Vibration.VIBRATION_OFF) {
                        nchan.enableVibration(false);
                    } else {
                        nchan.enableVibration(true);
                        nchan.setVibrationPattern(patternHashMap.get(notificationParam.messageVibrationMode));
                    }
                    nchan.enableLights(true);

                    notificationManager.createNotificationChannel(nchan);
                }
                // The new id is stored even below Android O, so the sequence advances on every
                // change.
                notificationParam.notificationChannelID = notificationChannelID;

                CustomNotificationParamRepo.get().update(notificationParam);

            }catch (Exception e){
            }
        });
    }

    private String getNextNotificationChannelId(String previousNotificationChannelID){
        // Keeps the text before the first '-' and parses the second piece as the counter, so
        // "user-2" becomes "user-3". A target containing '-' or a non-numeric counter makes
        // parseInt or the index throw.
        String[] values= previousNotificationChannelID.split("-");
        return values[0]+"-"+(Integer.parseInt(values[1])+1);
    }


    private String getFirstNotificationChannelId(String target){
        return target+"-0";
    }

    /**
     * Later calls are ignored, so the first Application passed is the one kept.
     */
    public static void initialize(Application application) {
        if (appNotificationManagement == null)
            appNotificationManagement = new AppNotificationManagement(application);
    }

    public static AppNotificationManagement getInstance() {
        return appNotificationManagement;
    }

    public static int getMissedCallNotificationId() {
        // Advances and returns the counter. For example, 10000 becomes 10001, and 19999 wraps to
        // 10000.
        return missedCallNotificationId = ((missedCallNotificationId + 1) % MOD_VALUE) + MISSED_CALL_NOTIFICATION_ID_STARTING;
    }

    public static int getMessageNotificationId() {
        return messageNotificationId = ((messageNotificationId + 1) % MOD_VALUE) + MESSAGE_NOTIFICATION_ID_STARTING;
    }

    public static int getFriendJoinedNotificationId() {
        return friendJoinedNotificationId = ((friendJoinedNotificationId + 1) % MOD_VALUE) + FRIEND_JOINED_NOTIFICATION_ID_STARTING;
    }

    public static String getDefaultNotificationToneUri() {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString();
    }

    /*
        @channelTarget = User id
        @channelName =Name of user
        @notificationParam = Customizable notification parameter
     */

    public void enableCustomNotification(String channelTarget, String channelName, CustomNotificationParam notificationParam) {
        Executor.ex(()-> {
            String notificationChannelId;

            /*
                If the stored target is not the same as the notification channel target then
                start a new notification channel id sequence.
             */
            if (!notificationParam.target.equals(channelTarget))
                notificationChannelId = getFirstNotificationChannelId(channelTarget);
            else
                notificationChannelId = getNextNotificationChannelId(notificationParam.notificationChannelID);

            // The parameter object is changed in place before the insert, so the caller's object
            // also holds the new target, channel id and enabled flag.
            notificationParam.target = channelTarget;
            notificationParam.notificationChannelID = notificationChannelId;
            notificationParam.isCustomNotificationEnable = true;

            /*
                Saving to database
             */
            CustomNotificationParamRepo.get().insert(notificationParam);


            /*
                Creating notification channel for this notification parameter
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // Uses the same sound, vibration and light settings as the default message
                // channel, but is named with the given channelName.
                NotificationChannel ncha = new NotificationChannel(notificationParam.notificationChannelID, channelName, NotificationManager.IMPORTANCE_HIGH);
                AudioAttributes att = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build();
                ncha.setSound(Uri.parse(notificationParam.messageRingTone), att);


                if (notificationParam.messageVibrationMode==Vibration.VIBRATION_OFF) {
                    ncha.enableVibration(false);
                } else {
                    ncha.enableVibration(true);
                    ncha.setVibrationPattern(patternHashMap.get(notificationParam.messageVibrationMode));
                }

                ncha.enableLights(true);

                notificationManager.createNotificationChannel(ncha);
            }
        });


    }

    public NotificationManagerCompat getNotificationManagerCompat() {
        return notificationManagerCompat;
    }

    public void cancelAllNotification() {
        notificationManagerCompat.cancelAll();
    }

    public void disableCustomNotification(CustomNotificationParam notificationParam) {
        Executor.ex(()-> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Only the channel is deleted. The parameter row is kept, with its enabled flag
                // cleared.
                notificationManager.deleteNotificationChannel(notificationParam.notificationChannelID);
            }

            notificationParam.isCustomNotificationEnable = false;

            CustomNotificationParamRepo.get().update(notificationParam);
        });
    }

    public CustomNotificationParam getSystemNotificationParam(String notificationChannelId) {
        // Reads system channels, so this needs Android O or later. Returns null when no channel
        // has this id.
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel(notificationChannelId);
        if(notificationChannel==null)return null;
        // Only on or off can be recovered. Any vibrating channel maps to VIBRATION_DEFAULT, so a
        // short or long setting comes back as default.
        int messageVibrationMode = notificationChannel.shouldVibrate() ? Vibration.VIBRATION_DEFAULT : Vibration.VIBRATION_OFF;

        Uri sound = notificationChannel.getSound();

        // A channel without a sound is reported as the string of Uri.EMPTY rather than null.
        return CustomNotificationParam.newBuilder().messageRingTone(sound == null ? Uri.EMPTY.toString() : sound.toString())
                .messageVibrationMode(messageVibrationMode)
                .build();
    }


    public static boolean isCallActivityRestricted(){
        // True only when neither the one-to-one call screen nor a conference is active.
        return !CallFrameGUIActivityAppRTC.isActivityActive && !AVConferenceCallActivity.isConferenceRunning();
    }


    public static int getGoogleDriveNotificationId(){
        return GOOGLE_DRIVE_BACKUP_NOTIFICATION_ID;
    }

    public static int getIncomingCallNotificationId() {
        return INCOMING_CALL_NOTIFICATION_ID;
    }

    public static int getRunningCallNotificationId() {
        return RUNNING_CALL_NOTIFICATION_ID;
    }
}
