/*
 * Adds out_trade_no and trade_no to BaseTyPayCommand, with Lombok-generated getters and setters.
 */
package com.brivitra.unifiedpay.service.command;

import lombok.Data;

@Data
public class TyRefreshCommand extends BaseTyPayCommand {

    private String   out_trade_no;
    private String   trade_no;

}
