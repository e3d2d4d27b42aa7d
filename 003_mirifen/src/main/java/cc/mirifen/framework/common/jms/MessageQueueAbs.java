/*
 * Default receiver for ordinary ONS messages, registered under a fixed bean name; receive does
 * nothing and always returns true.
 */
package cc.mirifen.framework.common.jms;

import com.aliyun.openservices.ons.api.ConsumeContext;
import com.aliyun.openservices.ons.api.Message;

import org.springframework.stereotype.Component;

@Component("mirifen.undefine.message")
public class MessageQueueAbs implements MessageQueueInterface{
	@Override
	public boolean receive(Message message, ConsumeContext context) {
		return true;
	}
}
