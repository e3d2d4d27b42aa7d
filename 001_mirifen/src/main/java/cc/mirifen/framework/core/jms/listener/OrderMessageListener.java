/*
 * Routes ordered messages to a MessageOrderQueueInterface bean chosen by the message tag. The
 * constructor copies the injected beans, keyed by bean name, into a concurrent map. receive
 * validates the tag through MessageQueueTagEnum and delegates to the bean whose name equals the
 * raw tag. A rejected tag, a missing bean or any exception gives false. Only the missing-bean case
 * differs from BaseMessageListener.
 */
package cc.mirifen.framework.core.jms.listener;

import cc.mirifen.framework.common.enums.jms.MessageQueueTagEnum;
import cc.mirifen.framework.common.jms.MessageOrderQueueInterface;
import cc.mirifen.framework.core.jms.abstrac.AbstractOrderMessageListener;

import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.order.ConsumeOrderContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("orderMessageListener")
public class OrderMessageListener extends AbstractOrderMessageListener
{
    private final Map<String, MessageOrderQueueInterface> messageOrderQueueInterfaceMap = new ConcurrentHashMap<>();

    @Autowired
    public OrderMessageListener(final Map<String, MessageOrderQueueInterface> messageOrderQueueInterfaceMap)
    {
        this.messageOrderQueueInterfaceMap.clear();
        messageOrderQueueInterfaceMap.forEach((k, v) -> {
            this.messageOrderQueueInterfaceMap.put(k, v);
        });
    }

    @Override
    public boolean receive(final Message message, final ConsumeOrderContext context)
    {
        try
        {
            final String name = MessageQueueTagEnum.getName(message.getTag()); //进行校验
            if (name.isEmpty())
            {
                return false;
            }

            // Unlike the base listener, an unregistered tag counts as a failure, not as handled.
            if (this.messageOrderQueueInterfaceMap.get(message.getTag()) == null)
            {
                return false;
            }

            // The map is read a second time here; the constructor is the only code that writes to
            // it.
            return this.messageOrderQueueInterfaceMap.get(message.getTag()).receive(message, context);
        }
        catch (final Exception e)
        {
            log.error("顺序消息处理失败,消息tag：" + message.getTag() + "," + message.getMsgID(), e);
            // Any exception, including one thrown inside the handler, is logged with the tag and
            // message id and reported as false.
            return false;
        }
    }
}
