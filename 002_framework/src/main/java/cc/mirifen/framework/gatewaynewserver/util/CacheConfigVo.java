/*
 * Each instance describes one kind of cache. The one-argument constructor sets only servers, the
 * three-argument one only host, port and password, and the others stay null.
 */
package cc.mirifen.framework.gatewaynewserver.util;

/**
 * 缓存的连接配置：memcached 的服务器列表，或 redis 的地址、端口、密码
 */
public class CacheConfigVo {

    private String servers;
    private String host;
    private String port;
    private String password;

    public CacheConfigVo(String servers) {
        this.servers = servers;
    }

    /**
     * The port stays a string; RedisCacheUtilGate parses it as an int.
     */
    public CacheConfigVo(String host, String port, String password) {
        this.host = host;
        this.port = port;
        this.password = password;
    }

    public String getServers() {
        return servers;
    }

    public String getHost() {
        return host;
    }

    public String getPort() {
        return port;
    }

    public String getPassword() {
        return password;
    }
}
