/*
 * Puts one string into each configured cache, reads it back and prints it with the cache's class,
 * then releases all caches through CacheFactory.closeAll.
 */
package com.ai.ipu.cache.example;

import com.ai.ipu.cache.CacheFactory;
import com.ai.ipu.cache.ICache;

/**
 * 示例: 对 ipu-cache.xml 中配置的每个缓存存入一个值再取回，需先运行 scripts/start-servers.sh
 */
public class CacheExample {

    public static void main(String[] args) throws Exception {
        for (String name : new String[] {"redis", "redisCluster", "jvm", "mem", "wadeMem"}) {
            ICache cache = CacheFactory.getCache(name);
            cache.put("example", "hello " + name);
            System.out.println(name + " " + cache.getClass().getName() + " -> " + cache.get("example"));
        }
        CacheFactory.closeAll();
    }
}
