package com.brivitra.unifiedpay.service.dto;

import lombok.Data;

/**
 * Amounts and times are text, so parse them before arithmetic. Accessors keep the underscores,
 * e.g. getOut_trade_no().
 */
@Data
public class SaasOrderBillDTO {

    //商户号
    private String mchno;

    //交易流水单号
    private String trade_no;

    //外部订单号
    private String out_trade_no;

    //订单状态
    private String order_state;

    //订单类型
    private String order_type;

    //支付方式
    private String pay_type;

    //订单金额
    private String order_amount;

    //实际支付金额
    private String total_amount;

    //支付时间
    private String pay_time;

    //服务费
    private String service_fee;
}
