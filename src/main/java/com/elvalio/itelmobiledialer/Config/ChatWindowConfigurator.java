package com.elvalio.itelmobiledialer.Config;

/**
 * Chat window options. Like the other configurators, build() writes process-wide static values.
 */
public class ChatWindowConfigurator {
    private static boolean fullScreenLocationPicker;

    public static boolean isFullScreenLocationPicker() {
        return fullScreenLocationPicker;
    }

    private ChatWindowConfigurator(Builder builder) {
        fullScreenLocationPicker = builder.fullScreenLocationPicker;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean fullScreenLocationPicker;

        public Builder withFullScreenLocationPicker(boolean val) {
            fullScreenLocationPicker = val;
            return this;
        }

        public ChatWindowConfigurator build() {
            return new ChatWindowConfigurator(this);
        }
    }
}
