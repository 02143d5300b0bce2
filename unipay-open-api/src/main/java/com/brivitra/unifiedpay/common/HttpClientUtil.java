/*
 * Sends form or JSON POST requests through one shared HTTP/1.1 client and folds the outcome into a
 * RequestResult. Both post methods only build the body and content type, then hand off to execute.
 * execute sends synchronously and turns connection, I/O and interrupt failures into a status
 * instead of throwing. That status tells a request surely not processed (FAILED) apart from one
 * whose fate is unknown (UNKNOWN).
 */
package com.brivitra.unifiedpay.common;

import java.io.IOException;
import java.net.ConnectException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.StringJoiner;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * http请求工具
 */
public class HttpClientUtil {

    private static final Logger log = LoggerFactory.getLogger(HttpClientUtil.class);

    /**
     * 请求肯定未被处理（连接失败、HTTP错误）
     */
    public static final int FAILED = 20;

    /**
     * 结果不明（超时等）
     */
    public static final int UNKNOWN = 30;

    /**
     * The 5 s limit covers only opening the connection; each request also carries a 30 s total
     * timeout, set in execute.
     */
    private static final HttpClient CLIENT = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).connectTimeout(Duration.ofSeconds(5)).build();

    /**
     * 表单提交，null值不提交；headers及其中的null值可为空
     */
    public static RequestResult post(String url, Map<String, String> headers, Map<String, Object> params) {
        StringJoiner form = new StringJoiner("&");
        // A null value drops the whole pair, and URLEncoder writes spaces as +; e.g. {a=1, b=null,
        // c="x y"} becomes a=1&c=x+y. Pair order follows the map's iteration order, and a null
        // params map throws.
        params.forEach((key, value) -> {
            if (value != null) {
                form.add(URLEncoder.encode(key, StandardCharsets.UTF_8) + "=" + URLEncoder.encode(String.valueOf(value), StandardCharsets.UTF_8));
            }
        });
        return execute(url, headers, "application/x-www-form-urlencoded; charset=UTF-8", form.toString());
    }

    /**
     * JSON提交
     */
    public static RequestResult postJson(String url, Map<String, String> headers, String json) {
        return execute(url, headers, "application/json; charset=UTF-8", json);
    }

    private static RequestResult execute(String url, Map<String, String> headers, String contentType, String body) {
        RequestResult requestResult = new RequestResult();
        try {
            HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(url)).timeout(Duration.ofSeconds(30))
                    .header("Content-Type", contentType)
                    .POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8));
            if (headers != null) {
                headers.forEach((key, value) -> {
                    if (value != null) {
                        builder.header(key, value);
                    }
                });
            }
            HttpResponse<String> response = CLIENT.send(builder.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
            requestResult.content = response.body();
            // Any code other than 200, including other 2xx and 3xx, becomes FAILED while the body
            // is still kept; e.g. a 500 with an error page gives status 20, result false.
            requestResult.status = response.statusCode() == 200 ? response.statusCode() : FAILED;
            requestResult.result = response.statusCode() == 200 && requestResult.content != null && !requestResult.content.isEmpty();
        } catch (ConnectException e) {
            log.error("请求失败 url:{}", url, e);
            requestResult.status = FAILED;
        } catch (IOException e) {
            log.error("请求结果不明 url:{}", url, e);
            requestResult.status = UNKNOWN;
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller; the request may already have been sent,
            // so the outcome is UNKNOWN.
            Thread.currentThread().interrupt();
            requestResult.status = UNKNOWN;
        }
        return requestResult;
    }

    /**
     * After a caught exception, content stays null and result false, and status is FAILED or
     * UNKNOWN. status is 200 only when the server answered 200.
     */
    public static class RequestResult {
        /**
         * HTTP 200且有响应内容
         */
        public boolean result;
        public int status;
        public String content;
    }
}
