/*
 * Adds auth-code payment fields to BasePayCommand. @EqualsAndHashCode without callSuper defaults
 * to false, so equality compares only the fields declared here.
 */
package com.brivitra.unifiedpay.service.command;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * 刷卡请求
 */

@Data
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class MicropayCommand extends BasePayCommand{
    private Integer total_amount;
    private String out_trade_no;
    private Integer discountable_amount;
    private String discount_coupon;
    private String body;
    private String detail;
    private String auth_code;
    private String attach;
    private String pay_type;
    private String note;
    private Integer un_discountable_amount;
    private Long searchIndex;
}
