/*
 * Names the refund to query. @Size treats null as valid, so either number may be omitted, and the
 * annotations alone never require one of the two.
 */
package com.brivitra.unifiedpay.controller.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.Size;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 退款查询请求：退款单号与嗨付退款单号必须传一个
 */
@ApiModel(value = "退款查询请求")
@Data
@EqualsAndHashCode(callSuper = false)
public class RefundRefreshRequest extends HaipayRequest {

    @ApiModelProperty(value = "商户退款单号")
    @Size(max = 32, min = 8, message = "商户退款单号长度必须在{min}~{max}之间")
    private String out_refund_no;

    @ApiModelProperty(value = "嗨付退款单号")
    private String haipay_refund_id;
}
