/*
 * Two boolean hooks over an ONS Message: one checks it, the other executes business handling.
 */
package cc.mirifen.framework.common.jms;

import com.aliyun.openservices.ons.api.Message;

import org.springframework.stereotype.Repository;

@Repository
public interface MessageBusinessInterface {

	public boolean checkbusinessService(Message mg);
	public boolean execbusinessService(Message mg);
	
}
