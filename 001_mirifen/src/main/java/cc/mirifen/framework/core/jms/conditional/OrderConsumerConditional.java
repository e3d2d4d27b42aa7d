package cc.mirifen.framework.core.jms.conditional;

import cc.mirifen.framework.core.jms.JmsOnsConfig;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.type.AnnotatedTypeMetadata;
import org.springframework.stereotype.Component;

/**
 * 注入TagSubscriber，用开关来控制，不让它直接就注入Spring容器
 * */
@Component
public class OrderConsumerConditional implements Condition{

	/**
	 * Reads the switch from the JmsOnsConfig bean rather than from the Environment.
	 */
	private final static Logger log = LoggerFactory.getLogger("OrderConsumerConditional");

	@Autowired
	private JmsOnsConfig jmsOnsConfig;

	@Override
	public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {

		// A condition is usually evaluated before field injection runs. If jmsOnsConfig was not
		// injected, the consumer stays disabled.
		if(jmsOnsConfig!=null){
			log.info("messagequeueCosumerOrderStatus:"+jmsOnsConfig.getMessagequeueCosumerOrderStatus());
			if(jmsOnsConfig.getMessagequeueCosumerOrderStatus()==null){
				return false;
			}
			// Only the exact string "1" enables the ordered consumer. A null value returns false
			// just above.
			if (("1").equals(jmsOnsConfig.getMessagequeueCosumerOrderStatus())) {
				return true;
			}
		}
		return false;
	}

}
