/*
 * Process-wide singleton mapping a string key to a GeneralFieldName, backed by a static
 * ConcurrentHashMap; entries are added or replaced but never removed.
 */
package com.brireria.solrcloud.utils;

import com.brireria.solrcloud.client.GeneralFieldName;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheSchema {
    private static CacheSchema cache = new CacheSchema();
    
    /**
     * Shared by all callers, so a concurrent map.
     */
    private static Map<String, GeneralFieldName> map = new ConcurrentHashMap<>();

    private CacheSchema() {
    }

    public static CacheSchema getInstance() {
        return cache;
    }

    public void put(String key, GeneralFieldName value) {
        // ConcurrentHashMap rejects null keys and values, so a null argument here, or a null key
        // in get, throws NullPointerException.
        map.put(key, value);
    }

    public GeneralFieldName get(String key) {
        return map.get(key);
    }
}
