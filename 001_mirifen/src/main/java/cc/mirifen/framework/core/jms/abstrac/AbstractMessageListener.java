/*
 * Adapts the ONS plain-message listener to a boolean receive hook. The consume method calls
 * receive, logs the outcome with the "action"/"LISTENER" labels, and maps true to commit and false
 * to redelivery.
 */
package cc.mirifen.framework.core.jms.abstrac;

import cc.mirifen.framework.common.vo.jms.MessageResult;

import com.aliyun.openservices.ons.api.Action;
import com.aliyun.openservices.ons.api.ConsumeContext;
import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.MessageListener;
import com.aliyun.openservices.ons.api.SendResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractMessageListener implements MessageListener {
    protected Logger log = LoggerFactory.getLogger(this.getClass());
    private static final Logger logOnsMessage = LoggerFactory.getLogger("logOnsMessage");
    /**
     * 消费者收到消息时
     * @param message
     * @param consumeContext
     * @return
     */
    public Action consume(Message message, ConsumeContext consumeContext) {
        // An exception thrown by receive leaves consume before the log line and before any Action
        // is returned.
        boolean flag=receive(message, consumeContext);
        // A fresh SendResult fills the slot used by send-side records, since a consumer has none.
        logOnsMessage.info(MessageResult.getMessageResultJson(flag,new SendResult(),message, "action", "LISTENER"));
        if(flag){
            return Action.CommitMessage;
        }
        // Any false from receive asks the broker to deliver the message again later.
        return Action.ReconsumeLater;
    }

    /**
     * 普通消费者监听消息
     *
     * @param message
     * @param consumeContext
     */
    public abstract boolean receive(Message message, ConsumeContext consumeContext);
}
