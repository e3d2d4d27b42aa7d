/*
 * Offers a GET endpoint, callable only from the loopback address, that switches how this instance
 * appears in Eureka, with the same logic as EurekaConfigService.change. Down shuts the Eureka
 * client down. Any other non-empty value is upper-cased, turned into an instance status and set on
 * the info held by ApplicationInfoManager.
 */
package cc.mirifen.framework.gatewaynewserver.config;

import com.netflix.appinfo.ApplicationInfoManager;
import com.netflix.appinfo.InstanceInfo;
import com.netflix.discovery.EurekaClient;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RestController
public class EurekaStatusConfig {
    @Autowired
    private ApplicationInfoManager applicationInfoManager;
    @Autowired
    private EurekaClient client;

    @GetMapping("eurekaChangeStatus")
    public String change(String status, ServerHttpRequest request){
        // 只接受本机的调用
        if(!request.getRemoteAddress().getAddress().isLoopbackAddress()){
            throw new ResponseStatusException(HttpStatus.FORBIDDEN);
        }
        // An empty or missing status changes nothing and returns usage text listing down and up.
        if(status!=null&&!status.isEmpty()){
            if("down".equals(status.toLowerCase())){
                // Down is handled by shutting the client down, not by setting a status value on
                // the instance info.
                client.shutdown();

            }else {
                InstanceInfo.InstanceStatus instanceStatus = InstanceInfo.InstanceStatus.toEnum(status.toUpperCase());
                applicationInfoManager.getInfo().setStatus(instanceStatus);
            }
            return "服务已经" +  status + "!";
        }else {
            return "请输入状态,支持：down，up";
        }
    }
}
