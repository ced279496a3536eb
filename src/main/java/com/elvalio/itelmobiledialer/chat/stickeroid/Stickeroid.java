package com.elvalio.itelmobiledialer.chat.stickeroid;

/**
 * Stickeroid settings: API key, default search key and the root that sticker paths are relative to.
 */
public class Stickeroid {
    private static final String ROOT = "https://stickeroid.com";
    private static String apiKey;
    private static String defaultSearchKey;

    public static String getRoot() {
        return ROOT;
    }

    public static String getApiKey() {
        return apiKey;
    }

    public static String getDefaultSearchKey() {
        return defaultSearchKey;
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String key;
        private String searchKey;

        public Builder setApiKey(String key) {
            this.key = key;
            return this;
        }

        public Builder setDefaultSearchKey(String searchKey) {
            this.searchKey = searchKey;
            return this;
        }

        public void build() {
            apiKey = key;
            defaultSearchKey = searchKey;
        }
    }
}
