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
 * 注入了注解，用开关来控制
 * */
@Component
public class TransConsumerConditional implements Condition{

	private final static Logger log = LoggerFactory.getLogger("TransConsumerConditional");

	@Autowired
	private JmsOnsConfig jmsOnsConfig;

	@Override
	public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {

		// If jmsOnsConfig is not injected when the condition is checked, this returns false and
		// the transactional consumer is not registered.
		if(jmsOnsConfig!=null){
			log.info("messagequeueCosumerTransStatus:"+jmsOnsConfig.getMessagequeueCosumerTransStatus());
			if(jmsOnsConfig.getMessagequeueCosumerTransStatus()==null){
				return false;
			}
			// Only the exact string "1" turns the transactional consumer on. Any other value,
			// including null, leaves it off.
			if (("1").equals(jmsOnsConfig.getMessagequeueCosumerTransStatus())) {
				return true;
			}
		}
		return false;
	}

}
