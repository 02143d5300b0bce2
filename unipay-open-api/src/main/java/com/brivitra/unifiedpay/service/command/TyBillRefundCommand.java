package com.brivitra.unifiedpay.service.command;

import lombok.Data;

/**
 *商家退款接口参数
 */
@Data
public class TyBillRefundCommand extends BaseTyPayCommand {

    /**
     * 商户订单号
     */
    private String out_trade_no;

    /**
     * 腾付通订单号
     * 选填，「商户订单号」跟「腾付通订单号」不能同时为空，如同时填写，以out_trade_no为准
     */
    private String trade_no;


}
