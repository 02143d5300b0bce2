/*
 * Carries the values a mini-program client needs to start a payment, on top of the base Response
 * fields; Lombok generates the accessors and Jackson leaves out any field that is null.
 */
package com.brivitra.unifiedpay.controller.response;

import com.brivitra.unifiedpay.common.Response;
import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel(value = "小程序支付响应")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class AppletPayResponse extends Response {

    @ApiModelProperty("小程序ID")
    private String appid;

    /**
     * Kept as a String, so the timestamp passes through as text.
     */
    @ApiModelProperty("时间戳")
    private String time_stamp;

    @ApiModelProperty("随机串")
    private String nonce_str;

    @ApiModelProperty("数据包")
    private String prepay_id;

    @ApiModelProperty("签名方式")
    private String sign_type;

}
