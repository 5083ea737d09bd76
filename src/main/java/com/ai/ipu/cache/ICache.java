package com.ai.ipu.cache;

/**
 * Common contract for every backend returned by CacheFactory. Implementations differ on null
 * handling and on whether timed put stores anything.
 */
public interface ICache {
	/**
	 * 保存数据到缓存
	 * 
	 * @param cacheKey
	 *            key值
	 * @param cacheObj
	 *            value值
	 * @return 结果
	 */
	public boolean put(Object cacheKey, Object cacheObj) throws Exception;

	/**
	 * 从缓存中读取数据
	 * 
	 * @param cacheKey
	 *            key值
	 * @return
	 */
	public Object get(Object cacheKey) throws Exception;

	/**
	 * 删除指定的key
	 * 
	 * @param cacheKey
	 *            key值
	 * @return 是否成功
	 */
	public boolean remove(Object cacheKey) throws Exception;

	/**
	 * 清除所有
	 */
	public void clear() throws Exception;
	
	/**
	 * @description 判断键是否存在
	 * @param cacheKey 键
	 * @return
	 */
	public boolean keyExists(String cacheKey);
	
	/**
	 * @description 保存数据到缓存，并设置有效时间
	 * @param cacheKey
	 * @param cacheObj
	 * @param secondTimeout
	 * @return
	 * @throws Exception
	 */
	public boolean put(Object cacheKey, Object cacheObj, int secondTimeout) throws Exception;

	/**
	 * For the jvm and mem implementations this does nothing.
	 */
	public void close() throws Exception;
}
