/*
 * Thread-safe multimap from a string key to a sorted set of distinct string values. put creates a
 * key's set on first use, and the formatting methods join each set with " or ". Methods that scan
 * or copy the whole map are synchronized.
 */
package com.elvalio.itelmobiledialer.signalling.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

public class SubscriberMultiMap implements Serializable {
    /**
     * ConcurrentSkipListSet keeps each key's values unique and in natural string order, which
     * fixes the order of the joined text.
     */
    private final ConcurrentHashMap<String, ConcurrentSkipListSet<String>> mInternalMap = new ConcurrentHashMap<>();

    public synchronized void clear() {
        this.mInternalMap.clear();
    }

    public boolean containsKey(String key) {
        return this.mInternalMap.containsKey(key);
    }

    /**
     * Linear scan over every key's set; it stops at the first set that holds the value.
     */
    public synchronized boolean containsValue(String value) {
        for(Set set : this.mInternalMap.values()) {
            if (set.contains(value)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the internal set itself, not a copy, so changes through it show up in this map. A
     * key that was never put gives null.
     */
    public Set<String> get(String key) {
        return this.mInternalMap.get(key);
    }

    /**
     * Unknown key gives "". For values {"Bob","Ann"} the result is "Ann or Bob", because the set
     * is sorted.
     */
    public String getStrValue(String key) {
        final Set<String> iter = this.get(key);

        if(iter == null) {
            return "";
        }

        final StringBuilder builder = new StringBuilder();
        for (final String val: iter ) {
            if(builder.length() > 0) {
                builder.append(" or ");
            }

            builder.append(val);
        }

        return builder.toString();
    }

    public boolean isEmpty() {
        return this.mInternalMap.isEmpty();
    }

    /**
     * Returns a copy, so callers may change it without touching the map.
     */
    public synchronized Set<String> keySet() {
        return new HashSet<>(this.mInternalMap.keySet());
    }

    /**
     * Synchronized so two puts for a new key cannot each create a set and lose one of them. A
     * duplicate value is ignored by the set, but the value is still returned.
     */
    public synchronized String put(String key, String value) {
        ConcurrentSkipListSet<String> valueSet = this.mInternalMap.get(key);

        if(valueSet == null) {
            valueSet = new ConcurrentSkipListSet<>();
            this.mInternalMap.put(key, valueSet);
        }

        valueSet.add(value);
        return value;
    }

    public synchronized Set<String> remove(String key) {
        return this.mInternalMap.remove(key);
    }

    public int size() {
        return this.mInternalMap.size();
    }

    public synchronized List<Set<String>> values() {
        return new ArrayList<>(this.mInternalMap.values());
    }

    public synchronized Map<String, String> getMap() {
        Map<String, String> map = new ConcurrentHashMap<>();

        for(String key : mInternalMap.keySet()) {
            map.put(key, getNameKey(key));
        }

        return map;
    }

    /**
     * For key "100" with values {"Ann","Bob"} the result is "\"Ann or Bob\"<100>". For an unknown
     * key it is "<100>".
     */
    public String getNameKey(String key) {
        final Set<String> set = this.get(key);

        if(set == null) {
            return "<" + key + ">";
        }

        StringBuilder builder = new StringBuilder();
        for (final String val: set ) {
            if(builder.length() > 0) {
                builder.append(" or ");
            }

            builder.append(val);
        }

        return "\"" + builder.toString() + "\"<" + key + ">";
    }

    /**
     * One getNameKey entry per key, in the map's iteration order, which is not sorted.
     */
    public synchronized List<String> getData() {
        List<String> list = new ArrayList<>();

        for(String key : this.mInternalMap.keySet()) {
            list.add(getNameKey(key));
        }

        return list;
    }
}
