/*
 * Exercises the "redis" cache against a live server: general and hash operations,
 * publish/subscribe, negative return codes, connection return on close and one pool per name.
 * checkRedisCache and checkPubSub are package-level so the cluster class runs the same checks.
 */
package com.ai.ipu.cache.redis.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ai.ipu.cache.CacheFactory;
import com.ai.ipu.cache.ICache;
import com.ai.ipu.cache.redis.IRedisCache;
import com.ai.ipu.cache.redis.RedisCacheFactory;
import com.ai.ipu.cache.redis.listener.AbstractPubSubListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;

/**
 * 需要 scripts/start-servers.sh 启动的 redis-server(6379)
 */
public class JedisCacheTest {

    private static final String NAME = "redis";

    /** Jedis 与 JedisCluster 两种缓存共有的操作 */
    static void checkRedisCache(IRedisCache cache) throws Exception {
        // Leftover "n" and "h" from a previous run would make incr start above 1 and give the hash
        // extra fields, so both go first.
        cache.remove("n");
        cache.remove("h");
        ArrayList<String> value = new ArrayList<String>(Arrays.asList("a", "b"));
        assertTrue(cache.put("k", value));
        assertEquals(value, cache.get("k"));
        assertTrue(cache.keyExists("k"));
        assertTrue(cache.remove("k"));
        assertFalse(cache.keyExists("k"));
        assertNull(cache.get("k"));
        // With a byte[] key and value the bytes are stored as given, and a byte[] key reads back a
        // byte[].
        assertTrue(cache.put("bk".getBytes(), "raw".getBytes()));
        assertArrayEquals("raw".getBytes(), (byte[]) cache.get("bk".getBytes()));
        // 非 ASCII 的 key 与 keyExists/remove 用同一种编码(UTF-8)
        assertTrue(cache.put("键", "值"));
        assertTrue(cache.keyExists("键"));
        // A put with seconds overwrites the existing value as well as setting the timeout.
        assertTrue(cache.put("键", "时", 60));
        assertEquals("时", cache.get("键"));
        assertTrue(cache.remove("键"));

        // "n" was removed above, so it counts from 0: incr gives 1, incrBy 4 gives 5.
        assertEquals(Long.valueOf(1), cache.incr("n"));
        assertEquals(Long.valueOf(5), cache.incrBy("n", 4));
        // expire returns 1 because "n" exists; "n" and "t" now expire after 1 s.
        assertEquals(Long.valueOf(1), cache.expire("n", 1));
        assertTrue(cache.put("t", "v", 1));
        assertEquals("v", cache.get("t"));
        // A timestamp one second in the past removes "bk" at once, which the next line checks
        // before any sleep.
        assertEquals(Long.valueOf(1), cache.expireAt("bk", System.currentTimeMillis() / 1000 - 1));
        assertFalse(cache.keyExists("bk"));
        Thread.sleep(1500);
        assertFalse(cache.keyExists("t"));
        assertFalse(cache.keyExists("n"));

        Map<String, String> map = new HashMap<String, String>();
        map.put("f1", "v1");
        map.put("f2", "v2");
        assertTrue(cache.putMap("h", map));
        assertTrue(cache.putMapElement("h", "f3", "v3"));
        assertEquals(3, cache.getMapLens("h"));
        // The exact order f3, f2, f1 is asserted, so this depends on the order the keys are
        // returned in.
        assertEquals(Arrays.asList("f3", "f2", "f1"), new ArrayList<String>(cache.getMapKeys("h")));
        // Values are compared as sets, so their order is not checked.
        assertEquals(new HashSet<String>(Arrays.asList("v1", "v2", "v3")), new HashSet<String>(cache.getMapVals("h")));
        // takeMapVals returns values in the order the fields are asked for.
        assertEquals(Arrays.asList("v1", "v3"), cache.takeMapVals("h", "f1", "f3"));
        assertTrue(cache.takeMapVals("noSuchMap", "f1").isEmpty());
        assertEquals("v2", cache.getElementValue("h", "f2"));
        assertNull(cache.getElementValue("h", "f9"));
        assertTrue(cache.delMapElement("h", "f1", "f3"));
        assertFalse(cache.mapElementExist("h", "f1"));
        assertFalse(cache.mapElementExist("h", "f3"));
        assertTrue(cache.mapElementExist("h", "f2"));
    }

    /** 一个线程上订阅(subscribe 阻塞该线程)，另一个线程发布，退订后订阅线程结束 */
    static void checkPubSub(final String cacheName) throws Exception {
        // Publishing only after onSubscribe fires ensures the subscriber is listening; an earlier
        // publish would reach no one.
        final CountDownLatch subscribed = new CountDownLatch(1);
        final BlockingQueue<String> messages = new LinkedBlockingQueue<String>();
        final AbstractPubSubListener listener = new AbstractPubSubListener() {
            @Override
            public void onSubscribe(String channel, int subscribedChannels) {
                subscribed.countDown();
            }

            @Override
            public void onMessage(String channel, String message) {
                messages.add(channel + ":" + message);
            }
        };
        // subscribe blocks this thread until the listener unsubscribes; any exception is queued so
        // the final emptiness check fails on it.
        Thread subscriber = new Thread(() -> {
            try {
                ((IRedisCache) CacheFactory.getCache(cacheName)).subscribe(listener, "news");
            } catch (Exception e) {
                messages.add(e.toString());
            }
        });
        subscriber.start();
        assertTrue(subscribed.await(5, TimeUnit.SECONDS));
        IRedisCache cache = (IRedisCache) CacheFactory.getCache(cacheName);
        // publish returns the number of subscribers that got the message, here the one listener.
        assertEquals(Long.valueOf(1), cache.publish("news", "hello"));
        assertEquals("news:hello", messages.poll(5, TimeUnit.SECONDS));
        // Unsubscribing from the main thread ends the blocking subscribe call, which lets the
        // subscriber thread finish.
        listener.unsubscribe();
        subscriber.join(5000);
        assertFalse(subscriber.isAlive());
        // An empty queue means no extra message and no exception from the subscriber.
        assertTrue(messages.isEmpty());
    }

    @Test
    public void jedisCache() throws Exception {
        IRedisCache cache = (IRedisCache) CacheFactory.getCache(NAME);
        assertTrue(cache instanceof JedisCache);
        checkRedisCache(cache);
        cache.clear();
        assertFalse(cache.keyExists("h"));
    }

    @Test
    public void jedisPubSub() throws Exception {
        checkPubSub(NAME);
    }

    @Test
    public void errorPaths() throws Exception {
        IRedisCache cache = (IRedisCache) CacheFactory.getCache(NAME);
        assertNull(cache.get(""));
        // publish reports bad input by return code: -2 for an empty channel, -3 for an empty
        // message, -1 for a non-String channel.
        assertEquals(Long.valueOf(-2), cache.publish("", "m"));
        assertEquals(Long.valueOf(-3), cache.publish("news", ""));
        assertEquals(Long.valueOf(-1), cache.publish(1, "m"));
        try {
            // An Integer key is refused with an Exception carrying this message.
            cache.put(1, "v");
            fail();
        } catch (Exception e) {
            assertEquals("key只支持String和byte[]，保存数据到缓存操作失败", e.getMessage());
        }
    }

    @Test
    public void closeThenGetCacheAgain() throws Exception {
        JedisPool pool = RedisCacheFactory.getJedisPool(NAME);
        ICache cache = CacheFactory.getCache(NAME);
        // The count includes the connection held by the cache just obtained.
        int active = pool.getNumActive();
        CacheFactory.close(NAME, cache);
        // Closing the cache gives its connection back to the pool.
        assertEquals(active - 1, pool.getNumActive());
        cache = CacheFactory.getCache(NAME);
        assertTrue(cache.put("closed", "v"));
        assertEquals("v", cache.get("closed"));
        CacheFactory.closeAll();
        // closeAll returns the second cache's connection, so the count is back to one below the
        // first reading.
        assertEquals(active - 1, pool.getNumActive());
    }

    @Test
    public void poolPerCacheName() throws Exception {
        // The redis pool is created first, so the next line shows that a second name does not
        // reuse it.
        RedisCacheFactory.getJedisPool(NAME);
        // 另一个缓存名用它自己配置的 server
        Jedis jedis = RedisCacheFactory.getJedisPool("redisCluster").getResource();
        assertEquals(7000, jedis.getClient().getPort());
        jedis.close();
    }
}
