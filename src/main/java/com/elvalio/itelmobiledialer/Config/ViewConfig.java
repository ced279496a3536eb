/*
 * Holds, in static fields, which visual variant each screen and widget of the app uses, so any
 * code can read a choice through a static getter without holding an instance. A Builder collects
 * the choices, starting from per-field defaults, and build() runs the private constructor, which
 * copies every builder value into the static fields. The dashboard and account view types are the
 * exception: a value stored in preferences takes precedence over the builder's. Until build() has
 * run, fields declared without an initializer read as null, so build() must run before any of
 * those getters are used.
 */
package com.elvalio.itelmobiledialer.Config;

import com.elvalio.itelmobiledialer.data.PreferenceDataManager;

public class ViewConfig {

    /**
     * Fields declared without an initializer, like this one, are null until build() runs; the ones
     * initialized further down already hold a usable value before that.
     */
    private static GuiType callWindow;
    private static GuiType chatList;
    private static GuiType dialPaid;
    private static GuiType callLogList;
    private static GuiType contactList;
    private static ContactPickerType contactPicker;
    private static GuiType messageBubble;
    private static GuiType rechargeWindow;
    private static GuiType callRate;
    private static GuiType didSettings;
    private static GuiType accessNumber;
    private static GuiType contactDetailsType;

    /**
     * Returns null until build() has run, because the field has no initializer.
     */
    public static GuiType getRechargeReport() {
        return rechargeReport;
    }

    private static GuiType rechargeReport;
    private static GuiType signUp;
    private static GuiType profileInfoUpdatePage;
    private static ChatWindowBottomType chatWindowBottomType;
    private static GuiType chatCreatorContactPicker;

    /**
     * Unlike most getters here, this one returns Base even before build(), because the field is
     * initialized where it is declared.
     */
    public static GuiType getDialog() {
        return dialog;
    }

    /**
     * These initial values only matter before the first build(). The constructor then replaces
     * them with the builder's values, whose defaults match (Base, and ExpressCloudTalk for
     * helpAndSupport).
     */
    private static GuiType dialog = GuiType.Base;
    private static GuiType groupDetails = GuiType.Base;
    private static GuiType splashType;
    private static GuiType helpAndSupport = GuiType.ExpressCloudTalk;
    private static GuiType balanceTransfer = GuiType.Base;
    private static GuiType packagePlans = GuiType.Base;
    private static GuiType contactListView = GuiType.Base;
    private static GuiType settings = GuiType.Base;
    private static GuiType signUpPageTopIcon;
    private static DashboardType dashboardType;
    private static GuiType editProfile = GuiType.Base;
    private static GuiType about;
    private static AccountViewType accountViewType;

    public static GuiType getUserWiseFullCallLogType() {
        return userWiseFullCallLogType;
    }

    private static GuiType userWiseFullCallLogType;
    private static GuiType login;
    private static GuiType account;


    /**
     * Although this is a constructor, it writes only static fields, so every build() replaces the
     * whole configuration for the process. If build() runs twice, the second builder's values win
     * for every field.
     */
    private ViewConfig(Builder builder) {
        callWindow = builder.callWindow;
        chatList = builder.chatList;
        dialPaid = builder.dialPaid;
        callLogList = builder.callLogList;
        contactList = builder.contactList;
        contactPicker = builder.contactPicker;
        messageBubble = builder.messageBubble;
        rechargeWindow = builder.rechargeWindow;
        callRate = builder.callRate;
        didSettings = builder.didSettings;
        accessNumber = builder.accessNumber;
        chatWindowBottomType = builder.chatWindowBottomType;
        signUp = builder.signUp;
        profileInfoUpdatePage = builder.profileInfoUpdatePage;
        chatCreatorContactPicker = builder.chatCreatorContactPicker;
        dialog = builder.dialog;
        groupDetails = builder.groupDetails;
        helpAndSupport = builder.helpAndSupport;
        balanceTransfer = builder.balanceTransfer;
        packagePlans = builder.packagePlans;
        contactListView = builder.contactListView;
        settings = builder.settings;
        contactDetailsType = builder.contactDetailsType;
        splashType = builder.splashType;
        signUpPageTopIcon = builder.signUpPageTopIcon;

        // a stored preference overrides the builder's value
        dashboardType = PreferenceDataManager.getDashboardType();
        // The preference result has already been written into the static field. A null result is
        // replaced by the builder's value, which is ANT unless withDashboard set another. So
        // getDashboardType() can differ from what the builder asked for.
        if (dashboardType != null) {
            ViewConfig.dashboardType = dashboardType;
        } else {
            ViewConfig.dashboardType = builder.dashboardType;
        }

        // Same precedence as the dashboard: a non-null stored account view type wins, otherwise
        // the builder's value (MINI by default) is used.
        AccountViewType accountType = PreferenceDataManager.getAccountViewType();
        if (accountType != null) {
            ViewConfig.accountViewType = accountType;
        } else {
            ViewConfig.accountViewType = builder.accountViewType;
        }

        editProfile = builder.editProfile;
        userWiseFullCallLogType = builder.userWiseFullCallLogType;
        rechargeReport = builder.rechargeReport;
        about = builder.about;
        login = builder.login;
        account = builder.account;
    }

    public static GuiType getChatCreatorContactPicker() {
        return chatCreatorContactPicker;
    }

    public static GuiType getCallWindow() {
        return callWindow;
    }

    public static GuiType getChatList() {
        return chatList;
    }

    public static GuiType getDialPaid() {
        return dialPaid;
    }

    public static GuiType getCallLogList() {
        return callLogList;
    }

    public static GuiType getContactList() {
        return contactList;
    }

    public static ContactPickerType getContactPicker() {
        return contactPicker;
    }

    public static GuiType getMessageBubble() {
        return messageBubble;
    }

    public static GuiType getRechargeWindow() {
        return rechargeWindow;
    }

    public static GuiType getCallRate() {
        return callRate;
    }

    public static GuiType getDidSettings() {
        return didSettings;
    }

    public static GuiType getAccessNumber() {
        return accessNumber;
    }

    public static GuiType getSignUp() {
        return signUp;
    }

    public static GuiType getProfileInfoUpdatePage() {
        return profileInfoUpdatePage;
    }

    public static ChatWindowBottomType getChatWindowBottomType() {
        return chatWindowBottomType;
    }

    public static GuiType getGroupDetails() {
        return groupDetails;
    }

    public static GuiType getHelpAndSupport() {
        return helpAndSupport;
    }

    public static GuiType getContactListView() {
        return contactListView;
    }

    public static GuiType getBalanceTransfer() {
        return balanceTransfer;
    }

    public static GuiType getPackagePlans() {
        return packagePlans;
    }

    public static GuiType getSettings() {
        return settings;
    }

    public static GuiType getContactDetailsType() {
        return contactDetailsType;
    }

    public static GuiType getEditProfile() {
        return editProfile;
    }

    public static GuiType getAbout() {
        return about;
    }

    public static GuiType getAccount() {
        return account;
    }

    public static GuiType getLogin() {
        return login;
    }

    /**
     * Returns a builder holding the defaults listed below; nothing in the static configuration
     * changes until its build() is called.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * May return a value read from preferences at build time rather than the one passed to
     * withDashboard.
     */
    public static DashboardType getDashboardType() {
        return dashboardType;
    }
    public static GuiType getSplashType() {
        return splashType;
    }

    /**
     * Like getDashboardType, this reflects a stored preference when one existed at build time,
     * otherwise the builder's value.
     */
    public static com.elvalio.itelmobiledialer.Config.AccountViewType getAccountViewType() {
        return accountViewType;
    }

    /**
     * Each with* method overwrites one field and returns the same builder, so calls can be
     * chained. Any field left unset keeps its default. For example,
     * newBuilder().withChatList(GuiType.Vertex).build() makes getChatList() return Vertex,
     * getSignUp() return STV and getHelpAndSupport() return ExpressCloudTalk.
     */
    public static final class Builder {


        private GuiType account = GuiType.Base;
        private GuiType callWindow = GuiType.Base;
        private GuiType chatList = GuiType.Base;
        private GuiType dialPaid = GuiType.Base;
        private GuiType callLogList = GuiType.Base;
        private GuiType contactList = GuiType.Base;
        /**
         * The contact picker uses its own enum, defaulting to Chip rather than a GuiType.
         */
        private ContactPickerType contactPicker = ContactPickerType.Chip;
        private GuiType messageBubble = GuiType.Base;
        private GuiType rechargeWindow = GuiType.Base;
        private GuiType callRate = GuiType.Base;
        private GuiType didSettings = GuiType.Base;
        private GuiType accessNumber = GuiType.Base;
        /**
         * Sign-up defaults to STV, not Base like most screens.
         */
        private GuiType signUp = GuiType.STV;
        private GuiType profileInfoUpdatePage = GuiType.Base;
        private ChatWindowBottomType chatWindowBottomType = ChatWindowBottomType.Maxi;
        private GuiType chatCreatorContactPicker = GuiType.Base;
        private GuiType dialog = GuiType.Base;
        private GuiType groupDetails = GuiType.Base;
        private GuiType helpAndSupport = GuiType.ExpressCloudTalk;
        private GuiType balanceTransfer = GuiType.Base;
        private GuiType packagePlans = GuiType.Base;
        private GuiType contactListView = GuiType.Base;
        private GuiType settings = GuiType.Base;
        private GuiType contactDetailsType = GuiType.Base;
        private GuiType editProfile = GuiType.Base;
        /**
         * Splash and the sign-up top icon default to ExpressCloudTalk, as does helpAndSupport
         * above.
         */
        private GuiType splashType = GuiType.ExpressCloudTalk;
        private GuiType signUpPageTopIcon = GuiType.ExpressCloudTalk;
        /**
         * These two defaults reach the static fields only when the matching preference read
         * returns null.
         */
        private DashboardType dashboardType = DashboardType.ANT;
        private AccountViewType accountViewType = AccountViewType.MINI;
        private GuiType userWiseFullCallLogType = GuiType.Base;
        private GuiType rechargeReport = GuiType.Base;
        private GuiType about = GuiType.Base;
        public GuiType login = GuiType.Base;

        private Builder() {
        }

        public Builder withCallWindow(GuiType val) {
            callWindow = val;
            return this;
        }

        public Builder withChatList(GuiType val) {
            chatList = val;
            return this;
        }

        public Builder withDialPaid(GuiType val) {
            dialPaid = val;
            return this;
        }

        public Builder withCallLogList(GuiType val) {
            callLogList = val;
            return this;
        }

        public Builder withContactList(GuiType val) {
            contactList = val;
            return this;
        }

        public Builder withContactPicker(ContactPickerType val) {
            contactPicker = val;
            return this;
        }

        public Builder withMessageBubble(GuiType val) {
            messageBubble = val;
            return this;
        }

        public Builder withRechargeWindow(GuiType val) {
            rechargeWindow = val;
            return this;
        }

        public Builder withCallRate(GuiType val) {
            callRate = val;
            return this;
        }

        public Builder withDIDSettings(GuiType val) {
            didSettings = val;
            return this;
        }

        public Builder withAccessNumber(GuiType val) {
            accessNumber = val;
            return this;
        }

        public Builder withSignUp(GuiType val) {
            signUp = val;
            return this;
        }

        public Builder withProfileInfoUpdatePage(GuiType val) {
            profileInfoUpdatePage = val;
            return this;
        }

        public Builder withChatWindowBottomType(ChatWindowBottomType val) {
            chatWindowBottomType = val;
            return this;
        }

        public Builder withChatCreatorContactPicker(GuiType val) {
            chatCreatorContactPicker = val;
            return this;
        }

        public Builder withDialog(GuiType val) {
            dialog = val;
            return this;
        }

        public Builder withContactListView(GuiType val) {
            contactListView = val;
            return this;
        }

        public Builder withGroupDetails(GuiType val) {
            groupDetails = val;
            return this;
        }

        public Builder withHelpAndSupport(GuiType val) {
            helpAndSupport = val;
            return this;
        }

        public Builder withBalanceTransfer(GuiType val) {
            balanceTransfer = val;
            return this;
        }

        public Builder withPackagePlans(GuiType val) {
            packagePlans = val;
            return this;
        }

        public Builder withSettings(GuiType val) {
            settings = val;
            return this;
        }

        public Builder withContactDetailsType(GuiType val) {
            contactDetailsType = val;
            return this;
        }

        public Builder withDashboard(DashboardType val) {
            dashboardType = val;
            return this;
        }

        public Builder withAccountView(AccountViewType val) {
            accountViewType = val;
            return this;
        }

        public Builder withRechargeReport(GuiType val) {
            rechargeReport = val;
            return this;
        }

        public Builder withEditProfile(GuiType val) {
            editProfile = val;
            return this;
        }

        public Builder withUserWiseFullCallLogType(GuiType val) {
            userWiseFullCallLogType = val;
            return this;
        }

        public Builder withAbout(GuiType val) {
            about = val;
            return this;
        }

        public Builder withSplash(GuiType val) {
            splashType = val;
            return this;
        }

        public Builder withSignUpPageTopIcon(GuiType val) {
            signUpPageTopIcon = val;
            return this;
        }

        public Builder withLogin(GuiType val) {
            login = val;
            return this;
        }

        public Builder withAccount(GuiType val) {
            account = val;
            return this;
        }


        /**
         * The returned ViewConfig carries no instance state; the effect of this call is the
         * rewrite of the static fields. The builder is not reset, so it can be changed and built
         * again.
         */
        public ViewConfig build() {
            return new ViewConfig(this);
        }
    }
}
