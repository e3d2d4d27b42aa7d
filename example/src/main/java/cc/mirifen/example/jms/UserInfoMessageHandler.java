/*
 * Handler for userInfo messages that logs the key with the deserialized parameters and then
 * acknowledges; the messaging tests find deliveries through this log line.
 */
package cc.mirifen.example.jms;

import cc.mirifen.framework.common.jms.MessageQueueInterface;
import cc.mirifen.framework.common.utils.ids.Serializer;

import com.aliyun.openservices.ons.api.ConsumeContext;
import com.aliyun.openservices.ons.api.Message;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 普通、定时、事务与用户轨迹消费者收到 tag 为 userInfo 的消息时调用（bean 名即 tag）
 */
@Component("userInfo")
public class UserInfoMessageHandler implements MessageQueueInterface {

    private static final Logger log = LoggerFactory.getLogger(UserInfoMessageHandler.class);

    @Override
    public boolean receive(Message message, ConsumeContext context) {
        log.info("userInfo received key={} params={}", message.getKey(), Serializer.deserialize(message.getBody()));
        // Reports success whatever the body holds.
        return true;
    }
}
