package com.elvalio.itelmobiledialer.chat.chatWindow;

import android.text.TextUtils;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.entities.Reaction;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.data.NameResolver;
import com.elvalio.itelmobiledialer.data.UserDataManager;

import java.util.List;
import java.util.Objects;

/**
 * A message as the chat window shows it. messageType is 1 for a received message and 3 for an own
 * one; sender is who wrote it and name that person's display name.
 */
public class Message {
    public static final int TYPE_RECEIVED = 1;
    public static final int TYPE_OWN = 3;

    public String callerId;
    public String ocid;
    public String number;
    public String groupId;
    public String sender;
    public String name;
    public String content;
    public MimeType mimeType;
    public int messageType;
    public int deliveryStatus;
    public long date;
    public String filePathLocal;
    public String linkPreviewInfo;
    public String qcid;
    public String quoteFromUser;
    public String quotePreviewContent;
    public boolean isEncrypted;
    public boolean isImportant;
    public int editCount;
    public long burnTimerMillis;
    public List<Reaction> reactions;

    /**
     * Builds the window message from a stored row. Reactions are read from the database, so call
     * it off the main thread (paging's mapByPage runs there).
     */
    public static Message from(com.elvalio.itelmobiledialer.appDatabase.entities.Message entity) {
        Message message = new Message();
        message.callerId = entity.callerId;
        message.ocid = TextUtils.isEmpty(entity.ocid) ? entity.callerId : entity.ocid;
        message.number = entity.number;
        message.groupId = entity.groupId;
        boolean received = entity.messageType == 1;
        message.messageType = received ? TYPE_RECEIVED : TYPE_OWN;
        message.sender = received ? entity.number : UserDataManager.getUserName();
        message.name = received ? NameResolver.getContactNameFromNumberOrEmail(entity.number) : "";
        if (TextUtils.isEmpty(message.name)) message.name = message.sender;
        message.content = entity.content == null ? "" : entity.content;
        message.mimeType = entity.mimeType == null ? MimeType.Text : entity.mimeType;
        message.deliveryStatus = entity.deliveryStatus;
        message.date = entity.date == null ? 0 : entity.date.getTime();
        message.filePathLocal = entity.filePath;
        message.linkPreviewInfo = TextUtils.isEmpty(entity.linkPreviewInfo) ? null : entity.linkPreviewInfo;
        message.qcid = entity.qcid;
        message.quoteFromUser = entity.quoteFromUser;
        message.quotePreviewContent = entity.quotePreviewContent;
        message.isEncrypted = entity.isEncrypted;
        message.isImportant = entity.isImportant;
        message.editCount = entity.editCount;
        message.burnTimerMillis = entity.burnTimerMillis;
        if (!TextUtils.isEmpty(message.ocid)) {
            try {
                message.reactions = AppDatabase.get().reactionDao().getReactionsByOCID(message.ocid);
            } catch (IllegalStateException ignored) {
                // called on the main thread: shown without reactions
            }
        }
        return message;
    }

    public boolean isOwn() {
        return messageType == TYPE_OWN;
    }

    public boolean isGroupMessage() {
        return !TextUtils.isEmpty(groupId);
    }

    /**
     * Same row with the same shown state: used by the list to skip redrawing unchanged rows.
     */
    public boolean sameContentAs(Message other) {
        return Objects.equals(content, other.content) && deliveryStatus == other.deliveryStatus
                && Objects.equals(filePathLocal, other.filePathLocal) && Objects.equals(linkPreviewInfo, other.linkPreviewInfo)
                && editCount == other.editCount && isImportant == other.isImportant
                && (reactions == null ? 0 : reactions.size()) == (other.reactions == null ? 0 : other.reactions.size());
    }
}
