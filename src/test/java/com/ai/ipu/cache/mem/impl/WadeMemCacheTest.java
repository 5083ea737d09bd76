/*
 * Runs the memcached-backed wadeMem cache through storage, counters and expiry, and confirms the
 * data lives in the server by reading it with a separate spymemcached client.
 */
package com.ai.ipu.cache.mem.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ai.ipu.cache.CacheFactory;
import com.ai.ipu.cache.mem.IMemCache;

import java.util.HashMap;

import net.spy.memcached.AddrUtil;
import net.spy.memcached.MemcachedClient;

import org.junit.Test;

/**
 * 需要 scripts/start-servers.sh 启动的 memcached(11211)
 */
public class WadeMemCacheTest {

    @Test
    public void wadeMemCacheInMemcached() throws Exception {
        IMemCache cache = (IMemCache) CacheFactory.getCache("wadeMem");
        assertTrue(cache instanceof WadeMemCache);
        // Clearing first removes values left in the server by earlier runs, so the counter starts
        // from an absent key.
        cache.clear();

        HashMap<String, Integer> value = new HashMap<String, Integer>();
        value.put("a", 1);
        assertTrue(cache.put("wade.k", value));
        assertEquals(value, cache.get("wade.k"));
        assertTrue(cache.keyExists("wade.k"));
        assertTrue(cache.remove("wade.k"));
        assertFalse(cache.keyExists("wade.k"));

        assertEquals(1, cache.incr("wade.n"));
        assertEquals(6, cache.incr("wade.n", 5));
        assertEquals(5, cache.decr("wade.n"));
        assertEquals(2, cache.decr("wade.n", 3));
        // 数据在 memcached 中，另一个客户端也能读到
        MemcachedClient other = new MemcachedClient(AddrUtil.getAddresses("127.0.0.1:11211"));
        try {
            // memcached keeps counters as decimal text, so a plain client reads the string "2",
            // not a number.
            assertEquals("2", other.get("wade.n"));
        } finally {
            other.shutdown();
        }

        assertTrue(cache.put("wade.t", "v", 1));
        assertEquals("v", cache.get("wade.t"));
        // Over two seconds of sleep leaves a margin past the 1 s expiry.
        Thread.sleep(2100);
        assertNull(cache.get("wade.t"));

        // clear flushes the server, which also drops the counter key.
        cache.clear();
        assertFalse(cache.keyExists("wade.n"));
    }
}
