/*
 * Carries a reversal response: the trade amount, trade number and merchant order number, added to
 * TyResponseDTO's fields.
 */
package com.brivitra.unifiedpay.service.dto;

import lombok.Data;

@Data
public class TyReverseDTO extends TyResponseDTO {
    /**
     * 交易金额
     */
    private Integer trade_amount;

    /**
     * 泰亚交易订单号
     */
    private String trade_no;

    /**
     * 商户系统订单号
     */
    private String out_trade_no;
}
