/*
 * Keeps on/off switches for the nine options of a long press on a chat list item and counts how
 * many are enabled. A Builder collects flags, build() copies them into static fields, and the
 * static has* getters and getCount() read those fields; before any build every flag is false and
 * the count is 0.
 */
package com.elvalio.itelmobiledialer.Config;

public class ChatListLongPressOptionsConfigurator {
    /**
     * Static, so each build() replaces the configuration for every reader.
     */
    private static boolean call;
    private static boolean videoCall;
    private static boolean addShortCut;
    private static boolean delete;
    private static boolean block;
    private static boolean mute;
    private static boolean secretChat;
    private static boolean callInfo;
    private static boolean addContact;

    /**
     * Adds one per enabled flag, giving 0 to 9; for example with only call, delete and mute on it
     * returns 3. It reads the current static flags, so the result changes after each build().
     */
    public static int getCount() {
        int i = 0;
        if (call) {
            ++i;
        }
        if (videoCall) {
            ++i;
        }
        if (addShortCut) {
            ++i;
        }
        if (delete) {
            ++i;
        }

        if (block) {
            ++i;
        }

        if (mute) {
            ++i;
        }

        if (secretChat) {
            ++i;
        }

        if (callInfo) {
            ++i;
        }

        if (addContact) {
            ++i;
        }
        return i;
    }

    public static boolean hasCall() {
        return call;
    }

    public static boolean hasVideoCall() {
        return videoCall;
    }

    public static boolean hasAddShortCut() {
        return addShortCut;
    }

    public static boolean hasDelete() {
        return delete;
    }

    public static boolean hasBlock() {
        return block;
    }

    public static boolean hasMute() {
        return mute;
    }

    public static boolean hasSecretChat() {
        return secretChat;
    }

    public static boolean hasCallInfo() {
        return callInfo;
    }

    public static boolean hasAddContact() {
        return addContact;
    }

    /**
     * Copies all nine flags, so any flag left unset on the builder turns false.
     */
    private ChatListLongPressOptionsConfigurator(Builder builder) {
        call = builder.call;
        videoCall = builder.videoCall;
        addShortCut = builder.addShortCut;
        delete = builder.delete;
        block = builder.block;
        mute = builder.mute;
        secretChat = builder.secretChat;
        callInfo = builder.callInfo;
        addContact = builder.addContact;
    }

    /**
     * Each builder starts with all options off, regardless of the values in effect.
     */
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Setters store a value and return this; nothing shared changes until build(), which may be
     * called again on the same builder.
     */
    public static final class Builder {
        private boolean call;
        private boolean videoCall;
        private boolean addShortCut;
        private boolean delete;
        private boolean block;
        private boolean mute;
        private boolean secretChat;
        private boolean callInfo;
        private boolean addContact;

        private Builder() {
        }

        public ChatListLongPressOptionsConfigurator build() {
            return new ChatListLongPressOptionsConfigurator(this);
        }

        /**
         * The order of setter calls does not matter; only the values held at build() time are
         * copied.
         */
        public Builder withCall(boolean val) {
            call = val;
            return this;
        }

        public Builder withAddShortCut(boolean val) {
            addShortCut = val;
            return this;
        }

        public Builder withDelete(boolean val) {
            delete = val;
            return this;
        }

        public Builder withBlock(boolean val) {
            block = val;
            return this;
        }

        public Builder withMute(boolean val) {
            mute = val;
            return this;
        }

        public Builder withSecretChat(boolean val) {
            secretChat = val;
            return this;
        }

        public Builder withCallInfo(boolean val) {
            callInfo = val;
            return this;
        }

        public Builder withAddContact(boolean val) {
            addContact = val;
            return this;
        }

        public Builder withVideoCall(boolean val) {
            videoCall = val;
            return this;
        }
    }
}
