/*
 * Converts a HaiPayCommon into a parameter map and signs such maps with SignatureUtils. Callers
 * convert first, then pass the map and the secret to sign.
 */
package com.brivitra.unifiedpay.common;

import com.brivitra.microservice.common.SignatureUtils;

import java.util.Map;

/**
 * SC通道签名工具
 */
public class SignatureScUtil {

    /**
     * 请求参数转Map，null值不放入
     */
    public static Map<String, Object> confirmToMap(HaiPayCommon haiPayCommon) {
        return EntityUtil.objectToMap(haiPayCommon);
    }

    public static String sign(Map<String, Object> map, String secret) {
        return SignatureUtils.sign(map, secret);
    }
}
