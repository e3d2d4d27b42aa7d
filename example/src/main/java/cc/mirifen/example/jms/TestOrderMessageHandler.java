/*
 * Order-consumer handler for testOrder that fails on purpose a set number of times, reading
 * failTimes from the deserialized body.
 */
package cc.mirifen.example.jms;

import cc.mirifen.framework.common.jms.MessageOrderQueueInterface;
import cc.mirifen.framework.common.utils.ids.Serializer;

import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.order.ConsumeOrderContext;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 顺序消费者收到 tag 为 testOrder 的消息时调用。参数 failTimes 为 n 时，前 n 次投递答 false（队列挂起后重投同一条）
 */
@Component("testOrder")
public class TestOrderMessageHandler implements MessageOrderQueueInterface {

    private static final Logger log = LoggerFactory.getLogger(TestOrderMessageHandler.class);

    @Override
    public boolean receive(Message message, ConsumeOrderContext context) {
        Map<String, Object> params = (Map<String, Object>) Serializer.deserialize(message.getBody());
        // Succeeds once the redelivery count reaches failTimes: with failTimes 2 it answers false
        // at counts 0 and 1 and true at 2; with no failTimes it succeeds at once, and
        // String.valueOf lets failTimes be a number or a numeric string.
        boolean success = message.getReconsumeTimes() >= Integer.parseInt(String.valueOf(params.getOrDefault("failTimes", 0)));
        log.info("testOrder received key={} params={} reconsumeTimes={} success={}", message.getKey(), params, message.getReconsumeTimes(), success);
        return success;
    }
}
