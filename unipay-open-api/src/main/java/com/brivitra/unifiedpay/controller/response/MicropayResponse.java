package com.brivitra.unifiedpay.controller.response;

import com.brivitra.unifiedpay.common.Response;
import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;
import lombok.Data;

/**
 * 刷卡支付
 **/
@ApiModel(value = "刷卡支付响应")
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MicropayResponse extends Response {
    /***
     * 交易状态:
             PAYERROR--支付失败
             SUCCESS--支付成功
    */
    private String trade_state;
    /**
     * 系统订单号
     */
    private String trade_id;
    /**
     * 支付时间
     */
    private String pay_time;
    /***
     *	代金券金额
     */
    private Integer coupon_fee;
    /***
     *	代金券总数
     */
    private Integer coupon_count;
    /***
     *	代金券列表
     */
    private String coupon_list;
    /***
     * 商家实收金额
     */
    private Integer mdiscount_amount;
    /***
     *	用户实付金额
     */
    private Integer discount_amount;
    /***
     *	资金账单列表
     */
    private String fund_bill_list;

}
