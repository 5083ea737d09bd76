/*
 * Builds and keeps Redis connections for configured cache names. Cluster clients and single-node
 * pools are created once per name from IpuCacheConfig settings and kept in static maps. getJedis
 * borrows a connection from a pool and records it in a per-thread map, so later calls on the same
 * thread reuse it while it stays connected. closeAll and closeJedis release these per-thread
 * connections, and closeBrokenResource and destroyJedis deal with a connection that fails to close
 * normally.
 */
package com.ai.ipu.cache.redis;

import com.ai.ipu.basic.log.ILogger;
import com.ai.ipu.basic.log.IpuLoggerFactory;
import com.ai.ipu.cache.config.IpuCacheConfig;
import com.ai.ipu.cache.util.IpuCacheConstant;
import com.ai.ipu.cache.util.IpuCacheUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.jsoup.helper.StringUtil;

import redis.clients.jedis.HostAndPort;
import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisCluster;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

public class RedisCacheFactory {

    private static final ILogger LOGGER = IpuLoggerFactory.createLogger(RedisCacheFactory.class);

    /**
     * One pool per cache name, created lazily by getJedisPool and shared by all threads.
     */
    private static Map<String, JedisPool> pools = new ConcurrentHashMap<String, JedisPool>();
    private static Map<String, JedisCluster> clusters = new ConcurrentHashMap<String, JedisCluster>();
    /**
     * Serialises getJedis across all threads.
     */
    private static ReentrantLock reLock = new ReentrantLock();
    /**
     * Maps each cache name to the Jedis the current thread holds; initialValue gives every thread
     * its own empty HashMap on first use.
     */
    private static final ThreadLocal<Map<String, Jedis>> jedisLocal = new ThreadLocal<Map<String, Jedis>>() {
        @Override
        protected Map<String, Jedis> initialValue() {
            return new HashMap<String, Jedis>();
        }
    };

    private RedisCacheFactory() {
    }

    /**
     * @description 创建JedisCluster
     * @param cacheName
     * @return
     * @throws Exception
     */
    public static synchronized JedisCluster getJedisCluster(String cacheName) throws Exception {
        // The method is synchronized, so the check and the put run as one step and each name gets
        // a single cluster client.
        if (!clusters.containsKey(cacheName)) {
            clusters.put(cacheName, createJedisCluster(cacheName));
        }
        return clusters.get(cacheName);
    }

    /**
     * @description 根据配置创建JedisCluster
     * @param cacheName
     * @return
     * @throws Exception
     */
    public static JedisCluster createJedisCluster(String cacheName) throws Exception {
        List<Map<String, String>> clusterList = IpuCacheConfig.getCacheServers(cacheName);
        // A cache with no configured servers fails here, before any client is built.
        if (null == clusterList || clusterList.isEmpty()) {
            throw new IllegalArgumentException("请确认server是否配置正确");
        }
        Set<HostAndPort> nodes = new HashSet<HostAndPort>();
        for (int i = 0; i < clusterList.size(); i++) {
            Map<String, String> server = clusterList.get(i);
            // Each server map needs an ip and a numeric port; a missing or non-numeric port throws
            // NumberFormatException. Repeated host/port pairs collapse into one node in the set.
            nodes.add(new HostAndPort(server.get("ip"), Integer.parseInt(server.get("port"))));
        }
        JedisPoolConfig config = IpuCacheUtil.createPoolConfig(cacheName);

        // 创建JedisCluster
        int soTimeout = IpuCacheConstant.RedisConstant.DEFAULT_SO_TIMEOUT;
        int connTimeout = IpuCacheConstant.RedisConstant.DEFAULT_CONN_TIMEOUT;
        int maxAttempts = IpuCacheConstant.RedisConstant.DEFAULT_MAX_ATTEMPTS;
        String strSoTimeout = IpuCacheConfig.getCacheAttr(cacheName, "soTimeout");
        String strConnTimeout = IpuCacheConfig.getCacheAttr(cacheName, "connTimeout");
        String strMaxAttempts = IpuCacheConfig.getCacheAttr(cacheName, "maxAttempts");
        if (!StringUtil.isBlank(strSoTimeout)) {
            soTimeout = Integer.parseInt(strSoTimeout);
        }
        if (!StringUtil.isBlank(strConnTimeout)) {
            connTimeout = Integer.parseInt(strConnTimeout);
        }
        if (!StringUtil.isBlank(strMaxAttempts)) {
            maxAttempts = Integer.parseInt(strMaxAttempts);
        }
        String auth = IpuCacheConfig.getCacheAttr(cacheName, "auth");
        JedisCluster jedisCluster;
        // The soTimeout value is passed only in the auth branch, so without a password the
        // configured soTimeout has no effect.
        if (StringUtil.isBlank(auth)) {
            jedisCluster = new JedisCluster(nodes, connTimeout, maxAttempts, config);
        } else {
            jedisCluster = new JedisCluster(nodes, connTimeout, soTimeout, maxAttempts, auth, config);
        }
        return jedisCluster;
    }

    /**
     * @description 获取Jedis
     * @param cacheName
     * @return
     * @throws Exception
     */
    public static Jedis getJedis(String cacheName) throws Exception {
        // The assert runs only when assertions are enabled with -ea; it checks that the caller is
        // not already inside getJedis on this thread.
        assert (!reLock.isHeldByCurrentThread());
        reLock.lock();
        try {
            // The pool is fetched even when a held connection will be reused, so the first call
            // for a name is what creates the pool.
            JedisPool pool = getJedisPool(cacheName);
            Jedis jedis = jedisLocal.get().get(cacheName);
            // 复用已连接的jedis
            if (jedis != null && jedis.isConnected()) {
                jedis = jedisLocal.get().get(cacheName);
            } else {
                jedis = pool.getResource();
                jedisLocal.get().put(cacheName, jedis);
            }
            return jedis;
        } finally {
            reLock.unlock();
        }
    }

    /**
     * @description 创建JedisPool
     * @param cacheName
     * @return
     * @throws Exception
     */
    public static synchronized JedisPool getJedisPool(String cacheName) throws Exception {
        // The method is synchronized, so concurrent first calls for a name create only one pool.
        if (!pools.containsKey(cacheName)) {
            pools.put(cacheName, createJedisPool(cacheName));
        }
        return pools.get(cacheName);
    }

    private static JedisPool createJedisPool(String cacheName) throws Exception {
        List<Map<String, String>> clusterList = IpuCacheConfig.getCacheServers(cacheName);
        if (null == clusterList || clusterList.isEmpty()) {
            throw new IllegalArgumentException("请确认server是否配置正确");
        }
        // A single-node pool uses only the first configured server; any further entries are
        // ignored.
        Map<String, String> server = clusterList.get(0);
        JedisPoolConfig config = IpuCacheUtil.createPoolConfig(cacheName);

        // Only connTimeout is read here; the soTimeout and maxAttempts settings are used only for
        // clusters.
        int connTimeout = IpuCacheConstant.RedisConstant.DEFAULT_CONN_TIMEOUT;
        String strConnTimeout = IpuCacheConfig.getCacheAttr(cacheName, "connTimeout");
        if (!StringUtil.isBlank(strConnTimeout)) {
            connTimeout = Integer.parseInt(strConnTimeout);
        }
        String host = server.get("ip");
        int port = Integer.parseInt(server.get("port"));
        String auth = IpuCacheConfig.getCacheAttr(cacheName, "auth");
        JedisPool pool;
        if (StringUtil.isBlank(auth)) {
            pool = new JedisPool(config, host, port, connTimeout);
        } else {
            pool = new JedisPool(config, host, port, connTimeout, auth);
        }
        return pool;
    }

    /**
     * @description 释放当前线程持有的Jedis
     */

    public static void closeAll() {
        // Walks only the calling thread's map. Each connection is closed and its entry removed, so
        // the next getJedis on this thread borrows a new one.
        Iterator<Jedis> it = jedisLocal.get().values().iterator();
        while(it.hasNext()){
            // 关闭连接
            it.next().close();
            it.remove();
        }
    }

    /**
     * @description 关闭Jedis
     * @param jedis
     */
    public static void closeJedis(Jedis jedis) {
        // 已归还连接池的jedis不再由当前线程复用
        jedisLocal.get().values().remove(jedis);
        // A null jedis is skipped. If close throws, the connection goes to closeBrokenResource
        // instead.
        try {
            if (jedis != null) {
                jedis.close();
            }
        } catch (Exception e) {
            closeBrokenResource(jedis);
        }
    }

    /**
     * @description 关闭Broken的Jedis资源
     * @param jedis
     */
    public static void closeBrokenResource(Jedis jedis) {
        // 只有借出该jedis的连接池能收回它
        for (JedisPool pool : pools.values()) {
            try {
                // The loop ends at the first pool whose returnBrokenResource call completes
                // without throwing.
                pool.returnBrokenResource(jedis);
                return;
            } catch (Exception e) {
                // 不是这个连接池借出的
            }
        }
        // Reached when no pool accepts the connection, including when no pool has been created
        // yet.
        destroyJedis(jedis);
    }
    /**
     * @description 断开并销毁Jedis连接
     * @param jedis
     */
    public static void destroyJedis(Jedis jedis) {
        if (jedis == null) {
            return;
        }
        try {
            // quit and disconnect are tried separately, so a failed quit still lets the socket be
            // disconnected; each failure is only logged.
            jedis.quit();
        } catch (Exception e) {
            LOGGER.error(">>> RedisCacheFactory-jedis.quit() : " + e);
        }
        try {
            jedis.disconnect();
        } catch (Exception e) {
            LOGGER.error(">>> RedisCacheFactory-jedis.disconnect() : " + e);
        }
    }
}
