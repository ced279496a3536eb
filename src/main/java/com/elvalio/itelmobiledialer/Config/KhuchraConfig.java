package com.elvalio.itelmobiledialer.Config;

/**
 * Small per-build switches ("khuchra": odds and ends). build() writes static fields, so the values
 * hold for the whole process.
 */
public class KhuchraConfig {
    private static boolean showImageFromServerInPackageList;
    private static boolean showLocalAccessCallOptionOnMakingAudioCall;
    private static boolean showStaticIconInPackageList;
    private static boolean showFlagsOnCountrySelectionPage;
    private static boolean showCallRateBeforePaidCall;
    private static boolean useCustomToolbar;
    private static boolean pushDashboardAsideWithNavigationOpened;
    private static boolean showSMSCostInChatWindow;
    private static boolean chatBackup;
    private static int maxAllowedUserCreatedCallerId;

    public static boolean isShowImageFromServerInPackageList() {
        return showImageFromServerInPackageList;
    }

    public static boolean isShowLocalAccessCallOptionOnMakingAudioCall() {
        return showLocalAccessCallOptionOnMakingAudioCall;
    }

    public static boolean isShowStaticIconInPackageList() {
        return showStaticIconInPackageList;
    }

    public static boolean showFlagsOnCountrySelectionPage() {
        return showFlagsOnCountrySelectionPage;
    }

    public static boolean isShowCallRateBeforePaidCall() {
        return showCallRateBeforePaidCall;
    }

    public static boolean isUseCustomToolbar() {
        return useCustomToolbar;
    }

    public static boolean isHasChatBackUp() {
        return chatBackup;
    }

    public static int getMaxAllowedUserCreatedCallerId() {
        return maxAllowedUserCreatedCallerId;
    }

    private KhuchraConfig(Builder builder) {
        showImageFromServerInPackageList = builder.showImageFromServerInPackageList;
        showLocalAccessCallOptionOnMakingAudioCall = builder.showLocalAccessCallOptionOnMakingAudioCall;
        showStaticIconInPackageList = builder.showStaticIconInPackageList;
        showFlagsOnCountrySelectionPage = builder.showFlagsOnCountrySelectionPage;
        showCallRateBeforePaidCall = builder.showCallRateBeforePaidCall;
        useCustomToolbar = builder.useCustomToolbar;
        pushDashboardAsideWithNavigationOpened = builder.pushDashboardAsideWithNavigationOpened;
        showSMSCostInChatWindow = builder.showSMSCostInChatWindow;
        chatBackup = builder.chatBackup;
        maxAllowedUserCreatedCallerId = builder.maxAllowedUserCreatedCallerId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean showImageFromServerInPackageList;
        private boolean showLocalAccessCallOptionOnMakingAudioCall;
        private boolean showStaticIconInPackageList;
        private boolean showFlagsOnCountrySelectionPage;
        private boolean showCallRateBeforePaidCall;
        private boolean useCustomToolbar;
        private boolean pushDashboardAsideWithNavigationOpened;
        private boolean showSMSCostInChatWindow;
        private boolean chatBackup;
        private int maxAllowedUserCreatedCallerId;

        public Builder withShowImageFromServerInPackageList(boolean val) {
            showImageFromServerInPackageList = val;
            return this;
        }

        public Builder withShowLocalAccessCallOptionOnMakingAudioCall(boolean val) {
            showLocalAccessCallOptionOnMakingAudioCall = val;
            return this;
        }

        public Builder withShowStaticIconInPackageList(boolean val) {
            showStaticIconInPackageList = val;
            return this;
        }

        public Builder withShowFlagsOnCountrySelectionPage(boolean val) {
            showFlagsOnCountrySelectionPage = val;
            return this;
        }

        public Builder withShowCallRateBeforePaidCall(boolean val) {
            showCallRateBeforePaidCall = val;
            return this;
        }

        public Builder withUseCustomToolbar(boolean val) {
            useCustomToolbar = val;
            return this;
        }

        public Builder withPushDashboardAsideWithNavigationOpened(boolean val) {
            pushDashboardAsideWithNavigationOpened = val;
            return this;
        }

        public Builder withShowSMSCostInChatWindow(boolean val) {
            showSMSCostInChatWindow = val;
            return this;
        }

        public Builder withChatBackup(boolean val) {
            chatBackup = val;
            return this;
        }

        public Builder withMaxAllowedUserCreatedCallerId(int val) {
            maxAllowedUserCreatedCallerId = val;
            return this;
        }

        public KhuchraConfig build() {
            return new KhuchraConfig(this);
        }
    }
}
