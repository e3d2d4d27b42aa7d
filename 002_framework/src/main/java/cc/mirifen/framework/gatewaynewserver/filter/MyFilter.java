/*
 * Reactive web filter that inspects each request's path, then passes the exchange and chain to
 * CorsUtil.getVoidMono and returns that Mono as its result. It keeps no state and carries no
 * component annotation, so it takes effect only where it is registered as a filter.
 */
package cc.mirifen.framework.gatewaynewserver.filter;

import cc.mirifen.framework.gatewaynewserver.util.CorsUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.http.server.reactive.ServerHttpResponse;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebFilter;
import org.springframework.web.server.WebFilterChain;

import reactor.core.publisher.Mono;

public class MyFilter implements WebFilter{


    private static final Logger LOG = LoggerFactory.getLogger(MyFilter.class);

    @Override
    public Mono<Void> filter(ServerWebExchange exchange, WebFilterChain chain) {

        ServerHttpRequest request = exchange.getRequest();
        ServerHttpResponse response = exchange.getResponse();
        String url = request.getURI().toString();

        String path = request.getPath().value();
        // The prefixed path is built only for paths naming one of the two hosts that do not
        // already contain mirifen-mall: /mallapi.example/x becomes
        // /mirifen-mall/mallapi.example/x.
        if(path.contains("mallapi.example") || path.contains("mallapicheck.example")){
            if(!path.contains("mirifen-mall")) {
                // the rewritten path is computed but not applied to the request
                String s = "/mirifen-mall" + path;
            }
        }
        // Every request, whatever its path, continues through CorsUtil.
        return CorsUtil.getVoidMono(exchange, chain);
    }


}
