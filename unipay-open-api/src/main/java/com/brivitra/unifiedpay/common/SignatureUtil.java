/*
 * Signs and verifies parameter maps with SignatureUtils. verifySign checks a whole request map,
 * while verifyResponseSign and verifyCallbackSign check a DTO after rebuilding the map that was
 * signed.
 */
package com.brivitra.unifiedpay.common;

import com.brivitra.microservice.common.SignatureUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 通道签名工具，与开放平台使用同一签名规则
 */
public class SignatureUtil {

    public static String sign(Map<String, Object> map, String secret) {
        return SignatureUtils.sign(map, secret);
    }

    /**
     * 验证整个报文的签名，报文中的sign不参与签名
     */
    public static boolean verifySign(Map map, String secret, String sign) {
        // Copies the map first, so removing sign leaves the caller's map intact.
        Map<String, Object> content = new HashMap<>(map);
        content.remove("sign");
        return sign != null && sign.equals(sign(content, secret));
    }

    /**
     * 验证响应签名：open_appid取商户appid参与签名，open_sign不参与
     */
    public static boolean verifyResponseSign(Object dto, String secret, String openSign, String appid) {
        Map<String, Object> map = EntityUtil.objectToMap(dto);
        map.remove("open_sign");
        // put overwrites any open_appid the DTO carried, so the merchant's appid is what gets
        // signed.
        map.put("open_appid", appid);
        // A null or empty openSign returns false before any signature is computed.
        return openSign != null && !openSign.isEmpty() && openSign.equals(sign(map, secret));
    }

    /**
     * 验证回调签名，规则同响应签名
     */
    public static boolean verifyCallbackSign(Object command, String secret, String openSign, String appid) {
        return verifyResponseSign(command, secret, openSign, appid);
    }
}
