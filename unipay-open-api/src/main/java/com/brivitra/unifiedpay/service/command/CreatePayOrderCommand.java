/*
 * Carries one payment-order request: the SaaS app and merchant DTOs together with the order's own
 * fields (amount, external serial number, redirect URL, pay channel and pay method).
 */
package com.brivitra.unifiedpay.service.command;

import com.brivitra.unifiedpay.service.dto.MerchantDTO;
import com.brivitra.unifiedpay.service.dto.SaasAppDTO;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.ToString;

/**
 * The builder needs the all-args constructor, while the no-args constructor allows creating an
 * empty instance and filling it through setters; Lombok names accessors after the fields as
 * written, e.g. getTotal_amount().
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class CreatePayOrderCommand {
    /**
     * Saas 应用信息
     */
    private SaasAppDTO saasApp;

    /**
     * 商户信息
     */
    private MerchantDTO merchant;

    /**
     * 商户号
     */
    private String mchno;

    /**
     * 交易金额
     */
    private Integer total_amount;

    /**
     * 外部流水号
     */
    private String out_trade_no;

    /**
     * 页面跳转 URL
     */
    private String return_url;

    /**
     * 支付渠道
     */
    private Integer payWay;

    /**
     * 支付方式
     */
    private String payType;
}
