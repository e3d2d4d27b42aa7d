/*
 * Runs only the JMS configuration classes and listeners in a small context with the service's
 * config files, and checks which ONS consumer beans exist for different switch values. In both
 * runs all five producers are created; the consumers depend on their status properties.
 */
package cc.mirifen.framework.core.jms;

import static org.assertj.core.api.Assertions.assertThat;

import cc.mirifen.framework.common.jms.MessageOrderQueueAbs;
import cc.mirifen.framework.common.jms.MessageQueueAbs;
import cc.mirifen.framework.common.jms.MessagebusinessAbs;
import cc.mirifen.framework.core.jms.listener.BaseMessageListener;
import cc.mirifen.framework.core.jms.listener.OrderMessageListener;

import com.aliyun.openservices.ons.api.Admin;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.ConfigDataApplicationContextInitializer;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.cloud.autoconfigure.RefreshAutoConfiguration;

/**
 * The ONS clients of JmsServiceConfig with the service's settings, over the broker stand-in.
 */
class ConsumerSwitchTest {

    /**
     * The five producer bean names that the first run requires to be started whatever the consumer
     * switches say.
     */
    private static final List<String> PRODUCERS = List.of("producer", "timerProducer", "transactionProducer", "orderProducer", "customerTrackProducer");

    /**
     * ConfigDataApplicationContextInitializer loads the service's application config files, and
     * RefreshAutoConfiguration supplies the refresh scope.
     */
    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withInitializer(new ConfigDataApplicationContextInitializer())
            .withConfiguration(AutoConfigurations.of(RefreshAutoConfiguration.class))
            .withUserConfiguration(JmsOnsConfig.class, JmsServiceConfig.class, BaseMessageListener.class, OrderMessageListener.class,
                    MessageQueueAbs.class, MessageOrderQueueAbs.class, MessagebusinessAbs.class);

    @Test
    void consumersStartOnlyWhenTheirSwitchIsOne() {
        // Base off with 0, timer with 2, order with true, and trans with an empty value. None of
        // these turns a consumer on, and with these values customerTrackConsumer is absent too.
        runner.withPropertyValues("jms.messagequeue.cosumer.base.status=0", "jms.messagequeue.cosumer.timer.status=2",
                "jms.messagequeue.cosumer.order.status=true", "jms.messagequeue.cosumer.trans.status=").run(context -> {
            assertThat(context).hasNotFailed()
                    .doesNotHaveBean("baseConsumer").doesNotHaveBean("timerConsumer").doesNotHaveBean("transConsumer")
                    .doesNotHaveBean("orderConsumer").doesNotHaveBean("customerTrackConsumer");
            PRODUCERS.forEach(name -> assertThat(context.getBean(name, Admin.class).isStarted()).as(name).isTrue());
        });
        // Each withPropertyValues returns a new runner, so the first run's overrides do not carry
        // over. Here only timer and trans are set to 0; base, order and customer-track take their
        // values from the loaded config and get their consumers.
        runner.withPropertyValues("jms.messagequeue.cosumer.timer.status=0", "jms.messagequeue.cosumer.trans.status=0").run(context ->
                assertThat(context).hasNotFailed().hasBean("baseConsumer").hasBean("orderConsumer").hasBean("customerTrackConsumer")
                        .doesNotHaveBean("timerConsumer").doesNotHaveBean("transConsumer"));
    }
}
