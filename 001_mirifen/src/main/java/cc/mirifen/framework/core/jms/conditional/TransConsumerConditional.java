/*
 * Spring Condition that passes only when jms.messagequeue.cosumer.trans.status is set to exactly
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
 * 注入了注解，用开关来控制
 * */
@Component
public class TransConsumerConditional implements Condition{

	private final static Logger log = LoggerFactory.getLogger("TransConsumerConditional");

	@Override
	public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {

		String isEnable = context.getEnvironment().getProperty("jms.messagequeue.cosumer.trans.status");
		// The value is logged before the checks, so disabled runs still show what was read.
		log.info("messagequeueCosumerTransStatus:"+isEnable);
		// A missing property returns false here; any value other than "1" returns false at the
		// end.
		if(isEnable==null){
			return false;
		}
		if (("1").equals(isEnable)) {
			return true;
		}
		return false;
	}

}
