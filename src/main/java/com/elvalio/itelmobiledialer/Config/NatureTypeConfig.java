/*
 * Holds app-wide feature settings in static fields that a fluent Builder fills. A caller gets a
 * Builder from newBuilder(), chains with...() setters and calls build(). The private constructor
 * then copies every Builder value into the statics, and the static getters return them. Because
 * the state is static, each build() replaces every value an earlier build set. Getters called
 * before the first build return Java defaults (null or false), except dashboardLandingPage and
 * historyFetcherOption, which start as CALL and HTTP_API.
 */
package com.elvalio.itelmobiledialer.Config;

import com.elvalio.itelmobiledialer.processor.imhistory.IMHistoryFetcherOption;

import java.util.ArrayList;
import java.util.List;

public class NatureTypeConfig {
    private static SignUpType signUpType;
    private static DialerType dialerType;
    private static boolean mandatoryE2E;
    private static boolean doRechargeActionInClientWebSite;
    private static boolean useEncryptedDatabase;
    private static boolean useEncryptedSharePref;
    private static  boolean isNIDVerificationMandatory;
    private static boolean takeAllPermissionAfterSigUup;
    private static boolean geoRestriction;
    private static boolean buyDidFromWebApi;
    /**
     * Starts as CALL so the getter has a value before any build(); build() replaces it with the
     * Builder's choice, which also defaults to CALL.
     */
    private static DashboardTab dashboardLandingPage = DashboardTab.CALL;
    private static List<String> allowedCountries;
    /**
     * Public and mutable, so any code may assign it directly; the next build() overwrites such a
     * write with the Builder's value.
     */
    public static IMHistoryFetcherOption historyFetcherOption=IMHistoryFetcherOption.HTTP_API;

    public static SignUpType getSignUpType() {
        return signUpType;
    }

    public static DialerType getDialerType() {
        return dialerType;
    }

    public static boolean isMandatoryE2E() {
        return mandatoryE2E;
    }

    public static boolean isUseEncryptedDatabase() {
        return useEncryptedDatabase;
    }

    public static boolean isUseEncryptedSharedPref() {
        return useEncryptedSharePref;
    }

    public static boolean isNIDVerificationMandatory() {
        return isNIDVerificationMandatory;
    }

    public static IMHistoryFetcherOption getHistoryFetcherOption() {
        return historyFetcherOption;
    }

    public static boolean isDoRechargeActionInClientWebSite() {
        return doRechargeActionInClientWebSite;
    }

    public static boolean shouldTakeAllPermissionAfterSignUp() {
        return takeAllPermissionAfterSigUup;
    }

    public static boolean hasGeoRestriction() {
        return geoRestriction;
    }

    /**
     * Returns the very list the last Builder filled, not a copy, so it is empty if no code was
     * added and null before any build().
     */
    public static List<String> getAllowedCountries() {
        return allowedCountries;
    }

    public static boolean hasBuyDidFromWebApi() {
        return buyDidFromWebApi;
    }

    public static DashboardTab getDashboardLandingPage() {
        return dashboardLandingPage;
    }

    /**
     * Every field assigned here is static, so constructing an object only publishes the Builder's
     * values class-wide; the instance holds nothing of its own. The Builder has no default for
     * dialerType, so omitting withDialerType leaves getDialerType() returning null.
     */
    private NatureTypeConfig(Builder builder) {

        this.signUpType = builder.signUpType;
        this.dialerType = builder.dialerType;
        this.mandatoryE2E = builder.mandatoryE2E;
        this.useEncryptedDatabase = builder.useEncryptedDatabase;
        this.useEncryptedSharePref = builder.useEncryptedSharePref;
        this.doRechargeActionInClientWebSite = builder.doRechargeActionInClientWebSite;
        this.isNIDVerificationMandatory = builder.isNIDVerificationMandatory;
        this.takeAllPermissionAfterSigUup = builder.takeAllPermissionAfterSigUup;
        this.geoRestriction = builder.geoRestriction;
        this.allowedCountries = builder.allowedCountries;
        this.buyDidFromWebApi = builder.buyDidFromWebApi;
        this.dashboardLandingPage = builder.dashboardLandingPage;
        this.historyFetcherOption = builder.historyFetcherOption;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        /**
         * Defaults used when the matching with...() call is omitted: FIREBASE___NUMBER sign-up,
         * every boolean false, the CALL tab and HTTP_API history fetching.
         */
        private SignUpType signUpType = SignUpType.FIREBASE___NUMBER;
        private DialerType dialerType;
        private boolean mandatoryE2E = false;
        private boolean useEncryptedDatabase = false;
        private boolean useEncryptedSharePref = false;
        private boolean doRechargeActionInClientWebSite = false;
        private boolean isNIDVerificationMandatory = false;
        private boolean takeAllPermissionAfterSigUup = false;
        private boolean geoRestriction = false;
        private boolean buyDidFromWebApi = false;
        private DashboardTab dashboardLandingPage = DashboardTab.CALL;
        private List<String> allowedCountries;
        private IMHistoryFetcherOption historyFetcherOption=IMHistoryFetcherOption.HTTP_API;

        /**
         * Creating the list here lets addAllowedCountryCode append without a null check; build()
         * hands this same list object to the static field.
         */
        public Builder() {
            this.allowedCountries = new ArrayList<>();
        }

        public Builder withDoRechargeActionInClientWebSite(boolean val) {
            this.doRechargeActionInClientWebSite = val;
            return this;
        }

        public Builder withSignUpType(SignUpType val) {
            this.signUpType = val;
            return this;
        }

        public Builder withDialerType(DialerType val){
            this.dialerType = val;
            return this;
        }

        public Builder withMandatoryE2E(boolean val){
            this.mandatoryE2E = val;
            return this;
        }

        public Builder withUseEncryptedDatabase(boolean val){
            this.useEncryptedDatabase = val;
            return this;
        }

        public Builder withUseEncryptedSharedPref(boolean val){
            this.useEncryptedSharePref = val;
            return this;
        }

        public Builder isNIDVerificationMandatory(boolean val){
            this.isNIDVerificationMandatory = val;
            return this;
        }

        public Builder willTakeAllPermissionAfterSigUup(boolean val){
            this.takeAllPermissionAfterSigUup = val;
            return this;
        }

        public Builder withGeoRestriction(boolean val){
            this.geoRestriction = val;
            return this;
        }

        public Builder withBuyDidFromWebApi(boolean val){
            this.buyDidFromWebApi = val;
            return this;
        }

        /**
         * Appends in call order with no check, so a duplicate or null code is stored as given;
         * adds made on this Builder after build() also show up in getAllowedCountries(), since the
         * list is shared.
         */
        public Builder addAllowedCountryCode(String countryCode){
            this.allowedCountries.add(countryCode);
            return this;
        }

        public Builder withDashboardLandingTab(DashboardTab tab){
            this.dashboardLandingPage =tab;
            return this;
        }

        public Builder withHistoryFetcherOption(IMHistoryFetcherOption option){
            this.historyFetcherOption =option;
            return this;
        }

        /**
         * Each call overwrites the class-wide settings, so the last Builder built wins.
         */
        public NatureTypeConfig build() {

            return new NatureTypeConfig(this);
        }
    }
}
