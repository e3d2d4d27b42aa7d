package cc.mirifen.stubs;

import java.util.concurrent.CompletableFuture;

import org.apache.rocketmq.broker.plugin.AbstractPluginMessageStore;
import org.apache.rocketmq.broker.plugin.MessageStorePluginContext;
import org.apache.rocketmq.common.message.MessageExtBatch;
import org.apache.rocketmq.common.sysflag.MessageSysFlag;
import org.apache.rocketmq.store.MessageExtBrokerInner;
import org.apache.rocketmq.store.MessageStore;
import org.apache.rocketmq.store.PutMessageResult;
import org.apache.rocketmq.store.config.BrokerRole;

/**
 * Part of the ONS stand-in (BrokerStub): Aliyun's broker delivers a message at its
 * __STARTDELIVERTIME, which stock RocketMQ ignores. This message-store plug-in turns the time
 * left into the smallest delay level that is not shorter, so the message arrives no earlier than
 * asked. Half (prepared) transaction messages are left alone.
 */
public class StartDeliverTimePlugin extends AbstractPluginMessageStore {

    static final String DELAY_LEVELS = "1s 2s 3s 4s 5s 6s 7s 8s 9s 10s 15s 20s 30s 45s 1m 2m 3m 5m 10m 15m 20m 30m 45m 1h 2h 3h 6h 12h 1d";

    private static final String START_DELIVER_TIME = "__STARTDELIVERTIME";

    private static final long[] LEVEL_MILLIS = parseLevels();

    public StartDeliverTimePlugin(MessageStorePluginContext context, MessageStore next) {
        super(context, next);
    }

    @Override
    public PutMessageResult putMessage(MessageExtBrokerInner msg) {
        delay(msg);
        return next.putMessage(msg);
    }

    @Override
    public CompletableFuture<PutMessageResult> asyncPutMessage(MessageExtBrokerInner msg) {
        delay(msg);
        return next.asyncPutMessage(msg);
    }

    @Override
    public PutMessageResult putMessages(MessageExtBatch messageExtBatch) {
        return next.putMessages(messageExtBatch);
    }

    @Override
    public void handleScheduleMessageService(BrokerRole brokerRole) {
        next.handleScheduleMessageService(brokerRole);
    }

    private static void delay(MessageExtBrokerInner msg) {
        String startDeliverTime = msg.getProperty(START_DELIVER_TIME);
        if (startDeliverTime == null || msg.getDelayTimeLevel() > 0
                || MessageSysFlag.getTransactionValue(msg.getSysFlag()) == MessageSysFlag.TRANSACTION_PREPARED_TYPE) {
            return;
        }
        long wait = Long.parseLong(startDeliverTime) - System.currentTimeMillis();
        if (wait <= 0) {
            return;
        }
        // A wait of 11 s ends the loop at level 11, which is 15 s, so the message arrives about 4
        // s later than the time asked for. ONS would deliver it after 11 s.
        int level = 1;
        while (level < LEVEL_MILLIS.length && LEVEL_MILLIS[level - 1] < wait) {
            level++;
        }
        msg.setDelayTimeLevel(level);
    }

    private static long[] parseLevels() {
        String[] levels = DELAY_LEVELS.split(" ");
        long[] millis = new long[levels.length];
        for (int i = 0; i < levels.length; i++) {
            String level = levels[i];
            long value = Long.parseLong(level.substring(0, level.length() - 1));
            switch (level.charAt(level.length() - 1)) {
                case 'm': value *= 60; break;
                case 'h': value *= 3600; break;
                case 'd': value *= 86400; break;
                default: break;
            }
            millis[i] = value * 1000;
        }
        return millis;
    }
}
