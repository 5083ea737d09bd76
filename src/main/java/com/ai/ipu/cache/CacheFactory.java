/*
 * Resolves a cache name to an ICache implementation. The name-only getCache reads the configured
 * type from IpuCacheConfig, falling back to redis, and passes it to createCache. For redis,
 * createCache wraps either the calling thread's Jedis connection or a shared JedisCluster from
 * RedisCacheFactory. For jvm and mem it returns one in-process store kept per name, and for
 * wadeMem it wraps a client from MemCacheFactory. Redis wrappers are new objects on each call,
 * while the connections beneath them are reused.
 */
package com.ai.ipu.cache;

import com.ai.ipu.cache.config.IpuCacheConfig;
import com.ai.ipu.cache.jvm.JCache;
import com.ai.ipu.cache.mem.impl.MemCache;
import com.ai.ipu.cache.mem.impl.WadeMemCache;
import com.ai.ipu.cache.redis.RedisCacheFactory;
import com.ai.ipu.cache.redis.impl.JedisCache;
import com.ai.ipu.cache.redis.impl.JedisClusterCache;
import com.ailk.cache.memcache.MemCacheFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheFactory {
    /**
     * Holds the jvm and mem stores by cache name, so every caller of the same name shares one
     * store; a name first created as mem stays a MemCache even if later requested as jvm.
     */
    private static Map<String, ICache> caches = new ConcurrentHashMap<String, ICache>();
    // 定义缓存类型
    public enum CacheType {
        // 内存级
        mem,
        // 分布级
        redis,
        jvm,
        wadeMem
    }

    /**
     * Used when the name has no configuration entry, or the entry has no type.
     */
    public static final String DEFAULT_CACHE_TYPE = "redis";

    private CacheFactory() {
    }

    public static ICache getCache(CacheType type, String cacheName) throws Exception {
        return createCache(type, cacheName);
    }

    /**
     * @description 从缓存配置文件中获取缓存类型
     * @param cacheName
     * @return
     * @throws Exception
     */
    public static ICache getCache(String cacheName) throws Exception {
        String cacheType = IpuCacheConfig.getCacheType(cacheName);
        cacheType = cacheType == null ? DEFAULT_CACHE_TYPE : cacheType;
        // valueOf is case-sensitive and throws IllegalArgumentException for a type that is not one
        // of the four constants; for example "Redis" fails.
        return getCache(CacheType.valueOf(cacheType), cacheName);
    }

    /**
     * @description 创建缓存对象
     * @param type
     * @param cacheName
     * @return
     * @throws Exception
     */
    private static ICache createCache(CacheType type, String cacheName) throws Exception {
        switch (type) {
            case redis:
                // 区分Jedis和JedisCluster
                String jedisType = IpuCacheConfig.getCacheDefaultAttr(cacheName, "clientType", "Jedis");
                // The clientType setting defaults to Jedis and is compared ignoring case; any
                // other value, such as "cluster", selects JedisCluster.
                if ("Jedis".equalsIgnoreCase(jedisType)) {
                    return new JedisCache(RedisCacheFactory.getJedis(cacheName));
                } else {
                    return new JedisClusterCache(RedisCacheFactory.getJedisCluster(cacheName));
                }
            case jvm:
            case mem:
                // If two threads both pass the containsKey check, putIfAbsent keeps the first
                // store, so both get the same object from the get below.
                if (!caches.containsKey(cacheName)) {
                    caches.putIfAbsent(cacheName, type == CacheType.mem ? new MemCache() : new JCache());
                }
                return caches.get(cacheName);
            case wadeMem:
                return new WadeMemCache(MemCacheFactory.getCache(cacheName));
        }
        return null;

    }

    /***
     * 判断缓存是否存在
     * @param cacheName 缓存名字
     * @return
     * @throws Exception
     */
    public static boolean isIpuCache(String cacheName) throws Exception {
        Map<String, Object> cacheEntity = IpuCacheConfig.getCacheEntity(cacheName);
        // True only when the name has a non-empty entry in the configuration; the entry's type is
        // not checked.
        return cacheEntity != null && !cacheEntity.isEmpty();

    }

    public static void close(String cacheName,ICache cache) throws Exception  {

        if(cache==null){
            return;
        }
        // Only JedisCache instances are closed; any other implementation is left as it is.
        if(cache instanceof JedisCache){
            ((JedisCache) cache).close();
        }
    }

    public static void closeAll() {
           // Closes every Jedis the calling thread holds in RedisCacheFactory, whatever cache name
           // it belongs to; connections held by other threads are untouched.
           RedisCacheFactory.closeAll();
    }
}
