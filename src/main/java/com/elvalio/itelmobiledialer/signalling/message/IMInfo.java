/*
 * Mutable holder for the fields of one instant message, with chainable setters and a retry
 * counter. Every setter except setEditIM returns this, so an instance can be filled in one
 * expression. isInRetryLimit both advances and checks the retry count, so each call uses up one
 * attempt.
 */
package com.elvalio.itelmobiledialer.signalling.message;

import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

public class IMInfo {

    /**
     * With a limit of 2, isInRetryLimit returns true on its first two calls and false from the
     * third call on.
     */
    public static final int MAX_RETRY_COUNT = 2;
    /**
     * There is no setter; isInRetryLimit advances it and toString reports it. Like the other
     * fields it has package access, so classes in this package can read or write it directly.
     */
    int retry_count = 0;
    String receiver;
    String msg;
    String callID;
    long timestamp;
    int editCount;
    boolean isGroup;
    int confideChat;
    /**
     * setOrgMsg stores the given reference by plain assignment, so changes made through that
     * ByteArray show here.
     */
    ByteArray orgMsg;
    String msgOriginator;
    String qcid;
    String qMimeType;
    short sendOriginalTimestampFlag;
    long iTelBurnAfterInSecond;
    int e2e;
    long sendTimeStamp;
    long oldTimeStamp;
    boolean isConfide;
    String confideFileName;
    short multicast;
    int isEditIM;
    String filePath;

    /**
     * Returns the raw int field; despite the is prefix, the value is not a boolean.
     */
    public int isEditIM() {
        return isEditIM;
    }

    /**
     * Returns void, unlike the other setters, so it cannot be part of a setter chain.
     */
    public void setEditIM(int editIM) {
        isEditIM = editIM;
    }

    public String getFilePath() {
        return filePath;
    }

    public IMInfo setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    /**
     * Increments before comparing, so the call has a side effect. With MAX_RETRY_COUNT 2,
     * successive calls give counts 1, 2 and 3 and results true, true and false. Calling it only to
     * inspect the state still consumes an attempt.
     */
    public boolean isInRetryLimit() {
        retry_count++;
        return retry_count <= MAX_RETRY_COUNT;
    }

    public String getReceiver() {
        return receiver;
    }

    /**
     * Each setter stores its value as given and returns this for chaining. None of them check
     * input, so null strings are kept.
     */
    public IMInfo setReceiver(String receiver) {
        this.receiver = receiver;
        return this;
    }

    public String getMsg() {
        return msg;
    }

    public IMInfo setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public String getCallID() {
        return callID;
    }

    public IMInfo setCallID(String callID) {
        this.callID = callID;
        return this;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public IMInfo setTimestamp(long timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public int getEditCount() {
        return editCount;
    }

    public IMInfo setEditCount(int editCount) {
        this.editCount = editCount;
        return this;
    }

    public short getMulticast() {
        return multicast;
    }

    public IMInfo setMulticast(short multicast) {
        this.multicast = multicast;
        return this;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public IMInfo setGroup(boolean group) {
        isGroup = group;
        return this;
    }

    public int getConfideChat() {
        return confideChat;
    }

    public IMInfo setConfideChat(int confideChat) {
        this.confideChat = confideChat;
        return this;
    }

    public ByteArray getOrgMsg() {
        return orgMsg;
    }

    public IMInfo setOrgMsg(ByteArray orgMsg) {
        this.orgMsg = orgMsg;
        return this;
    }

    public String getMsgOriginator() {
        return msgOriginator;
    }

    public IMInfo setMsgOriginator(String msgOriginator) {
        this.msgOriginator = msgOriginator;
        return this;
    }

    public String getQcid() {
        return qcid;
    }

    public IMInfo setQcid(String qcid) {
        this.qcid = qcid;
        return this;
    }

    public String getqMimeType() {
        return qMimeType;
    }

    public IMInfo setqMimeType(String qMimeType) {
        this.qMimeType = qMimeType;
        return this;
    }

    public short getSendOriginalTimestampFlag() {
        return sendOriginalTimestampFlag;
    }

    public IMInfo setSendOriginalTimestampFlag(short sendOriginalTimestampFlag) {
        this.sendOriginalTimestampFlag = sendOriginalTimestampFlag;
        return this;
    }

    public long getiTelBurnAfterInSecond() {
        return iTelBurnAfterInSecond;
    }

    public IMInfo setiTelBurnAfterInSecond(long iTelBurnAfterInSecond) {
        this.iTelBurnAfterInSecond = iTelBurnAfterInSecond;
        return this;
    }

    public int getE2e() {
        return e2e;
    }

    public IMInfo setE2e(int e2e) {
        this.e2e = e2e;
        return this;
    }

    public long getSendTimeStamp() {
        return sendTimeStamp;
    }

    public IMInfo setSendTimeStamp(long sendTimeStamp) {
        this.sendTimeStamp = sendTimeStamp;
        return this;
    }

    public long getOldTimeStamp() {
        return oldTimeStamp;
    }

    public IMInfo setOldTimeStamp(long oldTimeStamp) {
        this.oldTimeStamp = oldTimeStamp;
        return this;
    }

    public boolean isConfide() {
        return isConfide;
    }

    public IMInfo setConfide(boolean confide) {
        isConfide = confide;
        return this;
    }

    public String getConfideFileName() {
        return confideFileName;
    }

    public IMInfo setConfideFileName(String confideFileName) {
        this.confideFileName = confideFileName;
        return this;
    }


    /**
     * Prints every field on its own line, including msg and orgMsg through that object's own
     * toString. A null string field prints as 'null' inside the quotes.
     */
    @Override
    public String toString() {
        return "IMInfo{" +
                "retry_count=" + retry_count +
                ",\n receiver='" + receiver + '\'' +
                ",\n msg='" + msg + '\'' +
                ",\n callID='" + callID + '\'' +
                ",\n timestamp=" + timestamp +
                ",\n editCount=" + editCount +
                ",\n isGroup=" + isGroup +
                ",\n confideChat=" + confideChat +
                ",\n orgMsg=" + orgMsg +
                ",\n msgOriginator='" + msgOriginator + '\'' +
                ",\n qcid='" + qcid + '\'' +
                ",\n qMimeType='" + qMimeType + '\'' +
                ",\n sendOriginalTimestampFlag=" + sendOriginalTimestampFlag +
                ",\n iTelBurnAfterInSecond=" + iTelBurnAfterInSecond +
                ",\n e2e=" + e2e +
                ",\n sendTimeStamp=" + sendTimeStamp +
                ",\n oldTimeStamp=" + oldTimeStamp +
                ",\n isConfide=" + isConfide +
                ",\n confideFileName='" + confideFileName + '\'' +
                ",\n multicast=" + multicast +
                ",\n isEditIM=" + isEditIM +
                ",\n filePath='" + filePath + '\'' +
                '}';
    }
}
