/*
 * Builds the Aliyun ONS clients as Spring beans from the values in JmsOnsConfig: a plain producer
 * and consumer for the base, timer and customer-track channels, a transaction producer with its
 * consumer, and an ordered producer and consumer for region order. Each factory method fills a
 * Properties object with the credentials, the name-server address and a producer or consumer ID,
 * then asks ONSFactory for the client. Consumers subscribe to their topic before returning, and
 * Spring then calls start on every client after creation and shutdown when the context closes.
 * Producers are always registered, while each consumer is gated by a condition class.
 */
package cc.mirifen.framework.core.jms;

import cc.mirifen.framework.common.jms.MessageBusinessInterface;
import cc.mirifen.framework.core.jms.abstrac.AbstractOrderMessageListener;
import cc.mirifen.framework.core.jms.conditional.BaseConsumerConditional;
import cc.mirifen.framework.core.jms.conditional.OrderConsumerConditional;
import cc.mirifen.framework.core.jms.conditional.TimerConsumerConditional;
import cc.mirifen.framework.core.jms.conditional.TransConsumerConditional;

import com.aliyun.openservices.ons.api.Consumer;
import com.aliyun.openservices.ons.api.MessageListener;
import com.aliyun.openservices.ons.api.ONSFactory;
import com.aliyun.openservices.ons.api.Producer;
import com.aliyun.openservices.ons.api.order.OrderConsumer;
import com.aliyun.openservices.ons.api.order.OrderProducer;
import com.aliyun.openservices.ons.api.transaction.TransactionProducer;

import java.util.Map;
import java.util.Properties;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Conditional;
import org.springframework.context.annotation.Configuration;

/**
 * ONS Produce and Consume Configuration
 *
 */
@Configuration
public class JmsServiceConfig {

    /**
     * The logger is named by a fixed string rather than the class, so logging configuration must
     * target that name.
     */
    private static final Logger log = LoggerFactory.getLogger("JmsServiceConfig");

    @Autowired
    private JmsOnsConfig jmsOnsConfig;

    /**
     * Shared listener for the base, timer, trans and customer-track consumers, so it receives
     * messages from all four topics.
     */
    @Resource(name ="baseMessageListener")
    private MessageListener baseMessageListener;

    /**
     * Only the ordered consumer uses this listener.
     */
    @Resource(name ="orderMessageListener")
    private AbstractOrderMessageListener orderMessageListener;


    /**
     * The client is returned unstarted; Spring runs start after the bean is created, so the log
     * line below appears before the producer has actually started.
     */
    @Bean(initMethod="start", destroyMethod="shutdown")
    public Producer producer() {
        Properties properties = new Properties();
        properties.put("ProducerId",jmsOnsConfig.getProducer_id_base());//您在控制台创建的Producer ID
        properties.put("AccessKey", jmsOnsConfig.getAccessKey());
        properties.put("SecretKey", jmsOnsConfig.getSecretKey());
        properties.put("NAMESRV_ADDR", jmsOnsConfig.getAddr());
        Producer producer = ONSFactory.createProducer(properties);
        log.info("producer-start");
        return producer;
    }

    /**
     * Created only when BaseConsumerConditional matches. Subscribe is called here, before Spring's
     * start, and the * expression takes every tag on the base topic.
     */
    @Bean(initMethod="start", destroyMethod="shutdown")
    @Conditional(value = BaseConsumerConditional.class)
    public Consumer baseConsumer() {
        Properties properties = new Properties();
        properties.put("AccessKey", jmsOnsConfig.getAccessKey());
        properties.put("SecretKey", jmsOnsConfig.getSecretKey());
        properties.put("NAMESRV_ADDR", jmsOnsConfig.getAddr());
        properties.put("ConsumerId", jmsOnsConfig.getConsumer_id_base());
        Consumer consumer =ONSFactory.createConsumer(properties);
        consumer.subscribe(jmsOnsConfig.getTopic_base(), "*", baseMessageListener);//订阅多个Tag
        log.info("baseConsumer start");
        return consumer;
    }


    /**
     * There are three Producer beans of the same type (producer, timerProducer,
     * customerTrackProducer), so an injection point must name the one it wants or Spring cannot
     * choose.
     */
    @Bean(initMethod="start", destroyMethod="shutdown")
    public Producer timerProducer() {
        Properties properties = new Properties();
        properties.put("ProducerId",jmsOnsConfig.getProducer_id_timer());//您在控制台创建的Producer ID
        properties.put("AccessKey", jmsOnsConfig.getAccessKey());
        properties.put("SecretKey", jmsOnsConfig.getSecretKey());
        properties.put("NAMESRV_ADDR", jmsOnsConfig.getAddr());
        Producer producer = ONSFactory.createProducer(properties);
        return producer;
    }

    @Bean(initMethod="start", destroyMethod="shutdown")
    @Conditional(value = TimerConsumerConditional.class)
    public Consumer timerConsumer() {
        Properties properties = new Properties();
        properties.put("AccessKey", jmsOnsConfig.getAccessKey());
        properties.put("SecretKey", jmsOnsConfig.getSecretKey());
        properties.put("NAMESRV_ADDR", jmsOnsConfig.getAddr());
        properties.put("ConsumerId", jmsOnsConfig.getConsumer_id_timer());
        Consumer consumer =ONSFactory.createConsumer(properties);
        consumer.subscribe(jmsOnsConfig.getTopic_timer(), "*", baseMessageListener);//订阅多个Tag
        log.info("timerConsumer start");
        return consumer;
    }


    /**
     * Spring fills the map with every MessageBusinessInterface bean keyed by bean name, so a
     * transactional message's tag must equal the name of the bean that can check it.
     */
    @Bean(initMethod="start", destroyMethod="shutdown")
    public TransactionProducer transactionProducer(Map<String, MessageBusinessInterface> messageBusinessInterfaceMap) {
        Properties properties = new Properties();
        properties.put("ProducerId",jmsOnsConfig.getProducer_id_trans());//您在控制台创建的Producer ID
        properties.put("AccessKey", jmsOnsConfig.getAccessKey());
        properties.put("SecretKey", jmsOnsConfig.getSecretKey());
        properties.put("NAMESRV_ADDR", jmsOnsConfig.getAddr());
        // The checker looks the MessageBusinessInterface beans up by the message tag.
        TransactionProducer producer = ONSFactory.createTransactionProducer(properties,
                new LocalTransactionCheckerImpl(messageBusinessInterfaceMap));
        return producer;
    }

    /**
     * Built only when TransConsumerConditional matches; it reads the transaction topic through the
     * shared base listener.
     */
    @Bean(initMethod="start", destroyMethod="shutdown")
    @Conditional(value = TransConsumerConditional.class)
    public Consumer transConsumer() {
        Properties properties = new Properties();
        properties.put("AccessKey", jmsOnsConfig.getAccessKey());
        properties.put("SecretKey", jmsOnsConfig.getSecretKey());
        properties.put("NAMESRV_ADDR", jmsOnsConfig.getAddr());
        properties.put("ConsumerId", jmsOnsConfig.getConsumer_id_trans());
        Consumer consumer =ONSFactory.createConsumer(properties);
        consumer.subscribe(jmsOnsConfig.getTopic_trans(), "*", baseMessageListener);//订阅多个Tag
        log.info("transConsumer start");
        return consumer;
    }


    @Bean(initMethod="start", destroyMethod="shutdown")
    public OrderProducer orderProducer() {
        Properties properties = new Properties();
        properties.put("ProducerId",jmsOnsConfig.getProducer_id_region_order());//您在控制台创建的Producer ID
        properties.put("AccessKey", jmsOnsConfig.getAccessKey());
        properties.put("SecretKey", jmsOnsConfig.getSecretKey());
        properties.put("NAMESRV_ADDR", jmsOnsConfig.getAddr());
        OrderProducer producer = ONSFactory.createOrderProducer(properties);
        return producer;
    }

    /**
     * The ordered consumer gets retry settings passed as strings: suspendTimeMillis 100 sets the
     * pause before a failed ordered message is retried, and maxReconsumeTimes 20 caps the retries.
     */
    @Bean(initMethod="start", destroyMethod="shutdown")
    @Conditional(value = OrderConsumerConditional.class)
    public OrderConsumer orderConsumer() {
        Properties properties = new Properties();
        properties.put("AccessKey", jmsOnsConfig.getAccessKey());
        properties.put("SecretKey", jmsOnsConfig.getSecretKey());
        properties.put("NAMESRV_ADDR", jmsOnsConfig.getAddr());
        properties.put("ConsumerId", jmsOnsConfig.getConsumer_id_region_order());
        properties.put("suspendTimeMillis", "100");
        properties.put("maxReconsumeTimes", "20");
        OrderConsumer consumer = ONSFactory.createOrderedConsumer(properties);
        consumer.subscribe(jmsOnsConfig.getTopic_region_order(), "*", orderMessageListener);//订阅多个Tag
        log.info("orderConsumer start");
        return consumer;
    }

    /////======CusomerTrack================
    /**
     *  用户访问日志配置
     */


    @Bean(initMethod="start", destroyMethod="shutdown")
    public Producer customerTrackProducer() {
        // Uses the same credentials as the other producers but its own name-server address, which
        // JmsOnsConfig supplies a default for when the property is unset.
        Properties properties = new Properties();
        properties.put("ProducerId",jmsOnsConfig.getProducer_id_customer_track());//您在控制台创建的Producer ID
        properties.put("AccessKey", jmsOnsConfig.getAccessKey());
        properties.put("SecretKey", jmsOnsConfig.getSecretKey());
        properties.put("NAMESRV_ADDR", jmsOnsConfig.getOns_addr_customer_track());
        Producer producer = ONSFactory.createProducer(properties);
        return producer;
    }




    /**
     * Gated by OrderConsumerConditional, the same condition as orderConsumer, so the two are
     * created or left out together. It allows up to 20 re-consumptions of a message.
     */
    @Bean(initMethod="start", destroyMethod="shutdown")
    @Conditional(value = OrderConsumerConditional.class)
    public Consumer customerTrackConsumer() {
        Properties properties = new Properties();
        properties.put("AccessKey", jmsOnsConfig.getAccessKey());
        properties.put("SecretKey", jmsOnsConfig.getSecretKey());
        properties.put("ConsumerId", jmsOnsConfig.getConsumer_id_customer_track());
        properties.put("NAMESRV_ADDR", jmsOnsConfig.getOns_addr_customer_track());
        properties.put("maxReconsumeTimes", "20");
        Consumer consumer =ONSFactory.createConsumer(properties);

        // Customer-track messages also go to the shared base listener.
        consumer.subscribe(jmsOnsConfig.getTopic_customer_track(), "*", baseMessageListener);//订阅多个Tag
        log.info("CustomerTrackConsumer start");
        return consumer;
    }



}
