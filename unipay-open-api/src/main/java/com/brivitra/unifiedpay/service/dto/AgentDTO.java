/*
 * Carries the same fields as the Agent document without the Mongo mapping. It is Serializable, and
 * Lombok supplies accessors, equals and hashCode.
 */
package com.brivitra.unifiedpay.service.dto;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 代理商
 */
@Data
public class AgentDTO implements Serializable {
    private Long id;
    private String appid;
    private String appsecret;
    private String name;
    private Integer state;
    private Date createTime;
}
