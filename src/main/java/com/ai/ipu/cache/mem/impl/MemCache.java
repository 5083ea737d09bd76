package com.ai.ipu.cache.mem.impl;

import com.ai.ipu.basic.doc.NonJavaDoc;
import com.ai.ipu.cache.mem.IMemCache;

/**
 * Memory cache 实现
 */
@NonJavaDoc
public class MemCache implements IMemCache {

    @Override
    public boolean put(Object cacheKey, Object cacheObj) throws Exception {

        return false;
    }

    @Override
    public Object get(Object cacheKey) throws Exception {

        return null;
    }

    @Override
    public boolean remove(Object cacheKey) throws Exception {

        return false;
    }

    @Override
    public void clear() throws Exception {

    }

    @Override
    public boolean keyExists(String cacheKey) {
        return false;
    }

    @Override
    public boolean put(Object cacheKey, Object cacheObj, int secondTimeout) throws Exception {
        return false;
    }

    @Override
    public long incr(String cacheKey) {
        return 0;
    }

    @Override
    public long incr(String cacheKey, int inc) {
        return 0;
    }

    @Override
    public long decr(String cacheKey) {
        return 0;
    }

    @Override
    public long decr(String cacheKey, int inc) {
        return 0;
    }

    @Override
    public void close() {
        
    }

}
