/*
 * Holds the parameters common to every open-API request. Subclasses such as BillOrderRequest add
 * their own fields, and Lombok generates the accessors, equals and hashCode.
 */
package com.brivitra.unifiedpay.common;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * 请求公共参数：appid和sign由签名切面校验，version由checkRequest校验
 */
@Data
public class Request {

    @ApiModelProperty(value = "应用appid", required = true)
    private String appid;

    @ApiModelProperty(value = "签名", required = true)
    private String sign;

    @ApiModelProperty(value = "随机字符串")
    private String nonce_str;

    @ApiModelProperty(value = "版本号，V1.0", required = true)
    private String version;
}
