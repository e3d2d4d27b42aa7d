/*
 * Collects injected settings for object storage, memcached and redis, and hands them out as value
 * objects built anew on each call.
 */
package cc.mirifen.framework.gatewaynewserver.config;

import cc.mirifen.framework.gatewaynewserver.util.AliOssVo;
import cc.mirifen.framework.gatewaynewserver.util.CacheConfigVo;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ConfigService {

    /**
     * The storage settings and the resource prefix default to an empty string when the property is
     * missing, so startup does not depend on them.
     */
    @Value("${alioss.endpoint:}")
    private String endpoint;
    @Value("${alioss.accessKeyId:}")
    private String accessKeyId;
    @Value("${alioss.accessKeySecret:}")
    private String accessKeySecret;
    @Value("${alioss.bucketName:}")
    private String bucketName;
    @Value("${mirifen.resource.url:}")
    private String ossPrefix;
    /**
     * The memcached and redis properties have no default, so the context fails to start if any of
     * them is missing.
     */
    @Value("${memcached.servers}")
    private String memcachedServers;

    @Value("${spring.redis.host}")
    private String redisHost;
    @Value("${spring.redis.port}")
    private String redisPort;
    @Value("${spring.redis.password}")
    private String redisPassword;

    public AliOssVo getAliOssVo(){
        return new AliOssVo(endpoint,accessKeyId,accessKeySecret,bucketName,ossPrefix);
    }

    public CacheConfigVo getMemcacheConfigVo(){
        return new CacheConfigVo(memcachedServers);
    }

    public CacheConfigVo getRedisConfigVo(){
        // The redis port is passed on as text, not as a number.
        return new CacheConfigVo(redisHost,redisPort,redisPassword);
    }
}
