/*
 * Lombok @Data bean whose snake_case fields hold channel request parameters; Lombok generates its
 * getters, setters, equals, hashCode and toString.
 */
package com.brivitra.unifiedpay.common;

import lombok.Data;

/**
 * SC通道请求参数：只有这里列出的字段会发送给通道
 */
@Data
public class HaiPayCommon {
    private String appid;
    private String nonce_str;
    private String version;
    /**
     * The amount fields are Integer rather than int, so an amount left unset stays null and
     * EntityUtil.objectToMap leaves it out of the map.
     */
    private Integer total_amount;
    private String out_trade_no;
    private Integer discountable_amount;
    private String discount_coupon;
    private String body;
    private String detail;
    private String auth_code;
    private String attach;
    private String pay_type;
    private String note;
    private Integer un_discountable_amount;
    private String return_url;
    private String redirect_url;
    private Integer pay_entry;
    private String sub_appid;
    private String sub_openid;
    private String spbill_create_ip;
    private Integer refund_fee;
    private String trade_id;
    private String out_refund_no;
}
