package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;

import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.appDatabase.repo.QueryItemChatList;
import com.elvalio.itelmobiledialer.chat.forward.MessageForwardSingleItem;
import com.elvalio.itelmobiledialer.dashboard.shortcut_fragment.chat.DashboardChatShortCutItem;

import java.util.List;

/**
 * The messages table. A chat is a number (groupId empty) or a group id; messageType 0 is a sent
 * and 1 a received chat message, 2 and 3 are SMS. deliveryStatus 3210 means seen.
 */
public interface MessageDao extends BaseDao<Message> {
    Message getMessageByCallId(String callId);

    Cursor getMessageCursorByCallId(String callId);

    List<Message> getMessagesByCallIdLike(String callIdPattern);

    Message getMessageByOcid(String ocid);

    Message getMessageByQueryId(String queryId);

    Cursor getMessagesCursorByOcid(String ocid);

    Message getLastMessageOfGroup(String groupId);

    List<Message> getMessagesByDeliveryStatus(int messageType, int deliveryStatus);

    Cursor getFailedLongMessagesCursor();

    boolean doesAPISMSExist(String queryId);

    int countByNumber(String number);

    int countByGroupId(String groupId);

    int countWithMediaByGroupId(String groupId);

    long getOldestDateByNumber(String number);

    long getOldestDateByGroupId(String groupId);

    List<String> getAllNumbers();

    List<String> getAllGroupIds();

    int getUnreadCount();

    LiveData<Integer> getUnreadChatCountLive();

    LiveData<List<String>> getUnseenCallerIds(String target, boolean isGroup, boolean isEncrypted);

    int deleteByCallId(String callId);

    void deleteByGroupId(String groupId);

    void deleteByNumber(String number);

    void renameCallId(String oldCallId, String newCallId);

    void updateDeliveryStatus(String callId, int deliveryStatus);

    void updateDeliveryStatusWhere(int messageType, int oldStatus, int newStatus);

    void updateContent(String callId, String content, boolean isDecrypted);

    void updateContent(String callId, String content, boolean isDecrypted, String longMessage, String mimeType, int deliveryStatus);

    void updateFilePath(String callId, String filePath);

    void updateMimeType(String callId, String mimeType);

    void updateImportant(String callId, boolean isImportant);

    void updateLinkPreviewInfo(String callId, String linkPreviewInfo);

    void updateNotification(String target, int notification);

    void clearUnread(String target, boolean isGroup, boolean isEncrypted);

    void updateBurnEntryTime(String callId, long burnEntryTime);

    Cursor getBurnMessageInfoCursor();

    void updateSmsDeliveryStatusByRequestId(String requestId, int status);

    void updateSmsDeliveryStatusByQueryId(String queryId, int status);

    void updateQueryIdByRequestId(String requestId, String queryId);

    void deleteByQueryId(String queryId);

    /**
     * kind: 0 every chat, 1 chat messages, 2 SMS, 3 broadcast lists.
     */
    DataSource.Factory<Integer, QueryItemChatList> getChatList(int kind, String filter);

    DataSource.Factory<Integer, QueryItemChatList> getGroupsInCommon(String number, String filter);

    LiveData<List<DashboardChatShortCutItem>> getFrequentMessenger();

    /**
     * The messages of one chat that are ready to show, newest first.
     */
    DataSource.Factory<Integer, Message> getChatMessages(String target, boolean isGroup, boolean isEncrypted);

    DataSource.Factory<Integer, Message> getImportantMessages(String target, boolean isGroup);

    /**
     * mimeTypes lists the stored type names to match; an empty list matches messages with a link
     * preview.
     */
    List<Message> getByMimeTypes(String target, boolean isGroup, List<String> mimeTypes);

    LiveData<List<Message>> getByMimeTypesLive(String target, boolean isGroup, List<String> mimeTypes);

    LiveData<List<Message>> getAllLive();

    /**
     * Forward targets: every subscriber and every group this user is a member of.
     */
    DataSource.Factory<Integer, MessageForwardSingleItem> getForwardItems(String filter);

    /**
     * Forward targets from the chats, most recent first.
     */
    DataSource.Factory<Integer, MessageForwardSingleItem> getRecentForwardItems(String filter);
}
