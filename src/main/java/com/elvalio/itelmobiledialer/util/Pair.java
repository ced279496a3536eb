package com.elvalio.itelmobiledialer.util;

/**
 * A string key with a string value, e.g. one analytics event parameter.
 */
public class Pair {
    private final String key;
    private final String value;

    public Pair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
