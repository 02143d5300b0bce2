/*
 * Describes an official-account pay request. Only total_amount and out_trade_no carry validation,
 * so the remaining fields are optional and pass unchecked.
 */
package com.brivitra.unifiedpay.controller.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import lombok.Data;
import lombok.EqualsAndHashCode;
import org.hibernate.validator.constraints.Range;

/**
 * 公众号支付请求
 */
@ApiModel(value = "公众号支付请求")
@Data
@EqualsAndHashCode(callSuper = false)
public class PublicPayRequest extends HaipayRequest {

    @ApiModelProperty(value = "支付金额", required = true)
    @NotNull(message = "支付金额不能为空")
    @Range(min = 0, max = 9999999, message = "支付金额必须在{min}~{max}之间")
    private Integer total_amount;

    @ApiModelProperty(value = "商户订单号", required = true)
    @NotBlank(message = "商户订单号不能为空")
    @Size(max = 32, min = 8, message = "商户订单号长度必须在{min}~{max}之间")
    private String out_trade_no;

    @ApiModelProperty(value = "异步通知地址")
    private String return_url;

    @ApiModelProperty(value = "同步跳转地址")
    private String redirect_url;

    /**
     * No constraint links this amount to total_amount.
     */
    @ApiModelProperty(value = "可优惠金额")
    private Integer discountable_amount;

    @ApiModelProperty(value = "优惠券")
    private String discount_coupon;

    @ApiModelProperty(value = "商品名称")
    private String body;

    @ApiModelProperty(value = "商品描述")
    private String detail;

    @ApiModelProperty(value = "附加数据")
    private String attach;

    @ApiModelProperty(value = "支付入口")
    private Integer pay_entry;

    @ApiModelProperty(value = "备注")
    private String note;
}
