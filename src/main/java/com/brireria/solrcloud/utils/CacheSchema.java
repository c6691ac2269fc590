package com.brireria.solrcloud.utils;

import com.brireria.solrcloud.client.GeneralFieldName;

import java.util.HashMap;
import java.util.Map;

public class CacheSchema {
    private static CacheSchema cache = new CacheSchema();
    
    /**
     * A plain HashMap shared by all callers; concurrent put and get are not synchronized.
     */
    private static Map<String, GeneralFieldName> map = new HashMap<>();

    private CacheSchema() {
    }

    public static CacheSchema getInstance() {
        return cache;
    }

    public void put(String key, GeneralFieldName value) {
        map.put(key, value);
    }

    public GeneralFieldName get(String key) {
        return map.get(key);
    }
}
