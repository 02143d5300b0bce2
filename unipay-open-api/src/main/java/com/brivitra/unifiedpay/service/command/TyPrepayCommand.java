/*
 * Extends BaseTyPayCommand with six fields, among them return_url; @Data generates accessors such
 * as getReturn_url.
 */
package com.brivitra.unifiedpay.service.command;

import lombok.Data;

@Data
public class TyPrepayCommand extends BaseTyPayCommand {

    private Integer total_amount;
    private String  body;
    private String  detail;
    private String  attach;
    private String  out_trade_no;
    private String  return_url;

}
