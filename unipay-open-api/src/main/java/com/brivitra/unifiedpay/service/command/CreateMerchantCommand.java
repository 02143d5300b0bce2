/*
 * Mutable holder for the data needed to create a merchant: app and platform details plus the
 * merchant's number, AppId and AppSecret.
 */
package com.brivitra.unifiedpay.service.command;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok generates accessors, toString, and equals/hashCode that compare all seven fields.
 */
@Getter
@Setter
@ToString
@EqualsAndHashCode
public class CreateMerchantCommand {
    private String appid;

    /**
     * 平台类型
     */
    private Integer platformType;

    /**
     * 应用地址
     */
    private String domain;

    /**
     * 代理商号
     */
    private String agentNo;

    /**
     * 商户号
     */
    private String cjMchno;

    /**
     * 商户AppId
     */
    private String cjAppid;

    /**
     * 商户AppSecret
     */
    private String cjAppsecret;
}
