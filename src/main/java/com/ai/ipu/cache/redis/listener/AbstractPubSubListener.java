package com.ai.ipu.cache.redis.listener;

import redis.clients.jedis.JedisPubSub;

/**
 * 订阅监听，由应用继承并实现所需的回调
 */
public abstract class AbstractPubSubListener extends JedisPubSub {
}
