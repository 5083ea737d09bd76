/*
 * Adapts a JedisCluster client to IRedisCache with the same key handling as the single-node
 * wrapper: String keys become UTF-8 bytes with serialized values, byte[] keys carry raw bytes.
 * Hash, counter, expiry and pub/sub methods forward to the cluster client, which routes each key
 * to its node. clear always throws, and close leaves the shared client untouched.
 */
package com.ai.ipu.cache.redis.impl;

import com.ai.ipu.basic.string.StringUtil;
import com.ai.ipu.basic.util.ArrayUtil;
import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.basic.util.serial.DefaultSerializable;
import com.ai.ipu.basic.util.serial.ISerializable;
import com.ai.ipu.cache.redis.IRedisCache;
import com.ai.ipu.cache.redis.listener.AbstractPubSubListener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import redis.clients.jedis.JedisCluster;

public class JedisClusterCache implements IRedisCache {

	private JedisCluster redisCache;
	private static final ISerializable SERIALIZER = new DefaultSerializable();

	public JedisClusterCache(JedisCluster jedisCluster) {
		this.redisCache = jedisCluster;
	}

	public boolean put(Object key, Object value) throws Exception {
		String result = "";
		// A NullPointerException is passed to IpuUtility.error, naming an empty String key first;
		// should error return, result stays "" and false follows.
		try {
			if (key instanceof String) {
				result = redisCache.set(key.toString().getBytes("UTF-8"), SERIALIZER.encode(value));
			} else if (key instanceof byte[]) {
				// The value must already be a byte[] here; it is stored without serialization.
				result = redisCache.set((byte[]) key, (byte[]) value);
			} else {
				IpuUtility.error("key只支持String和byte[]，保存数据到缓存操作失败");
			}
		} catch (NullPointerException e) {
			if (key instanceof String && StringUtil.isEmpty((String) key)) {
				IpuUtility.error("由于key值为空，导致保存数据到缓存操作失败", e);
			}
			IpuUtility.error("由于value值为空，导致保存数据到缓存操作失败", e);
		}
		return "OK".equalsIgnoreCase(result);
	}

	public Object get(Object key) throws Exception {
		if (key instanceof String) {
			if (StringUtil.isEmpty((String) key)) {
				return null;
			}
			// The existence check keeps missing keys away from the decoder and returns null, at
			// the cost of one extra request.
			if (keyExists((String) key)) {
				return SERIALIZER.decode(redisCache.get(key.toString().getBytes("UTF-8")));
			}
		} else if (key instanceof byte[]) {
			// Bytes come back exactly as stored, undecoded.
			return redisCache.get((byte[]) key);
		}
		return null;
	}

	public boolean remove(Object key) throws Exception {
		long result = -1;
		if (key instanceof String) {
			result = redisCache.del((String) key);
		} else if (key instanceof byte[]) {
			result = redisCache.del((byte[]) key);
		}
		// Only a single deleted key counts as success; 0 for missing and the -1 default for other
		// key types both give false.
		return (result == 1);
	}

	public void clear() throws Exception {
		// Always throws, since flushing would need to reach every node and this wrapper does not
		// do that.
		throw new Exception("集群不支持clear");
	}

	@Override
	public boolean keyExists(String cacheKey) {
		return redisCache.exists(cacheKey);
	}

	public Long incr(String key) {
		return redisCache.incr(key);
	}

	public Long incrBy(String key, long step) {
		return redisCache.incrBy(key, step);
	}

	public Long expire(String key, int timeoutSeconds) {
		return redisCache.expire(key, timeoutSeconds);
	}

	@Override
	public Long expireAt(String key, long unixTime) {
		return redisCache.expireAt(key, unixTime);
	}

	@Override
	public boolean put(Object key, Object value, int timeoutSeconds) throws Exception {
		String result = "";
		try {
			if (key instanceof String) {
				result = redisCache.setex(key.toString().getBytes("UTF-8"), timeoutSeconds, SERIALIZER.encode(value));
			} else if (key instanceof byte[]) {
				result = redisCache.setex((byte[]) key, timeoutSeconds, (byte[]) value);
			} else {
				IpuUtility.error("key只支持String和byte[]，保存数据到缓存操作失败");
			}
		} catch (NullPointerException e) {
			if (key instanceof String && StringUtil.isEmpty((String) key)) {
				IpuUtility.error("由于key值为空，导致保存数据到缓存操作失败", e);
			}
			IpuUtility.error("由于value值为空，导致保存数据到缓存操作失败", e);
		}
		return "OK".equalsIgnoreCase(result);
	}

	public boolean putMap(String key, Map<String, String> map) {
		String result = redisCache.hmset(key, map);
		return "OK".equalsIgnoreCase(result);
	}

	public long getMapLens(String key) {
		return redisCache.hlen(key);
	}

	public Set<String> getMapKeys(String key) {
		// Reverse comparator orders fields descending, e.g. "b", "a", "c" become c, b, a.
		Set<String> result = new TreeSet<String>(new MyComparator());
		result.addAll(redisCache.hkeys(key));
		return result;
	}

	public List<String> getMapVals(String key) {
		return redisCache.hvals(key);
	}

	public List<String> takeMapVals(String key, String... fields) {
		// Absent hash gives an empty list; present hash gives one value per field, null for fields
		// not stored.
		if (keyExists(key)) {
			return redisCache.hmget(key, fields);
		}
		return new ArrayList<String>();
	}

	public boolean delMapElement(String key, String... elements) {
		long result = redisCache.hdel(key, elements);
		// Succeeds only when the removed count equals the number of names passed, so any missing
		// field makes it false.
		return (result == elements.length);
	}

	public boolean putMapElement(String key, String element, String value) {
		long result = redisCache.hset(key, element, value);
		// 1 means a new field was created; replacing an existing value returns 0 and thus false.
		return (result == 1);
	}

	public boolean mapElementExist(String key, String element) {
		return redisCache.hexists(key, element);
	}

	class MyComparator implements Comparator<String> {
		public int compare(String o1, String o2) {
			return o2.compareTo(o1);
		}
	}

	@Override
	public void close() throws Exception {
	}

	@Override
	public Long publish(Object channel, Object message) throws Exception {
		if (channel instanceof String) {
			if (StringUtil.isEmpty((String) channel)) {
				return -2L;
			} else if (StringUtil.isEmpty((String) message)) {
				return -3L;
			}
			return redisCache.publish((String) channel, (String) message);
		} else if (channel instanceof byte[]) {
			if (ArrayUtil.isEmpty((byte[]) channel)) {
				return -2L;
			} else if (ArrayUtil.isEmpty((byte[]) message)) {
				return -3L;
			}
			return redisCache.publish((byte[]) channel, (byte[]) message);
		} else {
			return -1L;
		}
	}

	@Override
	public void subscribe(AbstractPubSubListener listener, String... channels) throws Exception {
		// Blocks the caller until the listener unsubscribes.
		redisCache.subscribe(listener, channels);
	}

	@Override
	public String getElementValue(String key, String element) {
		if (mapElementExist(key, element)) {
			return redisCache.hget(key, element);
		}
		return null;
	}
}
