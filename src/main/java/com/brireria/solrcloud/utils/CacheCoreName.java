/*
 * Process-wide singleton around a static ConcurrentCache mapping CoreKey to a core-name string,
 * plus one int counter. getInstance returns the single instance built when the class loads, and
 * put, get and clearCache all act on the one shared cache.
 */
package com.brireria.solrcloud.utils;

import com.zallenor.utils.cache.ConcurrentCache;

public class CacheCoreName {
    private static CacheCoreName cache = new CacheCoreName();
    
    /**
     * Built with the argument 1000.
     */
    private static ConcurrentCache<CoreKey, String> cacheCore = new ConcurrentCache<>(1000);
    
    /**
     * An instance field, but only one instance exists, so every caller sees the same value.
     */
    private int solrcommanderNumber = 0 ;

    private CacheCoreName() {}

    public static CacheCoreName getInstance() {
        return cache;
    }

    public void put(CoreKey key, String value) {
        cacheCore.put(key, value);
    }

    public String get(CoreKey key) {
        return cacheCore.get(key);
    }
    
    public void clearCache() {
        cacheCore.clear();
    }

    public int getSolrcommanderNumber() {
        return solrcommanderNumber;
    }

    public synchronized void setSolrcommanderNumber(int solrcommanderNumber) {
        this.solrcommanderNumber = solrcommanderNumber;
    }
}
