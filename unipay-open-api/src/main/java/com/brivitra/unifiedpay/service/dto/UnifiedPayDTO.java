/*
 * Carries what an official account or mini program needs to start a payment: appid, prepay id and
 * signature data, added to ResponseDTO's fields.
 */
package com.brivitra.unifiedpay.service.dto;

import lombok.Data;

@Data
public class UnifiedPayDTO extends ResponseDTO {
    /**
     * 公众号或小程序的appid
     */
    private String appid;
    /**
     * 时间戳
     */
    private String time_stamp;
    /**
     * 随机串
     */
    private String nonce_str;
    /**
     * 预支付id
     */
    private String prepay_id;
    /**
     * 签名算法类型
     */
    private String sign_type;
    /**
     * 签名
     */
    private String pay_sign;
}
