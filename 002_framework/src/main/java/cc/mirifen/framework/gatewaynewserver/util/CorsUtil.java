/*
 * Passes the exchange on down the web filter chain and, once the chain completes, runs a callback
 * that reads the exchange's BEGIN_VISIT_TIME attribute.
 */
package cc.mirifen.framework.gatewaynewserver.util;

import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebFilterChain;

import reactor.core.publisher.Mono;

public class CorsUtil {

    public static Mono<Void> getVoidMono(ServerWebExchange exchange, WebFilterChain chain) {
        // then() subscribes the callback only after the chain's Mono completes without error, so a
        // failed chain skips it.
        return chain.filter(exchange).then(
                Mono.fromRunnable(new Runnable() {
                    @Override
                    public void run() {
                        Long beginVisitTime = exchange.getAttribute("BEGIN_VISIT_TIME");
                        }
                }));
    }
}
