/*
 * Stores entries in a per-instance ConcurrentHashMap with no expiry. CacheFactory keeps one
 * instance per jvm cache name.
 */
package com.ai.ipu.cache.jvm;

import com.ai.ipu.cache.ICache;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class JCache implements ICache {
	@Override
	public boolean put(Object cacheKey, Object cacheObj) throws Exception {
		// A null key or a null value is rejected with false instead of reaching the map.
		if (cacheKey != null && cacheObj != null) {
			cacheMap.put(cacheKey, cacheObj);
			return true;
		}
		return false;
	}
	@Override
	public Object get(Object cacheKey) throws Exception {
		if (cacheKey != null) {
			return cacheMap.get(cacheKey);
		}
		return null;
	}
	@Override
	public boolean remove(Object cacheKey) throws Exception {
		if (cacheKey == null) {
			return false;
		}
		Object value = cacheMap.remove(cacheKey);
		// True only when a value was actually mapped to the key and removed.
		return value != null;
	}
	@Override
	public void clear() throws Exception {
		cacheMap.clear();

	}
	
	@Override
	public boolean put(Object cacheKey, Object cacheObj, int secondTimeout)
			throws Exception {
		return false;
	}
	private ConcurrentMap<Object, Object> cacheMap =new ConcurrentHashMap<Object, Object>();
	@Override
	public boolean keyExists(String cacheKey) {
		if (cacheKey != null) {
			// A null key answers false instead of reaching containsKey.
			return cacheMap.containsKey(cacheKey);
		}
		return false;
	}
	@Override
	public void close() throws Exception {
		
	}
}
