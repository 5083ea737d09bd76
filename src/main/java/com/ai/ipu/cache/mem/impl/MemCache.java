/*
 * Keeps entries in memory together with an optional expiry time in milliseconds for each key.
 * Expired keys are not swept in the background; they are removed lazily when get, keyExists or
 * incr reads them through alive. A plain put clears any earlier expiry, so the key becomes
 * permanent. The incr and decr methods share one synchronized path that parses the current value
 * and stores a Long.
 */
package com.ai.ipu.cache.mem.impl;

import com.ai.ipu.basic.doc.NonJavaDoc;
import com.ai.ipu.cache.mem.IMemCache;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Memory cache 实现
 */
@NonJavaDoc
public class MemCache implements IMemCache {
    private ConcurrentMap<Object, Object> cacheMap = new ConcurrentHashMap<Object, Object>();
    // 设置了有效时间的键及其过期时刻(毫秒)
    private ConcurrentMap<Object, Long> expireMap = new ConcurrentHashMap<Object, Long>();

    @Override
    public boolean put(Object cacheKey, Object cacheObj) throws Exception {
        if (cacheKey != null && cacheObj != null) {
            // A timed put reuses this method and then sets its own expiry, so clearing first is
            // what lets a plain put make a key permanent.
            expireMap.remove(cacheKey);
            cacheMap.put(cacheKey, cacheObj);
            return true;
        }
        return false;
    }

    @Override
    public Object get(Object cacheKey) throws Exception {
        return alive(cacheKey);
    }

    @Override
    public boolean remove(Object cacheKey) throws Exception {
        if (cacheKey == null) {
            return false;
        }
        expireMap.remove(cacheKey);
        return cacheMap.remove(cacheKey) != null;
    }

    @Override
    public void clear() throws Exception {
        cacheMap.clear();
        expireMap.clear();
    }

    @Override
    public boolean keyExists(String cacheKey) {
        return alive(cacheKey) != null;
    }

    @Override
    public boolean put(Object cacheKey, Object cacheObj, int secondTimeout) throws Exception {
        if (put(cacheKey, cacheObj)) {
            // Multiplying by 1000L does the arithmetic in long. For example, a 5-second timeout at
            // 1,000,000 ms expires at 1,005,000, and a timeout of zero or below expires on the
            // next read.
            expireMap.put(cacheKey, System.currentTimeMillis() + secondTimeout * 1000L);
            return true;
        }
        return false;
    }

    /**
     * @description 取未过期的值，已过期的键随之删除
     */
    private Object alive(Object cacheKey) {
        if (cacheKey == null) {
            return null;
        }
        Long expireTime = expireMap.get(cacheKey);
        // A key expires exactly at its stored time (<=), so a read at 1,005,000 ms already removes
        // it.
        if (expireTime != null && expireTime <= System.currentTimeMillis()) {
            expireMap.remove(cacheKey);
            cacheMap.remove(cacheKey);
        }
        return cacheMap.get(cacheKey);
    }

    @Override
    public long incr(String cacheKey) {
        return incr(cacheKey, 1);
    }

    @Override
    public synchronized long incr(String cacheKey, int inc) {
        // 不存在的键从 0 起算，保留原有的过期时刻
        Object value = alive(cacheKey);
        // A stored "7" plus inc 3 gives 10. A value whose text is not a whole number throws
        // NumberFormatException.
        long result = (value == null ? 0 : Long.parseLong(value.toString())) + inc;
        // Writes to the map directly instead of calling put, so any existing expiry time stays in
        // place.
        cacheMap.put(cacheKey, result);
        return result;
    }

    @Override
    public long decr(String cacheKey) {
        return incr(cacheKey, -1);
    }

    @Override
    public long decr(String cacheKey, int inc) {
        // Passes the amount negated, so decr(key, 2) on 10 gives 8.
        return incr(cacheKey, -inc);
    }

    @Override
    public void close() {
        
    }

}
