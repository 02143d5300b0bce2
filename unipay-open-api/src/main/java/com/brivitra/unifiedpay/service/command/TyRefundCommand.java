/*
 * Adds refund_amount, a boxed Integer left null until set, plus three strings to BaseTyPayCommand.
 */
package com.brivitra.unifiedpay.service.command;

import lombok.Data;

@Data
public class TyRefundCommand extends BaseTyPayCommand {

    private Integer refund_amount;
    private String  trade_no;
    private String  out_trade_no;
    private String  out_refund_no;

}
