/*
 * Stand-in for the Aliyun MQ (ONS) broker: an Apache RocketMQ name server and broker run in this JVM on 127.0.0.1.
 * The program's ons-client reaches it through NAMESRV_ADDR=127.0.0.1:<namesrv port>. ONS delayed delivery
 * (__STARTDELIVERTIME) is made real by handing it to the broker's timer (TIMER_DELIVER_MS).
 * The JVM needs --add-exports=java.base/sun.nio.ch=ALL-UNNAMED.
 */
package stubs.hosts;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.apache.rocketmq.broker.BrokerController;
import org.apache.rocketmq.common.BrokerConfig;
import org.apache.rocketmq.common.MQVersion;
import org.apache.rocketmq.common.message.MessageAccessor;
import org.apache.rocketmq.common.message.MessageConst;
import org.apache.rocketmq.common.message.MessageDecoder;
import org.apache.rocketmq.common.message.MessageExt;
import org.apache.rocketmq.common.message.MessageExtBrokerInner;
import org.apache.rocketmq.common.namesrv.NamesrvConfig;
import org.apache.rocketmq.namesrv.NamesrvController;
import org.apache.rocketmq.remoting.netty.NettyClientConfig;
import org.apache.rocketmq.remoting.netty.NettyServerConfig;
import org.apache.rocketmq.remoting.protocol.RemotingCommand;
import org.apache.rocketmq.store.PutMessageResult;
import org.apache.rocketmq.store.config.MessageStoreConfig;
import org.apache.rocketmq.store.hook.PutMessageHook;

public class MqBroker {

    /** the property ons-client writes for a delayed message: absolute delivery time in ms */
    public static final String ONS_START_DELIVER_TIME = "__STARTDELIVERTIME";

    private static final String HOST = "127.0.0.1";
    private static final String DEFAULT_TOPIC = "TBW102";

    private static NamesrvController namesrv;
    private static BrokerController broker;

    /**
     * Starts the name server on namesrvPort and a broker on brokerPort (also uses brokerPort-2 and brokerPort+1),
     * and returns once the name server has the broker's routes. A second call returns the broker already started.
     */
    public static synchronized BrokerController start(int namesrvPort, int brokerPort) throws Exception {
        if (broker != null) {
            return broker;
        }
        System.setProperty(RemotingCommand.REMOTING_VERSION_KEY, Integer.toString(MQVersion.CURRENT_VERSION));

        NettyServerConfig namesrvServerConfig = new NettyServerConfig();
        namesrvServerConfig.setBindAddress(HOST);
        namesrvServerConfig.setListenPort(namesrvPort);
        namesrv = new NamesrvController(new NamesrvConfig(), namesrvServerConfig, new NettyClientConfig());
        if (!namesrv.initialize()) {
            throw new IllegalStateException("name server failed to initialize");
        }
        namesrv.start();
        // start() points the name server's own client at the machine's address, which the 127.0.0.1 binding refuses
        namesrv.getRemotingClient().updateNameServerAddressList(List.of(HOST + ":" + namesrvPort));

        Path storeDir = Files.createTempDirectory("hosts-mq-store");
        Runtime.getRuntime().addShutdownHook(new Thread(() -> deleteDir(storeDir)));

        BrokerConfig brokerConfig = new BrokerConfig();
        brokerConfig.setBrokerClusterName("DefaultCluster");
        brokerConfig.setBrokerName("broker-a");
        brokerConfig.setBrokerIP1(HOST);
        brokerConfig.setBrokerIP2(HOST);
        brokerConfig.setNamesrvAddr(HOST + ":" + namesrvPort);
        brokerConfig.setAutoCreateTopicEnable(true);

        NettyServerConfig brokerServerConfig = new NettyServerConfig();
        brokerServerConfig.setBindAddress(HOST);
        brokerServerConfig.setListenPort(brokerPort);

        MessageStoreConfig storeConfig = new MessageStoreConfig();
        storeConfig.setStorePathRootDir(storeDir.toString());
        storeConfig.setStorePathCommitLog(storeDir + File.separator + "commitlog");
        storeConfig.setMappedFileSizeCommitLog(64 * 1024 * 1024);
        storeConfig.setHaListenPort(brokerPort + 1);
        storeConfig.setTimerWheelEnable(true);

        broker = new BrokerController(brokerConfig, brokerServerConfig, new NettyClientConfig(), storeConfig);
        if (!broker.initialize()) {
            throw new IllegalStateException("broker failed to initialize");
        }
        // first of the store's hooks, so the broker's own timer hook sees the delivery time
        broker.getMessageStore().getPutMessageHookList().add(0, new StartDeliverTimeHook());
        broker.start();

        awaitRoute();
        return broker;
    }

    /** the broker's first registration can be missed: wait for the default topic's route, registering again if needed */
    private static void awaitRoute() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 60_000;
        int tries = 0;
        while (namesrv.getRouteInfoManager().pickupTopicRouteData(DEFAULT_TOPIC) == null) {
            if (System.currentTimeMillis() > deadline) {
                throw new IllegalStateException("broker did not register with the name server");
            }
            Thread.sleep(200);
            if (++tries % 10 == 0) {
                broker.registerBrokerAll(true, false, true);
            }
        }
    }

    private static void deleteDir(Path dir) {
        try (Stream<Path> paths = Files.walk(dir)) {
            paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        } catch (IOException e) {
            // a temp dir; leave it
        }
    }

    /** copies ONS's __STARTDELIVERTIME into TIMER_DELIVER_MS, which the broker's timer acts on */
    static class StartDeliverTimeHook implements PutMessageHook {

        @Override
        public String hookName() {
            return "onsStartDeliverTime";
        }

        @Override
        public PutMessageResult executeBeforePutMessage(MessageExt msg) {
            String startDeliverTime = msg.getProperty(ONS_START_DELIVER_TIME);
            if (startDeliverTime == null
                    || msg.getProperty(MessageConst.PROPERTY_TIMER_DELIVER_MS) != null
                    || msg.getProperty(MessageConst.PROPERTY_TIMER_DELAY_MS) != null
                    || msg.getProperty(MessageConst.PROPERTY_TIMER_DELAY_SEC) != null) {
                return null;
            }
            long deliverMs;
            try {
                deliverMs = Long.parseLong(startDeliverTime.trim());
            } catch (NumberFormatException e) {
                return null;
            }
            // a time already past (also the timer's own re-put when it is due) is delivered as it is
            if (deliverMs <= System.currentTimeMillis()) {
                return null;
            }
            MessageAccessor.putProperty(msg, MessageConst.PROPERTY_TIMER_DELIVER_MS, Long.toString(deliverMs));
            if (msg instanceof MessageExtBrokerInner) {
                ((MessageExtBrokerInner) msg).setPropertiesString(MessageDecoder.messageProperties2String(msg.getProperties()));
            }
            return null;
        }
    }
}
