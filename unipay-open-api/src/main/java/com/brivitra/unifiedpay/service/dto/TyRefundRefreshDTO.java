package com.brivitra.unifiedpay.service.dto;

import lombok.Data;

/**
 * 泰亚退款查询及状态刷新返回数据
 */
@Data
public class TyRefundRefreshDTO extends TyResponseDTO {
    /**
     * 退款订单号
     */
    private String out_refund_no;
    /**
     * 交易退款单号
     */
    private String trade_refund_no;
    /**
     * 退款金额(分)
     */
    private Integer refund_amount;
    /**
     * 交易退款状态
     */
    private String trade_refund_status;
}
