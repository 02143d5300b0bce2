/*
 * Plain data holder for a payment result callback: result code and error text, open-platform
 * signature fields defaulting to empty strings, and trade, payment time, coupon and discount
 * details.
 */
package com.brivitra.unifiedpay.controller.request;

import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

@Data
public class CallbackRequest {


    @ApiModelProperty(value = "code码，成功返回'0'", required = true)
    private String code;

    @ApiModelProperty(value = "错误描述")
    private String err_msg;

    /**
     * Starts as an empty string rather than null.
     */
    private String open_sign = "";

    private String open_appid = "";

    private String trade_state;

    private String out_trade_no;

    private String trade_id;

    private String pay_time;

    private String attach;

    private String pay_type;

    private String type;

    private Integer coupon_fee;

    private Integer coupon_count;

    private String coupon_list;

    private Integer mdiscount_amount;

    private Integer discount_amount;

    private String fund_bill_list;

}
