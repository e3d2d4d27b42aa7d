/*
 * Routes each consumed message to a handler bean chosen by its tag. The constructor copies every
 * MessageQueueInterface bean, keyed by bean name, into a concurrent map. receive first checks the
 * tag through MessageQueueTagEnum, then looks up the handler and delegates to it. It returns false
 * for a rejected tag or any exception, and true when no handler is registered.
 */
package cc.mirifen.framework.core.jms.listener;

import cc.mirifen.framework.common.enums.jms.MessageQueueTagEnum;
import cc.mirifen.framework.common.jms.MessageQueueInterface;
import cc.mirifen.framework.core.jms.abstrac.AbstractMessageListener;

import com.aliyun.openservices.ons.api.ConsumeContext;
import com.aliyun.openservices.ons.api.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("baseMessageListener")
public class BaseMessageListener extends AbstractMessageListener
{
    private final Map<String, MessageQueueInterface> messageQueueInterfaceMap = new ConcurrentHashMap<>();

    /**
     * Copies the injected bean map, keyed by bean name, into a concurrent map.
     */
    @Autowired
    public BaseMessageListener(final Map<String, MessageQueueInterface> messageQueueInterfaceMap)
    {
        this.messageQueueInterfaceMap.clear();
        // ConcurrentHashMap rejects null keys and values, so a null entry would make put throw
        // here.
        messageQueueInterfaceMap.forEach((k, v) -> {
            this.messageQueueInterfaceMap.put(k, v);
        });
    }

    @Override
    public boolean receive(final Message message, final ConsumeContext context)
    {
        try
        {
            final String name = MessageQueueTagEnum.getName(message.getTag()); //进行校验
            if (name.isEmpty())
            {
                return false;
            }

            // The lookup uses the raw tag, not the resolved name, so a handler bean must be named
            // exactly as the tag.
            final MessageQueueInterface mq = this.messageQueueInterfaceMap.get(message.getTag());
            if (mq == null)
            {
                // A known tag with no bean is reported as handled, unlike OrderMessageListener,
                // which returns false.
                return true;
            }

            return mq.receive(message, context);
        }
        catch (final Exception e)
        {
            log.error("基本消息处理失败,消息tag：" + message.getTag() + "," + message.getMsgID(), e);
            // Exceptions thrown by the handler also end here and give false.
            return false;
        }
    }
}
