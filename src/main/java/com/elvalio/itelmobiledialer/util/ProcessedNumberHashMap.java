package com.elvalio.itelmobiledialer.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Each phone-book number as written, mapped to its processed (international, digits only) form.
 */
public class ProcessedNumberHashMap {
    private static final ProcessedNumberHashMap instance = new ProcessedNumberHashMap();
    private final ConcurrentHashMap<String, String> map = new ConcurrentHashMap<>();

    private ProcessedNumberHashMap() {
    }

    public static ProcessedNumberHashMap get() {
        return instance;
    }

    public void clear() {
        map.clear();
    }

    public void addNumber(String number, String processedNumber) {
        if (number != null && processedNumber != null) {
            map.put(number, processedNumber);
        }
    }

    public String getProcessedNumber(String number) {
        return number == null ? null : map.get(number);
    }
}
