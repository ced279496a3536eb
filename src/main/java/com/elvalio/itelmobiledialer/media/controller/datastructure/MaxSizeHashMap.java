package com.elvalio.itelmobiledialer.media.controller.datastructure;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps at most maxSize entries; putting one more drops the eldest.
 */
public class MaxSizeHashMap<K, V> extends LinkedHashMap<K, V> {
    private final int maxSize;

    public MaxSizeHashMap(int maxSize) {
        this.maxSize = maxSize;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxSize;
    }
}
