package com.brivitra.unifiedpay.controller.response;

import com.brivitra.unifiedpay.common.Response;
import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 公众号支付响应
 */
@ApiModel(value = "公众号支付响应")
@Data
@EqualsAndHashCode(callSuper = false)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PublicPayResponse extends Response {

    /**
     * 支付地址
     */
    private String payment_url;
}
