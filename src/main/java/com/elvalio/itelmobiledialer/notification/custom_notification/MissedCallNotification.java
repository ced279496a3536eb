/*
 * Builds and posts one missed-call notification per caller number, and merges repeated misses from
 * the same number into a single notification that keeps updating. Three static maps keyed by
 * number carry state across instances: the notification id, the InboxStyle that collects one line
 * per missed call, and the running count shown in the summary. The constructor fills these in a
 * fixed order (id, style, content, intents, actions) because each later step reads an earlier
 * result. showNotification posts under the reused id, so the new notification replaces the old
 * one. cancelAll removes every tracked notification and empties the maps, so the next miss starts
 * from scratch.
 */
package com.elvalio.itelmobiledialer.notification.custom_notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.RemoteInput;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.notification.AppNotificationManagement;
import com.elvalio.itelmobiledialer.notification.notification_intent_receiver.MissedCallNotificationIntentReceiver;

import java.util.HashMap;

// missed call App Notification
public class MissedCallNotification {
    public static final String INTENT_TYPE_MISSED_CALL = "app.intent.call";
    public static final String CALL_BACK = "call_back";
    public static final String CONTENT_INTENT = "content_intent";
    public static final String CHAT_WINDOW_INTENT = "chat_window_intent";
    public static final String MISSED_CALL_NOTIFICATION_NUMBER = "missed_call_notification_number";
    /**
     * Maps each number to its notification id. An entry stays until cancelAll, so each later miss
     * from that number reuses the same id.
     */
    public static HashMap<String, Integer> notificationIdHashMap = new HashMap<>();
    /**
     * Maps each number to how many misses the notification currently shows.
     * prepareNotificationContent reads and increments it.
     */
    public static HashMap<String, Integer> countHashMap = new HashMap<>();
    /**
     * Maps each number to a shared InboxStyle instance. Each new miss mutates that same object, so
     * its lines accumulate across instances.
     */
    public static HashMap<String, NotificationCompat.InboxStyle> inboxStyleHashMap = new HashMap<>();
    private int notificationId;
    private Context context;
    private String number;
    private String callerName;
    private Bitmap callerPicture;
    private NotificationCompat.InboxStyle inboxStyle;
    private PendingIntent callBackIntent;
    private PendingIntent contentIntent;
    private PendingIntent openChatWindowActivityIntent;
    private boolean isVideoCall;
    private NotificationCompat.Action directReplyAction;
    private PendingIntent directReplyIntent;
    private MissedCallNotification(Builder builder) {
        number = builder.number;
        context = builder.context;
        this.isVideoCall = builder.isVideoCall;
        // Order matters: the intents embed notificationId, the content step appends to inboxStyle,
        // and the action wraps directReplyIntent or openChatWindowActivityIntent. Each step must
        // therefore run after the step whose result it reads.
        prepareNotificationId();
        prepareNotificationStyle();
        prepareNotificationContent();
        prepareNotificationIntent();
        prepareNotificationAction();
    }

    /**
     * Cancels the notification of every number in notificationIdHashMap, then empties all three
     * maps. Without the clearing, the next miss would reuse a style that still holds the cancelled
     * lines and would continue the old count.
     */
    public static void cancelAll() {
        for (String key : notificationIdHashMap.keySet()) {
            Integer notificationId = notificationIdHashMap.get(key);
            if (notificationId != null) {
                AppNotificationManagement.getInstance()
                        .getNotificationManagerCompat().cancel(notificationId);
            }
            AppNotificationManagement.getInstance()
                    .getNotificationManagerCompat().cancel(notificationId);
            AppNotificationManagement.getInstance()
                    .getNotificationManagerCompat().cancel(notificationId);
        }
        notificationIdHashMap.clear();
        inboxStyleHashMap.clear();
        countHashMap.clear();
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Keeps one id per number. An existing entry is reused so that notify() replaces that caller's
     * notification; otherwise a fresh id comes from AppNotificationManagement.
     */
    private void prepareNotificationId() {
        if (notificationIdHashMap.containsKey(number) && notificationIdHashMap.get(number) != null) {
            Integer previousNotificationId = notificationIdHashMap.get(number);
            if (previousNotificationId != null) {
                notificationId = previousNotificationId;
            }else {
                notificationId = AppNotificationManagement.getMissedCallNotificationId();
            }
        } else {
            notificationId = AppNotificationManagement.getMissedCallNotificationId();
        }
        notificationIdHashMap.put(number, notificationId);
    }

    private void prepareNotificationStyle() {

        // Reuse the inbox style of earlier missed calls from the same number
        if (inboxStyleHashMap.containsKey(number) && inboxStyleHashMap.get(number) != null) {
            inboxStyle = inboxStyleHashMap.get(number);
        } else {
            inboxStyle = new NotificationCompat.InboxStyle();
        }
        // Storing the style back lets the next instance for this number append to the same lines.
        inboxStyleHashMap.put(number, inboxStyle);
    }

    /**
     * Resolves the display name and picture with fallbacks: the raw number stands in for an
     * unknown name, and a text image of the name at size 128 stands in for a missing profile
     * picture. It then adds this call's line and title to the shared style.
     */
    private void prepareNotificationContent() {
        callerName = ContactRepo.get().getNameByNumber(number);
        if (callerName == null)
            callerName = number;

        callerPicture = ProfilePictureDataProvider.getProfilePictureAsBitmap(context, number);
        if (callerPicture == null)
            callerPicture = ImageUtil.TextImage.getTextImageBitmap(callerName, 128);
        callerPicture = ImageUtil.getCircularImage(callerPicture);

        if (!isVideoCall) {
            inboxStyle.addLine(context.getString(R.string.missed_audio_call));
        } else {
            inboxStyle.addLine(context.getString(R.string.missed_video_call));
        }
        inboxStyle.setBigContentTitle(String.format(context.getString(R.string.missed_call_colon_name), callerName));

        // Worked example: the first miss from a number has no count entry, so count stays 1 and
        // the summary is the plain missed-call text. The second miss finds 1, stores 2 and formats
        // the summary with 2.
        int count = 1;
        if (countHashMap.containsKey(number)) {
            Integer prevCount = countHashMap.get(number);
            if (prevCount != null) {
                count = prevCount + 1;
                inboxStyle.setSummaryText(String.format(context.getString(R.string.missed_call_with_count), count));
            } else {
                inboxStyle.setSummaryText(context.getString(R.string.missed_call));
            }
        } else {
            inboxStyle.setSummaryText(context.getString(R.string.missed_call));
        }
        countHashMap.put(number, count);

    }

    private void prepareNotificationIntent() {

        Intent notificationIntentAlert = new Intent(context, MissedCallNotificationIntentReceiver.class);
        // Each intent gets a timestamp action and a per-purpose type. This makes it distinct under
        // Intent.filterEquals, so FLAG_UPDATE_CURRENT with request code 0 does not overwrite the
        // extras of PendingIntents already held by other numbers' notifications.
        notificationIntentAlert.setAction(Long.toString(System.currentTimeMillis()));
        notificationIntentAlert.setType(CONTENT_INTENT);
        notificationIntentAlert.putExtra(MISSED_CALL_NOTIFICATION_NUMBER, number);
        // Android 12 and later require an explicit mutability flag on each PendingIntent;
        // FLAG_MUTABLE is the one chosen here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            contentIntent = PendingIntent.getBroadcast(context, 0, notificationIntentAlert, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            contentIntent = PendingIntent.getBroadcast(context, 0, notificationIntentAlert, PendingIntent.FLAG_UPDATE_CURRENT);
        }


        Intent openChatWindowIntent = new Intent(context, MissedCallNotificationIntentReceiver.class);
        openChatWindowIntent.setAction(Long.toString(System.currentTimeMillis()));
        openChatWindowIntent.setType(CHAT_WINDOW_INTENT);
        openChatWindowIntent.putExtra(MISSED_CALL_NOTIFICATION_NUMBER, number);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            openChatWindowActivityIntent = PendingIntent.getBroadcast(context, 0, openChatWindowIntent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            openChatWindowActivityIntent = PendingIntent.getBroadcast(context, 0, openChatWindowIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }


        Intent notificationIntentCallback = new Intent(context, MissedCallNotificationIntentReceiver.class);
        notificationIntentCallback.setAction(Long.toString(System.currentTimeMillis()));
        notificationIntentCallback.setType(CALL_BACK);
        notificationIntentCallback.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntentCallback.putExtra(MISSED_CALL_NOTIFICATION_NUMBER, number);
        // The call-back and reply intents carry the id that is reused for this number, so both
        // point at the one notification this caller has.
        notificationIntentCallback.putExtra("notification_id", notificationId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            callBackIntent = PendingIntent.getBroadcast(context, 0, notificationIntentCallback, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            callBackIntent = PendingIntent.getBroadcast(context, 0, notificationIntentCallback, PendingIntent.FLAG_UPDATE_CURRENT);
        }


        Intent directReplyInt = new Intent(context, MissedCallNotificationIntentReceiver.class);
        directReplyInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        directReplyInt.setAction(Long.toString(System.currentTimeMillis()));
        directReplyInt.putExtra(MISSED_CALL_NOTIFICATION_NUMBER, number);
        directReplyInt.setType("direct_reply");
        directReplyInt.putExtra("target", number);
        directReplyInt.putExtra("is_group_chat", false);
        directReplyInt.putExtra("notification_id", notificationId);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            directReplyIntent = PendingIntent.getBroadcast(context, 0, directReplyInt, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            directReplyIntent = PendingIntent.getBroadcast(context, 0, directReplyInt, PendingIntent.FLAG_MUTABLE);
        }
    }

    private void prepareNotificationAction() {
        // Inline replies through RemoteInput are supported from Android 7.0. Older versions get a
        // plain action that opens the chat window instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The result key embeds the id; for example, id 7 gives "key_text_reply7". Any code
            // reading the reply must build the key from the same id.
            RemoteInput remoteInput = new RemoteInput.Builder("key_text_reply" + notificationId)
                    .setLabel(context.getString(R.string.your_reply))
                    .build();

            directReplyAction = new NotificationCompat.Action.Builder(R.drawable.ic_send,
                    context.getString(R.string.message), directReplyIntent)
                    .addRemoteInput(remoteInput)
                    .build();
        } else {
            directReplyAction = new NotificationCompat.Action.Builder(R.drawable.ic_send,
                    context.getString(R.string.message), openChatWindowActivityIntent)
                    .build();
        }
    }

    /**
     * Posts under notificationId, replacing any earlier notification for this number. Auto-cancel
     * removes it when tapped, but the maps keep their entries until cancelAll runs.
     */
    public void showNotification() {

        // On Android 8 and later this only appears if a channel with id "app_alert_notification"
        // exists. The group key includes the number, so each caller gets a separate group.
        Notification notification = new NotificationCompat.Builder(context, "app_alert_notification")
                .setSmallIcon(R.drawable.ic_notification_small)
                .setContentTitle(callerName)
                .setLargeIcon(callerPicture)
                .setContentText(context.getString(R.string.missed_call))
                .setStyle(inboxStyle)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .addAction(R.drawable.ic_call, context.getString(R.string.call_back), callBackIntent)
                .addAction(directReplyAction)
                .setGroup("missed_call_group" + number)
                .build();

        AppNotificationManagement.getInstance().getNotificationManagerCompat().notify(notificationId, notification);
    }

    /**
     * Collects the number, context and video flag. build() runs the constructor at once, and the
     * constructor reads the maps, the contact repository and resources, so number and context must
     * be set first.
     */
    public static final class Builder {
        private String number;
        private Context context;
        /**
         * Defaults to false, which adds the missed-audio-call line.
         */
        private boolean isVideoCall = false;

        private Builder() {
        }

        public Builder withNumber(String val) {
            number = val;
            return this;
        }

        public Builder withIsVideoCall(boolean val) {
            isVideoCall = val;
            return this;
        }

        public Builder withContext(Context val) {
            context = val;
            return this;
        }

        public MissedCallNotification build() {
            return new MissedCallNotification(this);
        }
    }
}
