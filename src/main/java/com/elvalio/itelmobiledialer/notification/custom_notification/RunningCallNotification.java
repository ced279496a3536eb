/*
 * Shows the ongoing-call notification for a one-to-one or group call and uses it to put a Service
 * in the foreground. The constructor builds the tap and end-call PendingIntents. showNotification
 * takes a snapshot of a static cancel counter and starts an asynchronous lookup of the caller's
 * name and picture, which ends in postNotification. cancelNotification increments that counter,
 * stops the foreground state and cancels the notification. As a result, a lookup that finishes
 * after a cancel finds the counter changed and posts nothing. Builder collects the number or group
 * id, the context, the service and the two call-kind flags.
 */
package com.elvalio.itelmobiledialer.notification.custom_notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.group.Group;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.dialer.AVConferenceCallActivity;
import com.elvalio.itelmobiledialer.dialer.CallFrameGUIActivityAppRTC;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.notification.AppNotificationManagement;

public class RunningCallNotification {
    public static final String INTENT_TYPE_RUNNING_CALL = "app.intent.running_call";

    private int notificationId;
    private Context context;
    private String number;
    private String callerName;
    private Bitmap callerPicture;
    private boolean isOutGoingCall;
    private PendingIntent contentIntent;
    private PendingIntent rejectCallIntent;
    private boolean isGroupCall;
    private Service service;
    /**
     * Guards cancelCount together with the compare-and-post in postNotification, so a cancel
     * cannot slip between the check and startForeground.
     */
    private static final Object NOTIFICATION_LOCK = new Object();
    /**
     * A generation counter shared by all instances; each cancelNotification increments it.
     */
    private static int cancelCount = 0;
    /**
     * Holds cancelCount as it was when showNotification ran. A different value at post time means
     * a cancel happened in between.
     */
    private int cancelCountAtShow;

    private RunningCallNotification(Builder builder) {
        context = builder.context;
        number = builder.number;
        isOutGoingCall = builder.isOutGoingCall;
        isGroupCall = builder.isGroupCall;
        notificationId = AppNotificationManagement.getRunningCallNotificationId();
        service = builder.service;
        // Only the intents are built here. The name and picture are looked up later, on other
        // threads, when showNotification runs.
        prepareNotificationIntent();
    }

    public static Builder newBuilder() {
        return new Builder();
    }


    /**
     * The increment happens first and under the lock, so any postNotification still in flight sees
     * the new value and skips posting. The service then leaves the foreground with its
     * notification removed, and the running-call id is also cancelled through the notification
     * manager.
     */
    public static void cancelNotification(Service service) {
        synchronized (NOTIFICATION_LOCK) {
            cancelCount++;
        }
        service.stopForeground(true);
        service.stopForeground(true);

        AppNotificationManagement.getInstance()
                .getNotificationManagerCompat().cancel(AppNotificationManagement.getRunningCallNotificationId());

        AppNotificationManagement.getInstance()
                .getNotificationManagerCompat().cancel(AppNotificationManagement.getRunningCallNotificationId());
    }

    /**
     * Both branches fill callerName and callerPicture on Executor.ex, then post the notification
     * with them.
     */
    private void prepareNotificationContent() {
        // For a group call, number holds the group id passed to GroupRepo. The group name becomes
        // the title, and the group image file is decoded only when a path is set.
        if (isGroupCall) {

            Executor.ex(() -> {
                callerName = new Group(GroupRepo.get().getGroupById(number)).name;
                String groupImagePath = new Group(GroupRepo.get().getGroupById(number)).groupImagePath;
                if (!TextUtils.isEmpty(groupImagePath)) {
                    callerPicture = BitmapFactory.decodeFile(groupImagePath);
                }
                // Worked example: an empty path, or a file that fails to decode, leaves
                // callerPicture null, so a text image of the group name at size 128 is used.
                if (callerPicture == null)
                    callerPicture = ImageUtil.TextImage.getTextImageBitmap(callerName, 128);
                callerPicture = ImageUtil.getCircularImage(callerPicture);
                postNotification();
            });

        } else {
            Executor.ex(() -> {

                callerName = ContactRepo.get().getNameByNumber(number);//Check contact table
                if (callerName == null)
                    callerName = number;

                // The name lookup runs on Executor.ex; the picture step and the posting are then
                // handed to Gui.get().run.
                Gui.get().run(() -> {
                    callerPicture = ProfilePictureDataProvider.getProfilePictureAsBitmap(context, number);
                    if (callerPicture == null)// If no profile picture was found
                        callerPicture = ImageUtil.TextImage.getTextImageBitmap(callerName, 128); //Text name as image
                    callerPicture = ImageUtil.getCircularImage(callerPicture);
                    postNotification();
                });

            });

        }

    }

    private void prepareNotificationIntent() {
        // Group calls target AVConferenceCallActivity and other calls target
        // CallFrameGUIActivityAppRTC. Each gets a tap intent with request code 0 and an end-call
        // intent with request code 1.
        if (isGroupCall) {
            Intent notificationIntentAlert = new Intent(context, AVConferenceCallActivity.class);
            notificationIntentAlert.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            // Android 12 and later require an explicit mutability flag on each PendingIntent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                contentIntent = PendingIntent.getActivity(context, 0, notificationIntentAlert, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                contentIntent = PendingIntent.getActivity(context, 0, notificationIntentAlert, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            Intent notificationIntentReject = new Intent(context, AVConferenceCallActivity.class);
            notificationIntentAlert.setAction(Long.toString(System.currentTimeMillis()));
            notificationIntentReject.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            notificationIntentReject.putExtra(INTENT_TYPE_RUNNING_CALL, "dismiss");
            // The outgoing flag is sent only in the group branch.
            notificationIntentReject.putExtra("isoutgoingcall", isOutGoingCall);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Intent.filterEquals ignores extras, so request code 1, unlike the tap intent's
                // 0, is what keeps this end-call PendingIntent separate under FLAG_UPDATE_CURRENT.
                rejectCallIntent = PendingIntent.getActivity(context, 1, notificationIntentReject, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                rejectCallIntent = PendingIntent.getActivity(context, 1, notificationIntentReject, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        } else {
            Intent notificationIntentAlert = new Intent(context, CallFrameGUIActivityAppRTC.class);
            notificationIntentAlert.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                contentIntent = PendingIntent.getActivity(context, 0, notificationIntentAlert, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                contentIntent = PendingIntent.getActivity(context, 0, notificationIntentAlert, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            Intent notificationIntentReject = new Intent(context, CallFrameGUIActivityAppRTC.class);
            notificationIntentAlert.setAction(Long.toString(System.currentTimeMillis()));
            notificationIntentReject.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            notificationIntentReject.putExtra(INTENT_TYPE_RUNNING_CALL, "dismiss");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                rejectCallIntent = PendingIntent.getActivity(context, 1, notificationIntentReject, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                rejectCallIntent = PendingIntent.getActivity(context, 1, notificationIntentReject, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }

    }

    /** Posts the notification once the caller's name and picture are found. */
    public void showNotification() {
        // The snapshot is taken before the lookup starts. Any cancel from this point on, even one
        // that arrives before postNotification, turns this show into a no-op.
        synchronized (NOTIFICATION_LOCK) {
            cancelCountAtShow = cancelCount;
        }
        prepareNotificationContent();
    }

    /**
     * Runs on whichever thread finished the lookup. The notification is built outside the lock;
     * only the check and startForeground are held under it.
     */
    private void postNotification() {

        // Being ongoing and not auto-cancelling, the notification stays visible for the whole call
        // until cancelNotification removes it.
        Notification notification = new NotificationCompat.Builder(context, "muted_notification_channel")
                .setSmallIcon(R.drawable.ic_notification_small)
                .setContentTitle(callerName)
                .setColor(context.getResources().getColor(R.color.primary))
                .setContentText(isOutGoingCall ? context.getString(R.string.running_outgoing_call) : context.getString(R.string.running_incoming_call))
                .setLargeIcon(callerPicture)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(contentIntent)
                .setAutoCancel(false)
                .addAction(R.drawable.ic_call_reject, context.getString(R.string.end_call), rejectCallIntent)
                .setGroup("missed_call_group")
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setOngoing(true)
                .build();

        synchronized (NOTIFICATION_LOCK) {
            // Skip posting if the call notification was cancelled while the lookup ran.
            if (cancelCountAtShow != cancelCount)
                return;
            // The startForeground overload that takes a service type exists from Android 10, where
            // the phone-call type is declared. Older versions use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                service.startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL);

            } else {
                service.startForeground(1, notification);
            }
        }
    }

    /**
     * number is a group id when withIsGroupCall(true) is set. context is read in the constructor
     * to build intents, and service must be set because postNotification calls startForeground on
     * it.
     */
    public static final class Builder {
        private Context context;
        private boolean isOutGoingCall;
        private String number;
        private boolean isGroupCall;
        private Service service;

        private Builder() {
        }

        public Builder withContext(Context val) {
            context = val;
            return this;
        }

        public Builder withIsOutGoingCall(boolean val) {
            isOutGoingCall = val;
            return this;
        }

        public Builder withNumber(String val) {
            number = val;
            return this;
        }

        public Builder withService(Service service) {
            this.service = service;
            return this;
        }

        public Builder withIsGroupCall(boolean val) {
            isGroupCall = val;
            return this;
        }

        public RunningCallNotification build() {
            return new RunningCallNotification(this);
        }
    }
}
