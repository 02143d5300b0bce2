/*
 * Adds refund id, time, coupon and discount refund fields to ResponseDTO as a Lombok bean.
 */
package com.brivitra.unifiedpay.service.dto;

import lombok.Data;

@Data
public class RefundDTO extends ResponseDTO{
    private String haipay_refund_id;
    private String refund_time;
    /**
     * Integer rather than int, so a count that was never set stays null.
     */
    private Integer coupon_refund_fee;
    private Integer coupon_refund_count;
    private String coupon_refund_list;
    private Integer present_refund_discount_amount;
    private Integer present_refund_mdiscount_amount;
    private String refund_detail_item_list;
}
