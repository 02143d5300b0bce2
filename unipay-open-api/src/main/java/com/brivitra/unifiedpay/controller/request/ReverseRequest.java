/*
 * Names the order to reverse. Both numbers must be 8 to 32 characters when present, but @Size
 * accepts null, so the annotations alone require neither one.
 */
package com.brivitra.unifiedpay.controller.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.Size;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 撤销订单请求：订单号与交易订单号必须传一个
 */
@ApiModel(value = "撤销订单请求")
@Data
@EqualsAndHashCode(callSuper = false)
public class ReverseRequest extends HaipayRequest {

    @ApiModelProperty(value = "商户订单号")
    @Size(max = 32, min = 8, message = "商户订单号长度必须在{min}~{max}之间")
    private String out_trade_no;

    @ApiModelProperty(value = "嗨付交易订单号")
    @Size(max = 32, min = 8, message = "嗨付交易订单号长度必须在{min}~{max}之间")
    private String trade_id;
}
