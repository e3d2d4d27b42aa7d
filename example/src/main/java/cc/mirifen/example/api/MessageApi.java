/*
 * Exposes each send operation of MessageQueueService at its own path, binding the tag by constant
 * name and passing the body plus any timing or sharding argument straight through, then returning
 * the service's MessageResult.
 */
package cc.mirifen.example.api;

import cc.mirifen.framework.common.enums.jms.MessageQueueTagEnum;
import cc.mirifen.framework.common.vo.jms.MessageParam;
import cc.mirifen.framework.common.vo.jms.MessageResult;
import cc.mirifen.framework.core.jms.MessageQueueService;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.format.annotation.DateTimeFormat;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 消息接口：每种发送一个地址；tag 为 MessageQueueTagEnum 的常量名，请求体为 {"key":..,"params":{..}}
 */
@RestController
@RequestMapping("mq")
public class MessageApi {

    @Autowired
    private MessageQueueService messageQueueService;

    @RequestMapping("base")
    public MessageResult base(MessageQueueTagEnum tag, @RequestBody MessageParam param) {
        return messageQueueService.sendBaseMessage(tag, param);
    }

    /**
     * delaySecond counts from the send; 0 delivers at once.
     */
    @RequestMapping("delay")
    public MessageResult delay(MessageQueueTagEnum tag, long delaySecond, @RequestBody MessageParam param) {
        return messageQueueService.sendTaskMessage(tag, param, delaySecond);
    }

    /**
     * A missing time leaves it null, which delivers at once like a zero delay.
     */
    @RequestMapping("timed")
    public MessageResult timed(MessageQueueTagEnum tag, @DateTimeFormat(pattern = "yyyy-MM-dd HH:mm:ss") Date time, @RequestBody MessageParam param) {
        return messageQueueService.sendTaskMessage(tag, param, time);
    }

    /**
     * Messages sent with the same shardingKey are consumed in send order, and a failing one holds
     * back those behind it until it succeeds.
     */
    @RequestMapping("order")
    public MessageResult order(MessageQueueTagEnum tag, String shardingKey, @RequestBody MessageParam param) {
        return messageQueueService.sendRegionOrderMessage(tag, param, shardingKey);
    }

    /**
     * The result's flag is false when the tag's local transaction rolls back, and the message is
     * then not delivered.
     */
    @RequestMapping("trans")
    public MessageResult trans(MessageQueueTagEnum tag, @RequestBody MessageParam param) {
        return messageQueueService.sendTransMessage(tag, param);
    }

    @RequestMapping("customerTrack")
    public MessageResult customerTrack(MessageQueueTagEnum tag, @RequestBody MessageParam param) {
        return messageQueueService.sendCustomerTrackMessage(tag, param);
    }
}
