/*
 * Tests the bill job by calling it directly, after creating merchants and orders over HTTP. Each
 * test checks the OrderBill record in Mongo, the CSV file behind its URL, and the CheckOrder rows.
 * Mismatches are made by editing stored orders in Mongo. A failing merchant is made by pointing
 * its domain at an unreachable port, then restoring it before the repair run.
 */
package com.brivitra.unifiedpay;

import com.alibaba.fastjson.JSONObject;
import com.brivitra.unifiedpay.common.BillConstants;
import com.brivitra.unifiedpay.dao.model.CheckOrder;
import com.brivitra.unifiedpay.dao.model.OrderBill;
import com.brivitra.unifiedpay.dao.model.PayOrder;
import com.brivitra.unifiedpay.job.SaasBillJob;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The daily reconciliation of the channels' bills into the SaaS bill file, its repair run, and /bill-order.
 */
class BillJobTest extends ApiTestBase {

    /**
     * This is an ISO yyyy-MM-dd string, used both as the bill date and as the prefix of the
     * OrderBill id.
     */
    private static final String TODAY = LocalDate.now().toString();

    @Autowired
    private SaasBillJob saasBillJob;

    @Test
    void dailyJobReconcilesHzAndTyBillsIntoTheSaasBillFile() {
        String hz = merchant(HZ);
        String ty = merchant(TY);
        String matched = paid(hz, 1000);
        String amountDiffers = paid(hz, 2000);
        String stateDiffers = paid(ty, 3000);
        String refundNo = no("RF");
        assertEquals("0", call("/refund", "mchno", ty, "out_trade_no", stateDiffers, "refund_fee", 500, "out_refund_no", refundNo).getString("code"));
        // The stored amount becomes 1999 while the channel's bill still says 2000, which should
        // give an amount difference.
        update(amountDiffers, "total_amount", 1999);
        // The stored state becomes "0" while the channel has the order paid, which should give a
        // state difference.
        update(stateDiffers, "trade_state", "0");

        saasBillJob.runBill(TODAY);

        OrderBill bill = mongoTemplate.findById(TODAY + "#" + app().getId(), OrderBill.class);
        assertEquals(BillConstants.BILL_SUCCESS, bill.getBillState());
        String csv = get(bill.getBillUrl());
        assertTrue(csv.startsWith(BillConstants.BILL_ORDER_HEAD), csv);
        // The split yields 5 pieces: the head plus one row each for the three orders and the
        // refund. String.split drops a trailing empty piece.
        assertEquals(5, csv.split(BillConstants.CSV_ROW_SEPARATOR).length, csv);
        assertTrue(csv.contains(hz + "," + order(matched).getCjTradeNo() + "," + matched + ",SUCCESS,"), csv);
        assertTrue(csv.contains("," + refundNo + ",SUCCESS,"), csv);
        // The stored position must equal the file's byte length, because each append returns the
        // next position.
        assertEquals(Long.valueOf(csv.getBytes(java.nio.charset.StandardCharsets.UTF_8).length), bill.getPosition());

        List<CheckOrder> checks = mongoTemplate.find(Query.query(Criteria.where("saas_id").is(app().getId())), CheckOrder.class);
        assertEquals(2, checks.size());
        assertTrue(checks.stream().anyMatch(c -> c.getTransactionId().equals(order(amountDiffers).getId()) && BillConstants.AMOUNT_DIFFERENT.equals(c.getDifferentType())));
        assertTrue(checks.stream().anyMatch(c -> c.getTransactionId().equals(order(stateDiffers).getId()) && BillConstants.STATE_DIFFERENT.equals(c.getDifferentType())));
        // The job sets the state-differing order's trade_state back to "1".
        assertEquals("1", order(stateDiffers).getTradeState());
        assertEquals(Integer.valueOf(1), order(matched).getCheckState());

        // A second run on the same day must leave the file unchanged and add no new CheckOrder
        // rows.
        saasBillJob.runBill(TODAY);
        assertEquals(csv, get(mongoTemplate.findById(TODAY + "#" + app().getId(), OrderBill.class).getBillUrl()));
        assertEquals(2, mongoTemplate.count(Query.query(Criteria.where("saas_id").is(app().getId())), CheckOrder.class));
    }

    @Test
    void repairRunAppendsTheMerchantsThatFailed() {
        String good = merchant(HZ);
        String broken = merchant(HZ);
        paid(good, 1000);
        String late = paid(broken, 1500);
        // Port 1 on localhost makes the channel fetch fail for this merchant. The old domain is
        // kept so it can be restored.
        String domain = domain(broken, "http://127.0.0.1:1/hz");

        saasBillJob.runBill(TODAY);
        OrderBill bill = mongoTemplate.findById(TODAY + "#" + app().getId(), OrderBill.class);
        assertEquals(BillConstants.BILL_PART_SUCCESS, bill.getBillState());
        assertEquals(Collections.singletonList(broken), bill.getErrorMchnos());
        // The partial file leaves out the failed merchant's order.
        assertFalse(get(bill.getBillUrl()).contains(late));

        domain(broken, domain);
        saasBillJob.repairBill(TODAY);
        OrderBill repaired = mongoTemplate.findById(TODAY + "#" + app().getId(), OrderBill.class);
        assertEquals(BillConstants.BILL_SUCCESS, repaired.getBillState());
        assertTrue(repaired.getErrorMchnos().isEmpty());
        String csv = get(repaired.getBillUrl());
        assertTrue(csv.contains(late), csv);
        // After the repair appends the missing rows, the position again equals the file's byte
        // length.
        assertEquals(Long.valueOf(csv.getBytes(java.nio.charset.StandardCharsets.UTF_8).length), repaired.getPosition());
    }

    @Test
    void billOrderAnswersTheBillFileOfTheDay() {
        // Two days ago has no bill until the job runs. app() creates the app first, so call signs
        // as it.
        String day = LocalDate.now().minusDays(2).toString();
        app();
        assertEquals("313", call("/bill-order", "bill_date", day).getString("code"));
        saasBillJob.runBill(day);
        JSONObject bill = call("/bill-order", "bill_date", day);
        assertEquals("0", bill.getString("code"), bill.toJSONString());
        // A day with no orders answers a fixed URL of an empty CSV.
        assertEquals(BillConstants.EMPTY_BILL_ORDER_CSV_URL, bill.getString("bill_url"));
    }

    /**
     * This changes only the stored order; the channel's copy stays as it was.
     */
    private void update(String outTradeNo, String field, Object value) {
        mongoTemplate.updateFirst(Query.query(Criteria.where("saas_id").is(app().getId()).and("out_trade_no").is(outTradeNo)), Update.update(field, value), PayOrder.class);
    }
}
