/*
 * Exercises the public-pay, unified-pay, reverse, refund-refresh and TY callback endpoints through
 * helpers inherited from ApiTestBase, each test using its own merchant and fresh order numbers.
 * Each test pairs a working case with a call on a platform that is expected to get code 300
 * instead of 0. After the calls, the stored order is read back, so the assertions cover both the
 * HTTP reply and what was persisted.
 */
package com.brivitra.unifiedpay;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The entries of public pay, unified pay, reverse, refund query and the TY channel's callback.
 */
class NewEntriesTest extends ApiTestBase {

    @Test
    void publicPayReturnsThePaymentUrlAndIsRefusedForTy() {
        String outTradeNo = no("PP");
        JSONObject pay = call("/public-pay", "mchno", merchant(HZ), "total_amount", 600, "out_trade_no", outTradeNo, "return_url", NOTIFY, "pay_entry", 1);
        assertEquals("0", pay.getString("code"), pay.toJSONString());
        // Following the returned payment_url is what completes the payment here; only after this
        // GET is the stored trade state expected to be "1".
        assertTrue(get(pay.getString("payment_url")).contains("success"));
        assertEquals("1", order(outTradeNo).getTradeState());

        // The same request for a TY merchant, with a fresh order number, must come back with code
        // 300 rather than 0.
        assertEquals("300", call("/public-pay", "mchno", merchant(TY), "total_amount", 600, "out_trade_no", no("PP")).getString("code"));
    }

    @Test
    void unifiedPayOnHzAndTyIsRefusedForSc() {
        // HZ and TY must each return a prepay_id and a pay_sign for the same sub-app and openid
        // fields.
        for (int platform : new int[]{HZ, TY}) {
            JSONObject pay = call("/unified-pay", "mchno", merchant(platform), "total_amount", 700, "out_trade_no", no("UP"),
                    "sub_appid", "wxsub0001", "sub_open_id", "openid0001", "pay_type", 0, "scene", 1);
            assertEquals("0", pay.getString("code"), pay.toJSONString());
            assertNotNull(pay.getString("prepay_id"));
            assertNotNull(pay.getString("pay_sign"));
        }
        assertEquals("300", call("/unified-pay", "mchno", merchant(SC), "total_amount", 700, "out_trade_no", no("UP"), "pay_type", 0).getString("code"));
    }

    @Test
    void reverseCancelsThePayingOrder() {
        for (int platform : new int[]{HZ, TY}) {
            String mchno = merchant(platform);
            String outTradeNo = no("RV");
            // This auth code leaves the micropay unpaid, so the reverse below acts on an order
            // still in progress; the micropay reply itself is not checked.
            call("/micropay", "mchno", mchno, "total_amount", 900, "out_trade_no", outTradeNo, "auth_code", "134567890000");
            JSONObject reversed = call("/reverse", "mchno", mchno, "out_trade_no", outTradeNo);
            assertEquals("0", reversed.getString("code"), reversed.toJSONString());
            assertEquals(outTradeNo, reversed.getString("out_trade_no"));
            // A successful reverse leaves the stored order at trade state "4".
            assertEquals("4", order(outTradeNo).getTradeState());
        }
    }

    @Test
    void refundRefreshReadsTheTyRefundAndIsRefusedElsewhere() {
        String mchno = merchant(TY);
        String outTradeNo = paid(mchno, 900);
        String outRefundNo = no("RF");
        // This is a full refund of the 900 paid, so the refund read back below should report
        // refund_amount 900.
        assertEquals("0", call("/refund", "mchno", mchno, "out_trade_no", outTradeNo, "refund_fee", 900, "out_refund_no", outRefundNo).getString("code"));

        JSONObject refund = call("/refund-refresh", "mchno", mchno, "out_refund_no", outRefundNo);
        assertEquals("0", refund.getString("code"), refund.toJSONString());
        assertEquals("1", refund.getString("refund_state"));
        assertEquals(Integer.valueOf(900), refund.getInteger("refund_amount"));

        // The refund number exists only under the TY merchant, so asking for it under an HZ
        // merchant must give 300.
        assertEquals("300", call("/refund-refresh", "mchno", merchant(HZ), "out_refund_no", outRefundNo).getString("code"));
    }

    @Test
    void tyCallbackIsVerifiedAndPushedToTheSaasApp() {
        String mchno = merchant(TY);
        String outTradeNo = no("QR");
        JSONObject qr = call("/qrcodepay", "mchno", mchno, "total_amount", 800, "out_trade_no", outTradeNo, "return_url", NOTIFY);
        assertEquals("0", qr.getString("code"), qr.toJSONString());
        assertTrue(get(qr.getString("qrcode_url")).contains("success"));
        assertEquals("1", order(outTradeNo).getTradeState());
        // The push recorded by the channel server stub carries the amount as the string "800".
        assertEquals("800", OpenApiJobsTest.pushOf(outTradeNo).get("total_amount"));

        String unpaid = no("QR");
        call("/qrcodepay", "mchno", mchno, "total_amount", 800, "out_trade_no", unpaid, "return_url", NOTIFY);
        // The body names the order as app id, "#" and order number, and asks for trade_state "1",
        // but its sign value cannot verify.
        String forged = "{\"out_trade_no\":\"" + app().getId() + "#" + unpaid + "\",\"trade_state\":\"1\",\"sign\":\"BAD\"}";
        assertEquals("faild", postBody("/order/ty-callback", "application/json", forged));
        // Because the callback was rejected, the unpaid order stays at trade state "0".
        assertEquals("0", order(unpaid).getTradeState());
    }
}
