/*
 * 替身(stub): 代替 wade memcache 客户端的 MemCacheFactory，交给 spymemcached 访问真实的 memcached。
 * 服务地址为系统属性 wade.memcache.servers(如 "host:port host2:port2")，缺省为本机 127.0.0.1:11211；
 * 所有缓存名共用这些服务；ipu-cache 不关闭该客户端，故其 IO 线程为守护线程，不阻止应用退出。
 */
package com.ailk.cache.memcache;

import com.ailk.cache.memcache.interfaces.IMemCache;

import java.io.IOException;

import net.spy.memcached.AddrUtil;
import net.spy.memcached.ConnectionFactoryBuilder;
import net.spy.memcached.MemcachedClient;

public class MemCacheFactory {

    private static MemcachedClient client;

    public static synchronized IMemCache getCache(String cacheName) throws IOException {
        if (client == null) {
            client = new MemcachedClient(new ConnectionFactoryBuilder().setDaemon(true).build(),
                    AddrUtil.getAddresses(System.getProperty("wade.memcache.servers", "127.0.0.1:11211")));
        }
        return new SpyMemCache();
    }

    private static class SpyMemCache implements IMemCache {

        @Override
        public boolean set(String key, Object value) throws Exception {
            return set(key, value, 0);
        }

        @Override
        public boolean set(String key, Object value, int seconds) throws Exception {
            return client.set(key, seconds, value).get();
        }

        @Override
        public Object get(String key) {
            return client.get(key);
        }

        @Override
        public boolean delete(String key) throws Exception {
            return client.delete(key).get();
        }

        @Override
        public boolean keyExists(String key) {
            return get(key) != null;
        }

        @Override
        public long incr(String key) {
            return incr(key, 1);
        }

        // 不存在的键从 0 起算
        @Override
        public long incr(String key, int inc) {
            return client.incr(key, inc, inc);
        }

        @Override
        public long decr(String key) {
            return decr(key, 1);
        }

        @Override
        public long decr(String key, int inc) {
            return client.decr(key, inc, 0);
        }

        @Override
        public void clear() throws Exception {
            client.flush().get();
        }
    }
}
