/*
 * Mutable holder for one stored part of a multipart message. It keeps its sender ids, number,
 * group, part number and total count, content, date, and integer flags for decryption and
 * direction. The fields are package-private, so code in this package can set them without the
 * setters.
 */
package com.elvalio.itelmobiledialer.signalling.newMessaging;

import android.text.TextUtils;

public class MultipartMessage {
    String callerID;
    String callerIDLocal;
    String number;
    String groupID;
    int multipartNumber;
    String content;
    int _id;
    long date;
    int totalParts;

    /**
     * Integer flag that starts at 0. It is public, so any code can also write it directly.
     */
    public int isDeCrypted = 0;
    String fromTag;

    public String getFromTag() {
        return fromTag;
    }

    public void setFromTag(String fromTag) {
        this.fromTag = fromTag;
    }

    public int getIsOutgoing() {
        return isOutgoing;
    }

    public void setIsOutgoing(int isOutgoing) {
        this.isOutgoing = isOutgoing;
    }

    public int getIsDeCrypted() {
        return isDeCrypted;
    }

    public void setIsDeCrypted(int isDecrypted) {
        this.isDeCrypted = isDecrypted;
    }

    public int getTotalParts() {
        return totalParts;
    }

    public void setTotalParts(int totalParts) {
        this.totalParts = totalParts;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getCallerID() {
        return callerID;
    }

    public void setCallerID(String callerID) {
        this.callerID = callerID;
    }

    public String getCallerIDLocal() {
        return callerIDLocal;
    }

    public void setCallerIDLocal(String callerIDLocal) {
        this.callerIDLocal = callerIDLocal;
    }

    /**
     * Null or empty gives "", so callers never get null. getGroupID and getContent follow the same
     * rule.
     */
    public String getNumber() {
        if (TextUtils.isEmpty(number))
            return "";
        else
            return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getGroupID() {
        if (TextUtils.isEmpty(groupID))
            return "";
        else
            return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public int getMultipartNumber() {
        return multipartNumber;
    }

    public void setMultipartNumber(int multipartNumber) {
        this.multipartNumber = multipartNumber;
    }

    public String getContent() {
        if (TextUtils.isEmpty(content))
            return "";
        else
            return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * Integer flag for direction that starts at 0. It is read and written through getIsOutgoing
     * and setIsOutgoing.
     */
    int isOutgoing = 0;
}
