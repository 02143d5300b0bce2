/*
 * Refund response that extends TyResponseDTO with a merchant number, open_id and a list of
 * TyRefundInfoList refund entries; Lombok supplies the accessors.
 */
package com.brivitra.unifiedpay.service.dto;

import lombok.Data;

import java.util.List;

@Data
public class TyBillRefundDTO extends TyResponseDTO {

    /**
     * 商户号
     */
    private String merchant_no;

    /**
     * 终端号
     */
    private String open_id;

    /**
     * 退款列表
     */
    private List<TyRefundInfoList> refund_lists;
}
