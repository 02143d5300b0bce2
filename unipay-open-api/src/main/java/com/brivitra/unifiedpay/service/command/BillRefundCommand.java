/*
 * Refund command carrying a merchant order number and a payment-system trade id alongside
 * BasePayCommand fields.
 */
package com.brivitra.unifiedpay.service.command;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * Equality ignores fields inherited from BasePayCommand.
 */
@EqualsAndHashCode(callSuper = false)
@Data
@ToString
public class BillRefundCommand extends BasePayCommand {

    /**
     * 商户订单号
     */
    private String out_trade_no;

    /**
     * 支付系统自定义订单号
     */
    private String trade_id;
}
