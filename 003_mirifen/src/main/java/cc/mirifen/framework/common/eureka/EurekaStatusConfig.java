/*
 * Exposes an HTTP endpoint through which a caller on the same machine changes this instance's
 * Eureka state. "down" shuts the Eureka client down and then forces a registry refresh through
 * reflection; any other value is set as the instance status on the application info.
 */
package cc.mirifen.framework.common.eureka;

import com.netflix.appinfo.ApplicationInfoManager;
import com.netflix.appinfo.InstanceInfo;
import com.netflix.discovery.DiscoveryClient;
import com.netflix.discovery.EurekaClient;

import jakarta.servlet.http.HttpServletRequest;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RestController
public class EurekaStatusConfig{

	@Autowired
	private ApplicationInfoManager applicationInfoManager;
	@Autowired
	private EurekaClient client;


	@RequestMapping("eurekaChangeStatus")
	public String change(String status, HttpServletRequest request) throws UnknownHostException {
		// 只接受本机的调用
		if(!InetAddress.getByName(request.getRemoteAddr()).isLoopbackAddress()){
			throw new ResponseStatusException(HttpStatus.FORBIDDEN);
		}
		if(status==null || status.isEmpty()){
			return "请输入状态,支持：down，up";
		}
		
		// The match ignores case, so "Down" also takes this branch.
		if("down".equals(status.toLowerCase())){
			client.shutdown();
			refresh();
		}else{
			// Uppercasing lets input such as "out_of_service" match enum names like
			// OUT_OF_SERVICE.
			InstanceInfo.InstanceStatus instanceStatus = InstanceInfo.InstanceStatus.toEnum(status.toUpperCase());
			applicationInfoManager.getInfo().setStatus(instanceStatus);
		}
		
		// The reply echoes the status as sent, not its normalized form.
		return "服务已经" + status + "!";
	}


	// Calls DiscoveryClient's private refreshRegistry via reflection
	public void refresh(){
	    try {
	    	Method method = DiscoveryClient.class.getDeclaredMethod("refreshRegistry");
			method.setAccessible(true);
			// Errors are only printed, so the endpoint still reports success when the refresh
			// fails.
			method.invoke(SpringUtil.getBean(DiscoveryClient.class));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
