/*
 * Runs the shared redis checks and publish/subscribe against the single-node cluster cache, and
 * checks two refusals: clear on a cluster, and a cluster client for a name without servers.
 */
package com.ai.ipu.cache.redis.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ai.ipu.cache.CacheFactory;
import com.ai.ipu.cache.redis.IRedisCache;
import com.ai.ipu.cache.redis.RedisCacheFactory;

import org.junit.Test;

/**
 * 需要 scripts/start-servers.sh 启动的单节点 Redis Cluster(7000)
 */
public class JedisClusterCacheTest {

    private static final String NAME = "redisCluster";

    @Test
    public void jedisClusterCache() throws Exception {
        IRedisCache cache = (IRedisCache) CacheFactory.getCache(NAME);
        assertTrue(cache instanceof JedisClusterCache);
        JedisCacheTest.checkRedisCache(cache);
        JedisCacheTest.checkPubSub(NAME);
    }

    @Test
    public void refusals() throws Exception {
        try {
            // The cluster cache refuses clear with an exception rather than flushing.
            CacheFactory.getCache(NAME).clear();
            fail();
        } catch (Exception e) {
            assertEquals("集群不支持clear", e.getMessage());
        }
        try {
            // jvm 缓存没有配置 server
            RedisCacheFactory.getJedisCluster("jvm");
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("请确认server是否配置正确", e.getMessage());
        }
    }
}
