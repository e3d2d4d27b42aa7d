/*
 * Spring Condition that allows registration only when jms.messagequeue.cosumer.order.status equals
 * "1".
 */
package cc.mirifen.framework.core.jms.conditional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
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
	 * Reads the switch from the Environment, as the base and timer conditions do.
	 */
	private final static Logger log = LoggerFactory.getLogger("OrderConsumerConditional");

	@Override
	public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {

		String isEnable = context.getEnvironment().getProperty("jms.messagequeue.cosumer.order.status");
		// Logs the raw value, including null, before any decision.
		log.info("messagequeueCosumerOrderStatus:"+isEnable);
		// The null case would fail the equals check below anyway; both paths return false.
		if(isEnable==null){
			return false;
		}
		// Exact string match only: "true", "01" or "1 " keep the order consumer off.
		if (("1").equals(isEnable)) {
			return true;
		}
		return false;
	}

}
