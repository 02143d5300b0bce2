/*
 * Adds out_trade_no and trade_no to BaseTyPayCommand, the same two fields TyRefreshCommand
 * declares.
 */
package com.brivitra.unifiedpay.service.command;

import lombok.Data;

@Data
public class TyReverseCommand extends BaseTyPayCommand {

    private String out_trade_no;
    private String trade_no;

}
