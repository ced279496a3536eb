package com.elvalio.itelmobiledialer.signalling.message;

import com.elvalio.itelmobiledialer.sdkdb.entities.SDKMessageEntry;
import com.elvalio.itelmobiledialer.signalling.data.MessageStatus;
import com.elvalio.itelmobiledialer.signalling.data.MessageType;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

/**
 * One IM transaction as IMMessageProcessor queues it: the SIP dialog data (users, tags, branch,
 * call ID, sequence), the content and the IM options, and the send state (retransmissions, last
 * send, success). SDKMessageEntry is its stored form.
 */
public class Message implements Cloneable {
    public String fromUser = "";
    public String user = "";
    public String branch = "";
    public String fromTag = "";
    public String toTag = "";
    public String callID = "";
    public ByteArray msgContent = new ByteArray(2 * 1000);
    public String groupId = "";
    public String groupName = "";
    public String groupType = "";
    public String filePath = "";
    public String groupMembers = "";
    public long timeStamp;
    public long sendInFutureTimeStamp;
    public long oldTimeStamp;
    public int editCount;
    public int e2e;
    public int sequenceNumber = 100;
    public MessageType msgType = MessageType.INVALID;
    public MessageStatus msgStatus = MessageStatus.INVALID;
    public boolean multiPart;
    public String multiPartNumber = "";
    public boolean isDecrypted = true;
    public String ocid = "";
    public ByteArray orgmessage = new ByteArray(2 * 1000);
    public String qcid = "";
    public String qMIMEType = "";
    public String msgOriginator = "";
    public short multicast;
    public long broadCastID = -1;
    public int isConfideChat;
    public String confideFileName = "";
    public short sendOriginalTimestampFlag;
    public long burnTimerMillis = -1;
    public boolean isMultipartLong;
    public volatile boolean isSuccessful;
    public long lastSentTime;
    public long retransmissionCount;
    public int fullMessageAvailable = 1;

    public String getFromUser() {
        return fromUser;
    }

    public void setFromUser(String fromUser) {
        this.fromUser = fromUser;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getFromTag() {
        return fromTag;
    }

    public void setFromTag(String fromTag) {
        this.fromTag = fromTag;
    }

    public String getToTag() {
        return toTag;
    }

    public void setToTag(String toTag) {
        this.toTag = toTag;
    }

    public String getCallID() {
        return callID;
    }

    public void setCallID(String callID) {
        this.callID = callID;
    }

    public ByteArray getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(ByteArray msgContent) {
        this.msgContent = msgContent;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getGroupMembers() {
        return groupMembers;
    }

    public void setGroupMembers(String groupMembers) {
        this.groupMembers = groupMembers;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public long getSendInFutureTimeStamp() {
        return sendInFutureTimeStamp;
    }

    public void setSendInFutureTimeStamp(long sendInFutureTimeStamp) {
        this.sendInFutureTimeStamp = sendInFutureTimeStamp;
    }

    public long getOldTimeStamp() {
        return oldTimeStamp;
    }

    public void setOldTimeStamp(long oldTimeStamp) {
        this.oldTimeStamp = oldTimeStamp;
    }

    public int getEditCount() {
        return editCount;
    }

    public void setEditCount(int editCount) {
        this.editCount = editCount;
    }

    public int getE2E() {
        return e2e;
    }

    public void setE2E(int e2e) {
        this.e2e = e2e;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public MessageType getMsgType() {
        return msgType;
    }

    public void setMsgType(MessageType msgType) {
        this.msgType = msgType;
    }

    public MessageStatus getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(MessageStatus msgStatus) {
        this.msgStatus = msgStatus;
    }

    public boolean isMultiPart() {
        return multiPart;
    }

    public void setMultiPart(boolean multiPart) {
        this.multiPart = multiPart;
    }

    public String getMultiPartNumber() {
        return multiPartNumber;
    }

    public void setMultiPartNumber(String multiPartNumber) {
        this.multiPartNumber = multiPartNumber;
    }

    public boolean getIsDecrypted() {
        return isDecrypted;
    }

    public String getOcid() {
        return ocid;
    }

    public void setOcid(String ocid) {
        this.ocid = ocid;
    }

    public ByteArray getOrgmessage() {
        return orgmessage;
    }

    public void setOrgmessage(ByteArray orgmessage) {
        this.orgmessage = orgmessage;
    }

    public String getQcid() {
        return qcid;
    }

    public void setQcid(String qcid) {
        this.qcid = qcid;
    }

    public String getqMIMEType() {
        return qMIMEType;
    }

    public void setqMIMEType(String qMIMEType) {
        this.qMIMEType = qMIMEType;
    }

    public String getMsgOriginator() {
        return msgOriginator;
    }

    public void setMsgOriginator(String msgOriginator) {
        this.msgOriginator = msgOriginator;
    }

    public short getMulticast() {
        return multicast;
    }

    public void setMulticast(short multicast) {
        this.multicast = multicast;
    }

    public void setBroadCastID(long broadCastID) {
        this.broadCastID = broadCastID;
    }

    public int getIsConfideChat() {
        return isConfideChat;
    }

    public void setIsConfideChat(int isConfideChat) {
        this.isConfideChat = isConfideChat;
    }

    public String getConfideFileName() {
        return confideFileName;
    }

    public void setConfideFileName(String confideFileName) {
        this.confideFileName = confideFileName;
    }

    public short getSendOriginalTimestampFlag() {
        return sendOriginalTimestampFlag;
    }

    public void setSendOriginalTimestampFlag(short sendOriginalTimestampFlag) {
        this.sendOriginalTimestampFlag = sendOriginalTimestampFlag;
    }

    public long getBurnTimerMillis() {
        return burnTimerMillis;
    }

    public void setBurnTimerMillis(long burnTimerMillis) {
        this.burnTimerMillis = burnTimerMillis;
    }

    public boolean isMultipartLong() {
        return isMultipartLong;
    }

    public void setMultipartLong(boolean isMultipartLong) {
        this.isMultipartLong = isMultipartLong;
    }

    /** True for a single message, or for part 1 of a multipart one ("1/3"). */
    public boolean ifSinglePartMessageOrFirstMessageInCaseOfMultipartMessage() {
        return !multiPart || multiPartNumber == null || multiPartNumber.startsWith("1/");
    }

    public SDKMessageEntry toSDKMessageEntry() {
        SDKMessageEntry e = new SDKMessageEntry();
        e.setFromUser(fromUser);
        e.setUser(user);
        e.setBranch(branch);
        e.setFromTag(fromTag);
        e.setToTag(toTag);
        e.setCallID(callID);
        e.setMsgContent(msgContent == null ? null : msgContent.toString());
        e.setGroupId(groupId);
        e.setGroupName(groupName);
        e.setGroupType(groupType);
        e.setFilePath(filePath);
        e.setGroupMembers(groupMembers);
        e.setTimeStamp(timeStamp);
        e.setSendInFutureTimeStamp(sendInFutureTimeStamp);
        e.setOldTimeStamp(oldTimeStamp);
        e.setEditCount(editCount);
        e.setE2E(e2e);
        e.setSequenceNumber(sequenceNumber);
        e.setSuccessful(isSuccessful);
        e.setMsgType(msgType);
        e.setMsgStatus(msgStatus);
        e.setMultiPart(multiPart);
        e.setMultiPartNumber(multiPartNumber);
        e.setDecrypted(isDecrypted);
        e.setOcid(ocid);
        e.setOrgmessage(orgmessage == null ? null : orgmessage.toString());
        e.setQcid(qcid);
        e.setQMIMEType(qMIMEType);
        e.setMsgOriginator(msgOriginator);
        e.setLastSentTime(lastSentTime);
        e.setRetransmissionCount(retransmissionCount);
        e.setMulticast(multicast);
        e.setBroadCastID(broadCastID);
        e.setConfideChat(isConfideChat == 1);
        e.setConfideFileName(confideFileName);
        e.setSendOriginalTimestampFlag(sendOriginalTimestampFlag);
        e.setBurnTimerMillis(burnTimerMillis);
        e.setFullMessageAvailable(fullMessageAvailable);
        e.setMultipartLong(isMultipartLong);
        return e;
    }

    /** A copy with its own content buffers. */
    @Override
    public Message clone() {
        try {
            Message m = (Message) super.clone();
            if (msgContent != null) m.msgContent = new ByteArray(msgContent);
            if (orgmessage != null) m.orgmessage = new ByteArray(orgmessage);
            return m;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** Every field, for logs. */
    public String dump() {
        return toString() + " user=" + user + " fromTag=" + fromTag + " toTag=" + toTag + " branch=" + branch
                + " groupName=" + groupName + " groupType=" + groupType + " members=" + groupMembers + " timeStamp=" + timeStamp
                + " editCount=" + editCount + " e2e=" + e2e + " multiPart=" + multiPartNumber + " ocid=" + ocid + " qcid=" + qcid
                + " filePath=" + filePath + " retransmissions=" + retransmissionCount + " content=" + msgContent;
    }

    @Override
    public String toString() {
        return "Message{callID=" + callID + ", from=" + fromUser + ", user=" + user + ", groupId=" + groupId
                + ", type=" + msgType + ", status=" + msgStatus + ", seq=" + sequenceNumber + ", success=" + isSuccessful + "}";
    }
}
