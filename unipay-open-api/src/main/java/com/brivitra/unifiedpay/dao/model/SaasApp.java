/*
 * Maps a saas application to the saas_app collection, with a builder and both constructors from
 * Lombok. appid carries a unique index, and the appsecret is stored alongside it.
 */
package com.brivitra.unifiedpay.dao.model;

import java.io.Serializable;
import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.Indexed;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * saas应用
 */
@Document(collection = "saas_app")
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SaasApp implements Serializable {
    @Id
    private Long id;

    @Indexed(unique = true)
    private String appid;

    private String appsecret;

    private String name;

    private Integer state;

    @Field("create_time")
    private Date createTime;
}
