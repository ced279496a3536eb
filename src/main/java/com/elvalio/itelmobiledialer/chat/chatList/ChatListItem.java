package com.elvalio.itelmobiledialer.chat.chatList;

import android.text.TextUtils;
import android.view.View;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageNotificationStatusRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.QueryItemChatList;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.chat.chatWindow.ChatDateTimeFormatter;
import com.elvalio.itelmobiledialer.chat.chatWindow.group.Group;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatContentParser;
import com.elvalio.itelmobiledialer.chat.jsonMessage.JsonMessageContentProvider;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.data.NameResolver;
import com.elvalio.itelmobiledialer.signalling.data.MessageDeliveryStatus;

import java.util.Objects;

/**
 * One row of the chat list, built from the newest message of a chat. The public fields are what
 * the row layouts bind.
 */
public class ChatListItem {
    public String number;
    public String groupId;
    public boolean isGroup;
    public boolean isEncrypted;
    public boolean isSMS;
    public boolean isBroadcast;
    public String groupImagePath;
    public long dateMillis;

    public String name;
    public String lastMessage;
    public String date;
    public String unseenMessageCount;
    public int counterVisibility = View.GONE;
    public int joinCallVisibility = View.GONE;
    public int lastMessageStatus;
    public int lastMessageStatusVisibility = View.GONE;
    public int callButtonVisibility = View.VISIBLE;
    public int secretChatIconVisibility = View.GONE;
    public int muteStatusVisibility = View.GONE;
    public int onlineStatusVisibility = View.GONE;
    public int onlineOfflineStatusIndicatorDrawableId = R.drawable.offline_round;
    public String smsSentStatus = "";

    /**
     * Reads the group from the database, so it runs off the main thread (in mapByPage).
     */
    public static ChatListItem from(QueryItemChatList row) {
        Message message = row.message;
        ChatListItem item = new ChatListItem();
        item.number = message.number;
        item.groupId = message.groupId;
        item.isGroup = !TextUtils.isEmpty(message.groupId);
        item.isEncrypted = message.isEncrypted;
        item.isSMS = !TextUtils.isEmpty(message.queryId);
        item.isBroadcast = row.isBroadcastGroup;
        item.dateMillis = message.date == null ? 0 : message.date.getTime();
        if (item.isGroup) {
            Group group = new Group(GroupRepo.get().getGroupById(message.groupId));
            item.name = !TextUtils.isEmpty(group.name) ? group.name
                    : !TextUtils.isEmpty(row.groupName) ? row.groupName.split("_:::\\*:::_")[0] : message.groupId;
            item.groupImagePath = group.groupImagePath;
            item.callButtonVisibility = View.GONE;
        } else {
            item.name = !TextUtils.isEmpty(row.name) ? row.name : NameResolver.getContactNameFromNumberOrEmail(message.number);
            if (TextUtils.isEmpty(item.name)) item.name = message.number;
        }
        item.lastMessage = readable(message);
        item.date = item.dateMillis == 0 ? "" : ChatDateTimeFormatter.getMessageTime(item.dateMillis);
        int unseen = row.unreadCount;
        item.unseenMessageCount = unseen > 0 ? String.valueOf(unseen) : "";
        item.counterVisibility = unseen > 0 ? View.VISIBLE : View.GONE;
        item.secretChatIconVisibility = item.isEncrypted ? View.VISIBLE : View.GONE;
        item.muteStatusVisibility = MessageNotificationStatusRepo.get().getNotificationStatus(item.getTarget()) != 0 ? View.VISIBLE : View.GONE;
        if (message.messageType == 0) {
            item.lastMessageStatus = statusIcon(message.deliveryStatus);
            item.lastMessageStatusVisibility = View.VISIBLE;
            if (item.isSMS) item.smsSentStatus = message.deliveryStatus == MessageDeliveryStatus.Failed.getValue()
                    ? Supplier.getString(R.string.failed) : Supplier.getString(R.string.sent);
        }
        return item;
    }

    private static int statusIcon(int deliveryStatus) {
        if (deliveryStatus == MessageDeliveryStatus.Seen.getValue()) return android.R.drawable.presence_online;
        if (deliveryStatus == MessageDeliveryStatus.Successful.getValue()) return android.R.drawable.presence_away;
        if (deliveryStatus == MessageDeliveryStatus.Failed.getValue()) return android.R.drawable.stat_notify_error;
        return android.R.drawable.presence_invisible;
    }

    private static String readable(Message message) {
        String content = message.content == null ? "" : message.content;
        MimeType mimeType = message.mimeType == null ? MimeType.Text : message.mimeType;
        switch (mimeType) {
            case Image:
            case Video:
            case Audio:
            case Document:
                String caption = ChatContentParser.parseCaption(content);
                return TextUtils.isEmpty(caption) ? mimeType.name() : caption;
            case System:
            case NumberChange:
                return JsonMessageContentProvider.getReadableMessage(content);
            default:
                if (content.startsWith(ChatContentParser.LOCATION_PREFIX)) return Supplier.getString(R.string.location);
                return ChatContentParser.parseSmsText(content);
        }
    }

    public String getTarget() {
        return isGroup ? groupId : number;
    }

    public String getName() { return name; }
    public String getLastMessage() { return lastMessage; }
    public String getDate() { return date; }
    public String getUnseenMessageCount() { return unseenMessageCount; }
    public int getCounterVisibility() { return counterVisibility; }
    public int getJoinCallVisibility() { return joinCallVisibility; }
    public int getLastMessageStatus() { return lastMessageStatus; }
    public int getLastMessageStatusVisibility() { return lastMessageStatusVisibility; }
    public int getCallButtonVisibility() { return callButtonVisibility; }

    public boolean isSameChat(ChatListItem other) {
        return isGroup == other.isGroup && isEncrypted == other.isEncrypted && Objects.equals(getTarget(), other.getTarget());
    }

    public boolean isSameContent(ChatListItem other) {
        return dateMillis == other.dateMillis && Objects.equals(lastMessage, other.lastMessage) && Objects.equals(name, other.name)
                && Objects.equals(unseenMessageCount, other.unseenMessageCount) && lastMessageStatus == other.lastMessageStatus
                && muteStatusVisibility == other.muteStatusVisibility;
    }
}
