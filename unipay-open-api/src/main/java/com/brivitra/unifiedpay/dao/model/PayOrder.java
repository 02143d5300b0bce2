/*
 * Maps one payment order to a document in the MongoDB collection pay_order. Lombok's @Data
 * generates getters, setters, equals, hashCode and toString for every field. @Field gives most
 * fields a snake_case stored name, while mchno and flag are stored under their Java names.
 */
package com.brivitra.unifiedpay.dao.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * Once this unique index exists, only one order may hold a given pair of saas_id and out_trade_no,
 * so inserting a duplicate pair fails. The same out_trade_no may still repeat under different
 * saas_id values.
 */
@CompoundIndex(def = "{'saas_id': 1, 'out_trade_no': 1}", unique = true)
@Document(collection = "pay_order")
@Data
public class PayOrder implements Serializable{

    /**
     * Maps to _id and stays null on a new object until Spring Data assigns a value on insert.
     */
    @Id
    private String id;

    @Field("platform_type")
    private Integer platformType;

    @Field("saas_id")
    private Long saasId;  
    
    @Field("agent_no")
    private Long agentNo;

    /*子账号*/
    private String mchno;

    @Field("out_trade_no")
    private String outTradeNo;
    
    @Field("cj_trade_no")
    private String cjTradeNo; 

    /**
     * Amount fields are boxed Integers, so they read as null when a stored document lacks them.
     */
    @Field("total_amount")
    private Integer totalAmount;

    @Field("pay_way")
    private Integer payWay;
    
    @Field("pay_type")
    private String payType;

    @Field("trade_state")
    private String tradeState;

    @Field("pay_time")
    private String payTime;

    @Field("refund_amount")
    private Integer refundAmount;
    
    @Field("return_url")
    private String returnUrl;
    
    @Field("return_state")
    private Integer returnState;
    
    @Field("check_state")
    private Integer checkState;

    @Field("request_state")
    private Integer requestState;
    
    @Field("refresh_count")
    private Integer refreshCount;
    
    @Field("paid_amount")
    private Integer paidAmount;
    
    @Field("service_fee")
    private Integer serviceFee;

    private Integer flag;

    @Field("create_time")
    private Date createTime;

    @Field("update_time")
    private Date updateTime;
}
