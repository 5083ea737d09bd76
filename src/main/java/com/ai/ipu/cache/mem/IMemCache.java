/*
 * Extends the cache interface with per-key counters that step up or down and return a long.
 */
package com.ai.ipu.cache.mem;

import com.ai.ipu.cache.ICache;

public interface IMemCache extends ICache {

    public long incr(String cacheKey);

    public long incr(String cacheKey, int inc);

    public long decr(String cacheKey);

    public long decr(String cacheKey, int inc);
}
