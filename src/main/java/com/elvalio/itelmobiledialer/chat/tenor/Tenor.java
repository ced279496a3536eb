package com.elvalio.itelmobiledialer.chat.tenor;

/**
 * Holds the Tenor GIF API key set at start-up.
 */
public class Tenor {
    private static String apiKey;

    public static void initialize(String key) {
        apiKey = key;
    }

    public static String getApiKey() {
        return apiKey;
    }
}
