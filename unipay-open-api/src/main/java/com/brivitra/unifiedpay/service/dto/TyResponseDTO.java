/*
 * Common TY reply fields: result code, error message and signature.
 */
package com.brivitra.unifiedpay.service.dto;

import lombok.Data;

/**
 * TY通道公共响应参数
 */
@Data
public class TyResponseDTO {
    private String code;
    private String err_msg;
    private String sign;
}
