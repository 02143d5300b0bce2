package com.brivitra.unifiedpay.service.command;

import lombok.Data;

/**
 * @Description 撤销参数
 */
@Data
public class ReverseCommand extends BasePayCommand{
    /**
     * 商户订单号
     */
    private String out_trade_no;
    /**
     * 统一支付系统单号 否
     * haipay_pay_order_id
     */
    private String trade_id;

}
