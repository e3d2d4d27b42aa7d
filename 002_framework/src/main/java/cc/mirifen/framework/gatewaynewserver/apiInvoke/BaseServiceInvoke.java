/*
 * Declares the Feign client for the mirifen-baseservice service, resolved by name through
 * discovery, with FeignConfig supplying retries, timeouts, logging and message converters. Each
 * method maps to a base-service path and sends its arguments as named query parameters. Failed
 * calls fall back to BaseServiceFallback.
 */
package cc.mirifen.framework.gatewaynewserver.apiInvoke;

import cc.mirifen.framework.gatewaynewserver.config.FeignConfig;
import cc.mirifen.framework.gatewaynewserver.util.BaseJsonVoGate;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@FeignClient(name = "mirifen-baseservice",fallbackFactory = BaseServiceFallback.class,configuration = {FeignConfig.class})
public interface BaseServiceInvoke {
    @RequestMapping("/role/getUserRoleRight")
    @ResponseBody
    BaseJsonVoGate getUserRoleRight(@RequestParam("userId") String userId, @RequestParam("pageRouterUrl") String pageRouterUrl, @RequestParam("rightType") Integer rightType);

    @RequestMapping("/role/checkTestAuthor")
    @ResponseBody
    BaseJsonVoGate checkTestAuthor(@RequestParam("path") String path,@RequestParam("author") String author);

    @RequestMapping("/system/getEnableSystemList")
    @ResponseBody
    BaseJsonVoGate getEnableSystemList(@RequestParam("sysType") Integer sysType);
}
