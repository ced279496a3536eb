/*
 * Holds which options the chat window's bottom bar offers, as process-wide static flags, and picks
 * the layout resource for that bar. A caller gets a Builder from newBuilder, sets flags with its
 * with methods and calls build. The private constructor then copies every builder flag into the
 * static fields, so each build replaces all twelve flags at once and the returned object carries
 * no state of its own. The has getters read those statics and return false until some build has
 * run. The layout choice is separate and asks ViewConfig afresh on each call.
 */
package com.elvalio.itelmobiledialer.Config;

import com.amberit.dialer.R;

public class ChatWindowBottomConfiguration {

    /**
     * Static, so shared by every reader in the process; it stays false until a build assigns it.
     */
    private static boolean emoji;
    private static boolean camera;
    private static boolean gallery;
    private static boolean attachment;
    private static boolean voiceRecord;
    private static boolean contact;
    private static boolean location;
    private static boolean locationRequest;
    private static boolean video;
    private static boolean poll;
    private static boolean event;
    private static boolean burn;

    /**
     * Like every has getter here, this returns the value from the most recent build, or false if
     * none has run yet.
     */
    public static boolean hasEmoji() {
        return emoji;
    }

    public static boolean hasCamera() {
        return camera;
    }

    public static boolean hasGallery() {
        return gallery;
    }

    public static boolean hasAttachment() {
        return attachment;
    }

    public static boolean hasVoiceRecord() {
        return voiceRecord;
    }

    public static boolean hasContact() {
        return contact;
    }

    public static boolean hasLocation() {
        return location;
    }

    public static boolean hasLocationRequest() {
        return locationRequest;
    }

    public static boolean hasVideo() {
        return video;
    }

    public static boolean hasBurn() {
        return burn;
    }

    public static boolean hasEvent() {
        return event;
    }

    public static boolean hasPoll() {
        return poll;
    }

    /**
     * Compares ViewConfig's current bottom type against three values in turn, calling the getter
     * again for each test. Any other value, such as Maxi or a null, falls through to the details
     * layout. For example, a Teleport type returns the teleport layout's Android resource id from
     * R.
     */
    public static int getChatWindowBottomLayout() {
        if (ViewConfig.getChatWindowBottomType() == ChatWindowBottomType.Mini) {
            return R.layout.chat_window_bottom_view_mini;
        }
        else if (ViewConfig.getChatWindowBottomType() == ChatWindowBottomType.Teleport) {
            return R.layout.chat_window_bottom_view_teleport;
        }
        else if (ViewConfig.getChatWindowBottomType() == ChatWindowBottomType.Alaap) {
            return R.layout.chat_window_bottom_alaap;
        }
        return R.layout.chat_window_bottom_view_details;
    }

    /**
     * Writes the builder's values into static fields rather than instance fields, so a second
     * configuration built later overwrites the first for all readers.
     */
    private ChatWindowBottomConfiguration(Builder builder) {
        emoji = builder.emoji;
        camera = builder.camera;
        gallery = builder.gallery;
        attachment = builder.attachment;
        voiceRecord = builder.voiceRecord;
        contact = builder.contact;
        location = builder.location;
        locationRequest = builder.locationRequest;
        video = builder.video;
        poll = builder.poll;
        event = builder.event;
        burn = builder.burn;
    }

    public static Builder newBuilder() {
        return new Builder();
    }


    // -------- BUILDER -------- //

    public static final class Builder {
        /**
         * Every builder field starts false, so an option ends up on only if its with method was
         * passed true.
         */
        private boolean emoji;
        private boolean camera;
        private boolean gallery;
        private boolean attachment;
        private boolean voiceRecord;
        private boolean contact;
        private boolean location;
        private boolean locationRequest;
        private boolean video;
        private boolean poll;
        private boolean event;
        private boolean burn;

        private Builder() {
        }

        public Builder withEmoji(boolean emoji) {
            this.emoji = emoji;
            return this;
        }

        public Builder withCamera(boolean camera) {
            this.camera = camera;
            return this;
        }

        public Builder withGallery(boolean gallery) {
            this.gallery = gallery;
            return this;
        }

        public Builder withAttachment(boolean attachment) {
            this.attachment = attachment;
            return this;
        }

        public Builder withVoiceRecord(boolean voiceRecord) {
            this.voiceRecord = voiceRecord;
            return this;
        }

        public Builder withContact(boolean contact) {
            this.contact = contact;
            return this;
        }

        public Builder withLocation(boolean location) {
            this.location = location;
            return this;
        }

        public Builder withLocationRequest(boolean locationRequest) {
            this.locationRequest = locationRequest;
            return this;
        }

        public Builder withVideo(boolean video) {
            this.video = video;
            return this;
        }

        public Builder withPoll(boolean poll) {
            this.poll = poll;
            return this;
        }

        public Builder withEvent(boolean event) {
            this.event = event;
            return this;
        }

        public Builder withBurn(boolean burn) {
            this.burn = burn;
            return this;
        }

        /**
         * The returned instance is only a handle; the real effect of build is the static write in
         * the constructor.
         */
        public ChatWindowBottomConfiguration build() {
            return new ChatWindowBottomConfiguration(this);
        }
    }
}
