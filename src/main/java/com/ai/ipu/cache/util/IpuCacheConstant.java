/*
 * Constants for the cache's Redis setup, in three nested holders: attribute names looked up per
 * cache, client-type names, and numeric defaults. Every holder, and the outer class, has only a
 * private constructor, so none can be instantiated and the values are reached statically, for
 * example IpuCacheConstant.RedisConstant.DEFAULT_POOL_SIZE.
 */
package com.ai.ipu.cache.util;

public class IpuCacheConstant {

    private IpuCacheConstant() {
    }

    /**
     * Keys passed to IpuCacheConfig.getCacheAttr together with a cache name; createPoolConfig
     * reads poolSize, maxIdle and minIdle this way.
     */
    public static class Redis {

        public static final String CLIENT_TYPE = "clientType";

        public static final String AUTH = "auth";

        public static final String POOL_SIZE = "poolSize";

        public static final String MAX_IDLE = "maxIdle";

        public static final String MIN_IDLE = "minIdle";

        public static final String SO_TIMEOUT = "soTimeout";

        public static final String CONN_TIMEOUT = "connTimeout";

        public static final String MAX_ATTEMPS = "maxAttempts";

        public static final String IP = "ip";

        public static final String PORT = "port";

        private Redis() {
        }
    }

    public static class ClientType {

        public static final String JEDIS_CLIENT = "Jedis";

        public static final String JEDIS_CLUSTER_CLIENT = "JedisCluster";

        private ClientType() {
        }
    }

    /**
     * The pool size and idle defaults apply only when the cache's matching attribute is blank;
     * createPoolConfig sets the wait and eviction values without consulting any attribute.
     */
    public static class RedisConstant {

        public static final int DEFAULT_POOL_SIZE = 1200;

        public static final int DEFAULT_MAX_IDLE = 400;

        public static final int DEFAULT_MIN_IDLE = 1;

        public static final int DEFAULT_SO_TIMEOUT = 5000;

        public static final int DEFAULT_CONN_TIMEOUT = 5000;

        public static final int DEFAULT_MAX_ATTEMPTS = 3;

        public static final int DEFAULT_MAX_WAIT_MILLIS = 3000;

        public static final int DEFAULT_TIME_BETWEEN_EVICTION = 30000;

        public static final int DEFAULT_NUM_TESTS_PER_EVICTION = 10;

        /**
         * All three are milliseconds: idle connections become evictable after 60000, scans run
         * every 30000, and each scan checks at most 10.
         */
        public static final int DEFAULT_MIN_EVICTABLE_IDLE = 60000;

        private RedisConstant() {
        }
    }
}
