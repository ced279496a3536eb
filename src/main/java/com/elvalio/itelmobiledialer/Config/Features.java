package com.elvalio.itelmobiledialer.Config;

/**
 * The feature switches of this build. DialerConfigurator.prepare() builds them once at start;
 * every getter reads a static field, so the values hold for the whole process. Before the first
 * build every switch is off and the group size is 0.
 */
public class Features {
    private static boolean callerId;
    private static boolean did;
    private static boolean accessNumber;
    private static boolean recharge;
    private static boolean topUp;
    private static boolean packages;
    private static boolean audioConference;
    private static boolean videoConference;
    private static boolean rates;
    private static boolean support;
    private static boolean burnMessage;
    private static boolean futureMessage;
    private static boolean e2E;
    private static boolean tenor;
    private static boolean stickeroid;
    private static boolean accounts;
    private static boolean brandStricker;
    private static boolean emoji;
    private static boolean sMS;
    private static boolean fileCompression;
    private static boolean multiChatListView;
    private static boolean login;
    private static boolean referral;
    private static boolean status;
    private static boolean changableGroupType;
    private static boolean poll;
    private static boolean event;
    private static boolean chatReaction;
    private static boolean audioVideoSwitching;
    private static boolean rejectCallWithMessage;
    private static boolean balanceTransfer;
    private static boolean blockContact;
    private static boolean broadcastGroup;
    private static boolean advancedSearch;
    private static boolean signUp;
    private static boolean showOnlineStatusOnChatAndContactList;
    private static boolean tour;
    private static boolean mutliCallLogListView;
    private static boolean sendMultipleAudioCodecInCall;
    private static boolean virtualNumber;
    private static boolean onlyAdminCanChangeGroupActivity;
    private static boolean gPSLocationRestriction;
    private static boolean mentionInGroupChat;
    private static boolean enableCallLogSync;
    private static boolean termsAndConditionBeforeSignUp;
    private static boolean historyFetch;
    private static boolean showAppsOwnShareFileActivity;
    private static boolean timerInOnlineStatus;
    private static boolean recordAllCall;
    private static boolean voiceMail;
    private static boolean directorySearch;
    private static boolean insertBroadCastImInPersonalWindow;
    private static boolean useCallerIdInFromForCall;
    private static boolean signUpPageIcon;
    private static boolean allowMultipleAdmin;
    private static int maxGroupMemberSize;

    public static boolean hasCallerId() {
        return callerId;
    }

    public static boolean hasDid() {
        return did;
    }

    public static boolean hasAccessNumber() {
        return accessNumber;
    }

    public static boolean hasRecharge() {
        return recharge;
    }

    public static boolean hasTopUp() {
        return topUp;
    }

    public static boolean hasPackages() {
        return packages;
    }

    public static boolean hasVideoConference() {
        return videoConference;
    }

    public static boolean hasRates() {
        return rates;
    }

    public static boolean hasSupport() {
        return support;
    }

    public static boolean hasE2E() {
        return e2E;
    }

    public static boolean hasTenor() {
        return tenor;
    }

    public static boolean hasStickeroid() {
        return stickeroid;
    }

    public static boolean hasAccounts() {
        return accounts;
    }

    public static boolean hasBrandSticker() {
        return brandStricker;
    }

    public static boolean hasEmoji() {
        return emoji;
    }

    public static boolean hasSMS() {
        return sMS;
    }

    public static boolean hasFileCompression() {
        return fileCompression;
    }

    public static boolean hasMultiChatListView() {
        return multiChatListView;
    }

    public static boolean hasLogin() {
        return login;
    }

    public static boolean hasReferral() {
        return referral;
    }

    public static boolean hasStatus() {
        return status;
    }

    public static boolean hasBalanceTransfer() {
        return balanceTransfer;
    }

    public static boolean hasBlockContact() {
        return blockContact;
    }

    public static boolean hasAudioVideoSwitching() {
        return audioVideoSwitching;
    }

    public static boolean hasBroadCastGroup() {
        return broadcastGroup;
    }

    public static boolean hasAdvancedSearch() {
        return advancedSearch;
    }

    public static boolean hasSignUp() {
        return signUp;
    }

    public static boolean hasOnlineStatusOnChatAndContactList() {
        return showOnlineStatusOnChatAndContactList;
    }

    public static boolean hasTour() {
        return tour;
    }

    public static boolean hasMultiCallLogListView() {
        return mutliCallLogListView;
    }

    public static boolean sendMultipleAudioCodecInCall() {
        return sendMultipleAudioCodecInCall;
    }

    public static boolean hasGPSLocationRestriction() {
        return gPSLocationRestriction;
    }

    public static boolean hasMentionInGroupChat() {
        return mentionInGroupChat;
    }

    public static boolean hasCallLogSync() {
        return enableCallLogSync;
    }

    public static boolean hasTermsAndConditionBeforeSignUp() {
        return termsAndConditionBeforeSignUp;
    }

    public static boolean hasHistoryFetch() {
        return historyFetch;
    }

    public static boolean hasTimerInOnlineStatus() {
        return timerInOnlineStatus;
    }

    public static boolean hasVoiceMail() {
        return voiceMail;
    }

    public static boolean useCallerIdInFromForCall() {
        return useCallerIdInFromForCall;
    }

    public static boolean hasSignUpPageIcon() {
        return signUpPageIcon;
    }

    public static boolean allowedMultipleAdmin() {
        return allowMultipleAdmin;
    }

    public static int getMaxGroupMemberSize() {
        return maxGroupMemberSize;
    }

    private Features(Builder builder) {
        callerId = builder.callerId;
        did = builder.did;
        accessNumber = builder.accessNumber;
        recharge = builder.recharge;
        topUp = builder.topUp;
        packages = builder.packages;
        audioConference = builder.audioConference;
        videoConference = builder.videoConference;
        rates = builder.rates;
        support = builder.support;
        burnMessage = builder.burnMessage;
        futureMessage = builder.futureMessage;
        e2E = builder.e2E;
        tenor = builder.tenor;
        stickeroid = builder.stickeroid;
        accounts = builder.accounts;
        brandStricker = builder.brandStricker;
        emoji = builder.emoji;
        sMS = builder.sMS;
        fileCompression = builder.fileCompression;
        multiChatListView = builder.multiChatListView;
        login = builder.login;
        referral = builder.referral;
        status = builder.status;
        changableGroupType = builder.changableGroupType;
        poll = builder.poll;
        event = builder.event;
        chatReaction = builder.chatReaction;
        audioVideoSwitching = builder.audioVideoSwitching;
        rejectCallWithMessage = builder.rejectCallWithMessage;
        balanceTransfer = builder.balanceTransfer;
        blockContact = builder.blockContact;
        broadcastGroup = builder.broadcastGroup;
        advancedSearch = builder.advancedSearch;
        signUp = builder.signUp;
        showOnlineStatusOnChatAndContactList = builder.showOnlineStatusOnChatAndContactList;
        tour = builder.tour;
        mutliCallLogListView = builder.mutliCallLogListView;
        sendMultipleAudioCodecInCall = builder.sendMultipleAudioCodecInCall;
        virtualNumber = builder.virtualNumber;
        onlyAdminCanChangeGroupActivity = builder.onlyAdminCanChangeGroupActivity;
        gPSLocationRestriction = builder.gPSLocationRestriction;
        mentionInGroupChat = builder.mentionInGroupChat;
        enableCallLogSync = builder.enableCallLogSync;
        termsAndConditionBeforeSignUp = builder.termsAndConditionBeforeSignUp;
        historyFetch = builder.historyFetch;
        showAppsOwnShareFileActivity = builder.showAppsOwnShareFileActivity;
        timerInOnlineStatus = builder.timerInOnlineStatus;
        recordAllCall = builder.recordAllCall;
        voiceMail = builder.voiceMail;
        directorySearch = builder.directorySearch;
        insertBroadCastImInPersonalWindow = builder.insertBroadCastImInPersonalWindow;
        useCallerIdInFromForCall = builder.useCallerIdInFromForCall;
        allowMultipleAdmin = builder.allowMultipleAdmin;
        maxGroupMemberSize = builder.maxGroupMemberSize;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean callerId;
        private boolean did;
        private boolean accessNumber;
        private boolean recharge;
        private boolean topUp;
        private boolean packages;
        private boolean audioConference;
        private boolean videoConference;
        private boolean rates;
        private boolean support;
        private boolean burnMessage;
        private boolean futureMessage;
        private boolean e2E;
        private boolean tenor;
        private boolean stickeroid;
        private boolean accounts;
        private boolean brandStricker;
        private boolean emoji;
        private boolean sMS;
        private boolean fileCompression;
        private boolean multiChatListView;
        private boolean login;
        private boolean referral;
        private boolean status;
        private boolean changableGroupType;
        private boolean poll;
        private boolean event;
        private boolean chatReaction;
        private boolean audioVideoSwitching;
        private boolean rejectCallWithMessage;
        private boolean balanceTransfer;
        private boolean blockContact;
        private boolean broadcastGroup;
        private boolean advancedSearch;
        private boolean signUp;
        private boolean showOnlineStatusOnChatAndContactList;
        private boolean tour;
        private boolean mutliCallLogListView;
        private boolean sendMultipleAudioCodecInCall;
        private boolean virtualNumber;
        private boolean onlyAdminCanChangeGroupActivity;
        private boolean gPSLocationRestriction;
        private boolean mentionInGroupChat;
        private boolean enableCallLogSync;
        private boolean termsAndConditionBeforeSignUp;
        private boolean historyFetch;
        private boolean showAppsOwnShareFileActivity;
        private boolean timerInOnlineStatus;
        private boolean recordAllCall;
        private boolean voiceMail;
        private boolean directorySearch;
        private boolean insertBroadCastImInPersonalWindow;
        private boolean useCallerIdInFromForCall;
        private boolean allowMultipleAdmin;
        private int maxGroupMemberSize;

        public Builder withCallerId(boolean val) {
            callerId = val;
            return this;
        }

        public Builder withDid(boolean val) {
            did = val;
            return this;
        }

        public Builder withAccessNumber(boolean val) {
            accessNumber = val;
            return this;
        }

        public Builder withRecharge(boolean val) {
            recharge = val;
            return this;
        }

        public Builder withTopUp(boolean val) {
            topUp = val;
            return this;
        }

        public Builder withPackages(boolean val) {
            packages = val;
            return this;
        }

        public Builder withAudioConference(boolean val) {
            audioConference = val;
            return this;
        }

        public Builder withVideoConference(boolean val) {
            videoConference = val;
            return this;
        }

        public Builder withRates(boolean val) {
            rates = val;
            return this;
        }

        public Builder withSupport(boolean val) {
            support = val;
            return this;
        }

        public Builder withBurnMessage(boolean val) {
            burnMessage = val;
            return this;
        }

        public Builder withFutureMessage(boolean val) {
            futureMessage = val;
            return this;
        }

        public Builder withE2E(boolean val) {
            e2E = val;
            return this;
        }

        public Builder withTenor(boolean val) {
            tenor = val;
            return this;
        }

        public Builder withStickeroid(boolean val) {
            stickeroid = val;
            return this;
        }

        public Builder withAccounts(boolean val) {
            accounts = val;
            return this;
        }

        public Builder withBrandStricker(boolean val) {
            brandStricker = val;
            return this;
        }

        public Builder withEmoji(boolean val) {
            emoji = val;
            return this;
        }

        public Builder withSMS(boolean val) {
            sMS = val;
            return this;
        }

        public Builder withFileCompression(boolean val) {
            fileCompression = val;
            return this;
        }

        public Builder withMultiChatListView(boolean val) {
            multiChatListView = val;
            return this;
        }

        public Builder withLogin(boolean val) {
            login = val;
            return this;
        }

        public Builder withReferral(boolean val) {
            referral = val;
            return this;
        }

        public Builder withStatus(boolean val) {
            status = val;
            return this;
        }

        public Builder withChangableGroupType(boolean val) {
            changableGroupType = val;
            return this;
        }

        public Builder withPoll(boolean val) {
            poll = val;
            return this;
        }

        public Builder withEvent(boolean val) {
            event = val;
            return this;
        }

        public Builder withChatReaction(boolean val) {
            chatReaction = val;
            return this;
        }

        public Builder withAudioVideoSwitching(boolean val) {
            audioVideoSwitching = val;
            return this;
        }

        public Builder withRejectCallWithMessage(boolean val) {
            rejectCallWithMessage = val;
            return this;
        }

        public Builder withBalanceTransfer(boolean val) {
            balanceTransfer = val;
            return this;
        }

        public Builder withBlockContact(boolean val) {
            blockContact = val;
            return this;
        }

        public Builder withBroadcastGroup(boolean val) {
            broadcastGroup = val;
            return this;
        }

        public Builder withAdvancedSearch(boolean val) {
            advancedSearch = val;
            return this;
        }

        public Builder withSignUp(boolean val) {
            signUp = val;
            return this;
        }

        public Builder withShowOnlineStatusOnChatAndContactList(boolean val) {
            showOnlineStatusOnChatAndContactList = val;
            return this;
        }

        public Builder withTour(boolean val) {
            tour = val;
            return this;
        }

        public Builder withMutliCallLogListView(boolean val) {
            mutliCallLogListView = val;
            return this;
        }

        public Builder withSendMultipleAudioCodecInCall(boolean val) {
            sendMultipleAudioCodecInCall = val;
            return this;
        }

        public Builder withVirtualNumber(boolean val) {
            virtualNumber = val;
            return this;
        }

        public Builder withOnlyAdminCanChangeGroupActivity(boolean val) {
            onlyAdminCanChangeGroupActivity = val;
            return this;
        }

        public Builder withGPSLocationRestriction(boolean val) {
            gPSLocationRestriction = val;
            return this;
        }

        public Builder withMentionInGroupChat(boolean val) {
            mentionInGroupChat = val;
            return this;
        }

        public Builder withEnableCallLogSync(boolean val) {
            enableCallLogSync = val;
            return this;
        }

        public Builder withTermsAndConditionBeforeSignUp(boolean val) {
            termsAndConditionBeforeSignUp = val;
            return this;
        }

        public Builder withHistoryFetch(boolean val) {
            historyFetch = val;
            return this;
        }

        public Builder withShowAppsOwnShareFileActivity(boolean val) {
            showAppsOwnShareFileActivity = val;
            return this;
        }

        public Builder withTimerInOnlineStatus(boolean val) {
            timerInOnlineStatus = val;
            return this;
        }

        public Builder withRecordAllCall(boolean val) {
            recordAllCall = val;
            return this;
        }

        public Builder withVoiceMail(boolean val) {
            voiceMail = val;
            return this;
        }

        public Builder withDirectorySearch(boolean val) {
            directorySearch = val;
            return this;
        }

        public Builder withInsertBroadCastImInPersonalWindow(boolean val) {
            insertBroadCastImInPersonalWindow = val;
            return this;
        }

        public Builder withUseCallerIdInFromForCall(boolean val) {
            useCallerIdInFromForCall = val;
            return this;
        }

        public Builder allowMultipleAdmin(boolean val) {
            allowMultipleAdmin = val;
            return this;
        }

        public Builder withMaxGroupMemberSize(int val) {
            maxGroupMemberSize = val;
            return this;
        }

        public Features build() {
            return new Features(this);
        }
    }
}
