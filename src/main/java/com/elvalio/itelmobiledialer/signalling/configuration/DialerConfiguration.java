/*
 * Holds the dialer's settings as final fields read through getters, and a nested Builder that
 * assembles them. A caller gets a Builder from newBuilder(), which starts with a default for every
 * field; each setter overwrites one field and returns the same builder, so calls can be chained.
 * build() copies every builder field into a new instance. buildSingleToneConfiguration() does the
 * same on its first call only, keeps that instance in a static field, and returns it on every
 * later call. Almost all getters return a stored value as is; getOpusSampleRate() instead derives
 * its result from two fields.
 */
package com.elvalio.itelmobiledialer.signalling.configuration;

import com.elvalio.itelmobiledialer.signalling.ConnectivityChecker;
import com.elvalio.itelmobiledialer.signalling.call.CallConstants;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DatabaseHook;
import com.elvalio.itelmobiledialer.signalling.signalListeners.DynamicDataHook;

public class DialerConfiguration {

    /**
     * Instance cached by buildSingleToneConfiguration(); it stays null until that method first
     * runs, and build() never writes it, so instances made by build() are unrelated to it.
     */
    private static DialerConfiguration configuration;
    private final String appName;
    private final String appVersion;
    private final int versionCode;
    /**
     * Both hooks stay null unless the builder is given one, because neither builder field has a
     * default.
     */
    private final DynamicDataHook dynamicDataHook;
    private final DatabaseHook databaseHook;
    private final DialerType dialerType;
    private final AppUsersType usersType;
    private final boolean isDebugMode;
    private final boolean writeLogsTofile;
    private final boolean isAutoSignUpEncryptionEnable;
    private final int defaultCodecCode;
    /**
     * Still copied from the builder and printed by toString(), so removing it means editing the
     * constructor, the getter, the builder and toString() together.
     */
    @Deprecated
    private final boolean sendMultipleCodecsForCall;
    private final String operatorCode;
    private final String gcmRegistrationId;
    private final String gcmRegistrationType;
    private final boolean isIMHistorySyncEnabled;
    private final boolean isIMHistoryFetchEnabled;
    private final String mediaDownloadPath;
    private final boolean sendAudioCodecInMediaPacket;
    private final boolean isEmailSubscriptionEnabled;
    private final SubscriptionType subscriptionType;
    private final TransportType subscriptionTransportType;
    private final TransportType callMergeTransportType;
    private final boolean alwaysCancelEcho;
    private final boolean send404FroMessageForBlockedContacts;
    private final boolean sendDisplayNameForFreeCall;
    private final boolean sendPersistentDeviceID;
    private final boolean sendTCPProvisioning;
    private final boolean startAudioRecordForVideoCall;
    private final boolean sendByeDuringAppClosing;
    private final int opusBitRate;
    private final boolean opusFECEnabled;
    private final int opusOutgoingFramePerPacket;
    private final boolean sendNotificationForTransferCall;
    private final boolean sendNotificationForConferenceCall;
    private final boolean useCustomSampleRateForOPUS;
    /**
     * The array reference is copied straight from the builder, so this instance, the builder and
     * any caller of the getter all share one array object.
     */
    private final CallConstants.AudioCodecs[] supportedAudioCodecsToSendInInviteForFreeCall;
    private final CallConstants.AudioCodecs[] supportedAudioCodecsToSendInInviteForPaidCall;
    /**
     * Read only by getOpusSampleRate(), and only while useCustomSampleRateForOPUS is true.
     */
    private final CallConstants.AudioSampleRate customAudioSampleRateForOPUS;
    private final boolean playLocalRBTForCallWithOPUS;
    private final boolean networkCheckingEnabled;
    private final boolean sendPaidCallAudioPacketsAtCalculatedInterval;
    private final boolean addSilverPrefixToOpcode;
    private final boolean sendSDNSProvisioning;
    private final boolean disableSipIM;
    /**
     * Null unless the builder was given a TestConfig, so readers must handle null.
     */
    private final TestConfig testConfig;
    private final boolean useVerificationServerAddressAsAutosignupAddress;
    private final boolean recordDebugVoiceCall;
    private final boolean useDifferentThreadForPlayingDecodedMedia;
    private final boolean gpsCheckingEnabled;

    public int getDefaultCodecCode() {
        return defaultCodecCode;
    }

    public boolean isAutoSignUpEncryptionEnable() {
        return isAutoSignUpEncryptionEnable;
    }

    public String getGcmRegistrationId() {
        return gcmRegistrationId;
    }

    public String getGcmRegistrationType() {
        return gcmRegistrationType;
    }

    public DatabaseHook getDatabaseHook() {
        return databaseHook;
    }

    public DynamicDataHook getDynamicDataHook() {
        return dynamicDataHook;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public DialerType getDialerType() {
        return dialerType;
    }

    public AppUsersType getUsersType() {
        return usersType;
    }

    public boolean isDebugMode() {
        return isDebugMode;
    }

    /**
     * The getter name differs from the field name; the value is the one set by
     * withWriteLogsTofileOn().
     */
    public boolean isWriteLogsTofileOn() {
        return writeLogsTofile;
    }

    /**
     * When the builder enabled sync, fetch was also switched on at that moment, so this returning
     * true usually comes with getIsIMHistoryFetchEnabled() returning true, unless fetch was
     * switched off again afterwards.
     */
    public boolean getIsIMHistorySyncEnabled() {
        return isIMHistorySyncEnabled;
    }

    public String getMediaDownloadPath() {
        return mediaDownloadPath;
    }

    /**
     * Can be true even though the fetch setter was never called, because enabling sync on the
     * builder also sets this flag.
     */
    public boolean getIsIMHistoryFetchEnabled() {
        return isIMHistoryFetchEnabled;
    }

    public boolean getSendAudioCodecinMedia(){
        return sendAudioCodecInMediaPacket;
    }

    public boolean getIsEmailSubscriptionEnabled() {
        return isEmailSubscriptionEnabled;
    }

    public boolean getAlwaysCancelEcho() {
        return alwaysCancelEcho;
    }

    public SubscriptionType getSubscriptionType() {
        return subscriptionType;
    }

    public TransportType getSubscriptionTransportType() {
        return subscriptionTransportType;
    }

    public TransportType getCallMergeTransportType() {
        return callMergeTransportType;
    }

    public boolean shouldSend404ForMessageForBlockedContacts() {
        return send404FroMessageForBlockedContacts;
    }

    public boolean shouldSendDisplayNameForFreeCall() {
        return sendDisplayNameForFreeCall;
    }

    public boolean shouldSendPersistentDeviceID() {
        return sendPersistentDeviceID;
    }

    public boolean shouldSendTCPProvisioning() {
        return sendTCPProvisioning;
    }

    public boolean shouldStartAudioRecordForVideoCall() {
        return startAudioRecordForVideoCall;
    }

    public boolean shouldSendByeDuringAppClosing() {
        return sendByeDuringAppClosing;
    }

    public int getOpusSampleRate() {
        // With the custom flag false, the result is a fixed 8000 and the stored enum is ignored.
        // With the flag true, the result is the stored enum's value(). If the builder was given a
        // null sample rate and the flag is true, the call dereferences null and throws
        // NullPointerException.
        return shouldUseCustomSampleRateForOPUS() ? getCustomAudioSampleRateForOPUS().value() : 8000;
    }

    public int getOpusBitRate() {
        return opusBitRate;
    }

    public boolean shouldSendNotificationForTransferCall(){
        return sendNotificationForTransferCall;
    }

    public boolean shouldSendNotificationForConferenceCall() {
        return sendNotificationForConferenceCall;
    }

    public boolean shouldUseCustomSampleRateForOPUS(){
        return useCustomSampleRateForOPUS;
    }

    public boolean shouldPlayLocalRBTForCallWithOPUS(){
        return playLocalRBTForCallWithOPUS;
    }

    public boolean shouldSendSDNSProvisioning() {
        return sendSDNSProvisioning;
    }

    public boolean shouldUseVerificationServerAddressAsAutosignupAddress() {
        return useVerificationServerAddressAsAutosignupAddress;
    }

    public boolean shouldUseDifferentThreadForPlayingDecodedMedia() {
        return useDifferentThreadForPlayingDecodedMedia;
    }

    public boolean isDisableSipIM() {
        return disableSipIM;
    }

    public boolean isGpsCheckingEnabled() {
        return gpsCheckingEnabled;
    }

    /**
     * Returns the stored array itself rather than a copy, so writing into it changes the codec
     * list every other reader of this configuration sees.
     */
    public CallConstants.AudioCodecs[] getSupportedAudioCodecsToSendInInviteForFreeCall() {
        return supportedAudioCodecsToSendInInviteForFreeCall;
    }

    /**
     * Same sharing as the free-call list; the default paid-call list is the free-call default
     * without CODEC_OPUS.
     */
    public CallConstants.AudioCodecs[] getSupportedAudioCodecsToSendInInviteForPaidCall() {
        return supportedAudioCodecsToSendInInviteForPaidCall;
    }

    public CallConstants.AudioSampleRate getCustomAudioSampleRateForOPUS() {
        return customAudioSampleRateForOPUS;
    }

    public int getOpusOutgoingFramePerPacket() {
        return opusOutgoingFramePerPacket;
    }

    public boolean isNetworkCheckingEnabled() {
        return networkCheckingEnabled;
    }

    public boolean shouldSendPaidCallAudioPacketsAtCalculatedInterval() {
        return sendPaidCallAudioPacketsAtCalculatedInterval;
    }

    public boolean shouldAddSilverPrefixToOpcode() {
        return addSilverPrefixToOpcode;
    }

    public boolean shouldRecordDebugVoiceCall() {
        return recordDebugVoiceCall;
    }

    public boolean getOpusFECEnabled() {
        return opusFECEnabled;
    }

    /**
     * Returns null unless the builder received a TestConfig. The object is shared, so changes to
     * its public fields are seen through this configuration.
     */
    public TestConfig getTestConfig() {
        return testConfig;
    }

    /**
     * Copies every builder field one by one, so a field added to both classes must also be added
     * here or the instance keeps the Java default. Later setter calls on the builder do not reach
     * this instance. Arrays and the TestConfig are shared by reference, though, so changing their
     * contents is seen by both.
     */
    private DialerConfiguration(Builder builder) {
        appName = builder.appName;
        appVersion = builder.appVersion;
        versionCode = builder.versionCode;
        dynamicDataHook = builder.dynamicDataHook;
        databaseHook = builder.databaseHook;
        dialerType = builder.dialerType;
        usersType = builder.usersType;
        isDebugMode = builder.isDebugMode;
        writeLogsTofile = builder.writeLogsTofile;
        isAutoSignUpEncryptionEnable = builder.isAutoSignUpEncryptionEnable;
        defaultCodecCode = builder.defaultCodecCode;
        sendMultipleCodecsForCall = builder.sendMultipleCodecsForCall;
        operatorCode = builder.operatorCode;
        gcmRegistrationId = builder.gcmRegistrationId;
        gcmRegistrationType = builder.gcmRegistrationType;
        isIMHistorySyncEnabled = builder.isIMHistorySyncEnabled;
        isIMHistoryFetchEnabled = builder.isIMHistoryFetchEnabled;
        mediaDownloadPath = builder.mediaDownloadPath;
        sendAudioCodecInMediaPacket = builder.sendAudioCodecInMediaPacket;
        isEmailSubscriptionEnabled = builder.isEmailSubscriptionEnabled;
        subscriptionType = builder.subscriptionType;
        subscriptionTransportType = builder.subscriptionTransportType;
        callMergeTransportType = builder.callMergeTransportType;
        alwaysCancelEcho = builder.alwaysCancelEcho;
        send404FroMessageForBlockedContacts = builder.send404FroMessageForBlockedContacts;
        sendDisplayNameForFreeCall = builder.sendDisplayNameForFreeCall;
        sendPersistentDeviceID = builder.sendPersistentDeviceID;
        sendTCPProvisioning = builder.sendTCPProvisioning;
        startAudioRecordForVideoCall = builder.startAudioRecordForVideoCall;
        sendByeDuringAppClosing = builder.sendByeDuringAppClosing;
        opusBitRate = builder.opusBitRate;
        opusFECEnabled = builder.opusFECEnabled;
        opusOutgoingFramePerPacket = builder.opusOutgoingFramePerPacket;
        sendNotificationForTransferCall = builder.sendNotificationForTransferCall;
        sendNotificationForConferenceCall = builder.sendNotificationForConferenceCall;
        useCustomSampleRateForOPUS = builder.useCustomSampleRateForOPUS;
        supportedAudioCodecsToSendInInviteForFreeCall = builder.supportedAudioCodecsToSendInInviteForFreeCall;
        supportedAudioCodecsToSendInInviteForPaidCall = builder.supportedAudioCodecsToSendInInviteForPaidCall;
        customAudioSampleRateForOPUS = builder.customAudioSampleRateForOPUS;
        playLocalRBTForCallWithOPUS = builder.playLocalRBTForCallWithOPUS;
        networkCheckingEnabled = builder.networkCheckingEnabled;
        sendPaidCallAudioPacketsAtCalculatedInterval = builder.sendPaidCallAudioPacketsAtCalculatedInterval;
        addSilverPrefixToOpcode = builder.addSilverPrefixToOpcode;
        sendSDNSProvisioning = builder.sendSDNSProvisioning;
        disableSipIM = builder.disableSipIM;
        testConfig = builder.testConfig;
        useVerificationServerAddressAsAutosignupAddress = builder.useVerificationServerAddressAsAutosignupAddress;
        recordDebugVoiceCall = builder.recordDebugVoiceCall;
        useDifferentThreadForPlayingDecodedMedia = builder.useDifferentThreadForPlayingDecodedMedia;
        gpsCheckingEnabled = builder.gpsCheckingEnabled;
    }

    /**
     * The only way to obtain a Builder, because the Builder constructor is private.
     */
    public static DialerConfiguration.Builder newBuilder() {
        return new Builder();
    }

    public String getOperatorCode() {
        return operatorCode;
    }

    /**
     * Returns the value stored from the deprecated builder setter, which defaults to true.
     */
    @Deprecated
    public boolean getSendMultipleCodecsForCall() {
        return sendMultipleCodecsForCall;
    }

    @Override
    public String toString() {
        // Lists only some fields. appVersion, writeLogsTofile, gcmRegistrationType,
        // mediaDownloadPath, the IM history flags, the subscription and transport settings and
        // both codec arrays are not printed. The first group of entries is separated by "\n, " and
        // the later ones by "\n " with no comma. A new field shows up here only if it is added by
        // hand.
        return "DialerConfiguration{" +
                "\n, appName='" + appName + '\'' +
                "\n, versionCode=" + versionCode +
                "\n, operatorCode="+operatorCode+
                "\n, dialerType="+dialerType+
                "\n, usersType="+usersType+
                "\n, defaultCodecCode="+defaultCodecCode+
                "\n, sendMultipleCodecsForCall="+sendMultipleCodecsForCall+
                "\n, isAutoSignUpEncryptionEnable="+isAutoSignUpEncryptionEnable+
                "\n, isDebugMode="+isDebugMode+
                "\n, dynamicDataHook="+dynamicDataHook+
                "\n, databaseHook="+databaseHook+
                "\n, alwaysCancelEcho="+alwaysCancelEcho+
                "\n, gcmRegistrationId='" + gcmRegistrationId +'\''+
                "\n sendTCPProvisioning="+sendTCPProvisioning+
                "\n startAudioRecordForVideoCall="+startAudioRecordForVideoCall+
                "\n sendByeDuringAppClosing="+sendByeDuringAppClosing+
                "\n playLocalRBTForCallWithOPUS="+playLocalRBTForCallWithOPUS+
                "\n opusBitRate="+opusBitRate+
                "\n opusOutgoingFramePerPacket="+opusOutgoingFramePerPacket+
                "\n useCustomSampleRateForOPUS="+useCustomSampleRateForOPUS+
                "\n customAudioSampleRateForOPUS="+customAudioSampleRateForOPUS+
                "\n networkCheckingEnabled="+networkCheckingEnabled +
                "\n sendPaidCallAudioPacketsAtCalculatedInterval="+sendPaidCallAudioPacketsAtCalculatedInterval+
                "\n addSilverPrefixToOpcode="+addSilverPrefixToOpcode+
                "\n sendSDNSProvisioning="+sendSDNSProvisioning+
                "\n disableSipIM="+disableSipIM+
                "\n recordDebugVoiceCall="+recordDebugVoiceCall+
                "\n useVerificationServerAddressAsAutosignupAddress="+useVerificationServerAddressAsAutosignupAddress+
                "\n useDifferentThreadForPlayingDecodedMedia="+useDifferentThreadForPlayingDecodedMedia+
                "\n gpsCheckingEnabled="+gpsCheckingEnabled+
                "\n}";
    }

    /**
     * Mutable holder with public fields and no constructor logic. The defaults are false and
     * NO_NETWORK, so a fresh instance sets useTestNetworkType to false.
     */
    public static class TestConfig{
        public boolean useTestNetworkType = false;
        public ConnectivityChecker.NetworkType testNetworkType = ConnectivityChecker.NetworkType.NO_NETWORK;
    }

    /**
     * Each field below starts at its default, and a field that no setter touches keeps that
     * default in the built configuration. Several fields can be written by two different setters,
     * and the last call wins.
     */
    public static final class Builder {
        private String appName;
        /**
         * Defaults to an empty string, while appName has no default and stays null when never set.
         */
        private String appVersion = "";
        private int versionCode;
        private DynamicDataHook dynamicDataHook;
        private DatabaseHook databaseHook;
        /**
         * Default dialer and user types used when withDialerType/dialerType or withAppUsersType
         * are never called.
         */
        private DialerType dialerType = DialerType.EXPRESS_PLATINUM;
        private AppUsersType usersType = AppUsersType.USE_PHONE_CONTACT;
        private String operatorCode;
        private boolean isDebugMode = false;
        private boolean writeLogsTofile = false;
        private boolean isAutoSignUpEncryptionEnable = true;
        /**
         * Evaluated once per builder from the CODEC_G729 enum constant. The setter replaces it
         * with any int, with no check that it matches a known codec.
         */
        private int defaultCodecCode = CallConstants.AudioCodecs.CODEC_G729.value();
        @Deprecated
        private boolean sendMultipleCodecsForCall = true;
        private String gcmRegistrationId;
        /**
         * Default registration type string, kept unless withGcmRegistrationType() replaces it.
         */
        private String gcmRegistrationType = "GMS";
        private boolean isIMHistorySyncEnabled = false;
        private boolean isIMHistoryFetchEnabled = false;
        private String mediaDownloadPath;
        private boolean sendAudioCodecInMediaPacket = false;
        private boolean isEmailSubscriptionEnabled = false;
        private boolean alwaysCancelEcho = false;
        private SubscriptionType subscriptionType = SubscriptionType.ONLY_SIP_USERNAME;
        private TransportType subscriptionTransportType = TransportType.SIP;
        private TransportType callMergeTransportType = TransportType.SIP;
        private boolean send404FroMessageForBlockedContacts = false;
        private boolean sendDisplayNameForFreeCall = false;
        private boolean sendPersistentDeviceID = false;
        private boolean sendTCPProvisioning = false;
        private boolean startAudioRecordForVideoCall = true;
        private boolean sendByeDuringAppClosing = true;
        /**
         * Default Opus encoder settings: a bit rate of 24000, 6 outgoing frames per packet, and
         * FEC enabled. The setters store any int without a range check.
         */
        private int opusBitRate = 24000;
        private int opusOutgoingFramePerPacket = 6;
        private boolean opusFECEnabled = true;
        private boolean sendNotificationForTransferCall = false;
        private boolean sendNotificationForConferenceCall = false;
        private boolean useCustomSampleRateForOPUS = false;
        private boolean playLocalRBTForCallWithOPUS = false;
        private boolean networkCheckingEnabled = false;
        private boolean sendPaidCallAudioPacketsAtCalculatedInterval = false;
        private boolean addSilverPrefixToOpcode = false;
        private boolean sendSDNSProvisioning = false;
        private boolean disableSipIM = false;
        private boolean recordDebugVoiceCall = false;
        private boolean useVerificationServerAddressAsAutosignupAddress = false;
        private boolean useDifferentThreadForPlayingDecodedMedia = false;
        private boolean gpsCheckingEnabled = false;
        /**
         * Null by default, so getTestConfig() returns null unless withTestConfig() is called.
         */
        private TestConfig testConfig = null;
        /**
         * Each builder gets its own new default arrays. The free-call list puts CODEC_OPUS first,
         * followed by G729 and the two G711 variants, in that order.
         */
        private CallConstants.AudioCodecs[] supportedAudioCodecsToSendInInviteForFreeCall =
                new CallConstants.AudioCodecs[]{CallConstants.AudioCodecs.CODEC_OPUS, CallConstants.AudioCodecs.CODEC_G729, CallConstants.AudioCodecs.CODEC_G711_ULAW, CallConstants.AudioCodecs.CODEC_G711_ALAW};
        /**
         * Same as the free-call default without CODEC_OPUS: G729, then G711 u-law, then G711
         * A-law.
         */
        private CallConstants.AudioCodecs[] supportedAudioCodecsToSendInInviteForPaidCall =
                new CallConstants.AudioCodecs[]{CallConstants.AudioCodecs.CODEC_G729, CallConstants.AudioCodecs.CODEC_G711_ULAW, CallConstants.AudioCodecs.CODEC_G711_ALAW};
        /**
         * Ignored by getOpusSampleRate() unless withUseCustomSampleRateForOPUS(true) is also
         * called.
         */
        private CallConstants.AudioSampleRate customAudioSampleRateForOPUS = CallConstants.AudioSampleRate.SAMPLE_RATE_8000;

        /**
         * Private so that newBuilder() is the only entry point.
         */
        private Builder() {
        }

        public Builder withAppName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder withAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder withMediaDownloadPath(String filePath) {
            this.mediaDownloadPath = filePath;
            return this;
        }

        public Builder withVersionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public Builder withDynamicDataHook(DynamicDataHook dynamicDataHook) {
            this.dynamicDataHook = dynamicDataHook;
            return this;
        }

        public Builder withGcmRegistrationId(String gcmRegistrationId) {
            this.gcmRegistrationId = gcmRegistrationId;
            return this;
        }

        public Builder withGcmRegistrationType(String gcmRegistrationType) {
            this.gcmRegistrationType = gcmRegistrationType;
            return this;
        }

        /**
         * Each call returns a new, independent instance built from the builder's current values.
         * The shown body does not check any field, so fields without defaults, such as appName,
         * the hooks, operatorCode, gcmRegistrationId and mediaDownloadPath, stay null unless set.
         */
        public DialerConfiguration build() throws ConfigurationException {
            return new DialerConfiguration(this);
        }

        /**
         * The first call stores a new instance in the static field, and every later call returns
         * that same instance, even from another builder with different values. The outer null
         * check skips the lock once the field is set. The inner check under the class lock stops
         * two threads that both saw null from each creating an instance.
         */
        public DialerConfiguration buildSingleToneConfiguration() throws ConfigurationException {
            if (configuration == null) {
                synchronized (DialerConfiguration.class) {
                    if (configuration == null) {
                        configuration = new DialerConfiguration(this);
                    }
                }
            }
            return configuration;
        }

        /**
         * Same effect as databaseHook(); whichever of the two is called last sets the field.
         */
        public Builder withDatabaseHook(DatabaseHook databaseHook) {
            this.databaseHook = databaseHook;
            return this;
        }

        /**
         * Same effect as dialerType(); the last call of either wins.
         */
        public Builder withDialerType(DialerType dialerType) {
            this.dialerType = dialerType;
            return this;
        }

        public Builder withAppUsersType(AppUsersType usersType) {
            this.usersType = usersType;
            return this;
        }

        /**
         * Same effect as isDebugMode(); the last call of either wins.
         */
        public Builder withIsDebugMode(boolean isDebugMode) {
            this.isDebugMode = isDebugMode;
            return this;
        }

        public Builder withWriteLogsTofileOn(boolean writeLogsTofile) {
            this.writeLogsTofile = writeLogsTofile;
            return this;
        }

        public Builder withSendAudioCodecInMediaPacket(boolean sendAudioCodecInMediaPacket) {
            this.sendAudioCodecInMediaPacket = sendAudioCodecInMediaPacket;
            return this;
        }

        public Builder withIsAutoSignUpEncryptionEnable(boolean isAutoSignUpEncryptionEnable) {
            this.isAutoSignUpEncryptionEnable = isAutoSignUpEncryptionEnable;
            return this;
        }

        /**
         * Stores the raw int as is; getDefaultCodecCode() returns it unchanged.
         */
        public Builder withDefaultCodecCode(int defaultCodecCode) {
            this.defaultCodecCode = defaultCodecCode;
            return this;
        }

        /**
         * Kept for existing callers; the stored value still reaches the configuration and
         * toString().
         */
        @Deprecated
        public Builder withSendMultipleCodecsForCall(boolean sendMultipleCodecsForCall) {
            this.sendMultipleCodecsForCall = sendMultipleCodecsForCall;
            return this;
        }

        public Builder withSend404FroMessageForBlockedContacts(boolean send404FroMessageForBlockedContacts) {
            this.send404FroMessageForBlockedContacts = send404FroMessageForBlockedContacts;
            return this;
        }

        public Builder withSendDisplayNameForFreeCall(boolean sendDisplayNameForFreeCall) {
            this.sendDisplayNameForFreeCall = sendDisplayNameForFreeCall;
            return this;
        }

        public Builder withSendPersistentDeviceID(boolean sendPersistentDeviceID) {
            this.sendPersistentDeviceID = sendPersistentDeviceID;
            return this;
        }

        /**
         * No default exists, so getOperatorCode() returns null unless this is called.
         */
        public Builder withOperatorCode(String operatorCode) {
            this.operatorCode = operatorCode;
            return this;
        }

        /**
         * Enabling sync also turns fetch on, while disabling sync leaves fetch as it was. Order
         * matters. sync(true) followed by fetch(false) ends with sync true and fetch false.
         * fetch(false) followed by sync(true) ends with both true.
         */
        public Builder withIsIMHistorySyncEnabled(boolean isIMHistorySyncEnabled) {
            this.isIMHistorySyncEnabled = isIMHistorySyncEnabled;

            if (isIMHistorySyncEnabled) {
                isIMHistoryFetchEnabled = true;
            }

            return this;
        }

        /**
         * Overwrites the fetch flag outright, including the value forced to true by an earlier
         * withIsIMHistorySyncEnabled(true).
         */
        public Builder withIsIMHistoryFetchEnabled(boolean isIMHistoryFetchEnabled) {
            this.isIMHistoryFetchEnabled = isIMHistoryFetchEnabled;
            return this;
        }

        /**
         * Writes the same field as withAppName(); the last call of either wins.
         */
        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        /**
         * Writes the same field as withVersionCode(); the last call of either wins.
         */
        public Builder versionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        /**
         * Writes the same field as withDynamicDataHook(); the last call of either wins.
         */
        public Builder dynamicDataHook(DynamicDataHook dynamicDataHook) {
            this.dynamicDataHook = dynamicDataHook;
            return this;
        }

        /**
         * Writes the same field as withDatabaseHook(); the last call of either wins.
         */
        public Builder databaseHook(DatabaseHook databaseHook) {
            this.databaseHook = databaseHook;
            return this;
        }

        /**
         * Writes the same field as withDialerType(); the last call of either wins.
         */
        public Builder dialerType(DialerType dialerType) {
            this.dialerType = dialerType;
            return this;
        }

        /**
         * Writes the same field as withIsDebugMode(); the last call of either wins.
         */
        public Builder isDebugMode(boolean isDebugMode) {
            this.isDebugMode = isDebugMode;
            return this;
        }

        /**
         * Writes the same field as withGcmRegistrationId(); the last call of either wins.
         */
        public Builder gcmRegistrationId(String gcmRegistrationId) {
            this.gcmRegistrationId = gcmRegistrationId;
            return this;
        }

        /**
         * The only setter for the email subscription flag, which otherwise stays false.
         */
        public Builder isEmailSubscriptionEnabled(boolean isEmailSubscriptionEnabled) {
            this.isEmailSubscriptionEnabled = isEmailSubscriptionEnabled;
            return this;
        }

        public Builder withAlwaysCancelEcho(boolean alwaysCancelEcho) {
            this.alwaysCancelEcho = alwaysCancelEcho;
            return this;
        }

        /**
         * Replaces the default ONLY_SIP_USERNAME; a null argument is stored as is.
         */
        public Builder withSubscriptionType(SubscriptionType subscriptionType) {
            this.subscriptionType = subscriptionType;
            return this;
        }

        /**
         * Replaces the default SIP transport used for subscriptions; it is separate from the call
         * merge transport below.
         */
        public Builder withSubscriptionTransportType(TransportType transportType) {
            this.subscriptionTransportType = transportType;
            return this;
        }

        /**
         * Replaces the default SIP transport used for call merging; it does not affect the
         * subscription transport.
         */
        public Builder withCallMergeTransportType(TransportType transportType) {
            this.callMergeTransportType = transportType;
            return this;
        }

        public Builder withSendTCPProvisioning(boolean isSendTCPProvisioningEnabled) {
            this.sendTCPProvisioning = isSendTCPProvisioningEnabled;
            return this;
        }

        public Builder withStartAudioRecordForVideoCall(boolean isStartAudioRecordForVideoCallEnabled) {
            this.startAudioRecordForVideoCall = isStartAudioRecordForVideoCallEnabled;
            return this;
        }

        public Builder withSendByeDuringAppClosing(boolean isSendByeDuringAppClosingEnabled) {
            this.sendByeDuringAppClosing = isSendByeDuringAppClosingEnabled;
            return this;
        }

        /**
         * Stores the int as given; getOpusBitRate() returns it unchanged.
         */
        public Builder withOpusBitRate(int bitRate) {
            this.opusBitRate = bitRate;
            return this;
        }

        public Builder withOpusFECEnabled(boolean opusFECEnabled) {
            this.opusFECEnabled = opusFECEnabled;
            return this;
        }

        public Builder withSendNotificationForTransferCall(boolean sendNotificationForTransferCall) {
            this.sendNotificationForTransferCall = sendNotificationForTransferCall;
            return this;
        }

        public Builder withSendNotificationForConferenceCall(boolean sendNotificationForConferenceCall) {
            this.sendNotificationForConferenceCall = sendNotificationForConferenceCall;
            return this;
        }

        /**
         * Controls whether getOpusSampleRate() uses the custom enum or the fixed 8000.
         */
        public Builder withUseCustomSampleRateForOPUS(boolean useCustomSampleRateForOPUS) {
            this.useCustomSampleRateForOPUS = useCustomSampleRateForOPUS;
            return this;
        }

        public Builder withPlayLocalRBTForCallWithOPUS(boolean playLocalRBTForCallWithOPUS){
            this.playLocalRBTForCallWithOPUS = playLocalRBTForCallWithOPUS;
            return this;
        }

        /**
         * Stores the caller's array without copying it, so later writes to that array change every
         * configuration built from this builder. The codec order is kept as given.
         */
        public Builder withSupportedAudioCodecsToSendInInviteForFreeCall(CallConstants.AudioCodecs[] supportedAudioCodecs){
            this.supportedAudioCodecsToSendInInviteForFreeCall = supportedAudioCodecs;
            return this;
        }

        /**
         * Same reference sharing as the free-call setter; the array passed in becomes the
         * paid-call list.
         */
        public Builder withSupportedAudioCodecsToSendInInviteForPaidCall(CallConstants.AudioCodecs[] supportedAudioCodecs){
            this.supportedAudioCodecsToSendInInviteForPaidCall = supportedAudioCodecs;
            return this;
        }

        /**
         * Only consulted when the custom sample rate flag is true. Passing null here with that
         * flag on makes getOpusSampleRate() throw NullPointerException.
         */
        public Builder withCustomAudioSampleRateForOPUS(CallConstants.AudioSampleRate sampleRate){
            this.customAudioSampleRateForOPUS = sampleRate;
            return this;
        }

        public Builder withNetworkCheckingEnabled(boolean enabled){
            this.networkCheckingEnabled = enabled;
            return this;
        }

        public Builder withSendPaidCallAudioPacketsAtCalculatedInterval(boolean enabled){
            this.sendPaidCallAudioPacketsAtCalculatedInterval = enabled;
            return this;
        }

        public Builder withAddSilverPrefixToOpcode(boolean enabled){
            this.addSilverPrefixToOpcode = enabled;
            return this;
        }

        /**
         * The parameter is named enabled, but a true value sets disableSipIM, which is what
         * isDisableSipIM() reports.
         */
        public Builder withDisableSipIM(boolean enabled){
            this.disableSipIM = enabled;
            return this;
        }

        public Builder withUseVerificationServerAddressAsAutosignupAddress(boolean enabled){
            this.useVerificationServerAddressAsAutosignupAddress = enabled;
            return this;
        }

        /**
         * Stores the caller's object, so its public fields can still be changed after build() and
         * the configuration will reflect the change.
         */
        public Builder withTestConfig(TestConfig testConfig){
            this.testConfig = testConfig;
            return this;
        }

        /**
         * Stores the int unchecked; it replaces the default of 6 frames per packet.
         */
        public Builder withOpusOutgoingFramePerPacket(int opusFramePerPacket){
            this.opusOutgoingFramePerPacket = opusFramePerPacket;
            return this;
        }

        /**
         * Stored flag read back through shouldRecordDebugVoiceCall(); it defaults to false.
         */
        public Builder withRecordDebugVoiceCall(boolean isRecordDebugVoiceCallEnabled){
            this.recordDebugVoiceCall = isRecordDebugVoiceCallEnabled;
            return this;
        }

        /**
         * Stored flag read back through shouldUseDifferentThreadForPlayingDecodedMedia(); it
         * defaults to false.
         */
        public Builder withUseDifferentThreadForPlayingDecodedMedia(boolean useDifferentThreadForPlayingDecodedMedia){
            this.useDifferentThreadForPlayingDecodedMedia = useDifferentThreadForPlayingDecodedMedia;
            return this;
        }

        /**
         * Stored flag read back through isGpsCheckingEnabled(); it defaults to false, like the
         * network checking flag.
         */
        public Builder withGpsCheckingEnabled(boolean gpsCheckingEnabled) {
            this.gpsCheckingEnabled = gpsCheckingEnabled;
            return this;
        }
    }

}
