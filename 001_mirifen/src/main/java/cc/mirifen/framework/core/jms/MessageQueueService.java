/*
 * Builds an ONS message from a tag and a MessageParam and sends it through one of four producers,
 * chosen by message kind: plain and timed messages use the default producer, ordered messages use
 * the order producer with a sharding key, transactional messages use the transaction producer, and
 * customer-track messages use a separately qualified producer. Each send method sets the topic,
 * tag, serialized params and generated key in the same order. It then wraps the outcome in a
 * MessageResult and writes it as one JSON line to the logOnsMessage logger. The handler map filled
 * by the constructor is read only during transactional sends, to choose commit or rollback.
 */
package cc.mirifen.framework.core.jms;

import cc.mirifen.framework.common.enums.jms.MessageQueueTagEnum;
import cc.mirifen.framework.common.jms.MessageBusinessInterface;
import cc.mirifen.framework.common.utils.ids.RandomUtils;
import cc.mirifen.framework.common.utils.ids.Serializer;
import cc.mirifen.framework.common.utils.sign.HashUtil;
import cc.mirifen.framework.common.vo.jms.MessageParam;
import cc.mirifen.framework.common.vo.jms.MessageResult;

import com.alibaba.fastjson.JSON;
import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.Producer;
import com.aliyun.openservices.ons.api.SendResult;
import com.aliyun.openservices.ons.api.order.OrderProducer;
import com.aliyun.openservices.ons.api.transaction.LocalTransactionExecuter;
import com.aliyun.openservices.ons.api.transaction.TransactionProducer;
import com.aliyun.openservices.ons.api.transaction.TransactionStatus;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Wraps the ONS producers behind one send method per message kind. Every method catches send
 * failures, logs them and returns a result whose flag is false, so callers must check the flag
 * rather than expect an exception.
 */
@Component
public class MessageQueueService {
    private static final Logger log = LoggerFactory.getLogger(MessageQueueService.class);
    /**
     * Logger name shared with the listener base classes, so send-side and consume-side records
     * land in the same log.
     */
    private static final Logger logOnsMessage = LoggerFactory.getLogger("logOnsMessage");
    @Autowired
    private JmsOnsConfig jmsOnsConfig;

    @Autowired
    private Producer producer;

    @Autowired
    private TransactionProducer transactionProducer;

    @Autowired
    private OrderProducer orderProducer;

    @Autowired
    @Qualifier("customerTrackProducer")
    private Producer customerTrackProducer;

    /**
     * Keyed by bean name as Spring supplies it; sendTransMessage looks handlers up by message tag,
     * so a handler is found only when its bean name equals the tag value.
     */
    private final Map<String, MessageBusinessInterface> messageBusinessInterfaceMap = new ConcurrentHashMap<>() ;

    @Autowired
    public MessageQueueService(Map<String, MessageBusinessInterface> messageBusinessInterfaceMap) {
        // Copies every injected handler into the field's own concurrent map rather than keeping
        // Spring's map.
        this.messageBusinessInterfaceMap.clear();
        messageBusinessInterfaceMap.forEach((k, v) -> {
            this.messageBusinessInterfaceMap.put(k, v);
        });
    }



    /**
     * 发送普通消息
     *
     * @param tag
     * @param message
     * @return
     */
    public MessageResult sendBaseMessage(MessageQueueTagEnum tag, MessageParam message) {
        boolean flg = false;
        // Starts as an empty SendResult so the returned result and the log line never carry null,
        // even when the send throws.
        SendResult sendResult = new SendResult();
        // Created outside the try so a failed message still appears in the returned result with
        // whatever fields were set before the failure.
        Message msg = new Message();
        try {
            msg.setTopic(jmsOnsConfig.getTopic_base());
            msg.setTag(tag.getValue());
            msg.setBody(Serializer.serialize(message.getParams()));
            // A null business key leaves a trailing colon, e.g. "<id>:"; key "order42" gives
            // "<id>:order42", so every key is unique even when business keys repeat.
            msg.setKey(RandomUtils.generateId() + ":" + (message.getKey() == null ? "" : message.getKey()));
            sendResult = producer.send(msg);
            flg = true;
        } catch (Exception e) {
            //发送异常，需要业务appId重新处理
            log.error("普通消息发送失败", e);
        }
        // flg is true only if send returned without throwing; "action" and "SEND" label the record
        // for the log.
        MessageResult rs = new MessageResult(flg, sendResult, msg, "action", "SEND");
        // The false argument keeps the JSON on one line, one record per send.
        logOnsMessage.info(JSON.toJSONString(rs, false));
        return rs;
    }

    /**
     * 发送延时或定时消息
     *
     * @param tag
     * @param message
     * @param delaySecond 延迟的时间（单位秒）
     * @return
     */
    public MessageResult sendTaskMessage(MessageQueueTagEnum tag, MessageParam message, long delaySecond) {
        boolean flg = false;
        SendResult sendResult = new SendResult();
        Message msg = new Message();
        try {
            msg.setTopic(jmsOnsConfig.getTopic_timer());
            msg.setTag(tag.getValue());
            msg.setBody(Serializer.serialize(message.getParams()));
            msg.setKey(RandomUtils.generateId() + ":" + (message.getKey() == null ? "" : message.getKey()));
            // Zero or negative delays set no start time. For example, 30 seconds becomes now +
            // 30000 ms.
            if (delaySecond > 0) {
                //毫秒级
                msg.setStartDeliverTime(System.currentTimeMillis() + delaySecond * 1000);
            }
            sendResult = producer.send(msg);
            flg = true;
        } catch (Exception e) {
            //发送异常，需要业务appId重新处理
            log.error("延时消息发送失败", e);
        }
        MessageResult rs = new MessageResult(flg, sendResult, msg, "action", "SEND");
        logOnsMessage.info(JSON.toJSONString(rs, false));
        return rs;
    }

    /**
     * 发送延时或定时消息
     *
     * @param tag
     * @param message
     * @param time
     * @return
     */
    public MessageResult sendTaskMessage(MessageQueueTagEnum tag, MessageParam message, Date time) {
        boolean flg = false;
        SendResult sendResult = new SendResult();
        Message msg = new Message();
        try {
            msg.setTopic(jmsOnsConfig.getTopic_timer());
            msg.setTag(tag.getValue());
            msg.setBody(Serializer.serialize(message.getParams()));
            msg.setKey(RandomUtils.generateId() + ":" + (message.getKey() == null ? "" : message.getKey()));
            // A null time sets no start time; otherwise the Date's epoch milliseconds are used
            // directly, so a past time is not rejected here.
            if (time != null) {
                //毫秒级
                msg.setStartDeliverTime(time.getTime());
            }
            sendResult = producer.send(msg);
            flg = true;
        } catch (Exception e) {
            //发送异常，需要业务appId重新处理
            log.error("定时消息发送失败", e);
        }
        MessageResult rs = new MessageResult(flg, sendResult, msg, "action", "SEND");
        logOnsMessage.info(JSON.toJSONString(rs, false));
        return rs;
    }

    /**
     * 发送顺序消息
     *
     * @param tag
     * @param message
     * @param shardingKey //分区顺序消息中区分不同分区的关键字段，例如：可以是订单号等，sharding key 相同的消息会被先后发送到同一个队列中，这个sharding key会根据某种Hash算法，算出它属于哪一个队列
     * @return
     */
    public MessageResult sendRegionOrderMessage(MessageQueueTagEnum tag, MessageParam message, String shardingKey) {
        boolean flg = false;
        SendResult sendResult = new SendResult();
        Message msg = new Message();
        try {
            msg.setTopic(jmsOnsConfig.getTopic_region_order());
            msg.setTag(tag.getValue());
            msg.setBody(Serializer.serialize(message.getParams()));
            msg.setKey(RandomUtils.generateId() + ":" + (message.getKey() == null ? "" : message.getKey()));
            // Uses the order producer and the "orderAction" label, matching the label the ordered
            // listener writes.
            sendResult = orderProducer.send(msg, shardingKey);
            flg = true;
        } catch (Exception e) {
            //发送异常，需要业务appId重新处理
            log.error("顺序消息发送失败", e);
        }
        MessageResult rs = new MessageResult(flg, sendResult, msg, "orderAction", "SEND");
        logOnsMessage.info(JSON.toJSONString(rs, false));
        return rs;
    }

    /**
     * 发送事务消息
     *
     * @param tag
     * @param message
     * @return
     */
    public MessageResult sendTransMessage(MessageQueueTagEnum tag, MessageParam message) {
        boolean flg = false;
        SendResult sendResult = new SendResult();
        Message msg = new Message();
        try {
            msg.setTopic(jmsOnsConfig.getTopic_trans());
            msg.setTag(tag.getValue());
            msg.setBody(Serializer.serialize(message.getParams()));
            msg.setKey(RandomUtils.generateId() + ":" + (message.getKey() == null ? "" : message.getKey()));
            //send方法包含了两次网络调用，1.发送半消息，Prepared状态，消费者不可见，2.发送二次确定消息，消息可见或被删除。
            //半消息的二次确定是内部操作，只有二次确定后，消费者才能收到消息。
            sendResult = transactionProducer.send(msg, new LocalTransactionExecuter() {
                // Runs the local transaction for the half message. The handler registered under
                // the message tag decides commit (true) or rollback (false).
                @Override
                public TransactionStatus execute(Message msg, Object arg) {
                    String msgId = msg.getMsgID();
                    HashUtil.crc32Code(msg.getBody());
                    // Stays Unknow when the handler throws, including when no handler is
                    // registered under the tag and the null lookup fails, so this call neither
                    // commits nor rolls back the message.
                    TransactionStatus transactionStatus = TransactionStatus.Unknow;
                    try {
                        /**在此处执行数据库事务，只需返回一个结果给事务TransactionStatus.CommitTransaction，或者TransactionStatus.RollbackTransaction
                         */
                        boolean isCommit = messageBusinessInterfaceMap.get(msg.getTag()).execbusinessService(msg);
                        if(isCommit) {
                            transactionStatus = TransactionStatus.CommitTransaction;
                        }else{
                            transactionStatus = TransactionStatus.RollbackTransaction;
                        }
                    } catch (Exception e) {
                        log.error("Message Id:{}", msgId, e);
                    }
                    System.out.println(msg.getMsgID());
                    log.warn("Message Id:{}" + "transactionStatus:{}", msgId, transactionStatus.name());
                    // Whatever status is returned here is what the producer uses as the second
                    // confirmation of the half message.
                    return transactionStatus;
                }
            }, null);
            // Set once send returns, whichever status the executor chose, so true does not mean
            // the transaction committed.
            flg = true;
        } catch (Exception e) {
            //发送异常或本地事务回滚，需要业务appId重新处理
            log.error("事务消息发送失败", e);
        }
        MessageResult rs = new MessageResult(flg, sendResult, msg, "action", "SEND");
        logOnsMessage.info(JSON.toJSONString(rs, false));
        return rs;
    }

    /**
     * 发送客户行为追踪消息
     *
     * @param tag
     * @param message
     * @return
     */
    public MessageResult sendCustomerTrackMessage(MessageQueueTagEnum tag, MessageParam message) {
        boolean flg = false;
        SendResult sendResult = new SendResult();
        Message msg = new Message();
        try {
            msg.setTopic(jmsOnsConfig.getTopic_customer_track());
            msg.setTag(tag.getValue());
            msg.setBody(Serializer.serialize(message.getParams()));
            msg.setKey(RandomUtils.generateId() + ":" + (message.getKey() == null ? "" : message.getKey()));
            // The only method using the customerTrackProducer bean; the rest matches
            // sendBaseMessage except for the topic.
            sendResult = customerTrackProducer.send(msg);
            flg = true;
        } catch (Exception e) {
            //发送异常，需要业务appId重新处理
            log.error("普通消息发送失败", e);
        }
        MessageResult rs = new MessageResult(flg, sendResult, msg, "action", "SEND");
        logOnsMessage.info(JSON.toJSONString(rs, false));
        return rs;
    }

}
