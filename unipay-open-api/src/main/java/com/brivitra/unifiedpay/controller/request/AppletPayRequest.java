package com.brivitra.unifiedpay.controller.request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import lombok.Data;
import org.hibernate.validator.constraints.Range;

/**
 * 小程序支付请求
 */
@ApiModel("小程序支付请求")
@Data
public class AppletPayRequest extends HaipayRequest {


    /**
     * 支付金额
     */
    @ApiModelProperty("支付金额")
    @NotNull(message = "支付金额不能为空")
    @Range(min=0, max=9999999, message="支付金额必须在{min}~{max}之间")
    private Integer total_amount;

    /**
     * 商户订单号
     */
    @ApiModelProperty("商户订单号")
    @NotBlank(message = "商户订单号不能为空")
    @Size(message = "商户订单号长度必须在{min}~{max}之间", max = 32, min = 8)
    private String out_trade_no;

    /**
     * 回调地址
     */
    @ApiModelProperty("回调地址")
    @NotBlank(message = "回调地址不能为空")
    @Size(message = "回调地址长度必须在{min}~{max}之间", max = 256, min = 0)
    private String return_url;

    /**
     * 小程序ID
     */
    @ApiModelProperty("小程序ID")
    @NotBlank(message = "小程序ID不能为空")
    @Size(message = "小程序ID长度必须在{min}~{max}之间", max = 32, min = 0)
    private String sub_appid;


    /**
     * 用户标识
     */
    @ApiModelProperty("用户标识")
    @NotBlank(message = "用户标识不能为空")
    @Size(message = "用户标识长度必须在{min}~{max}之间", max = 128, min = 0)
    private String sub_openid;

    /**
     * 终端IP
     */
    @ApiModelProperty("终端IP")
    @NotBlank(message = "终端IP不能为空")
    @Size(message = "终端IP长度必须在{min}~{max}之间", max = 16, min = 0)
    private String spbill_create_ip;

}
