/*
 * Supplies the Feign fallback for BaseServiceInvoke. When a call to the base service fails, create
 * builds an implementation whose methods each return an error BaseJsonVoGate with the same fixed
 * message instead of throwing.
 */
package cc.mirifen.framework.gatewaynewserver.apiInvoke;

import cc.mirifen.framework.gatewaynewserver.util.BaseJsonVoGate;

import org.springframework.cloud.openfeign.FallbackFactory;
import org.springframework.stereotype.Component;

@Component
public class BaseServiceFallback implements FallbackFactory<BaseServiceInvoke> {

    @Override
    public BaseServiceInvoke create(Throwable throwable) {
        // The Throwable passed to create is never inspected, so every kind of failure yields the
        // same reply.
        return new BaseServiceInvoke() {
            @Override
            public BaseJsonVoGate getUserRoleRight(String userId, String pageRouterUrl, Integer rightType) {
                return BaseJsonVoGate.error("baseservice服务调不通了");
            }

            @Override
            public BaseJsonVoGate checkTestAuthor(String path, String author) {
                return BaseJsonVoGate.error("baseservice服务调不通了");
            }

            @Override
            public BaseJsonVoGate getEnableSystemList(Integer sysType) {
                return BaseJsonVoGate.error("baseservice服务调不通了");
            }
        };
    }
}
