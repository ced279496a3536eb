/*
 * Keeps which navigation entries are enabled as class-wide boolean flags, read through the
 * has...() getters. Only a Builder from newBuilder() sets them: each with...() call records one
 * flag on the Builder, and build() copies all of them into the statics at once. Any flag not set
 * on the Builder is false after build(), so one build() fully replaces the previous set rather
 * than merging with it. Before the first build() every getter returns false.
 */
package com.elvalio.itelmobiledialer.Config;

public class NavigatorConfigurator {

    /**
     * All flags start false and change only through Builder.build() or, for share, a direct write.
     */
    private static boolean account;
    private static boolean calls;
    private static boolean contacts;
    private static boolean chats;
    private static boolean settings;
    private static boolean callerId;
    private static boolean did;
    private static boolean recharge;
    private static boolean topup;
    private static boolean packages;
    private static boolean rates;
    private static boolean support;
    private static boolean about;
    private static boolean accessNumber;
    private static boolean referral;
    private static boolean balanceTransfer;
    private static boolean invite;
    private static boolean profile;
    private static boolean cabBooking;
    private static boolean flightHotelBooking;
    /**
     * Public, unlike the other flags, so it can be changed without a Builder; the next build()
     * resets it to the Builder's value, which is false unless withShare(true) was called.
     */
    public static boolean share;

    /**
     * The getters only read the last published value; none checks whether build() has run.
     */
    public static boolean hasAccount() {
        return account;
    }

    public static boolean hasCalls() {
        return calls;
    }

    public static boolean hasContacts() {
        return contacts;
    }

    public static boolean hasChats() {
        return chats;
    }

    public static boolean hasSettings() {
        return settings;
    }

    public static boolean hasCallerId() {
        return callerId;
    }

    public static boolean hasDid() {
        return did;
    }

    public static boolean hasRecharge() {
        return recharge;
    }

    public static boolean hasTopup() {
        return topup;
    }

    public static boolean hasPackages() {
        return packages;
    }

    public static boolean hasRates() {
        return rates;
    }

    public static boolean hasSupport() {
        return support;
    }

    public static boolean hasAbout() {
        return about;
    }

    public static boolean hasAccessNumber() {
        return accessNumber;
    }

    public static boolean hasReferral() {
        return referral;
    }

    public static boolean hasBalanceTransfer() {
        return balanceTransfer;
    }

    public static boolean hasInvite() {
        return invite;
    }

    public static boolean hasProfile() {
        return profile;
    }

    public static boolean hasCabBooking() {
        return cabBooking;
    }

    public static boolean hasFlightHotelBooking() {
        return flightHotelBooking;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Reads the same public field that other code may write directly, so it reflects whichever
     * came last, a direct write or a build().
     */
    public static boolean hasShare() {
        return share;
    }

    /**
     * Collects flag values on its own fields, so a half-configured set never reaches the getters;
     * nothing is published until build().
     */
    public static final class Builder {
        private boolean account;
        private boolean calls;
        private boolean contacts;
        private boolean chats;
        private boolean settings;
        private boolean callerId;
        private boolean did;
        private boolean recharge;
        private boolean topup;
        private boolean packages;
        private boolean rates;
        private boolean support;
        private boolean about;
        private boolean accessNumber;
        private boolean referral;
        private boolean balanceTransfer;
        private boolean invite;
        private boolean profile;
        private boolean cabBooking;
        private boolean flightHotelBooking;
        private boolean share=false;

        /**
         * Private, so callers must go through NavigatorConfigurator.newBuilder().
         */
        private Builder() {
        }

        /**
         * Each setter stores its argument and returns the same Builder so calls can be chained;
         * calling one setter twice keeps the last value.
         */
        public Builder withReferral(boolean referral) {
            this.referral = referral;
            return this;
        }

        public Builder withAccount(boolean account) {
            this.account = account;
            return this;
        }

        public Builder withCalls(boolean calls) {
            this.calls = calls;
            return this;
        }

        public Builder withContacts(boolean contacts) {
            this.contacts = contacts;
            return this;
        }

        public Builder withChats(boolean chats) {
            this.chats = chats;
            return this;
        }

        public Builder withSettings(boolean settings) {
            this.settings = settings;
            return this;
        }

        public Builder withCallerId(boolean callerId) {
            this.callerId = callerId;
            return this;
        }

        public Builder withDid(boolean did) {
            this.did = did;
            return this;
        }

        public Builder withRecharge(boolean recharge) {
            this.recharge = recharge;
            return this;
        }

        public Builder withTopup(boolean topup) {
            this.topup = topup;
            return this;
        }

        public Builder withPackages(boolean packages) {
            this.packages = packages;
            return this;
        }

        public Builder withRates(boolean rates) {
            this.rates = rates;
            return this;
        }

        public Builder withSupport(boolean support) {
            this.support = support;
            return this;
        }

        public Builder withAbout(boolean about) {
            this.about = about;
            return this;
        }

        public Builder withAccessNumber(boolean accessNumber) {
            this.accessNumber = accessNumber;
            return this;
        }

        public Builder withBalanceTransfer(boolean balanceTransfer) {
            this.balanceTransfer = balanceTransfer;
            return this;
        }

        public Builder withInvite(boolean invite) {
            this.invite = invite;
            return this;
        }

        public Builder withProfile(boolean profile) {
            this.profile = profile;
            return this;
        }

        public Builder withCabBooking(boolean cabBooking) {
            this.cabBooking = cabBooking;
            return this;
        }

        public Builder withFlightHotelBooking(boolean flightHotelBooking) {
            this.flightHotelBooking = flightHotelBooking;
            return this;
        }

        public Builder withShare(boolean val){
            this.share = val;
            return this;
        }

        /**
         * Returns nothing because the result lives in the static fields. A Builder may be built
         * more than once, and each call rewrites all twenty-one flags with its current values.
         */
        public void build() {

            // The class-name qualifier is needed because the Builder's own fields have the same
            // names; without it each line would assign a field to itself.
            NavigatorConfigurator.account = this.account;
            NavigatorConfigurator.calls = this.calls;
            NavigatorConfigurator.contacts = this.contacts;
            NavigatorConfigurator.chats = this.chats;
            NavigatorConfigurator.settings = this.settings;
            NavigatorConfigurator.callerId = this.callerId;
            NavigatorConfigurator.did = this.did;
            NavigatorConfigurator.recharge = this.recharge;
            NavigatorConfigurator.topup = this.topup;
            NavigatorConfigurator.packages = this.packages;
            NavigatorConfigurator.rates = this.rates;
            NavigatorConfigurator.support = this.support;
            NavigatorConfigurator.about = this.about;
            NavigatorConfigurator.accessNumber = this.accessNumber;
            NavigatorConfigurator.referral = this.referral;
            NavigatorConfigurator.balanceTransfer = this.balanceTransfer;
            NavigatorConfigurator.invite = this.invite;
            NavigatorConfigurator.profile = this.profile;
            NavigatorConfigurator.cabBooking = this.cabBooking;
            NavigatorConfigurator.flightHotelBooking = this.flightHotelBooking;
            NavigatorConfigurator.share = this.share;
        }
    }
}
