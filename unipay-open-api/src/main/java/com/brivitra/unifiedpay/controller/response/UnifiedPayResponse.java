/*
 * Returns the prepay data (appid, timestamp, nonce, prepay id, sign type and pay_sign) with the
 * common response fields. Null fields are left out of the JSON.
 */
package com.brivitra.unifiedpay.controller.response;

import com.brivitra.unifiedpay.common.Response;
import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 统一下单响应
 */
@ApiModel(value = "统一下单响应")
@Data
@EqualsAndHashCode(callSuper = false)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UnifiedPayResponse extends Response {

    private String appid;
    private String time_stamp;
    private String nonce_str;
    private String prepay_id;
    private String sign_type;
    private String pay_sign;
}
