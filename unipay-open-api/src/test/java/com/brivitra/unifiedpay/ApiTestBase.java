/*
 * Base class for integration tests that drive the running program over HTTP. A static initializer
 * starts the local Mongo, broker, channel and OSS hosts once per JVM on the ports the Spring
 * properties name. Subclasses make fixtures through merchant and paid, which go through call or
 * agentCall to post. post sends a form signed with the app's or agent's secret. Tests also read
 * and change MongoDB and Redis directly to set up or inspect state.
 */
package com.brivitra.unifiedpay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivitra.microservice.common.SignatureUtils;
import com.brivitra.unifiedpay.dao.model.Merchant;
import com.brivitra.unifiedpay.dao.model.PayOrder;
import com.brivitra.unifiedpay.service.AgentService;
import com.brivitra.unifiedpay.service.SaasAppService;
import com.brivitra.unifiedpay.service.dto.AgentDTO;
import com.brivitra.unifiedpay.service.dto.SaasAppDTO;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.data.redis.core.RedisTemplate;
import stubs.hosts.ChannelServer;
import stubs.hosts.Main;
import stubs.hosts.OssServer;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Starts the program on its own port against the stand-ins (MongoDB, MQ broker, channel, OSS) started in this JVM;
 * Redis must run on 127.0.0.1:6379. Calls go over HTTP, signed as a SaaS app or agent signs them.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.DEFINED_PORT, properties = {
        "server.port=18181",
        "spring.data.mongodb.uri=mongodb://127.0.0.1:27117/unipaytest",
        "unipay.return-url=http://127.0.0.1:18181/order/callback",
        "unipay.anypay-return-url=http://127.0.0.1:18181/order/ty-callback",
        "rocketmq.name-srv-addr=127.0.0.1:19876",
        "aliyun.oss.endpoint=http://127.0.0.1:18190"})
public abstract class ApiTestBase {

    static final String CHANNEL = "http://127.0.0.1:18180";
    static final String NOTIFY = CHANNEL + "/saas/notify";
    // These platform type codes are sent as platformType; merchant maps them to the channel paths
    // /sc/, /hz/ and /ty/.
    static final int SC = 1, HZ = 2, TY = 3;

    private static final HttpClient HTTP = HttpClient.newHttpClient();
    // The seed is current millis mod 100,000,000, times 100, so numbers change between runs. If
    // millis end in 12345678, the seed is 1234567800 and the first no("M") is "M1234567801".
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 100000000L * 100);
    private static boolean started;

    static {
        // Any failure while starting the hosts is rethrown unchecked, so class initialization
        // fails and no test in the class can run.
        try {
            startHosts();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // The synchronized method and the started flag together keep the hosts from being started
    // twice in one JVM.
    private static synchronized void startHosts() throws Exception {
        if (!started) {
            Main.startMongo(27117);
            Main.startBroker(19876, 20911);
            ChannelServer.start(18180);
            OssServer.start(18190);
            started = true;
        }
    }

    @Autowired
    protected MongoTemplate mongoTemplate;

    @Autowired
    protected AgentService agentService;

    @Autowired
    private RedisTemplate redisTemplate;

    @Autowired
    protected SaasAppService saasAppService;

    // With JUnit's default per-method lifecycle, each test gets a new instance, and so its own
    // agent and app, created lazily.
    protected AgentDTO agent;

    protected SaasAppDTO app;

    protected AgentDTO agent() {
        if (agent == null) {
            agent = agentService.createAgent("test agent");
        }
        return agent;
    }

    protected SaasAppDTO app() {
        if (app == null) {
            app = saasAppService.createApp("test app");
        }
        return app;
    }

    /** a new number of 8..32 characters */
    protected static String no(String prefix) {
        // incrementAndGet keeps numbers unique within the JVM, even across threads.
        return prefix + SEQ.incrementAndGet();
    }

    /** a merchant of the agent, with its own orders at the stand-in channel of that platform, bound to the app */
    protected String merchant(int platformType) {
        String cjMchno = no("M");
        // Any type other than SC or HZ maps to /ty/.
        String path = platformType == SC ? "/sc/" : platformType == HZ ? "/hz/" : "/ty/";
        // The merchant's domain points at its own path under the local channel server, so that
        // server answers for this merchant alone.
        JSONObject created = agentCall("/merchant/create", "platformType", platformType, "domain", CHANNEL + path + cjMchno + "/",
                "cjMchno", cjMchno, "cjAppid", "cjtest0001", "cjAppsecret", "cjtestsecret0001");
        assertEquals("0", created.getString("code"), created.toJSONString());
        String mchno = created.getString("mchno");
        // Binding the merchant makes it usable by the app's signed calls.
        assertEquals("0", call("/saas/bind", "mchno", mchno).getString("code"));
        return mchno;
    }

    /** a card-scan order paid at once at the stand-in channel */
    protected String paid(String mchno, int amount) {
        String outTradeNo = no("MP");
        // A trade_state of "1" means the micropay was paid immediately.
        assertEquals("1", call("/micropay", "mchno", mchno, "total_amount", amount, "out_trade_no", outTradeNo, "auth_code", "134567890123").getString("trade_state"));
        return outTradeNo;
    }

    protected JSONObject call(String path, Object... params) {
        return JSON.parseObject(post(path, app().getAppid(), app().getAppsecret(), params));
    }

    protected JSONObject agentCall(String path, Object... params) {
        return JSON.parseObject(post(path, agent().getAppid(), agent().getAppsecret(), params));
    }

    /** a form post signed with the secret; params are name, value pairs */
    protected static String post(String path, String appid, String secret, Object... params) {
        // TreeMap keeps the fields sorted by name, so the body is sent in that order.
        Map<String, String> form = new TreeMap<>();
        form.put("appid", appid);
        form.put("version", "V1.0");
        form.put("nonce_str", no("N"));
        // params alternate name and value. An odd count throws ArrayIndexOutOfBoundsException, and
        // a non-String name throws ClassCastException. String.valueOf turns a null value into
        // "null".
        for (int i = 0; i < params.length; i += 2) {
            form.put((String) params[i], String.valueOf(params[i + 1]));
        }
        // The signature covers every field added so far, but not itself.
        form.put("sign", SignatureUtils.sign(form, secret));
        StringJoiner body = new StringJoiner("&");
        // Values are URL-encoded as UTF-8; names are not.
        form.forEach((k, v) -> body.add(k + "=" + URLEncoder.encode(v, StandardCharsets.UTF_8)));
        return send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:18181" + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build());
    }

    /** an unsigned post, as a channel sends its notice */
    protected static String postBody(String path, String contentType, String body) {
        return send(HttpRequest.newBuilder(URI.create("http://127.0.0.1:18181" + path)).header("Content-Type", contentType)
                .POST(HttpRequest.BodyPublishers.ofString(body)).build());
    }

    protected static String get(String url) {
        return send(HttpRequest.newBuilder(URI.create(url)).GET().build());
    }

    private static String send(HttpRequest request) {
        try {
            // The body is returned whatever the HTTP status is. Transport failures and
            // interruptions are rethrown unchecked.
            return HTTP.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8)).body();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** points the merchant at the domain, answers the one it had */
    protected String domain(String mchno, String domain) {
        // If no merchant has this id, findById returns null and this line throws
        // NullPointerException.
        String was = mongoTemplate.findById(mchno, Merchant.class).getDomain();
        mongoTemplate.updateFirst(Query.query(Criteria.where("_id").is(mchno)), Update.update("domain", domain), Merchant.class);
        // This drops the Redis entry stored under the merchant number along with the Mongo change.
        redisTemplate.delete(mchno);
        return was;
    }

    protected PayOrder order(String outTradeNo) {
        // The lookup is scoped to this test's app through saas_id, so equal out_trade_no values
        // under other apps are not matched.
        return mongoTemplate.findOne(Query.query(Criteria.where("saas_id").is(app().getId()).and("out_trade_no").is(outTradeNo)), PayOrder.class);
    }
}
