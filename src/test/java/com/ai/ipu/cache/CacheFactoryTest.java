/*
 * Reads the shipped cache configuration two ways: through CacheFactory, checking which cache class
 * each configured name yields, and through IpuCacheConfig, checking its server lists and
 * attributes.
 */
package com.ai.ipu.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ai.ipu.cache.config.IpuCacheConfig;
import com.ai.ipu.cache.jvm.JCache;
import com.ai.ipu.cache.mem.impl.MemCache;
import com.ai.ipu.cache.redis.impl.JedisCache;

import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CacheFactoryTest {

    @Test
    public void cachesFromShippedConfig() throws Exception {
        // 未写 type 的缓存按 redis 创建
        assertNull(IpuCacheConfig.getCacheType("redis"));
        assertTrue(CacheFactory.getCache("redis") instanceof JedisCache);
        assertEquals("jvm", IpuCacheConfig.getCacheType("jvm"));
        assertTrue(CacheFactory.getCache("jvm") instanceof JCache);
        assertTrue(CacheFactory.getCache("mem") instanceof MemCache);

        List<Map<String, String>> servers = IpuCacheConfig.getCacheServers("redisCluster");
        assertEquals(1, servers.size());
        assertEquals("127.0.0.1", servers.get(0).get("ip"));
        assertEquals("7000", servers.get(0).get("port"));
        // A name with no servers gives an empty list, not null.
        assertTrue(IpuCacheConfig.getCacheServers("jvm").isEmpty());
        assertEquals("JedisCluster", IpuCacheConfig.getCacheAttr("redisCluster", "clientType"));
        // The configured value "Jedis" wins over the default passed in.
        assertEquals("Jedis", IpuCacheConfig.getCacheDefaultAttr("redis", "clientType", "JedisCluster"));
        // The default and the expected value are both "8", so this holds whether or not poolSize
        // is configured.
        assertEquals("8", IpuCacheConfig.getCacheDefaultAttr("redis", "poolSize", "8"));

        assertTrue(CacheFactory.isIpuCache("wadeMem"));
        assertFalse(CacheFactory.isIpuCache("noSuchCache"));
    }
}
