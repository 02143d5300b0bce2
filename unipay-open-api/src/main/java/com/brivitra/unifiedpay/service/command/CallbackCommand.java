/*
 * Carries one payment callback as a mutable bean whose getters, setters, equals and toString come
 * from Lombok; field names keep their snake_case form.
 */
package com.brivitra.unifiedpay.service.command;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class CallbackCommand {

    @ApiModelProperty(value = "code码，成功返回'0'", required = true)
    private String code;
    @ApiModelProperty("错误描述")
    private String err_msg;
    /**
     * Starts as an empty string, so an unset value reads as "" rather than null.
     */
    private String open_sign="";
    private String open_appid="";
    private String trade_state;
    private String out_trade_no;
    private String trade_id;
    private String pay_time;
    //透传字段
    private String attach;
    //支付类型
    private String pay_type;
    private String type;
    /**
     * Boxed, so absent amounts stay null, not zero.
     */
    private Integer coupon_fee;
    private Integer coupon_count;
    private String coupon_list;
    private Integer mdiscount_amount;
    private Integer discount_amount;
    private String fund_bill_list;
    /**
     * 交易金额
     */
    private Integer total_amount;
}
