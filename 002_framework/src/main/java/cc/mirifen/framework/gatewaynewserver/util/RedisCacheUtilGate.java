/*
 * Builds its own Lettuce connection and RedisTemplate from ConfigService in the constructor rather
 * than taking Spring Boot's auto-configured ones. Keys are UTF-8 strings, and values use the
 * template's default JDK serializer.
 */
package cc.mirifen.framework.gatewaynewserver.util;

import cc.mirifen.framework.gatewaynewserver.config.ConfigService;

import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.connection.RedisStandaloneConfiguration;
import org.springframework.data.redis.connection.lettuce.LettuceConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.StringRedisSerializer;
import org.springframework.stereotype.Component;

/**
 * redis 缓存，连接取自 ConfigService；键为字符串，值以 java 序列化保存，与各服务的 RedisCacheUtil 相同
 */
@Component
public class RedisCacheUtilGate {

    private final RedisTemplate<String, Object> redisTemplate = new RedisTemplate<>();

    public RedisCacheUtilGate(ConfigService configService) {
        CacheConfigVo config = configService.getRedisConfigVo();
        // A missing or non-numeric port makes parseInt throw, which fails bean creation.
        RedisStandaloneConfiguration standalone = new RedisStandaloneConfiguration(config.getHost(), Integer.parseInt(config.getPort()));
        standalone.setPassword(config.getPassword());
        LettuceConnectionFactory connectionFactory = new LettuceConnectionFactory(standalone);
        // Neither object is a Spring bean, so afterPropertiesSet must be called by hand. Without
        // it, the factory has no client and the template is left uninitialized.
        connectionFactory.afterPropertiesSet();
        redisTemplate.setConnectionFactory(connectionFactory);
        redisTemplate.setKeySerializer(StringRedisSerializer.UTF_8);
        redisTemplate.afterPropertiesSet();
    }

    public Object get(String key) {
        return redisTemplate.opsForValue().get(key);
    }

    public void set(String key, Object value, Long expireSeconds) {
        // expireSeconds is unboxed, so it must not be null.
        redisTemplate.opsForValue().set(key, value, expireSeconds, TimeUnit.SECONDS);
    }
}
