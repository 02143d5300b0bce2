/*
 * Checks the rules the pay jobs rest on, mostly over HTTP through ApiTestBase and partly by
 * calling PayService.refreshByOrderId and BillFilter directly. Several tests write to MongoDB to
 * put an order, app or agent into a state no request produces, then assert how the endpoint or the
 * sync reacts. Reply codes are compared as strings. Two tests depend on the clock: one sleeps past
 * the app cache lifetime, and the bill date test branches on the local hour.
 */
package com.brivitra.unifiedpay;

import com.alibaba.fastjson.JSON;
import com.brivitra.unifiedpay.common.Constants;
import com.brivitra.unifiedpay.dao.model.Agent;
import com.brivitra.unifiedpay.dao.model.PayOrder;
import com.brivitra.unifiedpay.dao.model.SaasApp;
import com.brivitra.unifiedpay.filter.BillFilter;
import com.brivitra.unifiedpay.service.PayService;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

/**
 * The rules the jobs rest on: request signing, merchant binding, unique numbers, order ownership,
 * the refresh branches, the delayed sync branches, the bill date rules and the bill row filter.
 */
class RulesTest extends ApiTestBase {

    /**
     * Injected so the delayed sync can be called directly on one order id and checked right
     * afterwards.
     */
    @Autowired
    private PayService payService;

    @Test
    void requestsAreCheckedBeforeTheService() {
        String mchno = merchant(HZ);
        // A wrong secret for a known app gives 201 and an unknown appid gives 200. An empty
        // out_trade_no, version V2.0 and a negative amount each give 300.
        assertEquals("201", code(post("/refresh", app().getAppid(), "wrong secret", "mchno", mchno, "out_trade_no", no("MP"))));
        assertEquals("200", code(post("/refresh", "cjunknownapp01", "x", "mchno", mchno, "out_trade_no", no("MP"))));
        assertEquals("300", call("/refresh", "mchno", mchno, "out_trade_no", "").getString("code"));
        assertEquals("300", call("/refresh", "mchno", mchno, "out_trade_no", no("MP"), "version", "V2.0").getString("code"));
        assertEquals("300", call("/micropay", "mchno", mchno, "total_amount", -1, "out_trade_no", no("MP")).getString("code"));
        // The agent's appid paired with the app's secret is refused with 201, the same as any
        // wrong secret.
        assertEquals("201", code(post("/merchant/create", agent().getAppid(), app().getAppsecret(), "platformType", HZ)));
    }

    @Test
    void aDisabledAppOrAgentIsRefusedOnceItsCacheExpires() throws Exception {
        String mchno = merchant(HZ);
        // Before the state change, the app's request gets 308, the code an unknown order number
        // gets in the tests below, rather than 200.
        assertEquals("308", call("/refresh", "mchno", mchno, "out_trade_no", no("MP")).getString("code"));
        mongoTemplate.updateFirst(Query.query(Criteria.where("_id").is(app().getId())), Update.update("state", Constants.DISABLE), SaasApp.class);
        mongoTemplate.updateFirst(Query.query(Criteria.where("_id").is(agent().getId())), Update.update("state", Constants.DISABLE), Agent.class);
        // Waits one second past APP_CACHE_SECONDS, so the disabled state has to be read rather
        // than an entry cached before the update.
        Thread.sleep((Constants.APP_CACHE_SECONDS + 1) * 1000L);
        assertEquals("200", call("/refresh", "mchno", mchno, "out_trade_no", no("MP")).getString("code"));
        assertEquals("200", agentCall("/merchant/create", "platformType", HZ).getString("code"));
    }

    @Test
    void aMerchantNotBoundToTheAppIsRefused() {
        String mchno = merchant(HZ);
        // Clears the inherited app field before the call, and the merchant made just above must
        // then be refused with 200.
        app = null;
        assertEquals("200", call("/micropay", "mchno", mchno, "total_amount", 100, "out_trade_no", no("MP")).getString("code"));
    }

    @Test
    void reusedNumbersAreRefused() {
        String mchno = merchant(SC);
        String outTradeNo = paid(mchno, 1000);
        String outRefundNo = no("RF");
        // The order number is already in use, so a new QR order with it gets 307; a repeated
        // refund number gets the same code below.
        assertEquals("307", call("/qrcodepay", "mchno", mchno, "total_amount", 1000, "out_trade_no", outTradeNo, "return_url", NOTIFY).getString("code"));
        call("/refund", "mchno", mchno, "out_trade_no", outTradeNo, "refund_fee", 100, "out_refund_no", outRefundNo);
        assertEquals("307", call("/refund", "mchno", mchno, "out_trade_no", outTradeNo, "refund_fee", 100, "out_refund_no", outRefundNo).getString("code"));
        // The refused duplicate refund adds nothing, so the refund amount stays at the 100 of the
        // first.
        assertEquals(Integer.valueOf(100), order(outTradeNo).getRefundAmount());
    }

    @Test
    void anOrderIsOnlyFoundUnderItsOwnMerchant() {
        String mchno = merchant(HZ);
        String outTradeNo = paid(mchno, 1000);
        String other = merchant(HZ);
        // A second HZ merchant can neither refund nor refresh the first merchant's order. An
        // unused number under the right merchant also gets 308.
        assertEquals("308", call("/refund", "mchno", other, "out_trade_no", outTradeNo, "refund_fee", 100, "out_refund_no", no("RF")).getString("code"));
        assertEquals("308", call("/refresh", "mchno", other, "out_trade_no", outTradeNo).getString("code"));
        assertEquals("308", call("/refresh", "mchno", mchno, "out_trade_no", no("NO")).getString("code"));
    }

    @Test
    void refreshAnswersFromTheOrderWhileItsRequestIsPendingOrFailed() {
        String mchno = merchant(HZ);
        String outTradeNo = paid(mchno, 1000);
        // With request_state 0 or 2, refresh returns the stored trade_state "0" unchanged, even
        // though the order was paid.
        for (int requestState : new int[]{0, 2}) {
            set(outTradeNo, "request_state", requestState, "trade_state", "0");
            assertEquals("0", call("/refresh", "mchno", mchno, "out_trade_no", outTradeNo).getString("trade_state"));
        }
        set(outTradeNo, "request_state", 3, "trade_state", "0");
        // With request_state 3, refresh reports the paid state "1" and also writes it back to the
        // order.
        assertEquals("1", call("/refresh", "mchno", mchno, "out_trade_no", outTradeNo).getString("trade_state"));
        assertEquals("1", order(outTradeNo).getTradeState());
    }

    @Test
    void delayedSyncFollowsTheChannel() {
        String mchno = merchant(HZ);
        String stillPaying = paying(mchno);
        // The channel still shows the customer paying, so the sync leaves trade state "2".
        payService.refreshByOrderId(order(stillPaying).getId());
        assertEquals("2", order(stillPaying).getTradeState());

        // This order is paid at the channel before the sync, which then sets state "1" and a
        // refresh count of 1.
        String paidLater = paying(mchno);
        get(CHANNEL + "/pay?no=" + URLEncoder.encode(app().getId() + "#" + paidLater, StandardCharsets.UTF_8));
        payService.refreshByOrderId(order(paidLater).getId());
        assertEquals("1", order(paidLater).getTradeState());
        assertEquals(Integer.valueOf(1), order(paidLater).getRefreshCount());

        String unknown = paying(mchno);
        set(unknown, "out_trade_no", unknown + "X");
        payService.refreshByOrderId(order(unknown + "X").getId());
        assertEquals("2", order(unknown + "X").getTradeState());

        String exhausted = paying(mchno);
        set(exhausted, "refresh_count", 3);
        payService.refreshByOrderId(order(exhausted).getId());
        assertEquals("0", order(exhausted).getTradeState());

        // A second sync on an order that is already paid leaves its refresh count at 1.
        payService.refreshByOrderId(order(paidLater).getId());
        assertEquals(Integer.valueOf(1), order(paidLater).getRefreshCount());

        // no answer from the channel: the second sync keeps the order open for the third, the last one closes it
        String lastTry = paying(mchno);
        String paidMeanwhile = paying(mchno);
        get(CHANNEL + "/pay?no=" + URLEncoder.encode(app().getId() + "#" + paidMeanwhile, StandardCharsets.UTF_8));
        set(lastTry, "refresh_count", 2);
        set(paidMeanwhile, "refresh_count", 1);
        // Points the merchant at port 1 on the loopback address and keeps the old domain, which is
        // put back below. With no channel answer, the order at count 2 ends at "2" and the one at
        // count 1 stays "0".
        String domain = domain(mchno, "http://127.0.0.1:1/hz");
        payService.refreshByOrderId(order(lastTry).getId());
        payService.refreshByOrderId(order(paidMeanwhile).getId());
        assertEquals("0", order(paidMeanwhile).getTradeState());
        assertEquals("2", order(lastTry).getTradeState());
        domain(mchno, domain);
        // With the domain restored, the same order is synced again and now reaches "1".
        payService.refreshByOrderId(order(paidMeanwhile).getId());
        assertEquals("1", order(paidMeanwhile).getTradeState());
    }

    @Test
    void billRowsWithoutAnOrderNumberColumnAreSkipped() {
        // A row with a single column is not allowed through the filter.
        assertFalse(new BillFilter().allowLine(new String[]{"总计"}));
    }

    @Test
    void billOrderChecksTheDate() {
        LocalDate today = LocalDate.now();
        // Today's date gives 310 and a slash-separated date gives 300.
        assertEquals("310", call("/bill-order", "bill_date", today.toString()).getString("code"));
        assertEquals("300", call("/bill-order", "bill_date", "2026/01/01").getString("code"));
        String yesterday = call("/bill-order", "bill_date", today.minusDays(1).toString()).getString("code");
        // Yesterday's result depends on the local hour: 309 before 17:00 and 313 from 17:00 on,
        // the same code as for two days back.
        assertEquals(LocalTime.now().getHour() < 17 ? "309" : "313", yesterday);
        assertEquals("313", call("/bill-order", "bill_date", today.minusDays(2).toString()).getString("code"));
    }

    /**
     * Starts a micropay with the auth code that leaves it unpaid, asserts trade_state "0" and
     * returns the new order number.
     */
    private String paying(String mchno) {
        String outTradeNo = no("MQ");
        assertEquals("0", call("/micropay", "mchno", mchno, "total_amount", 500, "out_trade_no", outTradeNo, "auth_code", "134567890000").getString("trade_state"));
        return outTradeNo;
    }

    /**
     * Sets fields on the app's order with this number from name/value pairs; for example,
     * ("refresh_count", 3) sets one field. An odd number of arguments throws
     * ArrayIndexOutOfBoundsException, and updateFirst changes at most one document.
     */
    private void set(String outTradeNo, Object... fields) {
        Update update = new Update();
        for (int i = 0; i < fields.length; i += 2) {
            update.set((String) fields[i], fields[i + 1]);
        }
        mongoTemplate.updateFirst(Query.query(Criteria.where("saas_id").is(app().getId()).and("out_trade_no").is(outTradeNo)), update, PayOrder.class);
    }

    /**
     * Reads the code field from a raw JSON reply, for requests sent with post rather than call.
     */
    private static String code(String json) {
        return JSON.parseObject(json).getString("code");
    }
}
