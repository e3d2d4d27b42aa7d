/*
 * Receiver contract for ordinary ONS messages: it takes the message and its ConsumeContext and
 * returns a boolean.
 */
package cc.mirifen.framework.common.jms;

import com.aliyun.openservices.ons.api.ConsumeContext;
import com.aliyun.openservices.ons.api.Message;

import org.springframework.stereotype.Repository;

@Repository
public interface MessageQueueInterface{
	
	public boolean receive(Message message, ConsumeContext context);

}
