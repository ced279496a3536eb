/*
 * Sets up the app's feature and UI configuration in one call. It runs a fixed sequence of builder
 * chains, each finished with build, and then sets the tone defaults. ChatWindowBottomConfiguration
 * and ContactDetailsItemListConfig keep their values in static fields, so their getters return
 * false until prepare has run, and any later build of either replaces what prepare set. prepare
 * holds no state of its own; calling it again repeats every chain with the same constant
 * arguments.
 */
package com.elvalio.itelmobiledialer.Config;

import com.elvalio.itelmobiledialer.processor.imhistory.IMHistoryFetcherOption;
import com.elvalio.itelmobiledialer.recharge.RechargeMethod;

public class DialerConfigurator {

    /**
     * Must run before any code reads the getters of ChatWindowBottomConfiguration or
     * ContactDetailsItemListConfig, because both return false before their build.
     */
    public static void prepare() {
        // Each with call sets one feature switch. The only numeric setting in this chain is the
        // maximum group member size of 50.
        Features.newBuilder()
                .withCallerId(true)
                .withDid(false)
                .withAccessNumber(false)
                .withRecharge(true)
                .withTopUp(false)
                .withPackages(true)
                .withAudioConference(true)
                .withVideoConference(false)
                .withRates(true)
                .withSupport(true)
                .withBurnMessage(false)
                .withFutureMessage(false)
                .withE2E(true)
                .withTenor(false)
                .withStickeroid(false)
                .withAccounts(false)
                .withBrandStricker(false)
                .withEmoji(true)
                .withSMS(true)
                .withFileCompression(false)
                .withMultiChatListView(true)
                .withLogin(false)
                .withReferral(false)
                .withStatus(false)
                .withChangableGroupType(false)
                .withPoll(false)
                .withEvent(false)
                .withChatReaction(false)
                .withAudioVideoSwitching(false)
                .withRejectCallWithMessage(false)
                .withBalanceTransfer(true)
                .withBlockContact(true)
                .withBroadcastGroup(false)
                .withAdvancedSearch(false)
                .withSignUp(true)
                .withShowOnlineStatusOnChatAndContactList(false)
                .withTour(true)
                .withMutliCallLogListView(true)
                .withSendMultipleAudioCodecInCall(true)
                .withMaxGroupMemberSize(50)
                .withVirtualNumber(false)
                .withOnlyAdminCanChangeGroupActivity(false)
                .withGPSLocationRestriction(true)
                .withMentionInGroupChat(true)
                .withEnableCallLogSync(true)
                .withTermsAndConditionBeforeSignUp(false)
                .withHistoryFetch(true)
                .withShowAppsOwnShareFileActivity(true)
                .withTimerInOnlineStatus(false)
                .withRecordAllCall(false)
                .withVoiceMail(true)
                .allowMultipleAdmin(true)
                .withDirectorySearch(false)
                .withInsertBroadCastImInPersonalWindow(false)
                .withUseCallerIdInFromForCall(true)
                .build();

        // Geo restriction is switched on, and BD is added as the single allowed country code in
        // this chain. History fetching uses the web socket option.
        NatureTypeConfig.newBuilder()
                .withSignUpType(SignUpType.ITEL_OTP_IN_MESSAGE___NUMBER)
                .withDialerType(DialerType.Regular)
                .withMandatoryE2E(false)
                .withUseEncryptedDatabase(false)
                .isNIDVerificationMandatory(true)
                .willTakeAllPermissionAfterSigUup(false)
                .withGeoRestriction(true)
                .addAllowedCountryCode("BD")
                .withBuyDidFromWebApi(false)
                .withHistoryFetcherOption(IMHistoryFetcherOption.WEB_SOCKET)
                .build();

        // Card recharge is the only recharge option turned off here. withPayPalRechargeMethod
        // chooses which RechargeMethod that option uses.
        RechargeConfig.newBuilder()
                .withCreditOrDebitCardRecharge(false)
                .withInAppPurchaseRecharge(true)
                .withITelCodeRecharge(true)
                .withPayPalRecharge(true)
                .withRechargeReport(true)
                .withPayPalRechargeMethod(RechargeMethod.ITelPaymentApi)
                .build();

        // All twelve bottom bar flags are set explicitly, so none relies on the builder's false
        // defaults. Voice record, burn, event and poll are off, and the other eight are on.
        ChatWindowBottomConfiguration.newBuilder()
                .withEmoji(true)
                .withCamera(true)
                .withGallery(true)
                .withAttachment(true)
                .withVoiceRecord(false)
                .withBurn(false)
                .withContact(true)
                .withLocation(true)
                .withLocationRequest(true)
                .withVideo(true)
                .withEvent(false)
                .withPoll(false)
                .build();

        // Ten of the twenty-one navigation entries are on. Contacts, chats and calls are among
        // those turned off.
        NavigatorConfigurator.newBuilder()
                .withContacts(false)
                .withChats(false)
                .withCalls(false)
                .withSettings(true)
                .withCallerId(true)
                .withDid(true)
                .withAccessNumber(false)
                .withRecharge(true)
                .withTopup(false)
                .withRates(true)
                .withPackages(true)
                .withSupport(true)
                .withAbout(true)
                .withReferral(false)
                .withBalanceTransfer(true)
                .withInvite(false)
                .withAccount(false)
                .withProfile(false)
                .withCabBooking(false)
                .withFlightHotelBooking(false)
                .withShare(true)
                .build();

        // Of the ten settings entries, only account privacy, blocked contacts and data usage are
        // on.
        SettingsPageConfiguration.newBuilder()
                .withAccountPrivacy( true )
                .withProfile( false )
                .withBlockContacts( true )
                .withChats( false )
                .withNotifications( false )
                .withDataUsages( true )
                .withAccount( false )
                .withAbout( false )
                .withLanguage( false )
                .withChatStorage( false )
                .build();

        // Every account item except dashboard change and top-up is on.
        AccountItemsConfigurator.newBuilder()
                .about( true )
                .balance( true )
                .callerId( true )
                .callForward( true )
                .changeDashBoard( false )
                .did( true )
                .packages( true )
                .rates( true )
                .recharge( true )
                .settings( true )
                .support( true )
                .topup( false )
                .build();

        // Call, video call, secret chat and call info are left out of the chat list long-press
        // menu. Shortcut, add contact, block, mute and delete are on.
        ChatListLongPressOptionsConfigurator.newBuilder()
                .withCall( false )
                .withVideoCall( false )
                .withAddShortCut( true )
                .withAddContact( true )
                .withBlock( true )
                .withMute( true )
                .withSecretChat( false )
                .withDelete( true )
                .withCallInfo( false )
                .build();

        // No call action is enabled in the call log long-press menu; only add contact, block and
        // delete are on.
        CallLogListLongPressOptionsConfigurator.newBuilder()
                .withCall( false )
                .withVideoCall( false )
                .withFreeCall( false )
                .withPaidCall( false )
                .withAddContact( true )
                .withBlock( true )
                .withDelete( true )
                .build();

        // Only the full-screen location picker setting is given, and it is turned off.
        ChatWindowConfigurator.newBuilder()
                .withFullScreenLocationPicker( false )
                .build();

        // Status, block and invite are not set here, so they keep the builder default of true.
        // chatNotification and showSharedMediaFilesInContactDetails are switched on, and the other
        // six set here are off. After build, the statics therefore read true for exactly those
        // five.
        ContactDetailsItemListConfig.newBuilder()
                .withCustomNotification(false)
                .withGroupsInCommon(false)
                .withNotification(false)
                .withChatNotification(true)
                .withImportantMessage(false)
                .withSharedMedia(false)
                .withSpamReport(false)
                .withShowSharedMediaFilesInContactDetails(true)
                .build();

        // Picks a GuiType look for each screen, plus separate enums for the contact picker, chat
        // bottom bar, account view and dashboard.
        ViewConfig.newBuilder()
                .withCallWindow(GuiType.CybTel)
                .withChatList(GuiType.Alaap)
                .withDialPaid(GuiType.Amber)
                .withCallLogList(GuiType.Alaap)
                .withContactList(GuiType.Amber)
                .withContactListView(GuiType.Amber)
                .withContactPicker(ContactPickerType.Head)
                .withMessageBubble(GuiType.Amber)
                .withRechargeWindow(GuiType.Salute)
                .withAccessNumber(GuiType.Alaap)
                .withCallRate(GuiType.Salute)
                .withDIDSettings(GuiType.Alaap)
                .withSignUp(GuiType.CybTel)
                .withProfileInfoUpdatePage(GuiType.Alaap)
                .withChatCreatorContactPicker(GuiType.Alaap)
                .withChatWindowBottomType(ChatWindowBottomType.Alaap)
                .withDialog(GuiType.Alaap)
                .withGroupDetails(GuiType.Alaap)
                .withBalanceTransfer(GuiType.Salute)
                .withPackagePlans(GuiType.Amber)
                .withSettings(GuiType.Alaap)
                .withAccountView(AccountViewType.MAXI)
                .withDashboard(DashboardType.AmberIT)
                .withContactDetailsType(GuiType.Alaap)
                .withRechargeReport(GuiType.Alaap)
                .withEditProfile(GuiType.Alaap)
                .withUserWiseFullCallLogType(GuiType.Alaap)
                .withAbout(GuiType.CybTel)
                .withLogin(GuiType.Alaap)
                .withAccount(GuiType.Alaap)
                .build();

        // Miscellaneous display and behaviour switches. The only number in this chain is 3, passed
        // as the maximum number of caller IDs a user may create.
        KhuchraConfig.newBuilder()
                .withShowImageFromServerInPackageList(false)
                .withShowLocalAccessCallOptionOnMakingAudioCall(false)
                .withShowStaticIconInPackageList(true)
                .withShowFlagsOnCountrySelectionPage(true)
                .withMaxAllowedUserCreatedCallerId(3)
                .withShowCallRateBeforePaidCall(false)
                .withUseCustomToolbar(false)
                .withPushDashboardAsideWithNavigationOpened(false)
                .withShowSMSCostInChatWindow(false)
                .withChatBackup(false)
                .build();

        // Tone defaults are set one at a time through ToneConfig's companion object, with no build
        // step. Both the default ringtone and the default message tone use the system type.
        ToneConfig.Companion.setDefaultRingToneType( DefaultToneType.SYSTEM );
        ToneConfig.Companion.setDefaultMessageToneType( DefaultToneType.SYSTEM);

        // The tone counts are passed as plain numbers: 3 for ringtones and 0 for message tones.
        ToneConfig.Companion.setAppRingToneCount( 3 );
        ToneConfig.Companion.setAppMessageToneCount( 0 );
    }

}
