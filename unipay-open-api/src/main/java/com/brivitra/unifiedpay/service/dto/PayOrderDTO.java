/*
 * Holds one payment order's values and has no logic of its own. Lombok's @Data generates getters,
 * setters, equals, hashCode and toString for every field.
 */
package com.brivitra.unifiedpay.service.dto;

import lombok.Data;

/**
 * 支付订单DTO
 **/
@Data
public class PayOrderDTO {
  /** ID **/
  private String id;
  /** 平台类型 **/
  private Integer platformType;
  private Long saasId;
  private Long agentNo;
  private String mchno;
  private String outTradeNo;
  private String cjTradeNo;
  /**
   * Amounts and counts are nullable Integers, and nothing here checks their sign or range.
   */
  private Integer totalAmount;
  private Integer payWay;
  /** 支付类型 **/
  private String payType;
  /** 交易状态 **/
  private String tradeState;
  private String payTime;
  private Integer refundAmount;
  private Integer refundNumber;
  private String returnUrl;
  private Integer returnState;
  private Integer checkState;
  private Integer requestState;
  private Integer refreshCount;
}
