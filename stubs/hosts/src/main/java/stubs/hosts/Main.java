/*
 * Starts the stand-ins for the hosts the program talks to, all on 127.0.0.1:
 * MongoDB (mongo-java-server, in memory), the Aliyun MQ (ONS) broker (Apache RocketMQ in-process),
 * the merchants' payment channels and SaaS notify URLs (ChannelServer), and Aliyun OSS (OssServer).
 * Settings are system properties: mongo.port (27017), namesrv.port (9876), broker.port (10911),
 * channel.port (18080), oss.port (18090).
 * Run: java --add-exports=java.base/sun.nio.ch=ALL-UNNAMED -jar hosts-stubs-1.0.0-all.jar
 */
package stubs.hosts;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public class Main {

    private static final String HOST = "127.0.0.1";

    private static MongoServer mongo;

    public static void main(String[] args) {
        try {
            startAll();
            Thread.currentThread().join();
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    /** starts every stand-in on the ports the system properties give */
    public static void startAll() throws Exception {
        int mongoPort = Integer.getInteger("mongo.port", 27017);
        int namesrvPort = Integer.getInteger("namesrv.port", 9876);
        int brokerPort = Integer.getInteger("broker.port", 10911);
        int channelPort = Integer.getInteger("channel.port", 18080);
        int ossPort = Integer.getInteger("oss.port", 18090);

        startMongo(mongoPort);
        System.out.println("MongoDB stand-in on " + HOST + ":" + mongoPort);
        startBroker(namesrvPort, brokerPort);
        System.out.println("MQ (ONS) stand-in: name server on " + HOST + ":" + namesrvPort + ", broker on " + HOST + ":" + brokerPort);
        ChannelServer.start(channelPort);
        System.out.println("Payment channel stand-in on http://" + HOST + ":" + channelPort);
        OssServer.start(ossPort);
        System.out.println("OSS stand-in on http://" + HOST + ":" + ossPort);
    }

    /** MongoDB stand-in, in memory; a second call returns the server already started */
    public static synchronized MongoServer startMongo(int port) {
        if (mongo == null) {
            MongoServer server = new MongoServer(new MemoryBackend());
            server.bind(HOST, port);
            mongo = server;
        }
        return mongo;
    }

    /** MQ name server on namesrvPort and broker on brokerPort; returns once routes are known */
    public static void startBroker(int namesrvPort, int brokerPort) throws Exception {
        MqBroker.start(namesrvPort, brokerPort);
    }
}
