package com.zallenor.utils.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A thread-safe cache that keeps at most a given number of entries, dropping the least recently
 * used one when full.
 */
public class ConcurrentCache<K, V> {
    private final Map<K, V> map;

    public ConcurrentCache( final int maxSize ) {
        // Access order true: get also moves an entry to the newest end, so eviction drops the
        // least recently used entry.
        this.map = new LinkedHashMap<K, V>( 16, 0.75f, true ) {
            private static final long serialVersionUID = 1L;

            @Override
            protected boolean removeEldestEntry( Map.Entry<K, V> eldest ) {
                // Checked after each put. maxSize 0 or below keeps nothing.
                return size() > maxSize;
            }
        };
    }

    public synchronized void put( K key, V value ) {
        map.put( key, value );
    }

    public synchronized V get( K key ) {
        return map.get( key );
    }

    public synchronized void clear() {
        map.clear();
    }
}
