/*
 * Records a saas bill's file URL, state and failed merchants. SaasBillJob stores the OSS object
 * key in key and the position the upload returned in position, which a repair run passes back to
 * append to the file.
 */
package com.brivitra.unifiedpay.dao.model;

import java.util.Date;
import java.util.List;

import lombok.Data;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * saas对账单：id为"账单日#saasId"
 */
@Document(collection = "order_bill")
@Data
public class OrderBill {
    @Id
    private String id;

    @Field("bill_url")
    private String billUrl;

    @Field("error_mchnos")
    private List<String> errorMchnos;

    @Field("bill_state")
    private Integer billState;

    private String key;

    private Long position;

    @Field("update_time")
    private Date updateTime;
}
