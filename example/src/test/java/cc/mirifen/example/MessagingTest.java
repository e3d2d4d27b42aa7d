/*
 * Integration tests that send each kind of message through MessageQueueService or the producer and
 * confirm delivery, ordering, timing and transaction outcomes from the captured log output. param
 * builds a message with a unique key, await and count scan log lines for given fragments, and
 * listened builds the fragment that pins one key in the listener's JSON log line. Because keys are
 * unique per call, lines left by other tests in the same output never match.
 */
package cc.mirifen.example;

import static org.assertj.core.api.Assertions.assertThat;

import cc.mirifen.Application;
import cc.mirifen.framework.common.enums.jms.MessageQueueTagEnum;
import cc.mirifen.framework.common.utils.ids.Serializer;
import cc.mirifen.framework.common.vo.jms.MessageParam;
import cc.mirifen.framework.common.vo.jms.MessageResult;
import cc.mirifen.framework.core.jms.MessageQueueService;
import cc.mirifen.framework.core.jms.listener.OrderMessageListener;

import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.Producer;
import com.aliyun.openservices.ons.api.order.OrderAction;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

/**
 * Every send goes through the ONS SDK to the broker stand-in (stubs/BrokerStub) and back to the
 * consumers; receipts are read from the service's log lines.
 */
@SpringBootTest(classes = Application.class)
@ExtendWith(OutputCaptureExtension.class)
class MessagingTest {

    @Autowired
    private MessageQueueService messageQueueService;
    @Autowired
    private Producer producer;
    @Autowired
    private OrderMessageListener orderMessageListener;

    private static MessageParam param(String key, Object... pairs) {
        Map<String, Object> params = new HashMap<>();
        // pairs alternate name and value, so an odd count runs past the array end.
        for (int i = 0; i < pairs.length; i += 2) {
            params.put((String) pairs[i], pairs[i + 1]);
        }
        MessageParam param = new MessageParam();
        // The random suffix keeps each key unique across tests and repeated runs.
        param.setKey(key + "-" + UUID.randomUUID());
        param.setParams(params);
        return param;
    }

    /** Waits up to the given seconds for a log line holding all the parts; returns when it came, or -1. */
    private static long await(CapturedOutput output, int seconds, String... parts) throws InterruptedException {
        long start = System.currentTimeMillis();
        // Checks every 50 ms; the caller subtracts its send time from the returned moment, and a
        // timeout's -1 then gives a negative span that fails any range check.
        while (System.currentTimeMillis() - start < seconds * 1000L) {
            if (count(output, parts) > 0) {
                return System.currentTimeMillis();
            }
            Thread.sleep(50);
        }
        return -1;
    }

    private static long count(CapturedOutput output, String... parts) {
        // Counts lines across all output captured so far, keeping only lines that contain every
        // part.
        return output.getOut().lines().filter(line -> {
            for (String part : parts) {
                if (!line.contains(part)) {
                    return false;
                }
            }
            return true;
        }).count();
    }

    private static String listened(MessageParam param) {
        // Matches the key as a complete JSON value followed by the msgId field, so one key cannot
        // match inside a longer one.
        return ":" + param.getKey() + "\",\"msgId\"";
    }

    @Test
    void baseMessageReachesTheHandlerNamedAfterItsTag(CapturedOutput output) throws Exception {
        MessageParam param = param("base", "n", 7);
        // The userInfo tag reaches the userInfo handler bean, whose log line shows the params map.
        MessageResult result = messageQueueService.sendBaseMessage(MessageQueueTagEnum.userInfo, param);
        assertThat(result.isFlag()).isTrue();
        assertThat(result.getSendResult().getMessageId()).isNotBlank();
        assertThat(await(output, 20, "userInfo received", ":" + param.getKey(), "params={n=7}")).isPositive();
        // The listener also writes a JSON line with action LISTENER and flag true for this key.
        assertThat(await(output, 5, "logOnsMessage", "\"action\":\"LISTENER\"", "\"flag\":true", listened(param))).isPositive();
        assertThat(output.getOut()).contains("\"action\":\"SEND\"");
    }

    @Test
    void unknownTagIsRedeliveredAndHandlerlessTagIsDropped(CapturedOutput output) throws Exception {
        // A raw message on the base topic with a tag no handler uses; it is expected to be
        // reported with flag false and delivered again.
        Message unknown = new Message("mirifen_base", "noSuchTag", Serializer.serialize(new HashMap<>()));
        String key = "unknown-" + UUID.randomUUID();
        unknown.setKey(key);
        producer.send(unknown);
        MessageParam handlerless = param("handlerless");
        // subscribe is a known tag that the test expects to have no handler.
        messageQueueService.sendBaseMessage(MessageQueueTagEnum.subscribe, handlerless);

        assertThat(await(output, 20, "\"action\":\"LISTENER\"", "\"flag\":true", listened(handlerless))).isPositive();
        long start = System.currentTimeMillis();
        while (count(output, "\"action\":\"LISTENER\"", "\"flag\":false", "\"key\":\"" + key + "\"") < 2
                && System.currentTimeMillis() - start < 30000) {
            Thread.sleep(100);
        }
        assertThat(count(output, "\"action\":\"LISTENER\"", "\"flag\":false", "\"key\":\"" + key + "\"")).isGreaterThanOrEqualTo(2);
        // The handlerless message is acknowledged once and not redelivered, while the unknown one
        // shows at least two failed deliveries within 30 seconds.
        assertThat(count(output, "\"action\":\"LISTENER\"", listened(handlerless))).isEqualTo(1);
    }

    @Test
    void timedMessagesArriveNoEarlierThanAsked(CapturedOutput output) throws Exception {
        long sent = System.currentTimeMillis();
        MessageParam delayed = param("delayed");
        MessageParam timed = param("timed");
        MessageParam now = param("now");
        MessageParam noDate = param("noDate");
        // Four sends: a 5 second delay, a time 3 seconds ahead, zero delay and no time; the last
        // two must arrive within 3 seconds.
        messageQueueService.sendTaskMessage(MessageQueueTagEnum.userInfo, delayed, 5);
        messageQueueService.sendTaskMessage(MessageQueueTagEnum.userInfo, timed, new Date(sent + 3000));
        messageQueueService.sendTaskMessage(MessageQueueTagEnum.userInfo, now, 0);
        messageQueueService.sendTaskMessage(MessageQueueTagEnum.userInfo, noDate, (Date) null);

        assertThat(await(output, 3, "userInfo received", ":" + now.getKey()) - sent).isBetween(0L, 3000L);
        assertThat(await(output, 3, "userInfo received", ":" + noDate.getKey()) - sent).isBetween(0L, 3000L);
        // The timed message must arrive 3 to 10 seconds after sending and the delayed one 5 to 12,
        // never before the asked moment.
        assertThat(await(output, 15, "userInfo received", ":" + timed.getKey()) - sent).isBetween(3000L, 10000L);
        assertThat(await(output, 15, "userInfo received", ":" + delayed.getKey()) - sent).isBetween(5000L, 12000L);
    }

    @Test
    void orderedMessagesKeepTheirOrderThroughRetries(CapturedOutput output) throws Exception {
        // A fresh sharding key keeps these three apart from other ordered messages.
        String shardingKey = UUID.randomUUID().toString();
        MessageParam first = param("first");
        // failing asks the handler to refuse its first two deliveries.
        MessageParam failing = param("failing", "failTimes", 2);
        MessageParam last = param("last");
        for (MessageParam param : new MessageParam[]{first, failing, last}) {
            assertThat(messageQueueService.sendRegionOrderMessage(MessageQueueTagEnum.testOrder, param, shardingKey).isFlag()).isTrue();
        }
        assertThat(await(output, 30, "testOrder received", ":" + last.getKey())).isPositive();
        String out = output.getOut();
        assertThat(out.indexOf(":" + first.getKey() + " params")).isLessThan(out.indexOf(":" + failing.getKey() + " params"));
        // Searching from failing's first line, its third delivery at redelivery count 2 succeeds
        // before last is handled, so the queue held last back.
        assertThat(out.indexOf("reconsumeTimes=2 success=true", out.indexOf(":" + failing.getKey() + " params")))
                .isPositive().isLessThan(out.indexOf(":" + last.getKey() + " params"));
        // Exactly two failed deliveries precede the success.
        assertThat(count(output, "testOrder received", ":" + failing.getKey(), "success=false")).isEqualTo(2);
    }

    @Test
    void orderListenerRoutesByTag() {
        Message message = new Message("mirifen_region_order", "noSuchTag", Serializer.serialize(new HashMap<>()));
        // Called directly with no context: an unknown tag and a tag without handler both suspend
        // the queue, while testOrder with no failTimes succeeds. The base topic, by contrast,
        // acknowledges the handlerless tag.
        assertThat(orderMessageListener.consume(message, null)).isEqualTo(OrderAction.Suspend);
        message.setTag(MessageQueueTagEnum.subscribe.getValue());
        assertThat(orderMessageListener.consume(message, null)).isEqualTo(OrderAction.Suspend);
        message.setTag(MessageQueueTagEnum.testOrder.getValue());
        assertThat(orderMessageListener.consume(message, null)).isEqualTo(OrderAction.Success);
    }

    @Test
    void transactionalMessagesFollowTheLocalTransaction(CapturedOutput output) throws Exception {
        MessageParam commit = param("commit", "decision", "commit");
        MessageParam rollback = param("rollback", "decision", "rollback");
        MessageParam checkCommit = param("checkCommit", "decision", "later", "check", "commit");
        MessageParam checkRollback = param("checkRollback", "decision", "later", "check", "rollback");
        // commit returns a true flag and is delivered; rollback returns false and is not.
        assertThat(messageQueueService.sendTransMessage(MessageQueueTagEnum.orderPay, commit).isFlag()).isTrue();
        assertThat(messageQueueService.sendTransMessage(MessageQueueTagEnum.orderPay, rollback).isFlag()).isFalse();
        // The later decisions make the handler throw, leaving the outcome open; the send still
        // reports true and the check decides delivery.
        assertThat(messageQueueService.sendTransMessage(MessageQueueTagEnum.orderPay, checkCommit).isFlag()).isTrue();
        assertThat(messageQueueService.sendTransMessage(MessageQueueTagEnum.orderPay, checkRollback).isFlag()).isTrue();

        assertThat(await(output, 20, "\"action\":\"LISTENER\"", "\"topic\":\"mirifen_trans\"", listened(commit))).isPositive();
        assertThat(await(output, 30, "\"action\":\"LISTENER\"", "\"topic\":\"mirifen_trans\"", listened(checkCommit))).isPositive();
        assertThat(await(output, 30, "orderPay check", ":" + checkRollback.getKey(), "check=rollback")).isPositive();
        // Gives any late delivery of the rolled-back messages 3 seconds to show before asserting
        // none came.
        Thread.sleep(3000);
        assertThat(count(output, "\"action\":\"LISTENER\"", listened(rollback))).isZero();
        assertThat(count(output, "\"action\":\"LISTENER\"", listened(checkRollback))).isZero();
    }

    @Test
    void customerTrackMessageReachesItsConsumer(CapturedOutput output) throws Exception {
        MessageParam param = param("track");
        // CustomerTrack messages go to their own topic and reach its listener.
        assertThat(messageQueueService.sendCustomerTrackMessage(MessageQueueTagEnum.CustomerTrack, param).isFlag()).isTrue();
        assertThat(await(output, 20, "\"action\":\"LISTENER\"", "\"topic\":\"CustomerTrack\"", listened(param))).isPositive();
    }
}
