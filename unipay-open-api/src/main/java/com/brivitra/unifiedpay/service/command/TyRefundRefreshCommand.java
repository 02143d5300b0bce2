/*
 * Adds out_refund_no and trade_refund_no to BaseTyPayCommand; @Data generates
 * getOut_refund_no-style accessors.
 */
package com.brivitra.unifiedpay.service.command;

import lombok.Data;

@Data
public class TyRefundRefreshCommand extends BaseTyPayCommand {

    private String   out_refund_no;
    private String   trade_refund_no;

}
