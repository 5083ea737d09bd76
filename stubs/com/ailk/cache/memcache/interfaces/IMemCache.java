/*
 * 替身(stub): 代替 wade memcache 客户端的 IMemCache 接口，只含本项目调用的方法。
 */
package com.ailk.cache.memcache.interfaces;

public interface IMemCache {

    public boolean set(String key, Object value) throws Exception;

    public boolean set(String key, Object value, int seconds) throws Exception;

    public Object get(String key);

    public boolean delete(String key) throws Exception;

    public boolean keyExists(String key);

    public long incr(String key);

    public long incr(String key, int inc);

    public long decr(String key);

    public long decr(String key, int inc);

    public void clear() throws Exception;
}
