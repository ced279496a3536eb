/*
 * Builds and posts a notification saying a contact has joined, with buttons to open the chat, call
 * back or send a message. The constructor takes a notification id and starts background loading of
 * the name, round picture and message. It then builds the pending intents and reply action on the
 * calling thread. showNotification may be called right after build: if loading is not finished, it
 * only records the request, and the background task posts the notification when it completes. Both
 * sides read and write contentReady and showRequested under the instance lock, so an early request
 * is not lost.
 */
package com.elvalio.itelmobiledialer.notification.custom_notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.notification.AppNotificationManagement;
import com.elvalio.itelmobiledialer.notification.notification_intent_receiver.MissedCallNotificationIntentReceiver;

public class FriendJoinedNotification {

    private Context context;
    private String callerId;
    private String number;
    private String message;
    private int notificationId;
    private String callerName;
    private Bitmap callerPicture;
    /**
     * Guarded by the instance lock; it turns true once the background task has filled the name,
     * picture and message.
     */
    private boolean contentReady;
    /**
     * Set when showNotification runs before the content is ready, so that the background task
     * posts the notification when it finishes.
     */
    private boolean showRequested;


    private PendingIntent contentIntent;
    private PendingIntent callBackIntent;
    private PendingIntent directReplyIntent;

    private NotificationCompat.Action directReplyAction;


    private FriendJoinedNotification(Builder builder) {
        context = builder.context;
        number = builder.number;
        callerId = builder.callerId;
        notificationId = AppNotificationManagement.getFriendJoinedNotificationId();
        message = builder.message;
        prepareNotificationContent();
        // prepareNotificationAction uses the pending intents built here, so this call must come
        // first; the content step runs in the background and may finish after both.
        prepareNotificationIntent();
        prepareNotificationAction();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private void prepareNotificationContent() {

        // Name, picture and message are assigned inside the Executor task, not before the
        // constructor returns. A showNotification call made before then is posted at its end.
        Executor.ex(() -> {
            callerName = ContactRepo.get().getNameByNumber(number);
            // A null or empty name falls back to the raw number, e.g. an unknown +123 shows +123
            // as the title.
            if (TextUtils.isEmpty(callerName)) {
                callerName = number;
            }
            callerPicture = ProfilePictureDataProvider.getProfilePictureAsBitmap(context, number);
            if (callerPicture == null) {
                // With no stored picture, a text image of size 128 drawn from the name is used;
                // either picture is then cropped to a circle.
                callerPicture = ImageUtil.TextImage.getTextImageBitmap(callerName, 128);
            }
            callerPicture = ImageUtil.getCircularImage(callerPicture);
            // A null, empty or whitespace-only message becomes the localized joined text with the
            // name filled in.
            if (message == null || message.trim().equals("")) {
                message = String.format(context.getString(R.string._has_joined_app_you_can_chat_free), callerName);
            }
            // The flag is set and any pending request checked in one locked block. A concurrent
            // showNotification therefore either sees ready content or leaves a request that this
            // task honours.
            synchronized (FriendJoinedNotification.this) {
                contentReady = true;
                if (!showRequested) return;
            }
            // Runs outside the lock; showNotification takes the lock again, finds contentReady
            // true and posts.
            showNotification();
        });

    }

    private void prepareNotificationIntent() {

        Intent contentActivityIntent = new Intent(context, ChatWindowActivity.class);
        contentActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The action holds the current millisecond, so a pending intent built later does not match
        // an earlier one. FLAG_UPDATE_CURRENT with request code 0 therefore does not overwrite an
        // earlier notification's extras.
        contentActivityIntent.setAction(Long.toString(System.currentTimeMillis()));
        contentActivityIntent.putExtra("KEY_NUMBER", number);
        contentActivityIntent.putExtra("KEY_GROUP_ID", "");
        contentIntent = PendingIntent.getActivity(context, 0, contentActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        Intent callBackActivityIntent = new Intent(context, MissedCallNotificationIntentReceiver.class);
        callBackActivityIntent.setAction(Long.toString(System.currentTimeMillis()));
        // The types call_back and direct_reply keep the two broadcasts to the same receiver
        // distinct, even when both are created within the same millisecond.
        callBackActivityIntent.setType("call_back");
        callBackActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        callBackActivityIntent.putExtra("missed_call_notification_number", number);
        callBackActivityIntent.putExtra("notification_id", notificationId);
        callBackIntent = PendingIntent.getBroadcast(context, 0, callBackActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

        final Intent directReplyIntent = new Intent(context, MissedCallNotificationIntentReceiver.class);
        directReplyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        directReplyIntent.setAction(Long.toString(System.currentTimeMillis()));
        directReplyIntent.putExtra("missed_call_notification_number", number);
        directReplyIntent.setType("direct_reply");
        directReplyIntent.putExtra("target", number);
        directReplyIntent.putExtra("is_group_chat", false);
        directReplyIntent.putExtra("notification_id", notificationId);
        // Mutable so that the system can add the typed RemoteInput text to this broadcast when a
        // reply is sent.
        this.directReplyIntent = PendingIntent.getBroadcast(context, 0, directReplyIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
    }

    private void prepareNotificationAction() {

        // Inline reply exists from Android N. Earlier versions get a plain Send Message button
        // that opens the chat window through contentIntent instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The result key embeds the notification id, e.g. id 7 gives key_text_reply7, so code
            // reading the reply must build the same key.
            RemoteInput remoteInput = new RemoteInput.Builder("key_text_reply" + notificationId)
                    .setLabel("Your reply...")
                    .build();
            directReplyAction =
                    new NotificationCompat.Action.Builder(R.drawable.ic_send,
                            "Send Message", directReplyIntent)
                            .addRemoteInput(remoteInput)
                            .build();
        } else {
            directReplyAction = new NotificationCompat.Action.Builder(R.drawable.ic_send,
                    "Send Message", contentIntent)
                    .build();
        }
    }

    public void showNotification() {
        // Returns without recording a request, so the background task will not post the
        // notification later either.
        if (AppNotificationManagement.isShowingNotificationNotAllowed()) {
            return;
        }
        synchronized (this) {
            // Content is still loading: the request is remembered and fulfilled by the background
            // task.
            if (!contentReady) {
                showRequested = true;
                return;
            }
        }
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "app_alert_notification")
                .setSmallIcon(R.drawable.ic_notification_small)
                .setContentTitle(callerName)
                .setColor(context.getResources().getColor(R.color.primary))
                .setContentText(message)
                .setLargeIcon(callerPicture)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .addAction(R.drawable.ic_call, "Call Back", callBackIntent)
                .addAction(directReplyAction)
                .setGroup("missed_call_group");
        Notification notification = notificationBuilder.build();
        // Notifying again with the same id replaces the earlier notification instead of adding a
        // second one.
        AppNotificationManagement.getInstance().getNotificationManagerCompat().notify(notificationId, notification);
    }

    /**
     * The setters only store values. build runs the constructor work, which reads the context and
     * number at once for the intents and the background lookup, so those must be set before build.
     */
    public static final class Builder {
        private Context context;
        private String callerId;
        private String number;
        private String message;

        private Builder() {
        }

        public Builder withContext(Context val) {
            context = val;
            return this;
        }

        public Builder withCallerId(String val) {
            callerId = val;
            return this;
        }

        public Builder withNumber(String val) {
            number = val;
            return this;
        }

        public Builder withMessage(String val) {
            message = val;
            return this;
        }

        public FriendJoinedNotification build() {
            return new FriendJoinedNotification(this);
        }
    }
}
