package com.brivitra.unifiedpay.service.command;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Equality, hashCode and toString cover only fields declared here; inherited BasePayCommand fields
 * are ignored because callSuper is not set.
 */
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
}
