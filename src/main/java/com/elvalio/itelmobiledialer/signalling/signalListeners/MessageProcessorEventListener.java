package com.elvalio.itelmobiledialer.signalling.signalListeners;

import com.elvalio.itelmobiledialer.signalling.data.MessageStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageType;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

/**
 * Starts and stops the message processor and hands it outgoing and received messages.
 */
public interface MessageProcessorEventListener extends BaseSipInterface {
    void initiateMessageProcessor();
    void stopMessageProcessor();
    void startMessageProcessor();
    void pushFromUI(String remoteId, String msg, String mid, long tsInMillis, boolean isGroup, int msgNature, long burnAfterReadInMillis);
    void pushFromUI(String remoteId, String fileName, String mid, long tsInMillis, boolean isGroup, String filePath, int msgNature, long burnAfterReadInMillis);
    void pushFromUI(String remoteId, String msg, String mid, long tsInMillis, boolean isGroup, int msgNature, long burnAfterReadInMillis, short multicast);
    void pushFromUI(String remoteId, String fileName, String mid, long tsInMillis, boolean isGroup, String filePath, int msgNature, long burnAfterReadInMillis, short multicast);
    void pushFromUI(String remoteId, String fileName, String mid, long tsInMillis, boolean isGroup, String filePath, long fileId, int msgNature, int msgTypeConstant, ByteArray orgMessageBody, String quoteOriginator, String quoteMsgContent, String quoteFileMimeType, String fileTextOverlay);
    void pushEditMessage(String remoteId, String msg, String mid, long tsInMillis, int editCounter, boolean isGroup, int msgNature, String oldFilePath, long burnAfterReadInMillis);
    void pushEditMessage(String remoteId, String msg, String mid, long tsInMillis, int editCounter, boolean isGroup, int msgNature, String oldFilePath, long burnAfterReadInMillis, short multicast);
    void pushFromUIQuote(String remoteId, String msg, String mid, long tsInMillis, boolean isGroup, int msgNature, ByteArray orgMessageBody, String quoteOriginator, String quoteMsgContent, String quoteFileMimeType, long burnAfterReadInMillis);
    void pushFromUIQuote(String remoteId, String fileName, String mid, long tsInMillis, boolean isGroup, String filePath, int msgNature, ByteArray orgMessageBody, String quoteOriginator, String quoteMsgContent, String quoteFileMimeType, long burnAfterReadInMillis);
    void pushEditMessageQuote(String remoteId, String msg, String mid, long tsInMillis, int editCounter, boolean isGroup, int msgNature, ByteArray orgMessageBody, String quoteOriginator, String quoteMsgContent, String quoteFileMimeType, String oldFilePath, long burnAfterReadInMillis);
    void pushGroupRelatedMessage(String groupUUID, String groupName, String remoteIdAdmin, String remoteIdListString, String customIdMember, int msgNature, MessageStatus status, MessageType type);
    void pushIMFeatureRelatedMessage(String remoteId, String mid, boolean isMine, MessageType messageType, MessageStatus status);
    void pushFromReceivedThread(ByteArray byteArray, String from, int arrivedInBlock, int revocationFlags, MessageType messageType, MessageStatus messageStatus);
    void pushSendInFutureMessage(String receiver, String normalMsg, String mid, long burnTimeMillis, boolean isSender, String filePath, short multicast, long burnAfterReadInMillis, int e2e);
    void pushEditSendInFutureMessage(String receiver, String normalMsg, String mid, long editTimeStamp, long burnTimerInMillis, int editCount, boolean isGroup, short sendOriginalTimestampFlag, long burnAfterReadInMillis, int e2e, String oldOrNewMediaFilePath);
    void resetRetransmissionCount();
}
