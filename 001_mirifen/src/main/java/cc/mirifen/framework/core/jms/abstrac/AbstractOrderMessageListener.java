/*
 * Adapts the ONS ordered-message listener to a boolean receive hook that subclasses implement.
 * Each call to consume runs receive, logs one JSON record labelled "orderAction"/"LISTENER", then
 * maps true to Success and false to Suspend.
 */
package cc.mirifen.framework.core.jms.abstrac;

import cc.mirifen.framework.common.vo.jms.MessageResult;

import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.SendResult;
import com.aliyun.openservices.ons.api.order.ConsumeOrderContext;
import com.aliyun.openservices.ons.api.order.MessageOrderListener;
import com.aliyun.openservices.ons.api.order.OrderAction;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 抽象顺序消息监听器
 */
public abstract  class AbstractOrderMessageListener implements MessageOrderListener {
    protected Logger log = LoggerFactory.getLogger(this.getClass());
    private static final Logger  logOnsMessage=LoggerFactory.getLogger("logOnsMessage");

    /**
     * 顺序消费者收到消息时，处理失败则挂起当前队列
     * @param message
     * @param consumeContext
     * @return
     */
    public OrderAction consume(Message message, ConsumeOrderContext consumeContext) {
        // Subclasses should return true only when the message is fully handled; an exception from
        // receive escapes before logging.
        boolean flag=receive(message, consumeContext);
        // The empty SendResult only fills the field that send-side records use.
        logOnsMessage.info(MessageResult.getMessageResultJson(flag,new SendResult(),message, "orderAction", "LISTENER"));
        if(flag){
            return OrderAction.Success;
        }
        // Unlike the plain listener's ReconsumeLater, this holds up the messages behind this one
        // on the same queue.
        return OrderAction.Suspend;
    }
    /**
     * 顺序消费者监听消息
     *
     * @param message
     * @param consumeContext
     */
    public abstract boolean receive(Message message, ConsumeOrderContext consumeContext);
}
