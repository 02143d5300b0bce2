/*
 * Describes a unified order request. Bean validation requires the amount, the order number and the
 * pay type, and every other field may be omitted.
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
 * 统一下单请求
 */
@ApiModel(value = "统一下单请求")
@Data
@EqualsAndHashCode(callSuper = false)
public class UnifiedPayRequest extends HaipayRequest {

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

    @ApiModelProperty(value = "子appid")
    private String sub_appid;

    @ApiModelProperty(value = "子openid，无sub_appid时作为payer_id")
    private String sub_open_id;

    @ApiModelProperty(value = "用户IP地址")
    private String spbill_create_ip;

    @ApiModelProperty(value = "openid")
    private String open_id;

    @ApiModelProperty(value = "附加数据")
    private String attach;

    @ApiModelProperty(value = "订单描述")
    private String body;

    @ApiModelProperty(value = "商品描述")
    private String detail;

    @ApiModelProperty(value = "支付方式", required = true)
    @NotNull(message = "支付方式不能为空")
    private Byte pay_type;

    /**
     * No annotation enforces the unified-channel requirement, so a null scene passes validation.
     */
    @ApiModelProperty(value = "支付场景（统一支付通道必填）")
    private Byte scene;
}
