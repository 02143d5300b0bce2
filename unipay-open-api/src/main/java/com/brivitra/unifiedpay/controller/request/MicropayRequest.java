/*
 * Validates a payment order taken with a customer authorization code. Besides the inherited
 * merchant number, only the amount and out_trade_no are required. Equals and hashCode skip
 * inherited fields.
 */
package com.brivitra.unifiedpay.controller.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.Min;
import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.validator.constraints.Range;

/**
 * 刷卡支付请求
 */
@Data
@ApiModel("刷卡支付请求")
@EqualsAndHashCode(callSuper = false)
public class MicropayRequest extends HaipayRequest {

    /**
     * The range is inclusive, so 0 is accepted and 10000000 is rejected.
     */
    @ApiModelProperty("支付金额")
    @NotNull(message = "支付金额不能为空")
    @Range(min = 0, max = 9999999, message = "支付金额必须在{min}~{max}之间")
    private Integer total_amount;

    @ApiModelProperty("优惠金额")
    @Min(value = 0, message = "优惠金额必须大于等于0")
    private Integer discountable_amount;

    @ApiModelProperty("优惠券")
    @Size(min = 0, max = 32, message = "优惠券长度必须在{min}~{max}之间")
    private String discount_coupon;

    @ApiModelProperty("商品名称")
    @Size(min = 0, max = 32, message = "商品名称长度必须在{min}~{max}之间")
    private String body;

    @ApiModelProperty("商品描述")
    @Size(min = 0, max = 8192, message = "商品描述长度必须在{min}~{max}之间")
    private String detail;

    /**
     * Size lets null pass, so the 8 to 128 length is checked only when a code is sent.
     */
    @ApiModelProperty("用户授权码")
    @Size(min = 8, max = 128, message = "授权码长度必须在{min}~{max}之间")
    private String auth_code;

    @ApiModelProperty("附加数据")
    @Size(min = 0, max = 256, message = "附加数据长度必须在{min}~{max}之间")
    private String attach;

    @ApiModelProperty("支付方式")
    @Size(min = 0, max = 2, message = "支付方式长度必须在{min}~{max}之间")
    private String pay_type;

    /**
     * NotBlank rejects null, empty and whitespace-only values, and a non-blank value must also be
     * 8 to 32 characters long.
     */
    @ApiModelProperty("商户订单号")
    @NotBlank(message = "商户订单号不能为空")
    @Size(min = 8, max = 32, message = "商户订单号长度必须在{min}~{max}之间")
    private String out_trade_no;

    @ApiModelProperty("订单备注")
    @Size(min = 0, max = 128, message = "订单备注长度必须在{min}~{max}之间")
    private String note;

    /**
     * Min accepts 0 and lets null through.
     */
    @ApiModelProperty("不可折扣金额")
    @Min(value = 0, message = "不可折扣金额必须大于0")
    private Integer un_discountable_amount;


}
