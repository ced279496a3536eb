/*
 * Builds the notification for an incoming one-to-one or group call, voice or video. Tapping it,
 * Answer and Reject each open a separate copy of the caller-supplied call window intent. The
 * constructor resolves the name and round picture on the calling thread, so build does the
 * database and bitmap work, then creates three activity pending intents. showNotification picks a
 * heads-up or low-priority channel, adds Answer only when the needed permissions are held, and
 * posts under the shared incoming-call id that cancelNotification cancels.
 */
package com.elvalio.itelmobiledialer.notification.custom_notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.amberit.dialer.R;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.group.Group;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.notification.AppNotificationManagement;

public class IncomingCallNotification {

    /**
     * Extra key on the call window intent. Its value is ACCEPT_VALUE for the Answer button and
     * DISMISS_VALUE for Reject; a plain tap carries neither.
     */
    public static final String INTENT_TYPE_INCOMING_CALL = "app.intent.incoming_call";
    public static final String ACCEPT_VALUE = "accept";
    static final String DISMISS_VALUE = "dismiss";
    private Context context;
    private String numberOrGroupId;
    private String callerName;
    private Bitmap callerPicture;
    private int notificationId;
    private PendingIntent contentIntent, acceptCallIntent, rejectCallIntent;
    private Service service;
    private Intent callWindowIntent;
    private boolean isVideoCall, isGroupCall;
    private boolean headsUp = false;

    private IncomingCallNotification(Builder builder) {
        context = builder.context;
        numberOrGroupId = builder.number;
        isVideoCall = builder.isVideoCall;
        isGroupCall = builder.isGroupCall;
        callWindowIntent = builder.callWindowIntent;
        service = builder.service;
        headsUp = builder.headsUp;
        setNotificationId();
        prepareNotificationContent();
        prepareNotificationIntent();
    }

    public static void cancelNotification(Service service) {
        // Cancels by the same id that showNotification posts under, so it removes whichever
        // incoming-call notification is showing.
        AppNotificationManagement.getInstance().getNotificationManagerCompat().cancel(
                AppNotificationManagement.getIncomingCallNotificationId());
        AppNotificationManagement.getInstance().getNotificationManagerCompat().cancel(
                AppNotificationManagement.getIncomingCallNotificationId());
        AppNotificationManagement.getInstance().getNotificationManagerCompat().cancel(
                AppNotificationManagement.getIncomingCallNotificationId());
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private void prepareNotificationContent() {

        callerName = ContactRepo.get().getNameByNumber(numberOrGroupId);
        // A null contact name falls back to the number or group id itself.
        if (callerName == null) {
            callerName = numberOrGroupId;
        }
        if (isGroupCall) {
            // For group calls, the group's name replaces whatever the contact lookup above
            // returned.
            callerName = new Group(GroupRepo.get().getGroupById(numberOrGroupId)).name;
        }
        // Picture order: for group calls, a non-empty group image path overrides the profile
        // picture stored for the id. If that is null, a text image of size 128 from the name is
        // used. The result is then cropped to a circle.
        callerPicture = ProfilePictureDataProvider.getProfilePictureAsBitmap(context, numberOrGroupId);
        if (isGroupCall) {
            String path = new Group(GroupRepo.get().getGroupById(numberOrGroupId)).groupImagePath;
            if (!TextUtils.isEmpty(path)) {
                callerPicture = BitmapFactory.decodeFile(path);
            }
        }
        if (callerPicture == null) {
            callerPicture = ImageUtil.TextImage.getTextImageBitmap(callerName, 128);
        }
        callerPicture = ImageUtil.getCircularImage(callerPicture);
    }

    private void prepareNotificationIntent() {

        // Each action gets its own clone, so extras and flags added for one do not leak into the
        // others or into the caller's intent.
        Intent activityIntent = (Intent) callWindowIntent.clone();

        // From Android 12 (S) a pending intent must state its mutability, so FLAG_MUTABLE is added
        // only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The clones differ only in extras, which intent matching ignores. Request codes 1008,
            // 1004 and 1005 keep the three pending intents apart, so FLAG_UPDATE_CURRENT does not
            // merge them into one.
            contentIntent = PendingIntent.getActivity(context, 1008, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(context, 1008, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Intent rejectCallIntentActivity = (Intent) callWindowIntent.clone();
        activityIntent.setAction(Long.toString(System.currentTimeMillis()));
        rejectCallIntentActivity.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        rejectCallIntentActivity.putExtra(INTENT_TYPE_INCOMING_CALL, DISMISS_VALUE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            rejectCallIntent = PendingIntent.getActivity(context, 1004, rejectCallIntentActivity, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            rejectCallIntent = PendingIntent.getActivity(context, 1004, rejectCallIntentActivity, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Intent acceptCallIntentActivity = (Intent) callWindowIntent.clone();
        acceptCallIntentActivity.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        acceptCallIntentActivity.putExtra(INTENT_TYPE_INCOMING_CALL, ACCEPT_VALUE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            acceptCallIntent = PendingIntent.getActivity(context, 1005, acceptCallIntentActivity, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            acceptCallIntent = PendingIntent.getActivity(context, 1005, acceptCallIntentActivity, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    private void setNotificationId() {
        notificationId = AppNotificationManagement.getIncomingCallNotificationId();
    }

    public void showNotification() {

        String channelId;
        // headsUp picks between two channels and, further down, between high priority with a
        // full-screen intent and low priority.
        if (!headsUp) {
            channelId = "low-incoming_call_notification_channel";
        } else {
            channelId = "incoming_call_notification_channel";
        }

        // Auto-cancel is off, so a tap leaves the notification in place until cancelNotification
        // runs or the same id is notified again.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification_small)
                .setColor(context.getResources().getColor(R.color.primary))
                .setContentTitle(callerName)
                .setContentText((isVideoCall ? context.getString(R.string.incoming_video_call) : context.getString(R.string.incoming_call)))
                .setLargeIcon(callerPicture)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(false)
                .setGroup("missed_call_group");
        notificationBuilder.setContentIntent(contentIntent);

        // Answer needs the phone and microphone permissions, and camera too for a video call;
        // Reject is always added. E.g. a video call with camera denied shows only Reject.
        boolean audioAndCameraPermitted = DangerousPermission.PhonePermission.getAccess(context).hasPermission()
                && DangerousPermission.MicrophonePermission.getAccess(context).hasPermission();
        boolean cameraPermitted = isVideoCall && audioAndCameraPermitted && DangerousPermission.CameraPermission.getAccess(context).hasPermission();
        if(isVideoCall ? cameraPermitted : audioAndCameraPermitted) {
            notificationBuilder.addAction(R.drawable.ic_call, context.getString(R.string.answer), acceptCallIntent);
        }

        notificationBuilder.addAction(R.drawable.ic_call_reject, context.getString(R.string.reject), rejectCallIntent);

        notificationBuilder.setChannelId(channelId);

        if (headsUp) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            // The full-screen intent reuses contentIntent, so the system can launch the call
            // window directly rather than only show a banner.
            notificationBuilder.setFullScreenIntent(contentIntent, true);
        } else {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // CATEGORY_CALL marks this as a call notification for the system's ranking and
            // interruption filtering.
            notificationBuilder.setCategory(NotificationCompat.CATEGORY_CALL);
        }

        Notification notification = notificationBuilder.build();
        // Uses the shared incoming-call id, so a newer incoming call replaces the notification of
        // an earlier one.
        AppNotificationManagement.getInstance().getNotificationManagerCompat().notify(notificationId, notification);
    }

    /**
     * The setters only store values. build resolves the name and picture and clones the call
     * window intent three times, so the context, number and callWindowIntent must be set before
     * build.
     */
    public static final class Builder {
        private Context context;
        private boolean headsUp;
        private String number;
        private Intent callWindowIntent;
        private boolean isVideoCall, isGroupCall;
        private Service service;

        private Builder() {
        }

        public Builder withContext(Context val) {
            context = val;
            return this;
        }

        public Builder withHeadsUp(boolean val) {
            headsUp = val;
            return this;
        }

        public Builder withNumber(String val) {
            number = val;
            return this;
        }

        public Builder withCallWindowIntent(Intent val) {
            callWindowIntent = val;
            return this;
        }

        public Builder withIsVideoCall(boolean val) {
            isVideoCall = val;
            return this;
        }

        public Builder withIsGroupCall(boolean val) {
            isGroupCall = val;
            return this;
        }

        public Builder withService(Service val) {
            service = val;
            return this;
        }

        public IncomingCallNotification build() {
            return new IncomingCallNotification(this);
        }
    }
}
