/*
 * Holds a trade's state, amounts, payment and coupon fields on top of the ResponseDTO fields, as a
 * Lombok bean with generated accessors.
 */
package com.brivitra.unifiedpay.service.dto;

import lombok.Data;

@Data
public class RefreshDTO extends ResponseDTO {
    private String trade_state;
    private Integer total_amount;
    private Integer refund_amount;
    /**
     * Kept beside out_trade_no as its own field, so each spelling gets its own accessor.
     */
    private String out_teade_no;
    private String out_trade_no;
    private String trade_id;
    private String pay_time;
    private Integer discountable_amount;
    private String discount_coupon;
    private String body;
    private String detail;
    private String pay_type;
    private String attach;
    private String note;
    private Integer coupon_fee;
    private Integer coupon_count;
    private String coupon_list;
    private Integer mdiscount_amount;
    private Integer discount_amount;
    private String fund_bill_list;
}
