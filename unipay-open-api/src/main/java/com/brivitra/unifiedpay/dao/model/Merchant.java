/*
 * Maps a merchant to the merchant collection. The compound unique index lets one cj_mchno appear
 * under several agents but only once per agent_no. saasIds starts as an empty HashSet, so a new
 * merchant has no saas bindings and the same saas id can't be listed twice.
 */
package com.brivitra.unifiedpay.dao.model;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import lombok.Data;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * 商户：id即商户号mchno
 */
@Document(collection = "merchant")
@CompoundIndex(def = "{'agent_no': 1, 'cj_mchno': 1}", unique = true)
@Data
public class Merchant implements Serializable {
    @Id
    private String id;

    @Field("platform_type")
    private Integer platformType;

    @Field("saas_ids")
    private Set<Long> saasIds = new HashSet<>();

    @Field("agent_no")
    private Long agentNo;

    private String domain;

    @Field("cj_mchno")
    private String cjMchno;

    private String appid;

    private String appsecret;

    @Field("create_time")
    private Date createTime;
}
