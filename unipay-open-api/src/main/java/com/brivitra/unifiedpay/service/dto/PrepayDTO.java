/*
 * Adds a QR code URL to ResponseDTO; Lombok generates its accessors.
 */
package com.brivitra.unifiedpay.service.dto;

import lombok.Data;

/**
 * 预支付订单等待页页面所需数据
 **/
@Data
public class PrepayDTO extends ResponseDTO {
  private String qrcode_url;
}
