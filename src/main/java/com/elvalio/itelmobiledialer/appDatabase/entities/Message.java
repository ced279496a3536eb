package com.elvalio.itelmobiledialer.appDatabase.entities;

import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;

import java.util.Date;

/**
 * One row of the messages table: a chat message, an SMS or a system message, keyed by its caller
 * id. number is the chat partner (the sender for incoming group messages); groupId is empty for a
 * single chat.
 */
public class Message {
    public String callerId = "";
    public String number = "";
    public String groupId = "";
    public String content = "";
    public String filePath = "";
    public String originalFilePath = "";
    public String serverFilePath = "";
    public MimeType mimeType = MimeType.Text;
    /**
     * 0 for a sent message, 1 for a received one.
     */
    public int messageType;
    public int deliveryStatus;
    public Date date = new Date();
    public long receivedTime;
    public long seenTime;
    public int editCount;
    public String ocid = "";
    public String qcid = "";
    public String quoteFromUser = "";
    public String quotePreviewContent = "";
    public String quoteFilePath = "";
    public String quoteMimeType = "";
    public String longMessage = "";
    public String linkPreviewInfo = "";
    public boolean isEncrypted;
    public boolean isDecrypted = true;
    public long futureSendTime;
    public long burnTimerMillis;
    public long burnScheduledTimeStamp;
    public int sendOriginalTimestampFlag;
    /**
     * 1 while the message is unread.
     */
    public int notification;
    public boolean isImReadyForView = true;
    public String broadcastId = "";
    public String queryId = "";
    public boolean isImportant;
}
