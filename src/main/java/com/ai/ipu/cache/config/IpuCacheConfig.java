/*
 * Reads ipu-cache.xml from the classpath once, on the first static lookup, and flattens it into a
 * map keyed by cache name. Each entry holds the name, the type, a map of named settings and a list
 * of server attribute maps. The static getters all go through getInstance, so the file is parsed
 * lazily and later edits to it are not seen. CacheFactory and RedisCacheFactory read cache types,
 * settings and server lists through these getters.
 */
package com.ai.ipu.cache.config;

import com.ai.ipu.basic.doc.NonJavaDoc;
import com.ai.ipu.common.xml.Dom4jHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NonJavaDoc
public class IpuCacheConfig {
    /**
     * Resolved through the class loader, so the file must sit at the root of the classpath.
     */
    private static final String CACHE_GONFIG_FILE = "ipu-cache.xml";

    // 文件预设项(路径和属性和路径属性)
    public static final String ROOT_PATH = "caches";

    public static final String CONFIG_PATH = "cache";
    public static final String CONFIG_PATH_ARRT = "cache_attr";
    public static final String SERVERS_PATH = "servers";
    public static final String CONFIG_ATTR = "config_attr";
    public static final String SERVER_ATTR = "server_attr";

    // 缓存项预设值(缓存的name,缓存的type,缓存的对应配置,缓存的服务)
    public static final String CACHE_NAME = "cache_name";
    public static final String CACHE_TYPE = "cache_type";
    public static final String CACHE_SERVER = "cache_server";
    public static final String CACHE_ATTR = "cache_attr";
    // 文件属性名称项
    public static final String ATTR_NAME = "name";
    public static final String ATTR_VALUE = "value";
    public static final String ATTR_TYPE = "type";

    private static IpuCacheConfig config = null;

    @SuppressWarnings("unchecked")
    private IpuCacheConfig() throws Exception {
        Dom4jHelper dh = new Dom4jHelper(getClass().getClassLoader().getResourceAsStream(CACHE_GONFIG_FILE));
        Map<String, ?> originData = dh.getAll();
        // 获取集合配置信息
        List<Map<String, Object>> configs = (List<Map<String, Object>>) originData.get(ROOT_PATH);
        // 缓存每一项的map
        this.cachesMap = new HashMap<String, Object>();
        // Each element under caches describes one cache. Its cache_attr map gives the name and
        // type, and its cache list mixes setting entries with server lists.
        for (Map<String, Object> config : configs) {
            Map<String, Object> cacheMap = new HashMap<String, Object>();
            // 缓存服务列表
            List<Map<String, String>> cacheServer = new ArrayList<Map<String, String>>();
            // 缓存每一项的配置属性
            Map<String, String> configAttr = new HashMap<String, String>();
            Map<String, String> cacheAttrMap = (Map<String, String>) config.get(CACHE_ATTR);
            List<Map<String, Object>> cacheList = (List<Map<String, Object>>) config.get(CONFIG_PATH);
            for (Map<String, Object> map : cacheList) {
                // An entry that carries both keys is read only as a setting, and an entry with
                // neither key is skipped.
                if (map.get(CONFIG_ATTR) != null) {
                    // 配置项普通属性
                    Map<String, String> configValue = (Map<String, String>) map.get(CONFIG_ATTR);
                    // If a setting name repeats, the last value read wins.
                    configAttr.put(configValue.get(ATTR_NAME), configValue.get(ATTR_VALUE));
                } else if (map.get(SERVERS_PATH) != null) {
                    // 服务地址列表
                    List<Map<String, Object>> serverList = (List<Map<String, Object>>) map.get(SERVERS_PATH);
                    for (Map<String, Object> server : serverList) {
                        // Server maps are appended in file order, so the single-node pool in
                        // RedisCacheFactory connects to the first server listed.
                        cacheServer.add((Map<String, String>) server.get(SERVER_ATTR));
                    }
                }
            }
            cacheMap.put(CACHE_NAME, cacheAttrMap.get(ATTR_NAME));
            cacheMap.put(CACHE_TYPE, cacheAttrMap.get(ATTR_TYPE));
            cacheMap.put(CACHE_ATTR, configAttr);
            cacheMap.put(CACHE_SERVER, cacheServer);
            // A cache name that appears twice in the file replaces the earlier entry.
            cachesMap.put(cacheAttrMap.get(ATTR_NAME), cacheMap);
        }

    }

    /**
     * Builds the config on the first call only. If construction throws, config stays null and the
     * next call tries to load the file again.
     */
    protected static IpuCacheConfig getInstance() throws Exception {
        if (config == null) {
            config = new IpuCacheConfig();
        }
        return config;
    }

    // 配置文件map缓存
    private Map<String, Object> cachesMap;

    public Map<String, Object> getCacheMap() {
        return cachesMap;
    }

    /**
     * @description 获取具体缓存的映射实体
     * @param cacheName
     * @return
     */
    public static Map<String, Object> getCacheEntity(String cacheName) throws Exception {
        // Returns null for a name that is not in the file. The server and setting getters below
        // dereference this result, so they throw NullPointerException for unknown names.
        return (Map<String, Object>) getInstance().getCacheMap().get(cacheName);
    }

    /**
     * @description 获取具体缓存的servers集合
     * @param cacheName
     * @return
     * @throws Exception
     */
    public static List<Map<String, String>> getCacheServers(String cacheName) throws Exception {
        return (List<Map<String, String>>) getCacheEntity(cacheName).get(CACHE_SERVER);
    }

    /**
     * @description 获取具体缓存的属性值
     * @param cacheName
     * @param name
     * @return
     * @throws Exception
     */
    public static String getCacheAttr(String cacheName, String name) throws Exception {
        // Returns null when the cache has no setting with that name.
        return ((Map<String, String>) getCacheEntity(cacheName).get(CACHE_ATTR)).get(name);
    }
    /**
     * 
     * @description 获得缓存配置参数值，若无对应属性则向默认值参数
     * @param cacheName 缓存配置名称
     * @param name 缓存配置参数
     * @param defaultValue 默认值
     * @return
     * @throws Exception 
     */
    public static String getCacheDefaultAttr(String cacheName,String name, String defaultValue) throws Exception{
        String value =getCacheAttr(cacheName, name);
        // Only a null result falls back to the default. For example, with no clientType setting,
        // getCacheDefaultAttr(name, "clientType", "Jedis") returns "Jedis".
        return value == null ? defaultValue : value;
    }
    /**
     * @description 获取具体缓存的cache_type
     * @param cacheName
     * @return
     * @throws Exception
     */
    public static String getCacheType(String cacheName) throws Exception {
        // Unlike the getters built on getCacheEntity, this one checks for a missing entry and
        // returns null, which lets CacheFactory fall back to redis.
        Object cache = getInstance().getCacheMap().get(cacheName);
        if (cache == null) {
            return null;
        }
        return (String) ((Map<String, Object>) cache).get(CACHE_TYPE);
    }
}
