/*
 * Statement response that adds a merchant number, bill date and download URL to the fields of
 * TyResponseDTO.
 */
package com.brivitra.unifiedpay.service.dto;

import lombok.Data;

@Data
public class TyBillDownloadDTO extends TyResponseDTO {

    /**
     * 商户号
     */
    private String merchant_no;

    /**
     * 对账单日期
     */
    private String bill_date;

    /**
     * 对账单下载地址
     */
    private String bill_url;
}
