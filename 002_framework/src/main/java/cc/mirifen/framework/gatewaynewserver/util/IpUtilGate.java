/*
 * Works out the client address of a reactive gateway request.
 */
package cc.mirifen.framework.gatewaynewserver.util;

import java.net.InetSocketAddress;

import org.springframework.http.server.reactive.ServerHttpRequest;

public class IpUtilGate {

    /**
     * 客户端 IP：先取代理转发头（X-Forwarded-For 的第一个地址、X-Real-IP），再取连接的对端地址
     */
    public static String getClientIp(ServerHttpRequest request) {
        String ip = request.getHeaders().getFirst("X-Forwarded-For");
        // Blank headers and the value "unknown" in any letter case are skipped.
        if (ip != null && !ip.isBlank() && !"unknown".equalsIgnoreCase(ip)) {
            return ip.split(",")[0].trim();
        }
        ip = request.getHeaders().getFirst("X-Real-IP");
        if (ip != null && !ip.isBlank() && !"unknown".equalsIgnoreCase(ip)) {
            return ip.trim();
        }
        InetSocketAddress remote = request.getRemoteAddress();
        // Returns an empty string, never null, when no peer address is known.
        return remote == null || remote.getAddress() == null ? "" : remote.getAddress().getHostAddress();
    }
}
