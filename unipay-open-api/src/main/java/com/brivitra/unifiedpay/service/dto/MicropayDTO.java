/*
 * Adds a payment's trade state, trade id, pay time, coupon, discount and fund bill data to the
 * fields inherited from ResponseDTO, and Lombok's @Data generates the accessors.
 */
package com.brivitra.unifiedpay.service.dto;

import lombok.Data;

@Data
public class MicropayDTO extends ResponseDTO {

    /**
     * 交易状态
     */
    private String trade_state;

    /**
     * 平台交易号
     */
    private String trade_id;

    /**
     * 支付时间
     */
    private String pay_time;

    private Integer coupon_fee;

    private Integer coupon_count;

    private String coupon_list;

    private Integer mdiscount_amount;

    private Integer discount_amount;

    private String fund_bill_list;

    private String pay_type;

}
