/*
 * Extends BaseTyPayCommand with six fields; Lombok's @Data generates getters and setters named
 * after the underscored fields, for example getAuth_code.
 */
package com.brivitra.unifiedpay.service.command;

import lombok.Data;

@Data
public class TyMicropayCommand extends BaseTyPayCommand {

    private String   out_trade_no;
    private String   auth_code;
    /**
     * Boxed Integer, so it stays null until set.
     */
    private Integer  total_amount;
    private String   body;
    private String   detail;
    private String   attach;

}
