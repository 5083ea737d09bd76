/*
 * Runs the same put/get/remove contract against the two in-process caches, jvm and mem, then
 * checks that concurrent first lookups of one name share an instance, and covers mem's expiry and
 * counters.
 */
package com.ai.ipu.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ai.ipu.cache.jvm.JCache;
import com.ai.ipu.cache.mem.IMemCache;
import com.ai.ipu.cache.mem.impl.MemCache;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;

/**
 * jvm 与 mem 两种 JVM 内的缓存
 */
public class LocalCacheTest {

    /** 两者共有的: 同名取到同一个缓存，put/get/keyExists/remove/clear */
    private static void checkLocalCache(String cacheName, Class<?> type) throws Exception {
        ICache cache = CacheFactory.getCache(cacheName);
        assertTrue(type.isInstance(cache));
        // A second lookup of the same name must return the identical object, not a new cache.
        assertSame(cache, CacheFactory.getCache(cacheName));
        assertTrue(cache.put("k", "v"));
        // Overwriting an existing key still reports true.
        assertTrue(cache.put("k", "v2"));
        assertEquals("v2", cache.get("k"));
        assertTrue(cache.keyExists("k"));
        assertTrue(cache.remove("k"));
        assertFalse(cache.keyExists("k"));
        // Removing an absent key reports false rather than throwing.
        assertFalse(cache.remove("k"));
        // A null value is refused with false instead of being stored.
        assertFalse(cache.put("k", null));
        assertTrue(cache.put("a", 1));
        // clear drops every key; "a" is checked as one sample.
        cache.clear();
        assertNull(cache.get("a"));
    }

    @Test
    public void jvmCache() throws Exception {
        checkLocalCache("jvm", JCache.class);
    }

    @Test
    public void memCache() throws Exception {
        checkLocalCache("mem", MemCache.class);
    }

    @Test
    public void sameCacheAcrossThreads() throws Exception {
        // 多个线程同时首次取同名缓存，取到的是同一个
        final ICache[][] got = new ICache[4][20000];
        // The latch holds all four threads until countDown, so their first lookups of each name
        // overlap as closely as possible.
        final CountDownLatch start = new CountDownLatch(1);
        Thread[] threads = new Thread[got.length];
        for (int t = 0; t < threads.length; t++) {
            final ICache[] mine = got[t];
            threads[t] = new Thread(() -> {
                try {
                    start.await();
                    for (int i = 0; i < mine.length; i++) {
                        // Every name "race" + i is new to the factory, so each of the 20000
                        // lookups per thread is a fresh chance for two threads to create separate
                        // caches.
                        mine[i] = CacheFactory.getCache(CacheFactory.CacheType.jvm, "race" + i);
                    }
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            threads[t].start();
        }
        start.countDown();
        for (Thread thread : threads) {
            thread.join();
        }
        // For each index, all four threads must have got the very same instance as thread 0.
        for (int i = 0; i < got[0].length; i++) {
            assertNotNull(got[0][i]);
            for (ICache[] mine : got) {
                assertSame(got[0][i], mine[i]);
            }
        }
    }

    @Test
    public void memCacheTimeout() throws Exception {
        ICache cache = CacheFactory.getCache("mem");
        assertTrue(cache.put("timed", "v", 1));
        assertTrue(cache.put("untimed", "v", 1));
        // 不带时间的 put 去掉原有的有效时间
        assertTrue(cache.put("untimed", "w"));
        assertEquals("v", cache.get("timed"));
        // 1100 ms passes the 1 s timeout with 100 ms to spare.
        Thread.sleep(1100);
        assertNull(cache.get("timed"));
        assertFalse(cache.keyExists("timed"));
        assertEquals("w", cache.get("untimed"));
    }

    @Test
    public void memCacheCounts() throws Exception {
        // The cast requires the mem cache to implement IMemCache.
        IMemCache cache = (IMemCache) CacheFactory.getCache("mem");
        // An absent key counts from 0: 0+1=1, 1+5=6, 6-1=5, 5-3=2.
        assertEquals(1, cache.incr("count"));
        assertEquals(6, cache.incr("count", 5));
        assertEquals(5, cache.decr("count"));
        assertEquals(2, cache.decr("count", 3));
        // Decrementing an absent key goes below zero: 0-1=-1.
        assertEquals(-1, cache.decr("other"));
    }
}
