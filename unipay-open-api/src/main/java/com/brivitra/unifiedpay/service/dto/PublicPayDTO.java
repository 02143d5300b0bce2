/*
 * Adds a payment URL to ResponseDTO; Lombok generates its accessors.
 */
package com.brivitra.unifiedpay.service.dto;

import lombok.Data;

/**
 * 公众号支付第一步后返回的信息
 **/
@Data
public class PublicPayDTO extends ResponseDTO {
  private String payment_url;
}
