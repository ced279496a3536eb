/*
 * Holds which items the contact details screen shows, as static flags read through the has getters
 * and through showSharedMediaFilesInContactDetails. Unlike the builders of
 * ChatWindowBottomConfiguration and DebugConfig, this builder's build returns nothing and writes
 * its values straight into the outer class's statics. The effect is therefore global, and the
 * latest build wins. Before any build every flag reads false, because the statics have no
 * initializers. After a build, any option the caller did not set keeps the builder's default,
 * which is true for nine of the eleven.
 */
package com.elvalio.itelmobiledialer.Config;

public class ContactDetailsItemListConfig {
    /**
     * These statics have no initializer, so they read false until build runs, whatever the builder
     * defaults are.
     */
    private static boolean status;
    private static boolean sharedMedia;
    private static boolean importantMessage;
    private static boolean notification;
    private static boolean chatNotification;
    private static boolean customNotification;
    private static boolean groupsInCommon;
    private static boolean block;
    private static boolean spamReport;
    private static boolean invite;
    private static boolean showSharedMediaFilesInContactDetails;

    public static boolean hasStatus() {
        return status;
    }

    public static boolean hasSharedMedia() {
        return sharedMedia;
    }

    public static boolean hasImportantMessage() {
        return importantMessage;
    }

    public static boolean hasNotification() {
        return notification;
    }

    public static boolean hasChatNotification() {
        return chatNotification;
    }

    public static boolean hasCustomNotification() {
        return customNotification;
    }

    public static boolean hasGroupsInCommon() {
        return groupsInCommon;
    }

    public static boolean hasBlock() {
        return block;
    }

    public static boolean hasSpamReport() {
        return spamReport;
    }

    /**
     * Unlike the other getters it has no has prefix, but it reads a static flag in the same way.
     */
    public static boolean showSharedMediaFilesInContactDetails() {
        return showSharedMediaFilesInContactDetails;
    }

    public static boolean hasInvite() {
        return invite;
    }

    public static ContactDetailsItemListConfigBuilder newBuilder() {
        return new ContactDetailsItemListConfigBuilder();
    }

    public static final class ContactDetailsItemListConfigBuilder {
        /**
         * These defaults apply whenever a with method is skipped. Nine options start true, and
         * chatNotification and showSharedMediaFilesInContactDetails start false. For example,
         * DialerConfigurator never calls withStatus, withBlock or withInvite, so those three stay
         * true after its build.
         */
        private boolean status = true;
        private boolean sharedMedia = true;
        private boolean importantMessage = true;
        private boolean notification = true;
        private boolean chatNotification = false;
        private boolean customNotification = true;
        private boolean groupsInCommon = true;
        private boolean block = true;
        private boolean spamReport = true;
        private boolean invite = true;
        private boolean showSharedMediaFilesInContactDetails = false;

        private ContactDetailsItemListConfigBuilder() {
        }

        public ContactDetailsItemListConfigBuilder withStatus(boolean status) {
            this.status = status;
            return this;
        }

        public ContactDetailsItemListConfigBuilder withChatNotification(boolean chatNotification) {
            this.chatNotification = chatNotification;
            return this;
        }

        public ContactDetailsItemListConfigBuilder withSharedMedia(boolean sharedMedia) {
            this.sharedMedia = sharedMedia;
            return this;
        }

        public ContactDetailsItemListConfigBuilder withImportantMessage(boolean importantMessage) {
            this.importantMessage = importantMessage;
            return this;
        }

        public ContactDetailsItemListConfigBuilder withNotification(boolean notification) {
            this.notification = notification;
            return this;
        }

        public ContactDetailsItemListConfigBuilder withCustomNotification(boolean customNotification) {
            this.customNotification = customNotification;
            return this;
        }

        public ContactDetailsItemListConfigBuilder withGroupsInCommon(boolean groupsInCommon) {
            this.groupsInCommon = groupsInCommon;
            return this;
        }

        public ContactDetailsItemListConfigBuilder withBlock(boolean block) {
            this.block = block;
            return this;
        }

        public ContactDetailsItemListConfigBuilder withSpamReport(boolean spamReport) {
            this.spamReport = spamReport;
            return this;
        }

        public ContactDetailsItemListConfigBuilder withInvite(boolean invite) {
            this.invite = invite;
            return this;
        }

        public ContactDetailsItemListConfigBuilder withShowSharedMediaFilesInContactDetails(boolean showSharedMediaFilesInContactDetails) {
            this.showSharedMediaFilesInContactDetails = showSharedMediaFilesInContactDetails;
            return this;
        }

        /**
         * Copies all eleven builder fields into the statics. The order of the assignments does not
         * matter, because none of them reads another. The builder's fields are not reset, so
         * calling build again publishes the same values again.
         */
        public void build() {
            ContactDetailsItemListConfig.spamReport = this.spamReport;
            ContactDetailsItemListConfig.importantMessage = this.importantMessage;
            ContactDetailsItemListConfig.groupsInCommon = this.groupsInCommon;
            ContactDetailsItemListConfig.status = this.status;
            ContactDetailsItemListConfig.sharedMedia = this.sharedMedia;
            ContactDetailsItemListConfig.notification = this.notification;
            ContactDetailsItemListConfig.chatNotification = this.chatNotification;
            ContactDetailsItemListConfig.customNotification = this.customNotification;
            ContactDetailsItemListConfig.block = this.block;
            ContactDetailsItemListConfig.invite = this.invite;
            ContactDetailsItemListConfig.showSharedMediaFilesInContactDetails = this.showSharedMediaFilesInContactDetails;
        }

    }
}
