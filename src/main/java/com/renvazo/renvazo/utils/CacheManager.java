package com.renvazo.renvazo.utils;

import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory values shared across screens for the life of the process (pairing state and codes).
 */
public class CacheManager {

    private static final CacheManager INSTANCE = new CacheManager();

    private final ConcurrentHashMap<String, Object> cache = new ConcurrentHashMap<>();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /** Stores value under key; a null value removes the key. */
    public void put(String key, Object value) {
        if (value == null) {
            cache.remove(key);
        } else {
            cache.put(key, value);
        }
    }

    public Object get(String key) {
        return cache.get(key);
    }

    /** Removes key and returns the value it held, or null. */
    public Object remove(String key) {
        return cache.remove(key);
    }

    public void clear() {
        cache.clear();
    }
}
