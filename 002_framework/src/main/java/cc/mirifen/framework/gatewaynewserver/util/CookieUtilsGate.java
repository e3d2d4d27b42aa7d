/*
 * Looks up cookies on a reactive request: readCookieMap copies the request's cookies into a map
 * keyed by cookie name, and getCookie reads one name from that map. getCookie returns null when
 * the name is absent or when reading fails with any exception.
 */
package cc.mirifen.framework.gatewaynewserver.util;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpCookie;
import org.springframework.http.server.reactive.ServerHttpRequest;

public class CookieUtilsGate {

    private final static Logger log = LoggerFactory.getLogger(CookieUtilsGate.class);

    public static HttpCookie getCookie(ServerHttpRequest request, String key) {
        try {
            Map<String, HttpCookie> cookieMap = readCookieMap(request);
            if (!cookieMap.containsKey(key)) {
                return null;
            }
            return cookieMap.get(key);
        } catch (Exception ex) {
            return null;
        }
    }


    /**
     * 读Cookie
     */
    public static Map<String, HttpCookie> readCookieMap(ServerHttpRequest request) {
        // A new map is built on each call, so callers may change it without touching the request.
        Map<String, HttpCookie> cookieMap = new HashMap<>();
        // asSingleValueMap keeps only the first cookie of each name, so duplicate cookie names
        // yield one entry.
        Map<String, HttpCookie> cookies = request.getCookies().asSingleValueMap();
        if(null != cookies){
            for (HttpCookie cookie : cookies.values()) {
                cookieMap.put(cookie.getName(), cookie);
            }
        }
        return cookieMap;
    }
}
