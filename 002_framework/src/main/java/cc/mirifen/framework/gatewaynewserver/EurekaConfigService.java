/*
 * Exposes an endpoint, callable only from the loopback address, that changes this instance's
 * Eureka state, plus a helper that forces the Eureka discovery client to reload its registry. A
 * status of down shuts the Eureka client down. Any other non-empty value becomes an instance
 * status on the shared application info. The refresh helper reaches a non-public method of
 * DiscoveryClient through reflection and runs it on the DiscoveryClient bean fetched from
 * SpringUtil.
 */
package cc.mirifen.framework.gatewaynewserver;

import cc.mirifen.framework.gatewaynewserver.util.SpringUtil;

import com.netflix.appinfo.ApplicationInfoManager;
import com.netflix.appinfo.InstanceInfo;
import com.netflix.discovery.DiscoveryClient;
import com.netflix.discovery.EurekaClient;

import java.lang.reflect.Method;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RestController
public class EurekaConfigService {
    @Autowired
    private ApplicationInfoManager applicationInfoManager;
    @Autowired
    private EurekaClient client;

    @RequestMapping("eurekaChangeStatus")
    public String change(String status, ServerHttpRequest request) {
        // 只接受本机的调用
        if (!request.getRemoteAddress().getAddress().isLoopbackAddress()) {
            throw new ResponseStatusException(HttpStatus.FORBIDDEN);
        }
        // A null or empty status leaves the instance untouched and returns usage text instead.
        if (status != null && !status.isEmpty()) {
            if ("down".equals(status.toLowerCase())) {
                client.shutdown();

            } else {
                // The status is upper-cased before conversion, so up and UP map to the same enum
                // value.
                InstanceInfo.InstanceStatus instanceStatus = InstanceInfo.InstanceStatus.toEnum(status.toUpperCase());
                applicationInfoManager.getInfo().setStatus(instanceStatus);
            }
            return "服务已经" + status + "!";
        } else {
            return "请输入状态,支持：down，up";
        }
    }

    public void refresh(){
        Method method = null;
        try {
            // getDeclaredMethod finds the method even though it is not public, and setAccessible
            // must be called before invoke can run it.
            method = DiscoveryClient.class.getDeclaredMethod("refreshRegistry");
        method.setAccessible(true);
        //获取该类本身的字节码文件对象,在Spring中获取
        method.invoke(SpringUtil.getBean(DiscoveryClient.class));
        } catch (Exception e) {
           // Any reflection or invocation failure is printed, and refresh returns normally.
           e.printStackTrace();
        }
    }
}
