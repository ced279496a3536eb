/*
 * Records which settings-page sections are shown as class-wide boolean flags, read through the
 * has...() getters. A Builder from newBuilder() collects the values, and build() writes them into
 * the statics. Any section not set on the Builder is false after build(), so each build replaces
 * the previous set.
 */
package com.elvalio.itelmobiledialer.Config;

public class SettingsPageConfiguration {
    /**
     * Static, so every instance shares these fields; the values one build() publishes are visible
     * through every configuration object and through the static getters.
     */
    private static  boolean accountPrivacy;
    private static boolean profile;
    private static boolean chats;
    private static boolean notifications;
    private static boolean dataUsages;
    private static boolean about;
    private static boolean blockedContacts;
    private static boolean chatStorage;
    private static boolean account;
    private static boolean language;

    public static boolean hasAccountPrivacy() {
        return accountPrivacy;
    }

    public static boolean hasProfile() {
        return profile;
    }

    public static boolean hasChats() {
        return chats;
    }

    public static boolean hasNotifications() {
        return notifications;
    }

    public static boolean hasDataUsages() {
        return dataUsages;
    }

    public static boolean hasAbout() {
        return about;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static boolean hasBlockedContacts() {
        return blockedContacts;
    }

    public static boolean hasChatStorage() {
        return chatStorage;
    }

    public static boolean hasAccount() {
        return account;
    }

    public static boolean hasLanguage(){
        return language;
    }

    public static final class Builder {
        private boolean accountPrivacy;
        private  boolean profile;
        private  boolean chats;
        private boolean notifications;
        private  boolean dataUsages;
        private  boolean about;
        private   boolean blockContacts;
        private   boolean chatStorage;
        private   boolean account;
        private   boolean language;

        /**
         * Private, so the only entry point is newBuilder().
         */
        private Builder() {
        }

        public Builder withAccountPrivacy(boolean accountPrivacy) {
            this.accountPrivacy = accountPrivacy;
            return this;
        }

        public Builder withProfile(boolean profile) {
            this.profile = profile;
            return this;
        }

        public Builder withChats(boolean chats) {
            this.chats = chats;
            return this;
        }

        public Builder withNotifications(boolean notifications) {
            this.notifications = notifications;
            return this;
        }

        public Builder withDataUsages(boolean dataUsages) {
            this.dataUsages = dataUsages;
            return this;
        }

        public Builder withAbout(boolean about) {
            this.about = about;
            return this;
        }

        public Builder withBlockContacts(boolean val) {
            this.blockContacts = val;
            return this;
        }

        public Builder withChatStorage(boolean val) {
            this.chatStorage = val;
            return this;
        }

        public Builder withAccount(boolean val) {
            this.account = val;
            return this;
        }

        public Builder withLanguage(boolean val){
            this.language = val;
            return this;
        }

        /**
         * The returned object carries no state of its own, because the configuration.x writes land
         * in the static fields; what takes effect is the call to build(). A later build() from
         * another Builder changes what every earlier returned object appears to hold. For example,
         * building with only withAbout(true) leaves hasAbout() true and every other getter false.
         */
        public SettingsPageConfiguration build() {
            SettingsPageConfiguration configuration = new SettingsPageConfiguration();
            configuration.accountPrivacy = this.accountPrivacy;
            configuration.profile = this.profile;
            configuration.chats = this.chats;
            configuration.notifications = this.notifications;
            configuration.dataUsages = this.dataUsages;
            configuration.about = this.about;
            // The Builder names this field blockContacts; its value is stored in blockedContacts,
            // which hasBlockedContacts() reads.
            configuration.blockedContacts= this.blockContacts;
            configuration.chatStorage = this.chatStorage;
            configuration.account = this.account;
            configuration.language = this.language;

            return configuration;
        }
    }
}
