package com.brivitra.unifiedpay.service.dto;

import lombok.Data;

/**
 * 对账单下载
 */
@Data
public class BillDownloadDTO extends ResponseDTO {
    /**
     * 对账单下载地址
     */
    private String url;
}
