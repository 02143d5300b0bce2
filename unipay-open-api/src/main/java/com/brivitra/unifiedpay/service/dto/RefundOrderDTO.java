/*
 * Holds one refund record tied to a payment order and merchant, pairing internal and third-party
 * payment and refund numbers with the amount, refund state, reconciliation state and timestamps.
 */
package com.brivitra.unifiedpay.service.dto;

import java.util.Date;

/**
 * The refund state is a text code, while the reconciliation state is an integer from 0 to 2.
 */
public class RefundOrderDTO {

    /**
     * The record's own key, separate from payOrderId, which names the paid order.
     */
    private String id;

    /**
     * 支付订单ID
     */
    private String payOrderId;

    /**
     * 支付类型（见表）
     */
    private Integer platformType;

    /**
     * 业务系统（SAAS）ID
     */
    private Long saasId;

    /**
     * 代理商编号
     */
    private Long agentNo;

    /**
     * 所属商户编号
     */
    private String mchno;

    /**
     * 原支付单号(023内部订单号)
     */
    private String outTradeNo;

    /**
     * 第三方(微信、支付宝)支付流水号
     */
    private String cjTradeNo;

    /**
     * 023内部退款订单号
     */
    private String outRefundNo;

    /**
     * 第三方(微信、支付宝)退款交易号
     */
    private String cjRefundNo;

    /**
     * 退款金额
     */
    private Integer refundFee;

    /**
     * 退款状态（REFUND:退款中 REFUNDSUCESS:退款成功 REFUNDCLOSE：退款关闭 REFUNDFAIL:退款异常）
     */
    private String refundState;

    /**
     * 退款时间
     */
    private String refundTime;

    /**
     * 核账状态（0：未核账 1：已核账 2：核账异常）
     */
    private Integer checkState;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * 修改时间
     */
    private Date updateTime;
}
