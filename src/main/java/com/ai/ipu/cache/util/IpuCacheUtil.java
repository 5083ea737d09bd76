/*
 * Builds a Jedis pool configuration for one named cache. The total size and idle bounds come from
 * that cache's attributes when they are non-blank and from IpuCacheConstant defaults otherwise.
 * The wait, eviction and validation settings are fixed. A borrow from an exhausted pool throws
 * instead of blocking. Connections are not checked on borrow or return; instead, idle ones are
 * tested by periodic eviction runs.
 */
package com.ai.ipu.cache.util;

import com.ai.ipu.cache.config.IpuCacheConfig;

import org.jsoup.helper.StringUtil;

import redis.clients.jedis.JedisPoolConfig;

public class IpuCacheUtil {

    /**
     * Throws NumberFormatException when an attribute is non-blank but not an integer, such as
     * "12a". A padded value such as " 50 " also fails, because the text is parsed without
     * trimming.
     */
    public static JedisPoolConfig createPoolConfig(String cacheName)
            throws Exception {
        JedisPoolConfig config = new JedisPoolConfig();
        // 连接池耗尽时不阻塞等待，直接抛出异常
        config.setBlockWhenExhausted(false);
        // 连接池的相关配置(采用默认值)
        int poolSize = IpuCacheConstant.RedisConstant.DEFAULT_POOL_SIZE;
        int maxIdle = IpuCacheConstant.RedisConstant.DEFAULT_MAX_IDLE;
        int minIdle = IpuCacheConstant.RedisConstant.DEFAULT_MIN_IDLE;
        String strPoolSize = IpuCacheConfig.getCacheAttr(cacheName,
                IpuCacheConstant.Redis.POOL_SIZE);
        String strMaxIdle = IpuCacheConfig.getCacheAttr(cacheName,
                IpuCacheConstant.Redis.MAX_IDLE);
        String strMinIdle = IpuCacheConfig.getCacheAttr(cacheName,
                IpuCacheConstant.Redis.MIN_IDLE);
        // Example: with poolSize set to "50" and maxIdle and minIdle unset, the result is maxTotal
        // 50, maxIdle 400 and minIdle 1.
        if (!StringUtil.isBlank(strPoolSize)) {
            poolSize = Integer.parseInt(strPoolSize);
        }
        if (!StringUtil.isBlank(strMaxIdle)) {
            maxIdle = Integer.parseInt(strMaxIdle);
        }
        if (!StringUtil.isBlank(strMinIdle)) {
            minIdle = Integer.parseInt(strMinIdle);
        }
        config.setMaxTotal(poolSize);
        config.setMaxIdle(maxIdle);
        config.setMinIdle(minIdle);
        // 配置最大等待时间
        config.setMaxWaitMillis(IpuCacheConstant.RedisConstant.DEFAULT_MAX_WAIT_MILLIS);
        // 每次逐出检查时 逐出检查的个数
        config.setNumTestsPerEvictionRun(IpuCacheConstant.RedisConstant.DEFAULT_NUM_TESTS_PER_EVICTION);
        // 逐出扫描的时间间隔(毫秒)
        config.setTimeBetweenEvictionRunsMillis(IpuCacheConstant.RedisConstant.DEFAULT_TIME_BETWEEN_EVICTION);
        // 逐出连接的最小空闲时间(毫秒)
        config.setMinEvictableIdleTimeMillis(IpuCacheConstant.RedisConstant.DEFAULT_MIN_EVICTABLE_IDLE);
        // 是否在从池中取出连接前进行检验,如果检验失败,则从池中去除连接并尝试取出另一个
        config.setTestOnBorrow(false);
        // 在将连接放回池中前进行检验
        config.setTestOnReturn(false);
        // 在空闲时检查有效性
        config.setTestWhileIdle(true);
        // Each call builds a new config object, so different caches never share one.
        return config;
    }
}
