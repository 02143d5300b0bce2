/*
 * Order-sync reply that adds trade state, amounts, order identifiers, coupon and fund-bill data to
 * the inherited response fields. Lombok's @Data generates the accessors, and because every field
 * is boxed or a String, any value left unset stays null and Jackson omits its key from the JSON.
 */
package com.brivitra.unifiedpay.controller.response;

import com.brivitra.unifiedpay.common.Response;
import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;
import lombok.Data;

/**
 * Snake_case field names pass straight through Lombok getters such as getTrade_state, so the JSON
 * keys match the field names exactly; renaming a field changes the wire format.
 */
@ApiModel(value = "同步订单响应")
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RefreshResponse extends Response {
    /**
     * 支付状态
     *      PAYERROR--支付失败
     *      SUCCESS--支付成功
     *      REFUND--转入退款
     *      NOTPAY--交易未支付
    */
    private String trade_state;
    /***
     *	订单总金额
     */
    private Integer total_amount;
    /***
     *	退款总金额
     */
    private Integer refund_amount;
    /***
     *	商家订单号
     */
    private String out_trade_no;
    /***
     *	系统订单号
     */
    private String trade_id;
    /***
     *	支付时间
     */
    private String pay_time;
    /***
     *	可优惠金额
     */
    private Integer discountable_amount;
    /***
     *	支持优惠的券
     */
    private String discount_coupon;
    /***
     *订单描述
     */
    private String body;
    /***
     *订单详情
     */
    private String detail;
    /***
     *	支付账号类型
     */
    private String pay_type;
    /***
     *	附加数据
     */
    private String attach;
    /***
     *	备注信息
     */
    private String note;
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
