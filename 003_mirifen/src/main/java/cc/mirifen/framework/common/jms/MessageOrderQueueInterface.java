/*
 * Receiver contract for ordered ONS messages: it takes the message and its ConsumeOrderContext and
 * returns a boolean.
 */
package cc.mirifen.framework.common.jms;

import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.order.ConsumeOrderContext;

import org.springframework.stereotype.Repository;

@Repository
public interface MessageOrderQueueInterface {
	
	public boolean receive(Message message, ConsumeOrderContext context);

}
