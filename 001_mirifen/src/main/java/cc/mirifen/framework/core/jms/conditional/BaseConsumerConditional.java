/*
 * Spring Condition that registers the annotated bean only when the property
 * jms.messagequeue.cosumer.base.status is exactly "1".
 */
package cc.mirifen.framework.core.jms.conditional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Condition;
import org.springframework.context.annotation.ConditionContext;
import org.springframework.core.env.Environment;
import org.springframework.core.type.AnnotatedTypeMetadata;

/**
 * 注入TagSubscriber，用开关来控制
 * */
public class BaseConsumerConditional implements Condition{
	
	private final static Logger log = LoggerFactory.getLogger("BaseConsumerConditional");

	@Override
	public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {

		Environment env = context.getEnvironment();

		// Read through the Environment at condition time, so any property source Spring has loaded
		// can set it.
		String isEnable = env.getProperty("jms.messagequeue.cosumer.base.status");

		// The comparison is against the literal, so a missing property (null), "0" or " 1" all
		// return false, and the value is logged either way.
		if (("1").equals(isEnable)) {
			log.info("消费者[BaseConsumer]开关是1，启动");
			return true;
		}else{
			log.info("消费者[BaseConsumer]开关是"+isEnable+"，不启动");
			return false;
		}

	}

}
