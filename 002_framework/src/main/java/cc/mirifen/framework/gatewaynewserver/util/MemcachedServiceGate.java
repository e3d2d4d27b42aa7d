/*
 * Opens one memcached client when the bean is created and reads values by key through it.
 */
package cc.mirifen.framework.gatewaynewserver.util;

import cc.mirifen.framework.gatewaynewserver.config.ConfigService;

import java.io.IOException;

import net.spy.memcached.AddrUtil;
import net.spy.memcached.MemcachedClient;

import org.springframework.stereotype.Component;

/**
 * memcached 缓存，服务器列表取自 ConfigService（空格或逗号分隔的 host:port）
 */
@Component
public class MemcachedServiceGate {

    private final MemcachedClient client;

    public MemcachedServiceGate(ConfigService configService) throws IOException {
        // The client is built in the constructor, so an IOException here fails bean creation and
        // with it the application start.
        client = new MemcachedClient(AddrUtil.getAddresses(configService.getMemcacheConfigVo().getServers()));
    }

    public Object get(String key) {
        return client.get(key);
    }
}
