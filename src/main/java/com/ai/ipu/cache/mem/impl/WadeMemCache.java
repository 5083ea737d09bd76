/*
 * Adapts an external memcache client to the local IMemCache interface by passing each call
 * straight through. Keys are cast to String, so a non-String key throws ClassCastException.
 */
package com.ai.ipu.cache.mem.impl;

import com.ai.ipu.basic.string.StringUtil;
import com.ai.ipu.basic.util.IpuUtility;
import com.ai.ipu.cache.mem.IMemCache;

public class WadeMemCache implements IMemCache {
	private com.ailk.cache.memcache.interfaces.IMemCache memCache;

	public WadeMemCache(com.ailk.cache.memcache.interfaces.IMemCache memCache) {
		this.memCache = memCache;
	}

	@Override
	public boolean put(Object cacheKey, Object cacheObj) throws Exception {
		boolean result = false;
		try {
			// If set throws NullPointerException, the error is reported through IpuUtility.error
			// and result stays false, unless that call throws in turn.
			result = memCache.set((String) cacheKey, cacheObj);
		} catch (NullPointerException e) {
			if (StringUtil.isEmpty((String) cacheKey)) {
				IpuUtility.error("由于key值为空，导致保存数据到缓存操作失败", e);
			}
			IpuUtility.error("由于value值为空，导致保存数据到缓存操作失败", e);
		}
		return result;
	}

	@Override
	public Object get(Object cacheKey) throws Exception {
		return memCache.get((String) cacheKey);
	}

	@Override
	public boolean remove(Object cacheKey) throws Exception {
		return memCache.delete((String) cacheKey);
	}

	@Override
	public void clear() throws Exception {
		// Does nothing when no client was supplied.
		if (memCache != null) {
			memCache.clear();
		}
	}

	@Override
	public boolean keyExists(String cacheKey) {
		return memCache.keyExists(cacheKey);
	}

	@Override
	public boolean put(Object cacheKey, Object cacheObj, int secondTimeout) throws Exception {
		// Unlike the untimed put, exceptions from this call are not caught here.
		return memCache.set((String) cacheKey, cacheObj, secondTimeout);
	}

	@Override
	public long incr(String cacheKey) {
		return memCache.incr(cacheKey);
	}

	@Override
	public long incr(String cacheKey, int inc) {
		return memCache.incr(cacheKey, inc);
	}

	@Override
	public long decr(String cacheKey) {
		return memCache.decr(cacheKey);
	}

	@Override
	public long decr(String cacheKey, int inc) {
		return memCache.decr(cacheKey, inc);
	}

	@Override
	public void close() {
		
	}

}
