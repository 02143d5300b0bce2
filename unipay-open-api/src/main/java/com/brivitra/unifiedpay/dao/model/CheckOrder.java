/*
 * Records one reconciliation discrepancy in check_order, keyed by bill date, saas and merchant.
 * The order side and the bill side are each stored as a JSON string. @Field maps the camelCase
 * names to snake_case fields.
 */
package com.brivitra.unifiedpay.dao.model;

import java.util.Date;

import lombok.Data;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * 对账差错订单
 */
@Document(collection = "check_order")
@Data
public class CheckOrder {
    @Id
    private String id;

    @Field("bill_date")
    private String billDate;

    @Field("saas_id")
    private Long saasId;

    private String mchno;

    @Field("transaction_id")
    private String transactionId;

    private Integer type;

    @Field("order_json_data")
    private String orderJsonData;

    @Field("bill_json_data")
    private String billJsonData;

    @Field("create_time")
    private Date createTime;

    private Integer flag;

    @Field("different_type")
    private Integer differentType;
}
