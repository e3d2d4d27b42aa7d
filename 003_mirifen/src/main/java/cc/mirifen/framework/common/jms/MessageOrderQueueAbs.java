/*
 * Default ordered-message receiver registered under a fixed bean name; it ignores the message and
 * context and always returns true.
 */
package cc.mirifen.framework.common.jms;

import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.order.ConsumeOrderContext;

import org.springframework.stereotype.Component;

@Component("mirifen.undefine.message.order")
public class MessageOrderQueueAbs implements MessageOrderQueueInterface{
	@Override
	public boolean receive(Message message, ConsumeOrderContext context) {
		return true;
	}
}
