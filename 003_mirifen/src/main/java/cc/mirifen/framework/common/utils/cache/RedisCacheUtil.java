/*
 * Wraps a RedisTemplate that is built here over the injected connection factory. Keys are stored
 * as UTF-8 strings, and values use the template's default serializer. Single values carry their
 * own expiry. Set members are added one at a time, and the expiring overload restarts the expiry
 * of the whole set on every add. Removal works by one key, by a key collection or by a key prefix.
 */
package cc.mirifen.framework.common.utils.cache;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.StringRedisSerializer;
import org.springframework.stereotype.Component;

/**
 * redis 缓存：键为字符串，值以 java 序列化保存，取出时还原为原来的对象
 */
@Component
public class RedisCacheUtil {

    private final RedisTemplate<String, Object> redisTemplate = new RedisTemplate<>();

    public RedisCacheUtil(RedisConnectionFactory connectionFactory) {
        redisTemplate.setConnectionFactory(connectionFactory);
        redisTemplate.setKeySerializer(StringRedisSerializer.UTF_8);
        // Must come after the setters: it initializes the template and gives the value serializers
        // left unset the default one.
        redisTemplate.afterPropertiesSet();
    }

    public Object get(String key) {
        return redisTemplate.opsForValue().get(key);
    }

    public void set(String key, Object value, Long expireSeconds) {
        // expireSeconds is unboxed here, so a null expiry throws before anything is written.
        redisTemplate.opsForValue().set(key, value, expireSeconds, TimeUnit.SECONDS);
    }

    /**
     * 向 set 加入一个值，并设置整个 set 的过期时间
     */
    public void setCacheSet(String key, Long expireSeconds, String value) {
        setCacheSet(key, value);
        // The expiry is set after the add so that the key already exists, and each call restarts
        // the countdown for every member.
        redisTemplate.expire(key, expireSeconds, TimeUnit.SECONDS);
    }

    public void setCacheSet(String key, String value) {
        redisTemplate.opsForSet().add(key, value);
    }

    public Set<String> getCacheSet(String key) {
        // Raw cast: the members come back deserialized and are read as the strings that
        // setCacheSet stored.
        return (Set) redisTemplate.opsForSet().members(key);
    }

    public void remove(String key) {
        redisTemplate.delete(key);
    }

    public void remove(Collection<String> keys) {
        redisTemplate.delete(keys);
    }

    /**
     * 删除以 prefix 开头的所有键
     */
    public void removePattern(String prefix) {
        // The pattern is the prefix followed by *, so the prefix user: matches user:1 and
        // user:1:a. Glob characters inside the prefix also act as wildcards.
        Set<String> keys = redisTemplate.keys(prefix + "*");
        // Skips the delete when nothing matched.
        if (keys != null && !keys.isEmpty()) {
            redisTemplate.delete(keys);
        }
    }
}
