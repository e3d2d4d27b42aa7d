/*
 * Spring Condition that passes only when the injected JmsOnsConfig is present and its wechat
 * consumer status is exactly "1". Unlike the other conditions, it reads the switch from a config
 * bean rather than from the Environment.
 */
package cc.mirifen.framework.core.jms.conditional;

import cc.mirifen.framework.core.jms.JmsOnsConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;

/**
 * 注入TagSubscriber，用开关来控制
 * */
public class WechatConsumerConditional implements Condition{

	private final static Logger log = LoggerFactory.getLogger("WechatConsumerConditional");

	@Autowired
	private JmsOnsConfig jmsOnsConfig;

	@Override
	public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {

		// With no config injected, nothing is logged and the condition returns false.
		if(jmsOnsConfig!=null){
			log.info("messagequeueCosumerWechatStatus:"+jmsOnsConfig.getMessagequeueCosumerWechatStatus());
			// A null status returns false; any value other than "1" falls through to the final
			// false.
			if(jmsOnsConfig.getMessagequeueCosumerWechatStatus()==null){
				return false;
			}
			if (("1").equals(jmsOnsConfig.getMessagequeueCosumerWechatStatus())) {
				return true;
			}
		}
		return false;
	}
}
