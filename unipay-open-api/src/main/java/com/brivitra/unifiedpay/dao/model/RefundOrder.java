package com.brivitra.unifiedpay.dao.model;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.index.CompoundIndex;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * 退款单信息.
 */
@CompoundIndex(def = "{'saas_id': 1, 'out_refund_no': 1}", unique = true)
@Document(collection = "refund_order")
@Data
public class RefundOrder implements Serializable {

    /**
     * 编号ID
     */
    @Id
    private String id;

    /*
     * 支付单ID
     */
    @Field(value = "pay_order_id")
    private String payOrderId;

    /*
     * 应用标识
     */
    @Field(value = "platform_type")
    private Integer platformType;

    /*
     * SAAS商户id
     */
    @Field(value = "saas_id")
    private Long saasId;

    /**
     * 代理商编号
     */
    @Field(value = "agent_no")
    private Long agentNo;

    /*
     * 商户编号
     */
    private String mchno;

    /**
     * 外部系统交易流水号
     */
    @Field(value = "out_trade_no")
    private String outTradeNo;

    /**
     * CJ交易流水号
     */
    @Field(value = "cj_trade_no")
    private String cjTradeNo;

    /**
     * 外部系统退款流水号
     */
    @Field(value = "out_refund_no")
    private String outRefundNo;

    /**
     * CJ退款流水号
     */
    @Field(value = "cj_refund_no")
    private String cjRefundNo;

    /**
     * 退款金额(分)
     */
    @Field(value = "refund_fee")
    private Integer refundFee;

    /**
     * 退款状态
     */
    @Field(value = "refund_state")
    private String refundState;

    /**
     * 退款完成时间
     */
    @Field(value = "refund_time")
    private String refundTime;

    /**
     * 是否对账状态
     */
    @Field(value = "check_state")
    private Integer checkState;

    /**
     * 这笔退款在结算的时候扣除的钱
     */
    @Field(value = "settlement_refund_fee")
    private Integer settlementRefundFee;

    /*
     * 全部服务商所得的服务费金额
     */
    @Field(value = "service_fee")
    private Integer serviceFee;

    /**
     * 标记
     */
    private Integer flag;

    /**
     * 创建时间
     */
    @Field(value = "create_time")
    private Date createTime;

    /**
     * 更新时间
     */
    @Field(value = "update_time")
    private Date updateTime;

}
