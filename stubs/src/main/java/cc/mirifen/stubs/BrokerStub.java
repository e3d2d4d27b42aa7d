package cc.mirifen.stubs;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Properties;
import java.util.stream.Stream;

import org.apache.rocketmq.broker.BrokerController;
import org.apache.rocketmq.common.BrokerConfig;
import org.apache.rocketmq.common.MQVersion;
import org.apache.rocketmq.common.TopicConfig;
import org.apache.rocketmq.common.namesrv.NamesrvConfig;
import org.apache.rocketmq.namesrv.NamesrvController;
import org.apache.rocketmq.remoting.netty.NettyClientConfig;
import org.apache.rocketmq.remoting.netty.NettyServerConfig;
import org.apache.rocketmq.store.config.MessageStoreConfig;

/**
 * Stand-in for Aliyun's message queue service (ONS): starts an Apache RocketMQ name server and
 * broker in this JVM, which the real ONS client SDK talks to through NAMESRV_ADDR. The topics that
 * Aliyun's console would hold are created from stubs.properties; the store is wiped at each
 * start. StartDeliverTimePlugin makes the broker honour delayed and timed deliveries.
 * Start: mvn -pl stubs compile exec:exec -Dstub=BrokerStub
 */
public class BrokerStub {

    public static void main(String[] args) throws Exception {
        Properties settings = Stubs.settings();
        System.setProperty("rocketmq.remoting.version", String.valueOf(MQVersion.CURRENT_VERSION));

        Path store = Path.of(settings.getProperty("broker.store", System.getProperty("java.io.tmpdir") + "/mirifen-broker"));
        wipe(store);
        int namesrvPort = Integer.parseInt(settings.getProperty("namesrv.port"));

        NamesrvConfig namesrvConfig = new NamesrvConfig();
        namesrvConfig.setKvConfigPath(store.resolve("namesrv/kvConfig.json").toString());
        namesrvConfig.setConfigStorePath(store.resolve("namesrv/namesrv.properties").toString());
        NettyServerConfig namesrvServer = new NettyServerConfig();
        namesrvServer.setListenPort(namesrvPort);
        NamesrvController namesrv = new NamesrvController(namesrvConfig, namesrvServer);
        namesrv.initialize();
        namesrv.start();

        BrokerConfig brokerConfig = new BrokerConfig();
        brokerConfig.setBrokerName("mirifen-broker");
        brokerConfig.setBrokerIP1("127.0.0.1");
        brokerConfig.setNamesrvAddr("127.0.0.1:" + namesrvPort);
        // A producer can send to a topic that is missing from the topics setting, since the broker
        // then creates it on first use. ONS instead refuses a topic that was not set up in its
        // console.
        brokerConfig.setAutoCreateTopicEnable(true);
        brokerConfig.setMessageStorePlugIn(StartDeliverTimePlugin.class.getName());
        brokerConfig.setTransactionCheckInterval(Long.parseLong(settings.getProperty("transaction.check.ms")));
        brokerConfig.setTransactionTimeOut(Long.parseLong(settings.getProperty("transaction.check.ms")));
        NettyServerConfig brokerServer = new NettyServerConfig();
        brokerServer.setListenPort(Integer.parseInt(settings.getProperty("broker.port")));
        MessageStoreConfig storeConfig = new MessageStoreConfig();
        storeConfig.setStorePathRootDir(store.toString());
        storeConfig.setStorePathCommitLog(store.resolve("commitlog").toString());
        storeConfig.setMappedFileSizeCommitLog(64 * 1024 * 1024);
        storeConfig.setMappedFileSizeConsumeQueue(30000 * 20);
        storeConfig.setMessageDelayLevel(StartDeliverTimePlugin.DELAY_LEVELS);
        BrokerController broker = new BrokerController(brokerConfig, brokerServer, new NettyClientConfig(), storeConfig);
        if (!broker.initialize()) {
            throw new IllegalStateException("broker did not initialize");
        }
        broker.start();

        for (String topic : settings.getProperty("topics").split(",")) {
            TopicConfig topicConfig = new TopicConfig(topic.trim(), 4, 4, 6);
            broker.getTopicConfigManager().updateTopicConfig(topicConfig);
        }
        broker.registerBrokerAll(true, false, true);

        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            broker.shutdown();
            namesrv.shutdown();
        }));
        System.out.println("ONS stand-in: NAMESRV_ADDR=127.0.0.1:" + namesrvPort + ", topics " + settings.getProperty("topics"));
    }

    private static void wipe(Path dir) throws IOException {
        if (Files.exists(dir)) {
            try (Stream<Path> files = Files.walk(dir)) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
    }
}
