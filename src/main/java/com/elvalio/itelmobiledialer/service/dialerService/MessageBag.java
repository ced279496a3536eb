/*
 * Carries the data of one message, file or edit as a value with no setters, which can be passed
 * between Android components through a Parcel. Instances are made either by newBuilder() with
 * chained setters ending in build(), which also stamps a new messageBagId, or by CREATOR from a
 * Parcel, which restores every field including the stored id. writeToParcel and the Parcel
 * constructor must write and read the same fields in the same order, because Parcel data carries
 * no field names.
 */
package com.elvalio.itelmobiledialer.service.dialerService;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class MessageBag implements Parcelable {

    /**
     * Required by Parcelable: Android calls createFromParcel to rebuild a bag sent through an
     * Intent or Bundle, and newArray when it needs an array of bags.
     */
    public static final Creator<MessageBag> CREATOR = new Creator<MessageBag>() {
        @Override
        public MessageBag createFromParcel(Parcel in) {
            return new MessageBag(in);
        }

        @Override
        public MessageBag[] newArray(int size) {
            return new MessageBag[size];
        }
    };
    private String number ;
    private String groupId ;
    /**
     * Both constructors overwrite this default, so a built bag holds the builder's groupType,
     * which is null when groupType() was never called.
     */
    private String groupType = "1";
    private String messageData ;

    private String filePath ;
    private String caption ;
    private boolean isGroup ;
    private boolean isEncrypted ;
    private int e2e ;

    private String qcid ;
    private String callId ;
    private String quoteFromUser;
    private String quoteMessageData;

    private long timeStamp ;
    private long burnTimeInMillies;

    private int editCount;
    /**
     * Records whether e2e was set through the builder, so an e2e of 0 given explicitly can be told
     * apart from the unset default of 0.
     */
    private boolean isE2ESettedByCode = false;
    /**
     * Built from the creation time and the content, and kept across parcelling, so a bag keeps its
     * id when it is passed between components.
     */
    private String messageBagId;


    private long futureMessageTimeMillis = 0;
    private boolean isSendingCurrentTimeStamp;
    private int isMulticast = 0;

    /**
     * Reads in exactly the order writeToParcel writes, and booleans travel as one byte where any
     * non-zero value means true. A new field must be added at the same position in both methods,
     * or every later field is read from the wrong bytes.
     */
    protected MessageBag(Parcel in) {
        number = in.readString();
        groupId = in.readString();
        messageData = in.readString();
        filePath = in.readString();
        caption = in.readString();
        isGroup = in.readByte() != 0;
        isEncrypted = in.readByte() != 0;
        e2e = in.readInt();
        quoteFromUser = in.readString();
        quoteMessageData = in.readString();
        qcid = in.readString();
        callId = in.readString();
        timeStamp = in.readLong();
        editCount = in.readInt();
        groupType = in.readString();
        isE2ESettedByCode = in.readByte() != 0;
        burnTimeInMillies = in.readLong();
        futureMessageTimeMillis = in.readLong();
        isSendingCurrentTimeStamp = in.readByte() != 0;
        isMulticast = in.readInt();
        messageBagId = in.readString();
    }

    /**
     * Copies every builder field; Strings are immutable and the builder only reassigns its fields,
     * so later builder calls do not change this bag.
     */
    private MessageBag(Builder builder) {
        number = builder.number;
        groupId = builder.groupId;
        messageData = builder.messageData;
        filePath = builder.filePath;
        caption = builder.caption;
        isGroup = builder.isGroup;
        isEncrypted = builder.isEncrypted;
        e2e = builder.e2e;
        quoteFromUser = builder.quoteFromUser;
        quoteMessageData = builder.quoteMessageData;
        qcid = builder.qcid;
        callId = builder.callId;
        timeStamp = builder.timeStamp;
        editCount = builder.editCount;
        groupType = builder.groupType;
        isE2ESettedByCode = builder.isE2ESettedByCode;
        burnTimeInMillies = builder.burnTimeInMillies;
        futureMessageTimeMillis = builder.futureMessageTimeMillis;
        isSendingCurrentTimeStamp = builder.isSendingCurrentTimeStamp;
        isMulticast = builder.isMulticast;
        // Example: with the current time 1000, timeStamp 42, number "555", groupId null and
        // messageData "hi", the id is "1000__42__555__null___hi". Null parts appear as the text
        // null, and the last separator has three underscores.
        messageBagId = System.currentTimeMillis()+"__"+timeStamp+"__"+number+"__"+groupId+"___"+messageData;

    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getMessageBagId() {
        return messageBagId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(number);
        dest.writeString(groupId);
        dest.writeString(messageData);
        dest.writeString(filePath);
        dest.writeString(caption);
        // Written as a 1 or 0 byte to match the readByte() != 0 reads in the Parcel constructor.
        dest.writeByte((byte) (isGroup ? 1 : 0));
        dest.writeByte((byte) (isEncrypted ? 1 : 0));
        dest.writeInt(e2e);
        dest.writeString(quoteFromUser);
        dest.writeString(quoteMessageData);
        dest.writeString(qcid);
        dest.writeString(callId);
        dest.writeLong(timeStamp);
        dest.writeInt(editCount);
        dest.writeString(groupType);
        dest.writeByte((byte) (isE2ESettedByCode ? 1 : 0));
        dest.writeLong(burnTimeInMillies);
        dest.writeLong(futureMessageTimeMillis);
        dest.writeByte((byte) (isSendingCurrentTimeStamp ? 1 : 0));
        dest.writeInt(isMulticast);
        dest.writeString(messageBagId);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the bag holds no file descriptors.
        return 0;
    }

    /**
     * True when either the number or the group id is non-empty: number "" with groupId "g1" is
     * good, while both null is not.
     */
    public synchronized boolean isGoodBag() {
        return !TextUtils.isEmpty(number) || !TextUtils.isEmpty(groupId);
    }

    /**
     * True only when e2e(...) or isE2ESettedByCode(true) was called on the builder, or when the
     * parcelled flag was true.
     */
    public boolean gotE2EInBag() {
        return isE2ESettedByCode;
    }

    /**
     *
     * Getters
     *
     */

    public String getNumber() {
        return number;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getMessageData() {
        return messageData;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getCaption() {
        return caption;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public boolean isEncrypted() {
        return isEncrypted;
    }

    public int getE2e() {
        return e2e;
    }

    public String getQuoteFromUser() {
        return quoteFromUser;
    }

    public String getQuoteMessageData() {
        return quoteMessageData;
    }

    public String getQcid() {
        return qcid;
    }

    public String getCallId() {
        return callId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public int getEditCount() {
        return editCount;
    }

    public int getIsMulticast() {
        return isMulticast;
    }

    public String getGroupType() {
        return groupType;
    }


    public long getBurnTimeInMillies() {
        return burnTimeInMillies;
    }

    public long getFutureMessageTimeMillis() {
        return futureMessageTimeMillis;
    }

    public boolean isSendingCurrentTimeStamp() {
        return isSendingCurrentTimeStamp;
    }

    /**
     * Collects fields through chained setters; every field starts at Java's default (null, false
     * or 0) until it is set. build() may be called more than once, and each call gives a bag with
     * a fresh messageBagId.
     */
    public static final class Builder {
        private String number;
        private String groupId;
        private String messageData;
        private String filePath;
        private String caption;
        private boolean isGroup;
        private boolean isEncrypted;
        private int e2e;
        private String qcid;
        private String callId;
        private String quoteFromUser;
        private String quoteMessageData;
        private long timeStamp;
        private int editCount;
        private String groupType;
        private boolean isE2ESettedByCode;
        private long burnTimeInMillies;
        private long futureMessageTimeMillis;
        private boolean isSendingCurrentTimeStamp;
        private int isMulticast;

        private Builder() {
        }

        public Builder number(String number) {
            this.number = number;
            return this;
        }

        public Builder groupId(String groupId) {
            this.groupId = groupId;
            return this;
        }

        public Builder messageData(String messageData) {
            this.messageData = messageData;
            return this;
        }

        public Builder filePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public Builder caption(String caption) {
            this.caption = caption;
            return this;
        }

        public Builder isGroup(boolean isGroup) {
            this.isGroup = isGroup;
            return this;
        }

        public Builder isMulticast(int isMulticast) {
            this.isMulticast = isMulticast;
            return this;
        }

        public Builder isEncrypted(boolean isEncrypted) {
            this.isEncrypted = isEncrypted;
            return this;
        }

        /**
         * Also marks e2e as set; a later call to isE2ESettedByCode(false) clears that mark, so
         * call order matters.
         */
        public Builder e2e(int e2e) {
            this.e2e = e2e;
            this.isE2ESettedByCode(true);
            return this;
        }

        public Builder quoteFromUser(String quoteFromUser) {
            this.quoteFromUser = quoteFromUser;
            return this;
        }

        public Builder quoteMessageData(String quoteMessageData) {
            this.quoteMessageData = quoteMessageData;
            return this;
        }

        public Builder qcid(String qcid) {
            this.qcid = qcid;
            return this;
        }

        public Builder callId(String callId) {
            this.callId = callId;
            return this;
        }

        public Builder timeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
            return this;
        }

        public Builder editCount(int editCount) {
            this.editCount = editCount;
            return this;
        }

        public Builder groupType(String groupType) {
            this.groupType = groupType;
            return this;
        }

        public Builder isE2ESettedByCode(boolean isE2ESettedByCode) {
            this.isE2ESettedByCode = isE2ESettedByCode;
            return this;
        }

        public Builder burnTimeInMillies(long time) {
            this.burnTimeInMillies = time;
            return this;
        }

        public Builder futureMessageTimeMillis(long futureTimeInMillies) {
            this.futureMessageTimeMillis = futureTimeInMillies;
            return this;
        }

        public Builder isSendingCurrentTimeStamp(boolean isSendingCurrentTimeStamp) {
            this.isSendingCurrentTimeStamp = isSendingCurrentTimeStamp;
            return this;
        }

        public MessageBag build() {
            return new MessageBag(this);
        }


    }
}
