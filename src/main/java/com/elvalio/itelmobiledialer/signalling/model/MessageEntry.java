package com.elvalio.itelmobiledialer.signalling.model;

/**
 * A chat message as the engine hands it to the app's message store (DatabaseHook): one row of
 * the message log, for IM received, sent or fetched from history.
 */
public class MessageEntry {
    public String callerId = "";
    public String number = "";
    public String groupId = "";
    public boolean isGroup;
    public String content = "";
    public String filePath = "";
    /** Direction/kind of the message as the message table stores it. */
    public int type;
    /** Notification/read status as the message table stores it. */
    public int status;
    /** One of the MessageDeliveryStatus values, or a transfer state of an attachment. */
    public int delivery_status;
    public long time;
    public long recvTime;
    public int editCount;
    public String ocid = "";
    public String qcid = "";
    public String quoteFromUser = "";
    public String quoteData = "";
    public String quoteMessageFilePath = "";
    public String longMessage = "";
    public int isEncrypted;
    public int isDecrypted = 1;
    public long futureSendTime;
    public long burnTimerMillis;
    public short sendOriginalTimestampFlag;
    public short isMulticast;
    public boolean isConfide;
    public String confideFileName = "";
    public String broadcastID = "";
    public long broadCastID = -1;
    /** 1 once the message may be shown (its content is complete). */
    public int isReadyForView = 1;

    public void setIsReadyForView(int isReadyForView) {
        this.isReadyForView = isReadyForView;
    }

    @Override
    public String toString() {
        return "MessageEntry{callerId=" + callerId + ", number=" + number + ", groupId=" + groupId + ", type=" + type
                + ", delivery_status=" + delivery_status + ", time=" + time + "}";
    }
}
