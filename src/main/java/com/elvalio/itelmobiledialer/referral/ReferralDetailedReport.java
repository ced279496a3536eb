/*
 * Holds one referral event from the detailed report, built through the nested Builder and read
 * through getters. Fields set by the builder are fixed once built. The day and isDayVisible fields
 * are display values that the report screen sets afterwards, and they start as null and false.
 */
package com.elvalio.itelmobiledialer.referral;

public class ReferralDetailedReport implements Comparable{
    private int eventID;
    private double referrerBonusAmount;
    private String friendContact;
    private long eventTime;
    private String friendPin;
    private int channelId;
    private int status;
    private boolean isDayVisible;

    private String day;

    /**
     * Copies each builder field when build is called, so later builder calls do not change reports
     * already built.
     */
    private ReferralDetailedReport(Builder builder) {
        eventID = builder.eventID;
        referrerBonusAmount = builder.referrerBonusAmount;
        friendContact = builder.friendContact;
        eventTime = builder.eventTime;
        friendPin = builder.friendPin;
        channelId = builder.channelId;
        status = builder.status;
    }

    public int getEventID() {
        return eventID;
    }

    public double getReferrerBonusAmount() {
        return referrerBonusAmount;
    }

    public String getFriendContact() {
        return friendContact;
    }

    public long getEventTime() {
        return eventTime;
    }

    public String getFriendPin() {
        return friendPin;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getStatus() {
        return status;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public boolean isDayVisible() {
        return isDayVisible;
    }

    public void setDayVisible(boolean dayVisible) {
        isDayVisible = dayVisible;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    // Newest events first
    @Override
    public int compareTo(Object obj) {
        // Comparable is used raw, so the argument is cast, and any other type throws
        // ClassCastException. Example: times 2000 and 1000 give -1, which places 2000 first, and
        // equal times give 0.
        ReferralDetailedReport o = (ReferralDetailedReport) obj;
        if (eventTime > o.eventTime){
            return -1;
        }else if (eventTime == o.eventTime){
            return 0;
        }else {
            return 1;
        }
    }


    /**
     * Every field starts at zero or null and stays that way in the built report unless set, and
     * each setter returns the builder for chaining.
     */
    public static final class Builder {
        private int eventID;
        private double referrerBonusAmount;
        private String friendContact;
        private long eventTime;
        private String friendPin;
        private int channelId;
        private int status;

        /**
         * Private, so a builder can only be obtained through newBuilder.
         */
        private Builder() {
        }

        public Builder setEventID(int val) {
            eventID = val;
            return this;
        }

        public Builder setReferrerBonusAmount(double val) {
            referrerBonusAmount = val;
            return this;
        }

        public Builder setFriendContact(String val) {
            friendContact = val;
            return this;
        }

        public Builder setEventTime(long val) {
            eventTime = val;
            return this;
        }

        public Builder setFriendPin(String val) {
            friendPin = val;
            return this;
        }

        public Builder setChannelId(int val) {
            channelId = val;
            return this;
        }

        public Builder setStatus(int val) {
            status = val;
            return this;
        }

        public ReferralDetailedReport build() {
            return new ReferralDetailedReport(this);
        }
    }
}
