package com.elvalio.itelmobiledialer.appDatabase.repo;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.dao.MessageDao;
import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.chat.chatStorage.SharedFileInfo;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeTypeUtil;
import com.elvalio.itelmobiledialer.dashboard.shortcut_fragment.chat.DashboardChatShortCutItem;
import com.elvalio.itelmobiledialer.signalling.model.MessageEntry;
import com.elvalio.itelmobiledialer.sms.SMSLogStatus;
import com.elvalio.itelmobiledialer.util.Constants;
import com.elvalio.itelmobiledialer.util.SMSEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Stores and reads chat messages, SMS and system messages. Delivery status 3210 means seen, 404
 * failed, 2 a file still being sent or received, 4137 a file waiting for the storage permission
 * and 7347 a file held back by the data usage settings.
 */
public class MessageRepo {
    private static final MessageRepo ourInstance = new MessageRepo();
    private static final int SEEN = 3210;
    private static final int FAILED = 404;
    private static final int TRYING = 100;
    private static final int FILE_PENDING = 2;
    private static final int NO_STORAGE_PERMISSION = 4137;
    private static final int DATA_USAGE_RESTRICTED = 7347;
    private static final List<String> MEDIA = Arrays.asList(MimeType.Image.name(), MimeType.Video.name(), MimeType.Audio.name());
    private static final List<String> FILES = Arrays.asList(MimeType.Image.name(), MimeType.Video.name(), MimeType.Audio.name(), MimeType.Document.name());

    private MessageRepo() {
    }

    public static MessageRepo get() {
        return ourInstance;
    }

    private static MessageDao dao() {
        return AppDatabase.get().messageDao();
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    static Message from(MessageEntry entry) {
        Message message = new Message();
        message.callerId = entry.callerId;
        message.number = nonNull(entry.number);
        message.groupId = nonNull(entry.groupId);
        message.content = nonNull(entry.content);
        message.filePath = nonNull(entry.filePath);
        message.mimeType = MimeTypeUtil.getMimeType(entry.content);
        message.messageType = entry.type;
        message.deliveryStatus = entry.delivery_status;
        message.date = new Date(entry.time);
        message.receivedTime = entry.recvTime;
        message.editCount = entry.editCount;
        message.ocid = nonNull(entry.ocid);
        message.qcid = nonNull(entry.qcid);
        message.quoteFromUser = nonNull(entry.quoteFromUser);
        message.quotePreviewContent = nonNull(entry.quoteData);
        message.quoteFilePath = nonNull(entry.quoteMessageFilePath);
        message.longMessage = nonNull(entry.longMessage);
        message.isEncrypted = entry.isEncrypted == 1;
        message.isDecrypted = entry.isDecrypted == 1;
        message.futureSendTime = entry.futureSendTime;
        message.burnTimerMillis = entry.burnTimerMillis;
        message.sendOriginalTimestampFlag = entry.sendOriginalTimestampFlag;
        message.notification = entry.status;
        message.broadcastId = nonNull(entry.broadcastID);
        message.isImReadyForView = entry.isReadyForView == 1;
        return message;
    }

    static MessageEntry toEntry(Message message) {
        MessageEntry entry = new MessageEntry();
        entry.callerId = message.callerId;
        entry.number = message.number;
        entry.groupId = message.groupId;
        entry.isGroup = message.groupId != null && message.groupId.length() > 0;
        entry.content = message.content;
        entry.filePath = message.filePath;
        entry.type = message.messageType;
        entry.delivery_status = message.deliveryStatus;
        entry.time = message.date == null ? 0 : message.date.getTime();
        entry.recvTime = message.receivedTime;
        entry.editCount = message.editCount;
        entry.ocid = message.ocid;
        entry.qcid = message.qcid;
        entry.quoteFromUser = message.quoteFromUser;
        entry.quoteData = message.quotePreviewContent;
        entry.quoteMessageFilePath = message.quoteFilePath;
        entry.longMessage = message.longMessage;
        entry.isEncrypted = message.isEncrypted ? 1 : 0;
        entry.isDecrypted = message.isDecrypted ? 1 : 0;
        entry.futureSendTime = message.futureSendTime;
        entry.burnTimerMillis = message.burnTimerMillis;
        entry.sendOriginalTimestampFlag = (short) message.sendOriginalTimestampFlag;
        entry.status = message.notification;
        entry.broadcastID = message.broadcastId;
        entry.isReadyForView = message.isImReadyForView ? 1 : 0;
        return entry;
    }

    // create ----------------------------------------------------

    public void createMessageLog(MessageEntry messageEntry) {
        dao().insert(from(messageEntry));
    }

    /**
     * Stores an SMS read from the device: an inbox SMS (type 1) as received (2), any other as sent
     * (3). An unread SMS counts as unread here too.
     */
    public void createMessageLog(SMSEngine.SimpleSMS sms) {
        Message message = new Message();
        message.callerId = "sms_" + sms.address + "_" + sms.date;
        message.number = nonNull(sms.address);
        message.content = nonNull(sms.body);
        message.date = new Date(sms.date);
        message.messageType = sms.type == 1 ? 2 : 3;
        message.deliveryStatus = sms.type == 1 ? 0 : SMSLogStatus.SUCCESSFUL;
        message.notification = sms.read ? 0 : 1;
        dao().insert(message);
    }

    /**
     * Fetched history never replaces a message already stored.
     */
    public void createHistoryFetchingMessageLog(List<MessageEntry> messageEntries) {
        for (MessageEntry messageEntry : messageEntries) {
            if (!isMessageAlreadyInDb(messageEntry.callerId)) {
                dao().insert(from(messageEntry));
            }
        }
    }

    public void createSystemMessage(String callId, String groupId, String content, long time, short notification, int e2e) {
        Message message = new Message();
        message.callerId = callId;
        message.groupId = nonNull(groupId);
        message.content = content;
        message.mimeType = MimeType.System;
        message.messageType = 1;
        message.deliveryStatus = SEEN;
        message.date = new Date(time);
        message.receivedTime = time;
        message.notification = notification;
        message.isEncrypted = e2e == 1;
        dao().insert(message);
    }

    /**
     * The welcome text arrives as an unread received message.
     */
    public void welComeMessage(String content) {
        Message message = new Message();
        message.callerId = "welcome_message";
        message.content = content;
        message.messageType = 1;
        message.deliveryStatus = SEEN;
        message.receivedTime = message.date.getTime();
        message.notification = 1;
        dao().insert(message);
    }

    // read ----------------------------------------------------

    public Message getMessageByCallId(String callId) {
        return dao().getMessageByCallId(callId);
    }

    public MessageEntry getMessageEntryByCallId(String callId) {
        Message message = dao().getMessageByCallId(callId);
        return message == null ? null : toEntry(message);
    }

    public Cursor getMessageByCallerIdCursor(String callerId) {
        return dao().getMessageCursorByCallId(callerId);
    }

    public List<Message> getMessageListByCallId(String callIdPattern) {
        return dao().getMessagesByCallIdLike(callIdPattern);
    }

    public Message getMessagesByOcid(String ocid) {
        return dao().getMessageByOcid(ocid);
    }

    public Cursor getMessagesByOCID(String ocid) {
        return dao().getMessagesCursorByOcid(ocid);
    }

    /**
     * The latest message of the group; an empty message when the group has none.
     */
    public Message getLastGroupCallSStartedMessageStatus(String groupId) {
        Message message = dao().getLastMessageOfGroup(groupId);
        return message == null ? new Message() : message;
    }

    public long getMessageDate(String callId) {
        Message message = dao().getMessageByCallId(callId);
        return message == null || message.date == null ? 0 : message.date.getTime();
    }

    public long getBurnTimer(String callId) {
        Message message = dao().getMessageByCallId(callId);
        return message == null ? 0 : message.burnTimerMillis;
    }

    public long getFutureSendTime(String callId) {
        Message message = dao().getMessageByCallId(callId);
        return message == null ? 0 : message.futureSendTime;
    }

    public int getSendingOriginalTimeStamp(String callId) {
        Message message = dao().getMessageByCallId(callId);
        return message == null ? 0 : message.sendOriginalTimestampFlag;
    }

    public int getEditCount(String callId) {
        Message message = dao().getMessageByCallId(callId);
        return message == null ? 0 : message.editCount;
    }

    public int getDeliveryStatus(String callId) {
        Message message = dao().getMessageByCallId(callId);
        return message == null ? 0 : message.deliveryStatus;
    }

    public boolean isLongMessage(String callId) {
        Message message = dao().getMessageByCallId(callId);
        return message != null && message.longMessage != null && message.longMessage.length() > 0;
    }

    public boolean isMessageAlreadyInDb(String callId) {
        return dao().getMessageByCallId(callId) != null;
    }

    public boolean isBroadCastGroupMessage(String callId) {
        return callId != null && callId.contains("_broadcast_im_");
    }

    public boolean hasAnyMessage(String number) {
        return dao().countByNumber(number) > 0;
    }

    public boolean isMessageExistsForNumber(String number) {
        return dao().countByNumber(number) > 0;
    }

    public boolean isMessageExistsForGroup(String groupId) {
        return dao().countByGroupId(groupId) > 0;
    }

    public int getCountOfImsWithMediaByGroupId(String groupId) {
        return dao().countWithMediaByGroupId(groupId);
    }

    public long getOldestMessageDate(String number) {
        return dao().getOldestDateByNumber(number);
    }

    public long getOldestMessageDateForGroup(String groupId) {
        return dao().getOldestDateByGroupId(groupId);
    }

    public List<String> getOnlyNumberList() {
        return dao().getAllNumbers();
    }

    public List<String> getOnlySingleChatedNumberList() {
        return dao().getAllNumbers();
    }

    public List<String> getOnlyGroupIdList() {
        return dao().getAllGroupIds();
    }

    public int getMessageNotificationCount() {
        return dao().getUnreadCount();
    }

    public LiveData<Integer> getUnseenMessagesWindowCountLiveData() {
        return dao().getUnreadChatCountLive();
    }

    public LiveData<List<String>> getUnseenMessageCallerIdByNumber(String number, boolean isEncrypted) {
        return dao().getUnseenCallerIds(number, false, isEncrypted);
    }

    public LiveData<List<String>> getUnseenMessageCallerIdByGroupId(String groupId, boolean isEncrypted) {
        return dao().getUnseenCallerIds(groupId, true, isEncrypted);
    }

    public ArrayList<MessageEntry> getNoReplyMessageEntries() {
        ArrayList<MessageEntry> entries = new ArrayList<>();
        for (Message message : dao().getMessagesByDeliveryStatus(0, TRYING)) {
            entries.add(toEntry(message));
        }
        return entries;
    }

    public Cursor getAllFailedLongMessagesCursor() {
        return dao().getFailedLongMessagesCursor();
    }

    public List<Message> getMessagesWithPendingDataUsageRestrictedFiles() {
        return dao().getMessagesByDeliveryStatus(1, DATA_USAGE_RESTRICTED);
    }

    public Message getMessageWithPendingDataUsageRestrictedFile(String callId) {
        Message message = dao().getMessageByCallId(callId);
        return message != null && message.deliveryStatus == DATA_USAGE_RESTRICTED ? message : null;
    }

    public List<Message> getPendingFileMMessagesLackOfStoragePermission() {
        return dao().getMessagesByDeliveryStatus(1, NO_STORAGE_PERMISSION);
    }

    // lists ----------------------------------------------------

    public DataSource.Factory<Integer, QueryItemChatList> getPagedChatHistoryListWithFilter(String filter) {
        return dao().getChatList(0, filter);
    }

    public DataSource.Factory<Integer, QueryItemChatList> getPagedChatHistoryListWithFilterIMS(String filter) {
        return dao().getChatList(1, filter);
    }

    public DataSource.Factory<Integer, QueryItemChatList> getPagedChatHistoryListWithFilterSMS(String filter) {
        return dao().getChatList(2, filter);
    }

    public DataSource.Factory<Integer, QueryItemChatList> getPagedChatHistoryListWithFilterIMSBroadcast(String filter) {
        return dao().getChatList(3, filter);
    }

    public DataSource.Factory<Integer, QueryItemChatList> getGroupInCommonLiveData(String number, String filter) {
        return dao().getGroupsInCommon(number, filter);
    }

    public LiveData<List<DashboardChatShortCutItem>> getFrequentMessenger() {
        return dao().getFrequentMessenger();
    }

    public DataSource.Factory<Integer, Message> getPagedChatWindowMessages(String target, boolean isGroup, boolean isEncrypted) {
        return dao().getChatMessages(target, isGroup, isEncrypted);
    }

    public DataSource.Factory<Integer, Message> getAllImportantLivedPagedSingleMessage(String number) {
        return dao().getImportantMessages(number, false);
    }

    public DataSource.Factory<Integer, Message> getAllImportantLivedPagedGroupMessage(String groupId) {
        return dao().getImportantMessages(groupId, true);
    }

    public List<Message> getAllSharedMediaByNumber(String number) {
        return dao().getByMimeTypes(number, false, MEDIA);
    }

    public List<Message> getAllSharedMediaByGroupId(String groupId) {
        return dao().getByMimeTypes(groupId, true, MEDIA);
    }

    public LiveData<List<Message>> getSharedImageVideoAudioByNumber(String number) {
        return dao().getByMimeTypesLive(number, false, MEDIA);
    }

    public LiveData<List<Message>> getSharedImageVideoAudioByGroupId(String groupId) {
        return dao().getByMimeTypesLive(groupId, true, MEDIA);
    }

    public LiveData<List<Message>> getSharedDocumentMessagesByNumber(String number) {
        return dao().getByMimeTypesLive(number, false, Collections.singletonList(MimeType.Document.name()));
    }

    public LiveData<List<Message>> getSharedDocumentMessagesByGroupId(String groupId) {
        return dao().getByMimeTypesLive(groupId, true, Collections.singletonList(MimeType.Document.name()));
    }

    public LiveData<List<Message>> getSharedLinkedMessagesByNumber(String number) {
        return dao().getByMimeTypesLive(number, false, Collections.<String>emptyList());
    }

    public LiveData<List<Message>> getSharedLinkedMessagesByGroupId(String groupId) {
        return dao().getByMimeTypesLive(groupId, true, Collections.<String>emptyList());
    }

    public List<SharedFileInfo> getSharedFileInfoByNumber(String number) {
        return sharedFileInfo(dao().getByMimeTypes(number, false, FILES));
    }

    public List<SharedFileInfo> getSharedFilInfoByGroupId(String groupId) {
        return sharedFileInfo(dao().getByMimeTypes(groupId, true, FILES));
    }

    private static List<SharedFileInfo> sharedFileInfo(List<Message> messages) {
        List<SharedFileInfo> list = new ArrayList<>();
        for (Message message : messages) {
            if (message.filePath == null || message.filePath.length() == 0) continue;
            SharedFileInfo info = new SharedFileInfo();
            info.setFilePath(message.filePath);
            info.setMimeType(message.mimeType);
            list.add(info);
        }
        return list;
    }

    public LiveData<List<Message>> getLiveMessageRawDevTools() {
        return dao().getAllLive();
    }

    // update ----------------------------------------------------

    public void updateMessage(Message message) {
        dao().update(message);
    }

    public void updateMessageDeliveryStatus(String callId, int deliveryStatus) {
        if (callId == null) return;
        dao().updateDeliveryStatus(callId, deliveryStatus);
    }

    public void updateMessageContent(String callId, String content, int isAlreadyDecrypted) {
        dao().updateContent(callId, content, isAlreadyDecrypted == 1);
    }

    public void updateMessageContent(String callId, String content, int isDecrypted, String longMessage, String mimeType, short deliveryStatus) {
        dao().updateContent(callId, content, isDecrypted == 1, longMessage, mimeType, deliveryStatus);
    }

    public void updateMessageFilePath(String callId, String filePath) {
        dao().updateFilePath(callId, filePath);
    }

    public void updateMessageMimeType(String callId, MimeType mimeType) {
        dao().updateMimeType(callId, mimeType.name());
    }

    public void updateLinkPreviewInfo(String callId, String linkPreviewInfo) {
        dao().updateLinkPreviewInfo(callId, linkPreviewInfo);
    }

    public void updateMessageNotification(String target, int notification) {
        dao().updateNotification(target, notification);
    }

    public void clearUnreadNormalIMCount(String number) {
        dao().clearUnread(number, false, false);
    }

    public void clearUnreadEncryptedIMCount(String number) {
        dao().clearUnread(number, false, true);
    }

    public void clearUnreadNormalGroupCount(String groupId) {
        dao().clearUnread(groupId, true, false);
    }

    public void clearUnreadEncryptedGroupCount(String groupId) {
        dao().clearUnread(groupId, true, true);
    }

    public void makeLastGroupCallStartedMessageSeen(String groupId) {
        Message message = dao().getLastMessageOfGroup(groupId);
        if (message != null) dao().updateDeliveryStatus(message.callerId, SEEN);
    }

    public void updateNoReplyUploadingMessageDeliveryStatusToFailed() {
        dao().updateDeliveryStatusWhere(0, TRYING, FAILED);
        dao().updateDeliveryStatusWhere(0, FILE_PENDING, FAILED);
    }

    public void updateReceivingDownloadingMessageDeliveryStatusToFailed() {
        dao().updateDeliveryStatusWhere(1, FILE_PENDING, FAILED);
    }

    public void makeUnDownloadedReadyToDownloadLackOfStoragePermission() {
        dao().updateDeliveryStatusWhere(1, NO_STORAGE_PERMISSION, DATA_USAGE_RESTRICTED);
    }

    public void makeUnDownloadedReceivingDownloadLakeOfStoragePermission() {
        dao().updateDeliveryStatusWhere(1, NO_STORAGE_PERMISSION, FILE_PENDING);
    }

    public void setImportant(String callId, boolean isImportant) {
        dao().updateImportant(callId, isImportant);
    }

    public void markAsDeleted(String callId) {
        dao().updateMimeType(callId, MimeType.Deleted.name());
    }

    // delete ----------------------------------------------------

    public void deleteMessageByCallID(String callId) {
        dao().deleteByCallId(callId);
    }

    public void deleteTempFileMessageByCallId(String callId) {
        dao().deleteByCallId(callId);
    }

    public void deleteBurnMessage(String callId) {
        dao().deleteByCallId(callId);
    }

    public void deleteMessageByNumber(String number) {
        dao().deleteByNumber(number);
    }

    public void deleteMessageByGroupId(String groupId) {
        dao().deleteByGroupId(groupId);
    }

    public void clearGroupChatByGroupId(String groupId) {
        dao().deleteByGroupId(groupId);
    }

    /**
     * A long message is first stored under a temporary id (the call id plus the multipart marker);
     * once it is complete it takes the place of the message stored under the call id.
     */
    public void deleteOriginalCallerIDMessageAndUpdateTempWithTheOriginalMessage(String callId) {
        String tempCallId = callId + Constants.CID_AND_FALSE_MULTIPART_CID_INDICATOR;
        if (dao().getMessageByCallId(tempCallId) == null) return;
        dao().deleteByCallId(callId);
        dao().renameCallId(tempCallId, callId);
    }
}
