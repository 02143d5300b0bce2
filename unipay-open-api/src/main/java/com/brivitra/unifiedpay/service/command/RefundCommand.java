/*
 * Lombok @Data holder adding refund amount, external order number, trade number and refund number
 * to BasePayCommand fields.
 */
package com.brivitra.unifiedpay.service.command;

import lombok.Data;

@Data
public class RefundCommand extends BasePayCommand {
   // 退款金额；
    private Integer refund_fee;
    // 外部订单号
    private String out_trade_no;
    // 交易订单号
    private String  trade_id;
    // 退款订单号
    private String out_refund_no;
}
