package com.brivitra.unifiedpay.service.dto;

import lombok.Data;

/**
 * 泰亚-微信：退款信息
 */
@Data
public class TyRefundInfoList {
    /**
     * 退款订单号
     */
    private String out_refund_no;
    /**
     * 退款金额(分)
     */
    private Integer refund_amount;
    /**
     * 退款完成时间
     */
    private String refund_time;
    /**
     * 交易退款单号(泰亚订单号)
     */
    private String trade_refund_no;
    /**
     * 交易退款状态
     */
    private String trade_refund_status;
}
