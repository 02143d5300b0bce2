/*
 * Drives each open-API job end to end over HTTP, as a SaaS app or agent would, and checks both the
 * replies and the orders left in storage. Merchants, order numbers and credentials come from
 * ApiTestBase. ChannelServer records the pushes it receives, and pushOf reads them back for any
 * test in the package. Replies and pushes are checked by recomputing SignatureUtils.sign over the
 * same fields minus open_sign. The operator command test calls UnipayOpenApiApplication.runCommand
 * directly with the injected context and captures what it prints.
 */
package com.brivitra.unifiedpay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivitra.microservice.common.SignatureUtils;
import com.brivitra.unifiedpay.common.Constants;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.context.ApplicationContext;
import stubs.hosts.ChannelServer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * One test per job of the open API, each run as its caller runs it.
 */
class OpenApiJobsTest extends ApiTestBase {

    /**
     * The Spring context handed to runCommand, so operator commands run against the beans of the
     * running test application.
     */
    @Autowired
    private ApplicationContext context;

    @Test
    void createMerchantIsIdempotentAndBindOpensThePayEndpoints() {
        String cjMchno = no("M");
        // One params array is sent twice, so the second create repeats every field, including
        // cjMchno, and must return the same mchno.
        Object[] params = {"platformType", HZ, "domain", CHANNEL + "/hz", "cjMchno", cjMchno, "cjAppid", "cjtest0001", "cjAppsecret", "cjtestsecret0001"};
        JSONObject created = agentCall("/merchant/create", params);
        assertEquals("0", created.getString("code"));
        // The reply must be signed with the agent's secret over all its fields except open_sign
        // itself, which withoutKey drops before re-signing.
        assertEquals(SignatureUtils.sign(withoutKey(created, "open_sign"), agent().getAppsecret()), created.getString("open_sign"));
        assertEquals(created.getString("mchno"), agentCall("/merchant/create", params).getString("mchno"));

        String mchno = created.getString("mchno");
        // Before /saas/bind, the new merchant's micropay is refused with 200. After binding, a
        // micropay that now also carries an auth code returns 0.
        assertEquals("200", call("/micropay", "mchno", mchno, "total_amount", 100, "out_trade_no", no("MP")).getString("code"));
        assertEquals("0", call("/saas/bind", "mchno", mchno).getString("code"));
        assertEquals("0", call("/micropay", "mchno", mchno, "total_amount", 100, "out_trade_no", no("MP"), "auth_code", "134567890123").getString("code"));
        assertEquals("300", call("/saas/bind", "mchno", "nosuchmerchant").getString("code"));
    }

    @Test
    void micropayPaysAtOnceOnHzAndSc() {
        for (int platform : new int[]{HZ, SC}) {
            String mchno = merchant(platform);
            String outTradeNo = no("MP");
            // With this auth code the payment completes at once: both the reply and the stored
            // order show state "1", and the channel's trade_id is kept as the order's CjTradeNo.
            JSONObject paid = call("/micropay", "mchno", mchno, "total_amount", 1000, "out_trade_no", outTradeNo, "auth_code", "134567890123");
            assertEquals("0", paid.getString("code"), paid.toJSONString());
            assertEquals("1", paid.getString("trade_state"));
            assertEquals("1", order(outTradeNo).getTradeState());
            assertEquals(paid.getString("trade_id"), order(outTradeNo).getCjTradeNo());
        }
    }

    @Test
    void appletPayReturnsThePayParameters() {
        JSONObject applet = call("/applet-pay", "mchno", merchant(HZ), "total_amount", 500, "out_trade_no", no("AP"), "return_url", NOTIFY,
                "sub_appid", "wxsub0001", "sub_openid", "openid0001", "spbill_create_ip", "10.0.0.1");
        assertEquals("0", applet.getString("code"), applet.toJSONString());
        assertEquals("wxsub0001", applet.getString("appid"));
        assertNotNull(applet.getString("prepay_id"));
    }

    @Test
    @ExtendWith(OutputCaptureExtension.class)
    void qrcodeOrderPaidByTheCustomerIsPushedToTheSaasApp(CapturedOutput output) {
        for (int platform : new int[]{HZ, SC}) {
            String outTradeNo = no("QR");
            String mchno = merchant(platform);
            // Marks how much output has been captured so far, so the secret check below looks only
            // at what this one call logged.
            int logged = output.length();
            JSONObject qr = call("/qrcodepay", "mchno", mchno, "total_amount", 800, "out_trade_no", outTradeNo, "return_url", NOTIFY);
            assertEquals("0", qr.getString("code"), qr.toJSONString());
            assertFalse(output.toString().substring(logged).contains("cjtestsecret0001"), "the channel secret is logged");
            // Creating the QR order alone leaves it at "0"; the GET of qrcode_url below is what
            // pays it.
            assertEquals("0", order(outTradeNo).getTradeState());

            assertTrue(get(qr.getString("qrcode_url")).contains("success"));
            assertEquals("1", order(outTradeNo).getTradeState());
            assertEquals(Integer.valueOf(1), order(outTradeNo).getReturnState());
            Map<String, String> push = pushOf(outTradeNo);
            assertEquals("800", push.get("total_amount"));
            // The push must be signed with the app's secret, recomputed the same way as for the
            // agent's reply.
            assertEquals(SignatureUtils.sign(withoutKey(push, "open_sign"), app().getAppsecret()), push.get("open_sign"));
        }
    }

    @Test
    void refundPartThenRestMovesTheOrderToPartlyThenFullyRefunded() {
        String mchno = merchant(HZ);
        String outTradeNo = paid(mchno, 1000);

        // A refund of 300 then one of 700 on a 1000 order: state "5" after the first, and "3" once
        // the refunds reach the full 1000.
        assertEquals("0", call("/refund", "mchno", mchno, "out_trade_no", outTradeNo, "refund_fee", 300, "out_refund_no", no("RF")).getString("code"));
        assertEquals("5", order(outTradeNo).getTradeState());
        assertEquals("0", call("/refund", "mchno", mchno, "out_trade_no", outTradeNo, "refund_fee", 700, "out_refund_no", no("RF")).getString("code"));
        assertEquals("3", order(outTradeNo).getTradeState());
        assertEquals(Integer.valueOf(1000), order(outTradeNo).getRefundAmount());
    }

    @Test
    void refreshAsksTheChannel() {
        String mchno = merchant(SC);
        String outTradeNo = paid(mchno, 1000);
        // A refund of 400 out of 1000, so the refresh below should report state "5" and
        // refund_amount 400.
        call("/refund", "mchno", mchno, "out_trade_no", outTradeNo, "refund_fee", 400, "out_refund_no", no("RF"));

        JSONObject refreshed = call("/refresh", "mchno", mchno, "out_trade_no", outTradeNo);
        assertEquals("0", refreshed.getString("code"), refreshed.toJSONString());
        assertEquals("5", refreshed.getString("trade_state"));
        assertEquals(outTradeNo, refreshed.getString("out_trade_no"));
        assertEquals(Integer.valueOf(400), refreshed.getInteger("refund_amount"));
    }

    @Test
    void billRefundListsTheOrdersRefunds() {
        String mchno = merchant(HZ);
        String outTradeNo = paid(mchno, 1000);
        String outRefundNo = no("RF");
        call("/refund", "mchno", mchno, "out_trade_no", outTradeNo, "refund_fee", 250, "out_refund_no", outRefundNo);

        JSONObject refunds = call("/bill-refund", "mchno", mchno, "out_trade_no", outTradeNo);
        assertEquals("0", refunds.getString("code"), refunds.toJSONString());
        // Exactly one refund was made, so the list holds one entry whose number and amount of 250
        // must match it.
        assertEquals(1, refunds.getJSONArray("refund_lists").size());
        assertEquals(outRefundNo, refunds.getJSONArray("refund_lists").getJSONObject(0).getString("out_refund_no"));
        assertEquals(Integer.valueOf(250), refunds.getJSONArray("refund_lists").getJSONObject(0).getInteger("refund_amount"));
    }

    @Test
    void callbackWithoutAValidHzSignatureIsRefused() {
        String outTradeNo = no("QR");
        call("/qrcodepay", "mchno", merchant(HZ), "total_amount", 800, "out_trade_no", outTradeNo, "return_url", NOTIFY);
        // The order reference joins app id and order number with "#", so it is URL-encoded for the
        // form body; open_sign BAD cannot verify.
        String form = "code=0&trade_state=1&open_appid=cjtest0001&open_sign=BAD&out_trade_no=" + URLEncoder.encode(app().getId() + "#" + outTradeNo, StandardCharsets.UTF_8);

        // A callback carrying only a code field, sent with placeholder credentials, is answered
        // with the body "faild".
        assertEquals("faild", post("/order/callback", "x", "x", "code", "0"));
        assertEquals("faild", postBody("/order/callback", "application/x-www-form-urlencoded", form));
        assertEquals("0", order(outTradeNo).getTradeState());
    }

    @Test
    void delayedSyncUpdatesAnOrderPaidAfterTheReply() throws Exception {
        // REFRESH_PLOY is a shared static map, so the old value for key 1 is kept and put back in
        // finally, even when an assertion fails.
        Integer delay = Constants.REFRESH_PLOY.get(1);
        Constants.REFRESH_PLOY.put(1, 4000);
        try {
            String outTradeNo = no("MQ");
            // an auth code ending in 0000 leaves the customer paying at the stand-in channel
            JSONObject paying = call("/micropay", "mchno", merchant(HZ), "total_amount", 1200, "out_trade_no", outTradeNo, "auth_code", "134567890000");
            assertEquals("0", paying.getString("trade_state"));
            get(CHANNEL + "/pay?no=" + URLEncoder.encode(app().getId() + "#" + outTradeNo, StandardCharsets.UTF_8));
            // Paying at the channel does not by itself change the stored order; only the delayed
            // sync that follows can.
            assertEquals("0", order(outTradeNo).getTradeState());

            // Polls every 200 ms for up to 30 seconds, which leaves room for the 4000 set above.
            long until = System.currentTimeMillis() + 30000;
            while (!"1".equals(order(outTradeNo).getTradeState()) && System.currentTimeMillis() < until) {
                Thread.sleep(200);
            }
            assertEquals("1", order(outTradeNo).getTradeState());
            // One sync was enough, so the refresh count stands at 1.
            assertEquals(Integer.valueOf(1), order(outTradeNo).getRefreshCount());
        } finally {
            Constants.REFRESH_PLOY.put(1, delay);
        }
    }

    @Test
    void apiDocsListTheEndpoints() {
        // Uses a fixed local port and group name; the docs must list the micropay, bill-order and
        // TY callback paths.
        String docs = get("http://127.0.0.1:18181/v2/api-docs?group=com.brivitra.unipay-open-api");
        assertTrue(docs.contains("/micropay") && docs.contains("/bill-order") && docs.contains("/order/ty-callback"));
    }

    @Test
    void operatorCommandsCreateAnAgentAndAnAppAndListTheApps() {
        JSONObject agent = JSON.parseObject(run("create-agent", "cli agent"));
        assertTrue(agent.getString("appid").startsWith("cjx"));
        // A newly created agent gets an appid beginning with "cjx" and a 32-character secret.
        assertEquals(32, agent.getString("appsecret").length());
        JSONObject created = JSON.parseObject(run("create-app", "cli app"));
        assertTrue(created.getString("appid").startsWith("cj"));
        assertTrue(run("list-apps").contains(created.getString("appid")));
        // The agent created by the command must be able to call merchant/create without getting
        // code 200.
        assertNotEquals("200", agentCallAs(agent, "/merchant/create").getString("code"));
    }

    /**
     * Sends merchant/create as the given agent, with its own appid and secret, an SC platform and
     * a fresh cjMchno, and returns the parsed reply.
     */
    private JSONObject agentCallAs(JSONObject agent, String path) {
        return JSON.parseObject(post(path, agent.getString("appid"), agent.getString("appsecret"), "platformType", SC,
                "domain", CHANNEL + "/sc", "cjMchno", no("M"), "cjAppid", "cjtest0001", "cjAppsecret", "cjtestsecret0001"));
    }

    /**
     * Runs one operator command and returns what it printed, trimmed. System.out is swapped for a
     * buffer and restored in finally, so an exception from the command does not leave output
     * redirected.
     */
    private String run(String... args) {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            UnipayOpenApiApplication.runCommand(context, args);
        } finally {
            System.setOut(out);
        }
        return buffer.toString().trim();
    }

    /**
     * Returns the last push recorded for the order number, or throws NoSuchElementException if
     * there is none. reduce((a, b) -> b) keeps the latest match, and the stream runs while holding
     * the monitor of PUSHES itself.
     */
    static Map<String, String> pushOf(String outTradeNo) {
        synchronized (ChannelServer.PUSHES) {
            return ChannelServer.PUSHES.stream().filter(p -> outTradeNo.equals(p.get("out_trade_no"))).reduce((a, b) -> b).orElseThrow();
        }
    }

    /**
     * Returns a new HashMap without the given key and leaves the caller's map untouched, so a
     * reply or push can be re-signed without its own signature field.
     */
    static Map<String, Object> withoutKey(Map<String, ?> map, String key) {
        Map<String, Object> copy = new HashMap<>(map);
        copy.remove(key);
        return copy;
    }
}
