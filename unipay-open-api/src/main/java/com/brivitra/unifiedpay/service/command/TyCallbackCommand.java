package com.brivitra.unifiedpay.service.command;

import lombok.Data;

/**
 *腾付通回调参数
 */
@Data
public class TyCallbackCommand extends BaseTyPayCommand {
    /**
     * 签名 string (150)
     */
    private String sign;
    /**
     * 支付金额
     */
    private Integer total_amount;
    /**
     * 商户自定义透传参数（用户支付完成会回传商户） 否 string （255）
     */
    private String attach;
    /**
     *腾付通订单号
     */
    private String trade_no;
    /**
     *商户订单号
     */
    private String out_trade_no;
    /**
     *	不同通道的交易流水号
     *  支付宝：api_trade_no
     *  微信：transacton_id
     */
    private String pay_entry;
    /**
     * 支付状态
     * 支付成功：SUCCEED
     * 退款成功：REFUND或REFUND_ERROR
     * 支付Err：ERROR
     * 进入退款：REFUNDING
     */
    private String trade_state;
    /**
     * 支付完成时间(yyMMddHHmmss)
     */
    private String end_time;

}
