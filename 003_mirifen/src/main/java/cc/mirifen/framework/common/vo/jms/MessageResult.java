/*
 * Records one message event: a flag, the send result, several fields copied from the message, and
 * labels for the type and the action. getMessageResultJson builds one record and renders it as
 * single-line JSON whose keys follow the getters. The fields are fixed at construction, because
 * the class has no setters.
 */
package cc.mirifen.framework.common.vo.jms;

import com.alibaba.fastjson.JSON;
import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.SendResult;

/**
 * 一次消息发送或接收的结果，也是 logOnsMessage 日志的内容
 */
public class MessageResult {

    private boolean flag;
    private SendResult sendResult;
    private String topic;
    private String tag;
    private String key;
    private String msgId;
    private long startDeliverTime;
    private String type;
    private String action;

    /**
     * @param type   消息类别，如 action、orderAction
     * @param action 发生的动作，如 SEND、LISTENER
     */
    public MessageResult(boolean flag, SendResult sendResult, Message message, String type, String action) {
        // The message must not be null. Its topic, tag, key, id and delivery time are read once
        // here, so later changes to the message do not show up in the record.
        this.flag = flag;
        // Stored as passed; no copy is made.
        this.sendResult = sendResult;
        this.topic = message.getTopic();
        this.tag = message.getTag();
        this.key = message.getKey();
        this.msgId = message.getMsgID();
        this.startDeliverTime = message.getStartDeliverTime();
        this.type = type;
        this.action = action;
    }

    public static String getMessageResultJson(boolean flag, SendResult sendResult, Message message, String type, String action) {
        // false turns off pretty printing, so each result fits on one log line.
        return JSON.toJSONString(new MessageResult(flag, sendResult, message, type, action), false);
    }

    public boolean isFlag() {
        return flag;
    }

    public SendResult getSendResult() {
        return sendResult;
    }

    public String getTopic() {
        return topic;
    }

    public String getTag() {
        return tag;
    }

    public String getKey() {
        return key;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getStartDeliverTime() {
        return startDeliverTime;
    }

    public String getType() {
        return type;
    }

    public String getAction() {
        return action;
    }
}
