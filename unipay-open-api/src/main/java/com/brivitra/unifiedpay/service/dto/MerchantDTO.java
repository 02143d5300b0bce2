/*
 * Plain merchant record with no written methods, so @Data supplies all its accessors, equals,
 * hashCode and toString. saasIds is a Set, so each SAAS ID appears at most once.
 */
package com.brivitra.unifiedpay.service.dto;

import java.util.Set;

import lombok.Data;

@Data
public class MerchantDTO {

    /**
     * ID
     */
    private String id;

    /**
     * 平台类型
     */
    private Integer platformType;
    /** 
     * SAAS ID
     */
    private Set<Long> saasIds;
    
    /**
     * agentNo
     */
    private Long agentNo;

    /**
     * 商户域名
     */
    private String domain;

    /**
     * 商户号
     */
    private String cjMchno;
    
    /**
     * APPID
     */
    private String appid;

    /**
     * 密钥
     */
    private String appsecret;
}
