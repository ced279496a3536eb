/*
 * Holds on/off switches for the account screen's items. A caller chains setters on a Builder from
 * newBuilder() and calls build(); the constructor copies every flag into static fields, and the
 * static has* getters read those fields from anywhere without a reference to the built object.
 * Until a build() has run each getter returns false, and every later build() replaces all thirteen
 * flags at once.
 */
package com.elvalio.itelmobiledialer.Config;

public class AccountItemsConfigurator {
    /**
     * Static, so one configuration is shared by the whole process and the most recent build()
     * decides every value.
     */
    private static boolean settings;
    private static boolean callerId;
    private static boolean did;
    private static boolean recharge;
    private static boolean topUp;
    private static boolean packages;
    private static boolean rates;
    private static boolean support;
    private static boolean about;
    private static boolean changeDashBoard;
    private static boolean balance;
    private static boolean callForward;
    private static boolean gsmCallForward;

    /**
     * Assigns every flag, including ones never set on the builder, so a flag left unset becomes
     * false even if an earlier build turned it on.
     */
    private AccountItemsConfigurator(Builder builder) {
        settings = builder.settings;
        callerId = builder.callerId;
        did = builder.did;
        recharge = builder.recharge;
        topUp = builder.topup;
        packages = builder.packages;
        rates = builder.rates;
        support = builder.support;
        about = builder.about;
        changeDashBoard = builder.changeDashBoard;
        balance = builder.balance;
        callForward = builder.callForward;
        gsmCallForward = builder.gsmCallForward;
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
        return topUp;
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

    public static boolean hasChangeDashBoard() {
        return changeDashBoard;
    }

    public static boolean hasBalance() {
        return balance;
    }

    public static boolean hasCallForward() {
        return callForward;
    }

    /**
     * Reports the value given to the builder's withGSMCallForward at the last build.
     */
    public static boolean hasGSMCallForward() {
        return gsmCallForward;
    }

    /**
     * Each call returns a new builder with all flags false, independent of the values currently in
     * effect.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Collects flags per instance; nothing shared changes until build() runs, and the same builder
     * can be built again after further setter calls.
     */
    public static final class Builder {
        private boolean settings;
        private boolean callerId;
        private boolean did;
        private boolean recharge;
        private boolean topup;
        private boolean packages;
        private boolean rates;
        private boolean support;
        private boolean about;
        private boolean changeDashBoard;
        private boolean balance;
        private boolean callForward;
        /**
         * The explicit false matches the default every other flag gets.
         */
        private boolean gsmCallForward =false;
        private Builder() {
        }

        public AccountItemsConfigurator build() {
            return new AccountItemsConfigurator(this);
        }

        /**
         * Each setter stores its value and returns this so calls can chain.
         */
        public Builder settings(boolean val) {
            settings = val;
            return this;
        }

        public Builder callerId(boolean val) {
            callerId = val;
            return this;
        }

        public Builder did(boolean val) {
            did = val;
            return this;
        }

        public Builder recharge(boolean val) {
            recharge = val;
            return this;
        }

        public Builder topup(boolean val) {
            topup = val;
            return this;
        }

        public Builder packages(boolean val) {
            packages = val;
            return this;
        }

        public Builder rates(boolean val) {
            rates = val;
            return this;
        }

        public Builder support(boolean val) {
            support = val;
            return this;
        }

        public Builder about(boolean val) {
            about = val;
            return this;
        }

        public Builder changeDashBoard(boolean val) {
            changeDashBoard = val;
            return this;
        }

        public Builder balance(boolean val) {
            balance = val;
            return this;
        }

        public Builder callForward(boolean val) {
            callForward = val;
            return this;
        }

        /**
         * Unlike its siblings this setter carries a with prefix.
         */
        public Builder withGSMCallForward(boolean val) {
            gsmCallForward = val;
            return this;
        }
    }
}
