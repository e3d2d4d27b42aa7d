/*
 * Default business handler bean under a fixed name: both the check step and the execute step
 * ignore the message and return true.
 */
package cc.mirifen.framework.common.jms;

import com.aliyun.openservices.ons.api.Message;

import org.springframework.stereotype.Component;

@Component("mirifen.undefine.message.business")
public class MessagebusinessAbs implements MessageBusinessInterface{
	

	@Override
	public boolean checkbusinessService(Message mg) {
		return true;
	}

	@Override
	public boolean execbusinessService(Message mg) {
		return true;
	}

}
