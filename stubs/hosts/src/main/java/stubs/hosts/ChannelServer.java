// Stand-in for the merchants' payment channels (SC and HZ form APIs under /haipay/..., TY JSON API under
// /open-api/pay/...) and for a SaaS app's notify URL (/saas/notify). Plain in-memory service: every answer is
// computed from the orders and refunds it was sent. Spec: the project's shared CHANNEL.md.
package stubs.hosts;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivitra.microservice.common.SignatureUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One HTTP server on 127.0.0.1:port. A merchant's domain is http://127.0.0.1:port/&lt;base&gt;, where the first
 * segment of base names the platform: sc (form, unsigned replies), hz (form, replies signed with open_appid and
 * open_sign) or ty (JSON, replies signed with sign). Each base keeps its own orders and refunds.
 * <p>
 * Settings (system properties): channel.appid (default cjtest0001), channel.appsecret (default cjtestsecret0001).
 * <p>
 * Order states are the program's local codes: 0 waiting, 1 paid, 2 failed, 3 fully refunded, 4 reversed,
 * 5 partly refunded. Times are yyyyMMddHHmmss. A micropay whose auth_code ends in "0000" stays "user paying"
 * (state 0) until its /pay URL is opened; any other micropay is paid at once.
 */
public class ChannelServer {

    /** Pushes received on /saas/notify, oldest first. */
    public static final List<Map<String, String>> PUSHES = Collections.synchronizedList(new ArrayList<>());

    static String appid = System.getProperty("channel.appid", "cjtest0001");
    static String secret = System.getProperty("channel.appsecret", "cjtestsecret0001");
    static int port;

    private static final Object LOCK = new Object();
    /** base (e.g. "hz") -> its orders and refunds */
    private static final Map<String, Store> STORES = new LinkedHashMap<>();
    private static final AtomicLong SEQ = new AtomicLong();

    static class Order {
        String base, outTradeNo, tradeId, state = "0", payType, returnUrl, attach, body, detail, note, merchantNo;
        long total, refunded;
        Date payTime;
    }

    static class Refund {
        String refundId, outRefundNo;
        long amount;
        Date time;
        Order order;
    }

    static class Store {
        final Map<String, Order> byNo = new LinkedHashMap<>(), byTradeId = new LinkedHashMap<>();
        final Map<String, Refund> refundByNo = new LinkedHashMap<>(), refundById = new LinkedHashMap<>();
    }

    /** Thrown by a handler to answer with an error code. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code, tyCode;

        Fail(String code, String tyCode, String msg) {
            super(msg);
            this.code = code;
            this.tyCode = tyCode;
        }
    }

    public static HttpServer start(int port) throws IOException {
        ChannelServer.port = port;
        appid = System.getProperty("channel.appid", "cjtest0001");
        secret = System.getProperty("channel.appsecret", "cjtestsecret0001");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        server.createContext("/", ChannelServer::handle);
        // several threads: a /pay call sends a callback whose handling may push back to /saas/notify here
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        log("channel stand-in on http://127.0.0.1:" + port + " appid=" + appid);
        return server;
    }

    // ------------------------------------------------------------------ dispatch

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.equals("/pay")) {
                pay(ex);
            } else if (path.equals("/bill")) {
                bill(ex);
            } else if (path.equals("/saas/notify")) {
                Map<String, String> push = new TreeMap<>(parseForm(ex.getRequestURI().getRawQuery()));
                if (body.trim().startsWith("{")) {
                    JSON.parseObject(body).forEach((k, v) -> push.put(k, String.valueOf(v)));
                } else {
                    push.putAll(parseForm(body));
                }
                PUSHES.add(push);
                log("saas notify " + push);
                send(ex, 200, "application/json", "{\"code\":\"success\"}");
            } else if (path.contains("/haipay/")) {
                api(ex, path, path.indexOf("/haipay/"), "/haipay/".length(), body, false);
            } else if (path.contains("/open-api/pay/")) {
                api(ex, path, path.indexOf("/open-api/pay/"), "/open-api/pay/".length(), body, true);
            } else {
                log(ex.getRequestMethod() + " " + path + " -> 404");
                send(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            log("error on " + ex.getRequestURI() + ": " + e);
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private static void api(HttpExchange ex, String path, int at, int len, String body, boolean ty) throws IOException {
        String base = path.substring(1, at);
        String op = path.substring(at + len);
        Map<String, Object> req = new TreeMap<>(parseForm(ex.getRequestURI().getRawQuery()));
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            if (ty) {
                JSONObject json = body.isBlank() ? null : JSON.parseObject(body);
                if (json == null) {
                    throw new Fail("300", "3000", "请求体不是JSON");
                }
                req.putAll(json);
            } else {
                req.putAll(parseForm(body));
            }
            if (!appid.equals(str(req, "appid"))) {
                throw new Fail("201", "2000", "appid错误");
            }
            if (!SignatureUtils.sign(req, secret).equals(str(req, "sign"))) {
                throw new Fail("201", "2000", "签名错误");
            }
            synchronized (LOCK) {
                Store store = STORES.computeIfAbsent(base, k -> new Store());
                call(store, base, op, ty, req, reply);
            }
            reply.put("code", ty ? "0000" : "0");
        } catch (Fail f) {
            reply.clear();
            reply.put("code", ty ? f.tyCode : f.code);
            reply.put("err_msg", f.getMessage());
        } catch (RuntimeException e) {
            reply.clear();
            reply.put("code", ty ? "3000" : "300");
            reply.put("err_msg", "参数错误: " + e.getMessage());
        }
        // code first, for readable replies
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("code", reply.remove("code"));
        out.putAll(reply);
        if (ty) {
            out.put("sign", SignatureUtils.sign(out, secret));
        } else if (!base.startsWith("sc")) {
            out.put("open_appid", appid);
            out.put("open_sign", SignatureUtils.sign(out, secret));
        }
        String text = JSON.toJSONString(out);
        log(ex.getRequestMethod() + " " + path + " request-no=" + ex.getRequestHeaders().getFirst("request-no")
                + " " + req + " -> " + text);
        send(ex, 200, "application/json;charset=UTF-8", text);
    }

    private static void call(Store s, String base, String op, boolean ty, Map<String, Object> q, Map<String, Object> r) {
        switch (op) {
            case "micropay": micropay(s, base, ty, q, r); break;
            case "qrcodepay": case "public-pay": case "applet-pay": case "unified-pay": prepay(s, base, op, ty, q, r); break;
            case "refund": refund(s, ty, q, r); break;
            case "refresh": refresh(s, ty, q, r); break;
            case "reverse": reverse(s, ty, q, r); break;
            case "bill-refund": case "refund-list": refundList(s, ty, q, r); break;
            case "refund-refresh": refundRefresh(s, q, r); break;
            case "bill-download": billDownload(s, base, ty, q, r); break;
            default: throw new Fail("300", "3000", "不支持的接口: " + op);
        }
    }

    // ------------------------------------------------------------------ operations

    private static Order newOrder(Store s, String base, boolean ty, Map<String, Object> q) {
        String no = str(q, "out_trade_no");
        if (no == null) {
            throw new Fail("300", "3000", "out_trade_no不能为空");
        }
        if (s.byNo.containsKey(no)) {
            throw new Fail("307", "3002", "订单号重复");
        }
        long total = amount(q, "total_amount");
        Order o = new Order();
        o.base = base;
        o.outTradeNo = no;
        o.tradeId = newId("T");
        o.total = total;
        o.returnUrl = str(q, "return_url");
        o.attach = str(q, "attach");
        o.body = str(q, "body");
        o.detail = str(q, "detail");
        o.note = str(q, "note");
        o.merchantNo = str(q, "merchant_no");
        s.byNo.put(no, o);
        s.byTradeId.put(o.tradeId, o);
        return o;
    }

    private static void micropay(Store s, String base, boolean ty, Map<String, Object> q, Map<String, Object> r) {
        String authCode = str(q, "auth_code");
        Order o = newOrder(s, base, ty, q);
        o.payType = entry(str(q, "pay_type"), authCode);
        if (authCode == null || !authCode.endsWith("0000")) {
            markPaid(o, o.payType);
        }
        if (ty) {
            r.put("trade_status", o.state);
            r.put("pay_entry", Integer.valueOf(o.payType));
            r.put("trade_no", o.tradeId);
            r.put("out_trade_no", o.outTradeNo);
            putIf(r, "merchant_no", o.merchantNo);
            putIf(r, "end_time", time(o.payTime));
        } else {
            r.put("trade_state", o.state);
            r.put("trade_id", o.tradeId);
            putIf(r, "pay_time", time(o.payTime));
            r.put("pay_type", o.payType);
        }
    }

    /** qrcodepay, public-pay, applet-pay, unified-pay: a waiting order, paid later through its /pay URL. */
    private static void prepay(Store s, String base, String op, boolean ty, Map<String, Object> q, Map<String, Object> r) {
        Order o = newOrder(s, base, ty, q);
        // TY unified-pay and HZ public-pay send the entry as pay_entry; HZ unified-pay sends it as pay_type
        String entry = str(q, "pay_entry");
        if (entry == null && !ty && op.equals("unified-pay")) {
            entry = str(q, "pay_type");
        }
        o.payType = entry == null || entry.equals("-1") ? null : entry;
        String url = "http://127.0.0.1:" + port + "/pay?no=" + URLEncoder.encode(o.outTradeNo, StandardCharsets.UTF_8);
        if (op.equals("qrcodepay")) {
            if (ty) {
                r.put("payment_url", url);
                r.put("trade_no", o.tradeId);
            } else {
                r.put("qrcode_url", url);
            }
            return;
        }
        if (op.equals("public-pay")) {
            r.put("payment_url", url);
            return;
        }
        // mini-program / JSAPI pay parameters, signed like WeChat's paySign (MD5 with the channel secret)
        String wxAppid = str(q, "sub_appid") != null ? str(q, "sub_appid") : appid;
        String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
        String nonce = randomDigits(32);
        // The prepay_id is made up here from the current time and random digits, so WeChat Pay
        // cannot recognise it and a real WeChat JSAPI or mini-program payment cannot be opened
        // with these parameters. In this stub, the order is paid only by opening its /pay URL.
        String prepayId = "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + randomDigits(14);
        Map<String, Object> pay = new TreeMap<>();
        pay.put("appId", wxAppid);
        pay.put("timeStamp", timeStamp);
        pay.put("nonceStr", nonce);
        pay.put("package", "prepay_id=" + prepayId);
        pay.put("signType", "MD5");
        String paySign = SignatureUtils.sign(pay, secret);
        if (ty) {
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("appid", wxAppid);
            info.put("timeStamp", timeStamp);
            info.put("nonceStr", nonce);
            info.put("prepayId", prepayId);
            info.put("signType", "MD5");
            info.put("sign", paySign);
            r.put("pay_info", JSON.toJSONString(info));
            r.put("out_trade_no", o.outTradeNo);
            r.put("trade_no", o.tradeId);
            putIf(r, "merchant_no", o.merchantNo);
            return;
        }
        r.put("appid", wxAppid);
        r.put("time_stamp", timeStamp);
        r.put("nonce_str", nonce);
        r.put("prepay_id", prepayId);
        if (op.equals("applet-pay")) {
            // applet-pay carries the pay signature in sign_type (the program moves it to pay_sign)
            r.put("sign_type", paySign);
        } else {
            r.put("sign_type", "MD5");
            r.put("pay_sign", paySign);
        }
    }

    private static void refund(Store s, boolean ty, Map<String, Object> q, Map<String, Object> r) {
        Order o = find(s, ty, q);
        long fee = amount(q, ty ? "refund_amount" : "refund_fee");
        String outRefundNo = str(q, "out_refund_no");
        if (outRefundNo == null) {
            throw new Fail("300", "3000", "out_refund_no不能为空");
        }
        Refund f = s.refundByNo.get(outRefundNo);
        if (f != null) {
            if (f.order != o || f.amount != fee) {
                throw new Fail("307", "3002", "退款单号重复");
            }
        } else {
            if (!o.state.equals("1") && !o.state.equals("5")) {
                throw new Fail("300", "3000", "订单状态不允许退款(trade_state=" + o.state + ")");
            }
            if (o.refunded + fee > o.total) {
                throw new Fail("300", "3000", "退款金额超过可退金额(" + (o.total - o.refunded) + ")");
            }
            f = new Refund();
            f.refundId = newId("R");
            f.outRefundNo = outRefundNo;
            f.amount = fee;
            f.time = new Date();
            f.order = o;
            s.refundByNo.put(outRefundNo, f);
            s.refundById.put(f.refundId, f);
            o.refunded += fee;
            o.state = o.refunded >= o.total ? "3" : "5";
        }
        if (ty) {
            r.put("trade_refund_no", f.refundId);
            r.put("trade_refund_status", "1");
            r.put("refund_amount", (int) f.amount);
            r.put("out_refund_no", f.outRefundNo);
            r.put("out_trade_no", o.outTradeNo);
            r.put("trade_no", o.tradeId);
        } else {
            r.put("haipay_refund_id", f.refundId);
            r.put("refund_time", time(f.time));
        }
    }

    private static void refresh(Store s, boolean ty, Map<String, Object> q, Map<String, Object> r) {
        Order o = find(s, ty, q);
        if (ty) {
            r.put("trade_amount", (int) o.total);
            r.put("trade_status", tyStatus(o.state));
            r.put("trade_refund_status", o.refunded == 0 ? "0" : o.refunded < o.total ? "2" : "3");
            r.put("trade_no", o.tradeId);
            r.put("out_trade_no", o.outTradeNo);
            putIf(r, "pay_entry", o.payType);
            putIf(r, "end_time", time(o.payTime));
        } else {
            r.put("trade_state", o.state);
            r.put("total_amount", (int) o.total);
            r.put("refund_amount", (int) o.refunded);
            r.put("out_trade_no", o.outTradeNo);
            r.put("trade_id", o.tradeId);
            putIf(r, "pay_time", time(o.payTime));
            putIf(r, "pay_type", o.payTime == null ? null : o.payType);
            putIf(r, "note", o.note);
        }
        putIf(r, "body", o.body);
        putIf(r, "detail", o.detail);
        putIf(r, "attach", o.attach);
    }

    private static void reverse(Store s, boolean ty, Map<String, Object> q, Map<String, Object> r) {
        Order o = find(s, ty, q);
        if (o.refunded > 0) {
            throw new Fail("300", "3000", "订单已退款,不能撤销");
        }
        o.state = "4";
        if (ty) {
            r.put("trade_amount", (int) o.total);
            r.put("trade_no", o.tradeId);
        } else {
            r.put("total_amount", (int) o.total);
        }
        r.put("out_trade_no", o.outTradeNo);
    }

    private static void refundList(Store s, boolean ty, Map<String, Object> q, Map<String, Object> r) {
        Order o = find(s, ty, q);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Refund f : s.refundByNo.values()) {
            if (f.order != o) {
                continue;
            }
            Map<String, Object> m = new TreeMap<>();
            m.put("out_refund_no", f.outRefundNo);
            m.put("refund_amount", (int) f.amount);
            m.put("refund_time", time(f.time));
            m.put(ty ? "trade_refund_no" : "trade_refund_id", f.refundId);
            m.put(ty ? "trade_refund_status" : "refund_status", "1");
            list.add(m);
        }
        r.put("refund_lists", list);
    }

    private static void refundRefresh(Store s, Map<String, Object> q, Map<String, Object> r) {
        Refund f = str(q, "out_refund_no") != null ? s.refundByNo.get(str(q, "out_refund_no"))
                : str(q, "trade_refund_no") != null ? s.refundById.get(str(q, "trade_refund_no")) : null;
        if (f == null) {
            throw new Fail("308", "3003", "退款单不存在");
        }
        r.put("out_refund_no", f.outRefundNo);
        r.put("trade_refund_no", f.refundId);
        r.put("refund_amount", (int) f.amount);
        r.put("trade_refund_status", "1");
    }

    private static void billDownload(Store s, String base, boolean ty, Map<String, Object> q, Map<String, Object> r) {
        String date = billDate(str(q, ty ? "bill_date" : "date"));
        String url = "http://127.0.0.1:" + port + "/bill?platform=" + URLEncoder.encode(base, StandardCharsets.UTF_8)
                + "&date=" + date;
        if (ty) {
            if (billRows(s, base, date).isEmpty()) {
                throw new Fail("0", "3007", "账单为空");
            }
            r.put("bill_url", url);
            putIf(r, "merchant_no", str(q, "merchant_no"));
            r.put("bill_date", str(q, "bill_date"));
        } else {
            r.put("url", url);
        }
    }

    // ------------------------------------------------------------------ customer pays: GET /pay?no=...[&pay_type=N]

    private static void pay(HttpExchange ex) throws IOException {
        Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
        String no = q.get("no");
        Order o = null;
        String text;
        synchronized (LOCK) {
            for (Store s : STORES.values()) {
                Order c = s.byNo.get(no);
                if (c != null && (o == null || c.state.equals("0"))) {
                    o = c;
                }
            }
            if (o == null) {
                text = null;
            } else if (o.state.equals("0")) {
                String entry = q.get("pay_type") != null ? q.get("pay_type") : o.payType != null ? o.payType : "0";
                markPaid(o, entry);
                text = "paid";
            } else if (o.payTime != null && !o.state.equals("4")) {
                text = "already paid (trade_state " + o.state + "), notified again";
            } else {
                text = "not payable (trade_state " + o.state + ")";
            }
        }
        if (o == null) {
            log("GET /pay no=" + no + " -> unknown order");
            send(ex, 404, "text/plain;charset=UTF-8", "unknown order " + no + "\n");
            return;
        }
        if (o.payTime != null && !o.state.equals("4")) {
            text += "\ncallback: " + callback(o) + "\n";
        }
        log("GET /pay no=" + no + " -> " + text.replace('\n', ' '));
        send(ex, 200, "text/plain;charset=UTF-8", o.outTradeNo + " " + text + "\n");
    }

    /** Sends the channel's payment callback to the order's return_url; returns a line about the reply. */
    private static String callback(Order o) {
        String url = o.returnUrl;
        if (url == null || !url.startsWith("http")) {
            return "none (return_url " + url + ")";
        }
        try {
            String body, type;
            if (o.base.startsWith("ty")) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("out_trade_no", o.outTradeNo);
                m.put("trade_state", o.state);
                m.put("trade_no", o.tradeId);
                m.put("end_time", time(o.payTime));
                m.put("pay_entry", o.payType);
                putIf(m, "attach", o.attach);
                m.put("total_amount", (int) o.total);
                m.put("appid", appid);
                putIf(m, "merchant_no", o.merchantNo);
                m.put("nonce_str", randomDigits(32));
                m.put("version", "V1.0");
                m.put("sign", SignatureUtils.sign(m, secret));
                body = JSON.toJSONString(m);
                type = "application/json;charset=UTF-8";
            } else {
                // only fields the program's CallbackRequest has
                Map<String, Object> m = new TreeMap<>();
                m.put("code", "0");
                m.put("trade_state", o.state);
                m.put("out_trade_no", o.outTradeNo);
                m.put("trade_id", o.tradeId);
                m.put("pay_time", time(o.payTime));
                m.put("pay_type", o.payType);
                putIf(m, "attach", o.attach);
                if (!o.base.startsWith("sc")) {
                    m.put("open_appid", appid);
                    m.put("open_sign", SignatureUtils.sign(m, secret));
                }
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, Object> e : m.entrySet()) {
                    sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=')
                            .append(URLEncoder.encode(String.valueOf(e.getValue()), StandardCharsets.UTF_8));
                }
                body = sb.toString();
                type = "application/x-www-form-urlencoded;charset=UTF-8";
            }
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setConnectTimeout(5000);
            c.setReadTimeout(15000);
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = c.getResponseCode();
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            String answer = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            log("callback POST " + url + " " + body + " -> " + status + " " + answer);
            return "HTTP " + status + " " + answer;
        } catch (IOException e) {
            log("callback POST " + url + " failed: " + e);
            return "failed: " + e;
        }
    }

    // ------------------------------------------------------------------ bill CSV: GET /bill?platform=..&date=yyyyMMdd

    private static void bill(HttpExchange ex) throws IOException {
        Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
        String base = q.get("platform");
        String date = q.get("date");
        List<String> rows;
        synchronized (LOCK) {
            Store s = STORES.get(base);
            rows = s == null ? new ArrayList<>() : billRows(s, base, date);
        }
        StringBuilder csv = new StringBuilder(base != null && base.startsWith("ty")
                ? "商户号,商户平台订单号,支付平台订单号,订单类型,支付方式,支付模式,订单/退款金额(元),实收/退金额（元）,支付时间,手续费（元）\n"
                : "商户平台订单号,第三方平台订单号,订单状态,订单类型,支付方式,订单金额,实收金额,支付时间,手续费\n");
        rows.forEach(row -> csv.append(row).append('\n'));
        log("GET /bill platform=" + base + " date=" + date + " -> " + rows.size() + " rows");
        send(ex, 200, "text/csv;charset=UTF-8", csv.toString());
    }

    /**
     * One 支付 row per order paid that day (reversed orders left out) and one 退款 row per refund made that day.
     * Amounts in yuan; fee 0.6% of the payment, rounded down to the fen, and 实收 = amount - fee.
     */
    private static List<String> billRows(Store s, String base, String date) {
        boolean ty = base.startsWith("ty");
        List<String> rows = new ArrayList<>();
        for (Order o : s.byNo.values()) {
            if (o.payTime != null && !o.state.equals("4") && day(o.payTime).equals(date)) {
                long fee = o.total * 6 / 1000;
                rows.add(row(ty, o, o.tradeId, o.outTradeNo, "支付", o.total, o.total - fee, o.payTime, fee));
            }
        }
        for (Refund f : s.refundByNo.values()) {
            if (day(f.time).equals(date)) {
                rows.add(row(ty, f.order, f.refundId, f.outRefundNo, "退款", f.amount, f.amount, f.time, 0));
            }
        }
        return rows;
    }

    private static String row(boolean ty, Order o, String id, String no, String type, long amount, long net, Date t, long fee) {
        String label = entryLabel(o.payType);
        List<String> cols = new ArrayList<>();
        if (ty) {
            cols.add(o.merchantNo == null ? "" : o.merchantNo);
            cols.add("\t" + no);
            cols.add("\t" + id);
            cols.add(type);
            cols.add(label);
            cols.add("0".equals(o.payType) ? "微信" : "1".equals(o.payType) ? "支付宝" : "其他");
        } else {
            cols.add(id);
            cols.add(no);
            cols.add("完成");
            cols.add(type);
            cols.add(label);
        }
        cols.add(yuan(amount));
        cols.add(yuan(net));
        cols.add(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(t));
        cols.add(yuan(fee));
        StringBuilder sb = new StringBuilder();
        for (String c : cols) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            // quote character is '
            sb.append(c.contains(",") || c.contains("'") ? "'" + c.replace("'", "''") + "'" : c);
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ helpers

    private static Order find(Store s, boolean ty, Map<String, Object> q) {
        String no = str(q, "out_trade_no");
        String id = str(q, ty ? "trade_no" : "trade_id");
        Order o = no != null ? s.byNo.get(no) : id != null ? s.byTradeId.get(id) : null;
        if (o == null) {
            throw new Fail("308", "3003", "订单不存在");
        }
        return o;
    }

    private static void markPaid(Order o, String entry) {
        o.state = "1";
        o.payTime = new Date();
        o.payType = entry;
    }

    /** The pay entry (PayEntryEnum value): the caller's pay_type if it is one, else from the auth code prefix. */
    private static String entry(String payType, String authCode) {
        if (payType != null && payType.matches("[0-7]")) {
            return payType;
        }
        if (authCode != null && authCode.matches("(2[5-9]|30).*")) {
            return "1";
        }
        if (authCode != null && authCode.startsWith("62")) {
            return "5";
        }
        return "0";
    }

    private static String entryLabel(String entry) {
        String[] labels = {"微信支付", "支付宝", "银行卡", "翼支付", "乐百分分期", "银联二维码", "会员卡", "现金"};
        return entry != null && entry.matches("[0-7]") ? labels[Integer.parseInt(entry)] : "未选支付入口";
    }

    /** TY trade_status from the local state: 0 paying, 1 paid (refunds in trade_refund_status), 2 failed, 4 revoked. */
    private static String tyStatus(String state) {
        switch (state) {
            case "1": case "3": case "5": return "1";
            case "6": return "3";
            default: return state;
        }
    }

    private static String billDate(String date) {
        String d = date == null ? "" : date.replace("-", "");
        if (!d.matches("\\d{8}")) {
            throw new Fail("300", "3000", "账单日期格式错误: " + date);
        }
        return d;
    }

    private static long amount(Map<String, Object> q, String key) {
        String v = str(q, key);
        long a;
        try {
            a = Long.parseLong(v);
        } catch (NumberFormatException e) {
            throw new Fail("300", "3000", key + "参数格式错误");
        }
        if (a <= 0) {
            throw new Fail("300", "3000", key + "必须大于0");
        }
        return a;
    }

    private static String str(Map<String, ?> m, String key) {
        Object v = m.get(key);
        return v == null || v.toString().isEmpty() ? null : v.toString();
    }

    private static void putIf(Map<String, Object> m, String key, Object value) {
        if (value != null) {
            m.put(key, value);
        }
    }

    private static String time(Date d) {
        return d == null ? null : new SimpleDateFormat("yyyyMMddHHmmss").format(d);
    }

    private static String day(Date d) {
        return new SimpleDateFormat("yyyyMMdd").format(d);
    }

    private static String yuan(long fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    private static String newId(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
                + String.format("%06d", SEQ.incrementAndGet() % 1000000);
    }

    private static String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(ThreadLocalRandom.current().nextInt(10));
        }
        return sb.toString();
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return m;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            m.putIfAbsent(k, v);
        }
        return m;
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void log(String line) {
        System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " [channel] " + line);
    }
}
