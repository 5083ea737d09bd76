/*
 * Adds Redis-style operations to ICache: long counters, expiry by seconds or by absolute time,
 * field/value maps stored under one key, and channel publish and subscribe. Every method takes
 * plain String keys except put and publish.
 */
package com.ai.ipu.cache.redis;

import com.ai.ipu.cache.ICache;
import com.ai.ipu.cache.redis.listener.AbstractPubSubListener;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface IRedisCache extends ICache {
    Long incr(String cacheKey);

    Long incrBy(String cacheKey, long delta);

    Long expire(String cacheKey, int seconds);

    Long expireAt(String cacheKey, long unixTime);

    /**
     * Redeclares the timed put from ICache with the same signature, so one implementation
     * satisfies both interfaces.
     */
    public boolean put(Object key, Object obj, int secondTimeout) throws Exception;

    public boolean putMap(String cacheKey, Map<String, String> objMap);

    public boolean putMapElement(String cacheKey, String field, String value);

    public long getMapLens(String cacheKey);

    public Set<String> getMapKeys(String cacheKey);

    public List<String> getMapVals(String cacheKey);

    /**
     * The fields are varargs, so one call can ask for several values.
     */
    public List<String> takeMapVals(String cacheKey, String... fields);

    public boolean delMapElement(String cacheKey, String... fields);

    public boolean mapElementExist(String cacheKey, String field);

    /* subpub */
    public Long publish(Object channel, Object obj) throws Exception;

    public void subscribe(AbstractPubSubListener listener, String... channels) throws Exception;
    public String getElementValue(String cacheKey,String field);
}
