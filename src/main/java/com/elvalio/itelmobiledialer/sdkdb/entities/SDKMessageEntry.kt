/*
 * A mutable, serializable record of one signalling message. It holds dialog identifiers, text
 * content, group data, timestamps, and multipart and delivery state, each read and written through
 * plain getters and setters. Two nested converters turn MessageType and MessageStatus into their
 * names and back by calling those types' own lookups. toMessage copies every field into a new
 * Message and wraps the two text fields in the signalling layer's ByteArray. clone returns a
 * shallow copy, and toString prints every field for logging.
 */
package com.elvalio.itelmobiledialer.sdkdb.entities

import com.elvalio.itelmobiledialer.signalling.data.MessageStatus
import com.elvalio.itelmobiledialer.signalling.data.MessageType
import com.elvalio.itelmobiledialer.signalling.message.Message
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray
import java.io.Serializable

/**
 * Implementing Cloneable is what lets the super.clone() call in clone copy fields instead of
 * failing. Serializable lets instances be written out with Java object serialization.
 */
class SDKMessageEntry : Serializable, Cloneable {
    /**
     * Turns a MessageType into its name and back, using only MessageType.getNameFromType and
     * getTypeFromName. What a null or unknown name gives is decided by those helpers.
     */
    class MessageTypeConverter {
        fun fromMsgType(value: MessageType?): String {
            return MessageType.getNameFromType(value)
        }

        fun toMsgType(name: String?): MessageType {
            return MessageType.getTypeFromName(name)
        }
    }

    /**
     * The same pair of conversions for MessageStatus, using MessageStatus.getNameFromStatus and
     * getStatusFromName.
     */
    class MessageStatusConverter {
        fun fromMsgStatus(value: MessageStatus?): String {
            return MessageStatus.getNameFromStatus(value)
        }

        fun toMsgStatus(name: String?): MessageStatus {
            return MessageStatus.getStatusFromName(name)
        }
    }

    /**
     * The five fields starting here are nullable, default to null, and toMessage copies them into
     * Message unchanged.
     */
    private var fromUser: String? = null

    private var user: String? = null

    private var branch: String? = null

    private var fromTag: String? = null

    private var toTag: String? = null

    /**
     * Unlike the nullable fields above, callID can never be null and starts as an empty string.
     */
    private var callID = ""

    private var msgContent: String? = null

    /**
     * The group fields, filePath, ocid, qcid, qMIMEType, msgOriginator and confideFileName start
     * as empty strings, not null. A fresh entry therefore prints '' rather than null in toString.
     */
    private var groupId: String? = ""

    private var groupName: String? = ""

    private var groupType: String? = ""

    private var filePath: String? = ""

    private var groupMembers: String? = null

    /**
     * This and the other Long timestamps start at 0 until a setter assigns a value.
     */
    private var timeStamp: Long = 0

    private var sendInFutureTimeStamp: Long = 0

    private var oldTimeStamp: Long = 0

    private var editCount = 0

    private var e2E = 0

    /**
     * A newly built entry starts its sequence number at 100, not at 0.
     */
    private var sequenceNumber = 100

    /**
     * Because the field is volatile, a value written by setSuccessful on one thread is seen by
     * isSuccessful on another without locking. A read followed by a write is still not atomic.
     */
    @Volatile
    private var isSuccessful = false

    /**
     * Both msgType and msgStatus start as INVALID, so an entry whose type or status was never set
     * can be recognised.
     */
    private var msgType: MessageType = MessageType.INVALID

    private var msgStatus: MessageStatus = MessageStatus.INVALID

    private var isMultiPart = false

    private var multiPartNumber: String? = null

    /**
     * Entries count as decrypted by default, and setDecrypted(false) must be called to mark them
     * otherwise.
     */
    private var isDecrypted = true

    private var ocid: String? = ""

    private var orgmessage: String? = null

    private var qcid: String? = ""

    private var qMIMEType: String? = ""

    private var msgOriginator: String? = ""

    private var lastSentTime: Long = 0

    private var retransmissionCount: Long = 0

    private var multicast: Short = 0

    /**
     * Starts at -1 and not 0. Code comparing against 0 will therefore not match an entry whose id
     * was never set.
     */
    private var broadCastID: Long = -1

    private var isConfideChat = false

    private var confideFileName: String? = ""

    private var sendOriginalTimestampFlag: Short = 0

    //unit milliseconds
    private var burnTimerMillis: Long = -1

    /**
     * Starts at 1 and is copied into Message.fullMessageAvailable as an Int.
     */
    private var fullMessageAvailable: Int = 1

    private var isMultipartLong = false

    fun getCallID(): String {
        return callID
    }

    fun setCallID(callID: String) {
        this.callID = callID
    }

    fun getFromUser(): String? {
        return fromUser
    }

    fun setFromUser(fromUser: String?) {
        this.fromUser = fromUser
    }

    fun getUser(): String? {
        return user
    }

    fun setUser(user: String?) {
        this.user = user
    }

    fun getBranch(): String? {
        return branch
    }

    fun setBranch(branch: String?) {
        this.branch = branch
    }

    fun getFromTag(): String? {
        return fromTag
    }

    fun setFromTag(fromTag: String?) {
        this.fromTag = fromTag
    }

    fun getToTag(): String? {
        return toTag
    }

    fun setToTag(toTag: String?) {
        this.toTag = toTag
    }

    fun getMsgContent(): String? {
        return msgContent
    }

    fun setMsgContent(msgContent: String?) {
        this.msgContent = msgContent
    }

    fun getGroupId(): String? {
        return groupId
    }

    fun setGroupId(groupId: String?) {
        this.groupId = groupId
    }

    fun getGroupName(): String? {
        return groupName
    }

    fun setGroupName(groupName: String?) {
        this.groupName = groupName
    }

    fun getGroupType(): String? {
        return groupType
    }

    fun setGroupType(groupType: String?) {
        this.groupType = groupType
    }

    fun getFilePath(): String? {
        return filePath
    }

    fun setFilePath(filePath: String?) {
        this.filePath = filePath
    }

    fun getGroupMembers(): String? {
        return groupMembers
    }

    fun setGroupMembers(groupMembers: String?) {
        this.groupMembers = groupMembers
    }

    fun getTimeStamp(): Long {
        return timeStamp
    }

    fun setTimeStamp(timeStamp: Long) {
        this.timeStamp = timeStamp
    }

    fun getSendInFutureTimeStamp(): Long {
        return sendInFutureTimeStamp
    }

    fun setSendInFutureTimeStamp(sendInFutureTimeStamp: Long) {
        this.sendInFutureTimeStamp = sendInFutureTimeStamp
    }

    fun getOldTimeStamp(): Long {
        return oldTimeStamp
    }

    fun setOldTimeStamp(oldTimeStamp: Long) {
        this.oldTimeStamp = oldTimeStamp
    }

    fun getEditCount(): Int {
        return editCount
    }

    fun setEditCount(editCount: Int) {
        this.editCount = editCount
    }

    fun getE2E(): Int {
        return e2E
    }

    fun setE2E(e2E: Int) {
        this.e2E = e2E
    }

    fun getSequenceNumber(): Int {
        return sequenceNumber
    }

    fun setSequenceNumber(sequenceNumber: Int) {
        this.sequenceNumber = sequenceNumber
    }

    fun isSuccessful(): Boolean {
        return isSuccessful
    }

    fun setSuccessful(isSuccessful: Boolean) {
        this.isSuccessful = isSuccessful
    }

    fun getMsgType(): MessageType {
        return msgType
    }

    fun setMsgType(msgType: MessageType) {
        this.msgType = msgType
    }

    fun getMsgStatus(): MessageStatus {
        return msgStatus
    }

    fun setMsgStatus(msgStatus: MessageStatus) {
        this.msgStatus = msgStatus
    }

    fun isMultiPart(): Boolean {
        return isMultiPart
    }

    fun setMultiPart(isMultiPart: Boolean) {
        this.isMultiPart = isMultiPart
    }

    fun getMultiPartNumber(): String? {
        return multiPartNumber
    }

    fun setMultiPartNumber(multiPartNumber: String?) {
        this.multiPartNumber = multiPartNumber
    }

    /**
     * Gives true for any entry that is not multipart. For a multipart entry it is true only when
     * the part number, after trimming, is exactly "1". Examples: " 1 " gives true, while "2" and
     * "01" give false. When isMultiPart is true, multiPartNumber must not be null, or the !!
     * throws a NullPointerException.
     */
    fun ifSinglePartMessageOrFirstMessageInCaseOfMultipartMessage(): Boolean {
        if (isMultiPart)
            // The trim predicate strips every leading and trailing character with a code at or
            // below a space, which covers tabs, newlines and other control characters.
            return multiPartNumber!!.trim { it <= ' ' } == "1"
        return true
    }

    fun isDecrypted(): Boolean {
        return isDecrypted
    }

    fun setDecrypted(isDecrypted: Boolean) {
        this.isDecrypted = isDecrypted
    }

    fun getOcid(): String? {
        return ocid
    }

    fun setOcid(ocid: String?) {
        this.ocid = ocid
    }

    fun getOrgmessage(): String? {
        return orgmessage
    }

    fun setOrgmessage(orgmessage: String?) {
        this.orgmessage = orgmessage
    }

    fun getQcid(): String? {
        return qcid
    }

    fun setQcid(qcid: String?) {
        this.qcid = qcid
    }

    fun getQMIMEType(): String? {
        return qMIMEType
    }

    fun setQMIMEType(qMIMEType: String?) {
        this.qMIMEType = qMIMEType
    }

    /**
     * Writes the same qMIMEType field as setQMIMEType but takes only a non-null String. The
     * lower-case-q getter below reads that same field.
     */
    fun setqMIMEType(qMIMEType: String) {
        this.qMIMEType = qMIMEType
    }

    fun getqMIMEType(): String? {
        return qMIMEType
    }

    fun getMsgOriginator(): String? {
        return msgOriginator
    }

    fun setMsgOriginator(msgOriginator: String?) {
        this.msgOriginator = msgOriginator
    }

    fun getLastSentTime(): Long {
        return lastSentTime
    }

    fun setLastSentTime(lastSentTime: Long) {
        this.lastSentTime = lastSentTime
    }

    fun getMulticast(): Short {
        return multicast
    }

    fun setMulticast(multicast: Short) {
        this.multicast = multicast
    }

    fun getBroadCastID(): Long {
        return broadCastID
    }

    fun setBroadCastID(broadCastID: Long) {
        this.broadCastID = broadCastID
    }

    fun isConfideChat(): Boolean {
        return isConfideChat
    }

    fun setConfideChat(isConfideChat: Boolean) {
        this.isConfideChat = isConfideChat
    }

    fun getConfideFileName(): String? {
        return confideFileName
    }

    fun setConfideFileName(confideFileName: String?) {
        this.confideFileName = confideFileName
    }

    fun getSendOriginalTimestampFlag(): Short {
        return sendOriginalTimestampFlag
    }

    fun setSendOriginalTimestampFlag(sendOriginalTimestampFlag: Short) {
        this.sendOriginalTimestampFlag = sendOriginalTimestampFlag
    }

    fun getRetransmissionCount(): Long {
        return retransmissionCount
    }

    fun setRetransmissionCount(retransmissionCount: Long) {
        this.retransmissionCount = retransmissionCount
    }

    fun getBurnTimerMillis(): Long {
        return burnTimerMillis
    }

    fun setBurnTimerMillis(burnTimerMillis: Long) {
        this.burnTimerMillis = burnTimerMillis
    }

    fun getFullMessageAvailable(): Int {
        return fullMessageAvailable
    }

    fun setFullMessageAvailable(fullMessageAvailable: Int) {
        this.fullMessageAvailable = fullMessageAvailable
    }

    fun isMultipartLong(): Boolean {
        return isMultipartLong
    }

    fun setMultipartLong(isMultipartLong: Boolean) {
        this.isMultipartLong = isMultipartLong
    }

    /**
     * super.clone() makes a field-by-field copy, so both entries share the same String references.
     * If it throws, a new default entry is returned instead of the exception.
     */
    public override fun clone(): Any {
        return try {
            super.clone()
        } catch (e: Exception) {
            SDKMessageEntry()
        }
    }

    /**
     * Builds a new Message and copies each field across one by one. The plain fields are copied as
     * they are, while msgContent and orgmessage are rebuilt as ByteArray objects. A field added to
     * this class will not reach Message unless a line is added here.
     */
    fun toMessage(): Message {
        val message = Message()

        message.fromUser = fromUser
        message.user = user
        message.branch = branch
        message.fromTag = fromTag
        message.toTag = toTag
        message.callID = callID
        // A null content still produces a ByteArray, created with the argument 2000 and with
        // nothing appended.
        if (msgContent == null) {
            message.msgContent = ByteArray(2 * 1000)
        } else {
            // The size comes from the UTF-8 byte count, not the character count. For example,
            // "héllo" has 5 characters but 6 bytes, so the ByteArray is created with 106 and the
            // text is appended.
            val strLen: Int = msgContent!!.toByteArray().size
            message.msgContent = ByteArray(strLen + 100).append(msgContent)
        }
        message.groupId = groupId
        message.groupName = groupName
        message.groupType = groupType
        message.filePath = filePath
        message.groupMembers = groupMembers
        message.timeStamp = timeStamp
        message.sendInFutureTimeStamp = sendInFutureTimeStamp
        message.oldTimeStamp = oldTimeStamp
        message.editCount = editCount
        // This and the other setter calls below go through Message's setter methods instead of
        // property assignment. Here the e2E Int is passed through unchanged.
        message.setE2E(e2E)
        message.sequenceNumber = sequenceNumber
        message.isSuccessful = isSuccessful
        message.msgType = msgType
        message.msgStatus = msgStatus
        message.setMultiPart(isMultiPart)
        message.multiPartNumber = multiPartNumber
        message.isDecrypted = isDecrypted
        message.ocid = ocid
        // orgmessage always gets a ByteArray created with 2000, whatever its length. It is not
        // sized from its text as msgContent is.
        message.orgmessage = ByteArray(1000 * 2).append(orgmessage)
        message.qcid = qcid
        message.setqMIMEType(qMIMEType)
        message.msgOriginator = msgOriginator
        message.lastSentTime = lastSentTime
        message.multicast = multicast
        message.broadCastID = broadCastID
        // Message takes the confide flag as an Int, so true becomes 1 and false becomes 0.
        message.setIsConfideChat(if (isConfideChat) 1 else 0)
        message.setConfideFileName(confideFileName)
        message.setSendOriginalTimestampFlag(sendOriginalTimestampFlag)
        message.retransmissionCount = retransmissionCount
        message.burnTimerMillis = burnTimerMillis
        message.fullMessageAvailable = fullMessageAvailable
        message.isMultipartLong = isMultipartLong

        return message
    }

    /**
     * Puts each field on its own tab-indented line, with String fields in single quotes. A null
     * String shows as 'null' and an empty one as ''.
     */
    override fun toString(): String {
        return "MessageTable{" +
                "\n\tfromUser='" + fromUser + '\'' +
                ", \n\tuser='" + user + '\'' +
                ", \n\tbranch='" + branch + '\'' +
                ", \n\tfromTag='" + fromTag + '\'' +
                ", \n\ttoTag='" + toTag + '\'' +
                ", \n\tcallID='" + callID + '\'' +
                ", \n\tmsgContent='" + msgContent + '\'' +
                ", \n\tgroupId='" + groupId + '\'' +
                ", \n\tgroupName='" + groupName + '\'' +
                ", \n\tgroupType='" + groupType + '\'' +
                ", \n\tfilePath='" + filePath + '\'' +
                ", \n\tgroupMembers='" + groupMembers + '\'' +
                ", \n\ttimeStamp=" + timeStamp +
                ", \n\tsendInFutureTimeStamp=" + sendInFutureTimeStamp +
                ", \n\toldTimeStamp=" + oldTimeStamp +
                ", \n\teditCount=" + editCount +
                ", \n\te2e=" + e2E +
                ", \n\tsequenceNumber=" + sequenceNumber +
                ", \n\tisSuccessful=" + isSuccessful +
                ", \n\tmsgType=" + msgType +
                ", \n\tmsgStatus=" + msgStatus +
                ", \n\tmultiPart=" + isMultiPart +
                ", \n\tmultiPartNumber='" + multiPartNumber + '\'' +
                ", \n\tisDecrypted=" + isDecrypted +
                ", \n\tocid='" + ocid + '\'' +
                ", \n\torgmessage='" + orgmessage + '\'' +
                ", \n\tqcid='" + qcid + '\'' +
                ", \n\tqMIMEType='" + qMIMEType + '\'' +
                ", \n\tmsgOriginator='" + msgOriginator + '\'' +
                ", \n\tlastSentTime=" + lastSentTime +
                ", \n\tmulticast=" + multicast +
                ", \n\tbroadCastID=" + broadCastID +
                ", \n\tisConfideChat=" + isConfideChat +
                ", \n\tconfideFileName='" + confideFileName + '\'' +
                ", \n\tsendOriginalTimestampFlag=" + sendOriginalTimestampFlag +
                ", \n\tretransmissionCount=" + retransmissionCount +
                ", \n\tburnTimerMillis=" + burnTimerMillis +
                ", \n\tfullMessageAvailable=" + fullMessageAvailable +
                ", \n\tisMultipartLong=" + isMultipartLong +
                "\n}"
    }
}
