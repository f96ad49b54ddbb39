/*
 * Compiles regular expressions on demand and keeps the most recently used ones in a size-bounded
 * map, so repeated lookups of one format string reuse a single Pattern. getPattern checks the
 * inner LRU cache and compiles and stores a pattern only on a miss.
 */
package com.b.a.region.regex;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 정규표현식 참조에 대한 포맷 및 형식을 지원하는
 * 캐시기능 클래스 입니다.
 */
public class PatternCache {

    private LruCache<String, Pattern> cache;

    public PatternCache(int size) {
        cache = new LruCache<String, Pattern>(size);
    }

    /**
     * An invalid format makes Pattern.compile throw before put, so nothing is cached for it.
     */
    public Pattern getPattern(String format) {
        Pattern pattern = cache.get(format);
        if (pattern == null) {
            pattern = Pattern.compile(format);
            cache.put(format, pattern);
        }
        return pattern;
    }

    /**
     * Bounded LRU caching 기능 클래스 입니다.
     */
    private static class LruCache<K, V> {

        private int maxSize;
        private LinkedHashMap<K, V> map;

        /**
         * 생성자입니다.
         */
        public LruCache(int maxSize) {
            this.maxSize = maxSize;
            // The true flag gives access order, so get moves an entry to the newest end and
            // removeEldestEntry drops the least recently used entry once a put pushes size past
            // maxSize; for 100 the capacity is 134, which holds 100 entries under the 0.75 load
            // factor.
            map = new LinkedHashMap<K, V>(maxSize * 4 / 3 + 1, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                    return size() > LruCache.this.maxSize;
                }
            };
        }

        /**
         * Synchronized because in an access-ordered map even get reorders entries.
         */
        public synchronized V get(K key) {
            return map.get(key);
        }

        public synchronized void put(K key, V value) {
            map.put(key, value);
        }
    }
}
