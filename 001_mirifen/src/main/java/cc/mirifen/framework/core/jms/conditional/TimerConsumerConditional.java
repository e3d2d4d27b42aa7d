/*
 * Spring Condition that enables the timer consumer only when jms.messagequeue.cosumer.timer.status
 * is exactly "1", logging which way it decided.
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
public class TimerConsumerConditional implements Condition{
	
	private final static Logger log = LoggerFactory.getLogger("TimerConsumerConditional");

	@Override
	public boolean matches(ConditionContext context, AnnotatedTypeMetadata metadata) {

		Environment env = context.getEnvironment();

		String isEnable = env.getProperty("jms.messagequeue.cosumer.timer.status");

		// Calling equals on the literal keeps a missing property from throwing, and null falls to
		// the else branch with "null" in the message.
		if (("1").equals(isEnable)) {
			log.info("消费者[TimerConsumer]开关是1，启动");
			return true;
		}else{
			log.info("消费者[TimerConsumer]开关是"+isEnable+"，不启动");
			return false;
		}
	}

}
