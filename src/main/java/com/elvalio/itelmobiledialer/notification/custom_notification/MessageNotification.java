/*
 * Builds and posts Android message notifications for a one-to-one or group chat. A static style
 * and a notification id are kept for each conversation, so later messages stack into one
 * notification instead of adding new ones. The Builder gathers the inputs. The constructor then
 * resolves the conversation key and title, reuses or creates the style and id, appends the
 * incoming messages or the user's own reply, and prepares the content, reply and mark-as-read
 * intents and actions. showNotification checks visibility and app-wide switches on the calling
 * thread, then reads per-conversation settings and posts on the Executor. cancelAll and
 * removeNotificationForTarget clear the stored state, so the next message starts a fresh
 * notification.
 */
package com.elvalio.itelmobiledialer.notification.custom_notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.Person;
import androidx.core.app.RemoteInput;
import androidx.core.graphics.drawable.IconCompat;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.entities.CustomNotificationParam;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.CustomNotificationParamRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.ChatConstants;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties;
import com.elvalio.itelmobiledialer.dashboard.DashboardProvider;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.notification.AppNotificationManagement;
import com.elvalio.itelmobiledialer.notification.notification_intent_receiver.MessageNotificationIntentReceiver;
import com.elvalio.itelmobiledialer.service.MessagesToCallID;

import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Most of the per-conversation state is static and shared by every instance. Building an instance
 * updates those maps even if showNotification is never called or returns early.
 */
public class MessageNotification {

    /**
     * Extra keys and intent types shared with MessageNotificationIntentReceiver; both sides must
     * use the same strings.
     */
    public static final String DIRECT_REPLY = "direct_reply";
    public static final String IS_ENCRYPTED = "is_encrypted";
    public static final String TARGET = "target";
    public static final String IS_GROUP_CHAT = "is_group_chat";
    /**
     * The RemoteInput key is this prefix with the notification id appended, so the receiver has to
     * rebuild the same concatenated key to read the reply text.
     */
    public static final String REMOTE_INPUT_KEY = "key_text_reply";

    public static final String MARK_AS_READ = "mark_as_read";

    /**
     * Read from preferences per target; when true, showNotification builds the notification but
     * does not post it.
     */
    private boolean notificationMuteEnable;

    private String number;
    private String groupId;
    private Context context;
    private List<MessagesToCallID> messagesToCallIDList;
    private boolean isGroupConferenceCall;
    private boolean isReplyMessageNotification = false;
    private String replyMessage;
    private int e2e;

    private NotificationCompat.Action directReplyAction;
    private NotificationCompat.Action markAsReadAction;
    /**
     * The user's own Person is reassigned each time a new style is created, and reply messages are
     * attributed to it.
     */
    public static Person me;
    private NotificationCompat.MessagingStyle messagingStyle;
    /**
     * Keyed by targetWithE2E, for example "12345-e2e-1"; holding the style lets each new message
     * append to the existing history.
     */
    private static HashMap<String, NotificationCompat.MessagingStyle> messagingStyleHashMap = new HashMap<>();
    private int notificationId;
    /**
     * Maps the same key to the id passed to notify, so a later notify replaces the earlier
     * notification instead of adding another.
     */
    private static HashMap<String, Integer> notificationIdHashMap = new HashMap<>();

    /**
     * For each conversation key, the call IDs of the messages shown so far, each followed by ";",
     * for example "a;b;".
     */
    public static HashMap<String, String> callerIdList = new HashMap<>();
    private String title;
    private PendingIntent contentIntent;
    private PendingIntent directReplyIntent;

    private PendingIntent markAsReadIntent;

    private String target;
    /**
     * The suffix keeps the plain and encrypted chats with the same party in separate notifications
     * with separate histories.
     */
    private String targetWithE2E;

    /**
     * True while the stored ring-mute time is still in the future.
     */
    private boolean isNotificationMuted;

    IconCompat iconCompat;

    ShortcutInfo shortcutInfo;
    NotificationCompat.BubbleMetadata bubbleMetadata = null;

    private MessageNotification(Builder builder) {
        this.number = builder.number;
        this.groupId = builder.groupId;
        this.context = builder.context;
        this.isGroupConferenceCall = builder.isGroupConferenceCall;
        this.messagesToCallIDList = builder.messagesToCallIDList;
        this.isReplyMessageNotification = builder.isReplyMessageNotification;
        this.replyMessage = builder.replyMessage;
        this.e2e = builder.e2e;
        // Order matters: prepareTarget sets target, title and targetWithE2E, which the style and
        // id lookups need. The id must exist before the intents carry it and the RemoteInput key
        // uses it, and the intents must exist before the actions wrap them.
        prepareTarget();
        prepareMessagingStyle();
        prepareNotificationId();

        if (!isReplyMessageNotification) {
            prepareNotificationContent();
        } else {
            prepareNotificationContentForReplyMessage();
        }

        prepareNotificationIntent();
        prepareNotificationAction();

        // The stored value is an epoch time in milliseconds. The default of -1 is never at or
        // after the current time, so a conversation with no stored value is not muted.
        isNotificationMuted = PreferenceDataManager.quickGet(target + "RING_MUTE_STATUS", -1L) >= System.currentTimeMillis();
        notificationMuteEnable = PreferenceDataManager.quickGet(target + "NOTIFICATION_MUTE_STATUS",false);
        createBubbleMetadata();
    }

    /**
     * Cancels every tracked notification and empties both maps. callerIdList is left as is, so
     * accumulated call IDs survive.
     */
    public static void cancelAll() {
        for (String key : notificationIdHashMap.keySet()) {
            Integer integer = notificationIdHashMap.get(key);
            if (integer != null) {
                AppNotificationManagement.getInstance().getNotificationManagerCompat().cancel(integer);
                AppNotificationManagement.getInstance().getNotificationManagerCompat().cancel(integer);
                AppNotificationManagement.getInstance().getNotificationManagerCompat().cancel(integer);
            }
        }
        notificationIdHashMap.clear();
        messagingStyleHashMap.clear();
    }

    /**
     * Callers pass the bare target, meaning a group id or number, together with the e2e flag. The
     * group system alert is cancelled using the bare target before the suffix is added.
     */
    public static void removeNotificationForTarget(String target, int e2e) {
        GroupSystemAlertNotification.Companion.cancelFor(target);
        // Rebuilds the same key format that prepareTarget produces, so the lookups below find the
        // stored entries.
        target = target + "-e2e-" + e2e;
        if (notificationIdHashMap != null && notificationIdHashMap.containsKey(target)) {
            Integer integer = notificationIdHashMap.get(target);
            if (integer != null) {
                AppNotificationManagement.getInstance().getNotificationManagerCompat().cancel(integer);
                AppNotificationManagement.getInstance().getNotificationManagerCompat().cancel(integer);
                AppNotificationManagement.getInstance().getNotificationManagerCompat().cancel(integer);
            }
            notificationIdHashMap.remove(target);
        }
        if (messagingStyleHashMap != null) {
            messagingStyleHashMap.remove(target);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    private void prepareTarget() {
        // A null, empty or whitespace-only group id means a one-to-one chat keyed by the phone
        // number.
        if (groupId == null || groupId.trim().equals("")) {
            this.target = this.number;
            this.title = ContactRepo.get().getNameByNumber(this.number);
            // Falls back to the raw number when no contact name is stored.
            if (title == null) {
                title = this.number;
            }
            // Only one-to-one titles get the encrypted-message suffix; group titles never do.
            if (e2e == 1){
                title = title+":"+context.getString(R.string.encrypted_message);
            }
        } else {
            this.target = this.groupId;
            title = GroupRepo.get().getGroupName(this.target);
            // Only the part before the separator is shown as the group title
            int separatorIndex = title.indexOf("_:::*:::_");
            if (separatorIndex != -1){
                title = title.substring(0, separatorIndex);
            }
        }
        targetWithE2E = target + "-e2e-" + e2e;
    }

    private void prepareNotificationIntent() {
        // Opens the dashboard with extras that tell it which chat to open and whether it is
        // encrypted.
        Intent openChatIntent = new Intent(context, DashboardProvider.getDashboardClass());
        openChatIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A timestamp action makes this Intent differ from earlier ones. With request code 0 and
        // FLAG_UPDATE_CURRENT, matching intents would otherwise share one PendingIntent and
        // overwrite each other's extras.
        openChatIntent.setAction(Long.toString(System.currentTimeMillis()));
        openChatIntent.putExtra(ChatConstants.KEY_DASHBOARD_TO_OPEN_CHAT, true);
        openChatIntent.putExtra("KEY_NUMBER", number);
        openChatIntent.putExtra("KEY_GROUP_ID", groupId);
        openChatIntent.putExtra("KEY_IS_ENCRYPTED", e2e == 1);

        // Android 12 and later require an explicit mutability flag for a PendingIntent; earlier
        // versions reject FLAG_MUTABLE, hence the branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            contentIntent = PendingIntent.getActivity(
                    context,
                    0,
                    openChatIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            contentIntent = PendingIntent.getActivity(
                    context,
                    0,
                    openChatIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Intent directReplyingIntent = new Intent(context, MessageNotificationIntentReceiver.class);
        directReplyingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        directReplyingIntent.setAction(Long.toString(System.currentTimeMillis()));
        // The type tells the receiver whether this is a reply or a mark-as-read. It also keeps the
        // two broadcast intents distinct from each other.
        directReplyingIntent.setType(DIRECT_REPLY);
        directReplyingIntent.putExtra(TARGET, target);
        // True only when the target was taken from the group id.
        directReplyingIntent.putExtra(IS_GROUP_CHAT, target.equals(groupId));
        directReplyingIntent.putExtra("notification_id", notificationId);
        // Sent as the int e2e value, not a boolean, unlike the content intent.
        directReplyingIntent.putExtra(IS_ENCRYPTED, e2e);

        // The reply broadcast must be mutable on Android 12 and later so the system can add the
        // typed RemoteInput text to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            directReplyIntent = PendingIntent.getBroadcast(
                    context,
                    0,
                    directReplyingIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            directReplyIntent = PendingIntent.getBroadcast(
                    context,
                    0,
                    directReplyingIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Intent markAsRead = new Intent(context, MessageNotificationIntentReceiver.class);
        markAsRead.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        markAsRead.setAction(Long.toString(System.currentTimeMillis()));
        markAsRead.setType(MARK_AS_READ);
        markAsRead.putExtra(TARGET, target);
        markAsRead.putExtra(IS_GROUP_CHAT, target.equals(groupId));
        markAsRead.putExtra("notification_id", notificationId);
        markAsRead.putExtra(IS_ENCRYPTED, e2e);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            markAsReadIntent = PendingIntent.getBroadcast(context, 0, markAsRead, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            markAsReadIntent = PendingIntent.getBroadcast(context, 0, markAsRead, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }

    private void prepareNotificationAction() {
        // Inline replies with RemoteInput exist from Android 7.0. Before that, the Reply button
        // just opens the chat through the content intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            RemoteInput remoteInput = new RemoteInput
                    .Builder(REMOTE_INPUT_KEY + notificationId)
                    .setLabel(context.getString(R.string.your_reply))
                    .build();

            directReplyAction = new NotificationCompat
                    .Action
                    .Builder(R.drawable.ic_send, context.getString(R.string.reply), directReplyIntent)
                    .addRemoteInput(remoteInput).build();

        } else {
            directReplyAction = new NotificationCompat
                    .Action
                    .Builder(R.drawable.ic_send, context.getString(R.string.reply), contentIntent)
                    .build();
        }

        markAsReadAction = new NotificationCompat
                .Action
                .Builder(R.drawable.ic_checked, context.getString(R.string.mark_as_read), markAsReadIntent)
                .build();
    }


    private void prepareMessagingStyle() {
        // A cached style keeps its original conversation title and "me". A changed group name or
        // profile picture shows up only after the conversation's entry is removed.
        if (messagingStyleHashMap.containsKey(targetWithE2E)) {
            messagingStyle = messagingStyleHashMap.get(targetWithE2E);
        } else {

            // The user's full name. It is displayed as "<name>(<you string>)".
            String myFullName = UserDataManager.getFullName();
            String youLabel = context.getString(R.string.you_);
            Bitmap bmp = ProfilePictureDataProvider.getProfilePictureAsBitmap(context, null);
            IconCompat iconCompat;

            if (bmp == null) {
                iconCompat = IconCompat.createWithResource(context, R.drawable.person);
            } else {
                iconCompat = IconCompat.createWithBitmap(ImageUtil.getCircularImage(bmp));
            }

            // Display name example: full name "Sam Roy" and label "You" give "Sam Roy(You)".
            me = new Person.Builder()
                    .setName(myFullName + "(" + youLabel + ")")
                    .setIcon(iconCompat)
                    .build();

            messagingStyle = new NotificationCompat.MessagingStyle(me);

            messagingStyle.setConversationTitle(title);
            messagingStyleHashMap.put(targetWithE2E, messagingStyle);
        }
    }

    private void prepareNotificationId() {
        // An existing non-null id is reused. Otherwise a new id is taken from
        // AppNotificationManagement and stored under the key.
        if (notificationIdHashMap != null && notificationIdHashMap.containsKey(targetWithE2E) && notificationIdHashMap.get(targetWithE2E) != null) {
            Integer integer = notificationIdHashMap.get(targetWithE2E);
            if (integer != null) {
                notificationId = integer;
            } else {
                notificationId = AppNotificationManagement.getMessageNotificationId();
                notificationIdHashMap.put(targetWithE2E, notificationId);
            }
        } else {
            notificationId = AppNotificationManagement.getMessageNotificationId();
            notificationIdHashMap.put(targetWithE2E, notificationId);
        }
    }

    private void prepareNotificationContent() {
        // Each entry adds one message from the sender and appends its call ID. The result is
        // stored with the IDs already kept for this conversation.
        if (messagesToCallIDList != null) {
            try {
                StringBuilder pendingCallIDs = new StringBuilder();
                if (callerIdList.containsKey(targetWithE2E)) {
                    pendingCallIDs = new StringBuilder(Objects.requireNonNull(callerIdList.get(targetWithE2E)));
                }
                for (MessagesToCallID messageToCallId : messagesToCallIDList) {
                    // The name and icon depend only on the number, so they come out the same on
                    // every pass of the loop.
                    String user = ContactRepo.get().getNameByNumber(number);
                    if (user == null) {
                        user = this.number;
                    }
                    Bitmap bmp = ProfilePictureDataProvider.getProfilePictureAsBitmap(context, number);

                    if (bmp == null) {
                        iconCompat = IconCompat.createWithResource(context, R.drawable.person);
                    } else {
                        iconCompat = IconCompat.createWithAdaptiveBitmap(ImageUtil.getCircularImage(bmp));
                    }

                    // A number equal to the app name string gets the app logo instead of a contact
                    // picture.
                    if (number.equals(context.getString(com.alphabetik.R.string.app_name))) {
                        iconCompat = IconCompat.createWithResource(context, R.drawable.ic_logo);
                    }

                    Person sender = new Person.Builder()
                            .setName(user)
                            .setIcon(iconCompat)
                            .build();
                    // Each message is stamped with the current time, not its original send time.
                    messagingStyle.addMessage(new NotificationCompat.MessagingStyle.Message(messageToCallId.getMessage(), System.currentTimeMillis(), sender));
                    pendingCallIDs.append(messageToCallId.getCallID()).append(";");
                }
                callerIdList.put(targetWithE2E, pendingCallIDs.toString());
            } catch (ConcurrentModificationException e) {
                e.printStackTrace();
            }
        }

        // Adds a fixed "Group conference started." line from a "Join" sender with a call icon.
        if (isGroupConferenceCall) {
            Person sender = new Person.Builder()
                    .setName("Join")
                    .setIcon(IconCompat.createWithResource(context, R.drawable.ic_call))
                    .build();
            messagingStyle.addMessage(new NotificationCompat.MessagingStyle.Message("Group conference started. ", System.currentTimeMillis(), sender));
        }
    }

    private void prepareNotificationContentForReplyMessage() {
        // The reply is attributed to the static "me", which is whichever Person was set when a
        // style was last created.
        messagingStyle.addMessage(replyMessage, System.currentTimeMillis(), me);
    }




    public void createBubbleMetadata(){
    }

    /**
     * Returns without posting when the chat is open, notifications are disallowed globally, an
     * encrypted message arrives without the E2E feature, or the group or single chat switch is
     * off.
     */
    public void showNotification() {


        if (ChatProperties.isActive(number,groupId,e2e)) {
            return;
        }

        if (AppNotificationManagement.isShowingNotificationNotAllowed()) {
            return;
        }
        if(e2e==1&&!Features.hasE2E()){
            return;
        }
        if (!TextUtils.isEmpty(groupId)) {
            if (AppNotificationManagement.isShowingNotificationInGroupIMNotAllowed()) return;
        } else {
            if (AppNotificationManagement.isShowingNotificationInSingleIMNotAllowed()) return;
        }



        // The repository reads, the build and the notify all run on the Executor, not on the
        // calling thread.
        Executor.ex(() -> {
            // Settings are looked up by the conversation target: the group id for groups, the
            // number otherwise.
            CustomNotificationParam param = CustomNotificationParamRepo.get().getEnabledNotificationParam(target);

            if (!TextUtils.isEmpty(groupId)) {
                // The app-wide default setting can turn off all group notifications.
                if (!CustomNotificationParamRepo.get().getDefaultNotificationParam().isGroupNotificationEnabled) {
                    return;
                }
            }

            if (!TextUtils.isEmpty(groupId)) {
                // For a group message, a custom setting for the sender's number can also suppress
                // it when group notifications are disabled there.
                if (CustomNotificationParamRepo.get().isCustomNotificationExists(number)) {
                    if (!CustomNotificationParamRepo.get().getEnabledNotificationParam(number).isGroupNotificationEnabled) {
                        return;
                    }
                }
            }
            // No enabled setting for the target means nothing is shown.
            if(param==null){
                return;
            }
            if (!param.popUpNotification) {
                return;
            }

            // Muted conversations and the user's own replies use the param from
            // createDumbNotificationParam. Its channel, and before Android 8 its sound and
            // vibration, are used instead of the conversation's.
            if (isNotificationMuted || isReplyMessageNotification) {
                param = CustomNotificationParam.createDumbNotificationParam();
            }

            // On Android 8 and later, sound and vibration come from the channel named in the
            // param. Grouping by target keeps a conversation's notifications together.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, param.notificationChannelID)
                    .setSmallIcon(R.drawable.ic_notification_small)
                    .setStyle(messagingStyle)
                    .setColor(context.getResources().getColor(R.color.primary))
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .setGroup(target)
                    .addAction(directReplyAction);

            // Replies and conference-call notices get no mark-as-read button; they keep the reply
            // button.
            if (!isReplyMessageNotification && !isGroupConferenceCall) {
                notificationBuilder = notificationBuilder.addAction(markAsReadAction);
            }

            // Before Android 8 there are no channels, so ringtone and vibration are set on each
            // notification.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                notificationBuilder = notificationBuilder.setSound(Uri.parse(param.messageRingTone)).setVibrate(AppNotificationManagement.getPattern(param.messageVibrationMode));
            }

            Notification notification = notificationBuilder.build();
            // With the mute flag on, nothing is posted, but the constructor has already added the
            // messages to the stored style.
            if(!notificationMuteEnable) {
                AppNotificationManagement.getInstance().getNotificationManagerCompat().notify(
                        notificationId,
                        notification);
            }


        });
    }

    /**
     * Context must be set because every preparation step uses it. Number must be set for
     * one-to-one chats and whenever a message list is given, since it is dereferenced in both
     * paths.
     */
    public static final class Builder {
        private String number;
        private String groupId;
        private Context context;

        private List<MessagesToCallID> messagesToCallIDList;
        public boolean isGroupConferenceCall;

        private boolean isReplyMessageNotification = false;
        private String replyMessage;

        /**
         * Defaults to 0. The code treats 1 as encrypted when it builds titles, extras and the E2E
         * check.
         */
        int e2e;

        private Builder() {
        }

        public Builder withNumber(String val) {
            number = val;
            return this;
        }

        public Builder withIsReplyMessageNotification(boolean val) {
            isReplyMessageNotification = val;
            return this;
        }

        public Builder withReplyMessage(String val) {
            replyMessage = val;
            return this;
        }

        public Builder withMessagesToCallIDList(List<MessagesToCallID> val) {
            messagesToCallIDList = val;
            return this;
        }

        public Builder withGroupConferenceCall(boolean isGroupConferenceCall) {
            this.isGroupConferenceCall = isGroupConferenceCall;
            return this;
        }

        public Builder withGroupId(String val) {
            groupId = val;
            return this;
        }

        public Builder withContext(Context val) {
            context = val;
            return this;
        }

        public Builder withE2E(int val) {
            e2e = val;
            return this;
        }


        /**
         * Building does all preparation right away, including the updates to the static maps.
         */
        public MessageNotification build() {
            return new MessageNotification(this);
        }

    }
}
