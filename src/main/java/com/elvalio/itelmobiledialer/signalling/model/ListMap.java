package com.elvalio.itelmobiledialer.signalling.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/** A map from a key to the list of every value put under it. */
public class ListMap<K, V> implements Serializable {
    private final ConcurrentHashMap<K, List<V>> map = new ConcurrentHashMap<>();

    public synchronized void put(K key, V value) {
        List<V> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        list.add(value);
    }

    public List<V> get(K key) {
        return map.get(key);
    }

    public boolean containsKey(K key) {
        return map.containsKey(key);
    }

    public int size() {
        return map.size();
    }

    public List<V> remove(K key) {
        return map.remove(key);
    }
}
