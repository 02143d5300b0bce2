package com.brivitra.unifiedpay.service.dto;

import lombok.Data;

/**
 * USERPAYING is neither success nor failure. pay_entry may be null, so check it before unboxing.
 * end_time has 14 digits.
 */
@Data
public class TyMicropayDTO extends TyResponseDTO {

    /**
     * 商户号
     */
    private String merchant_no;


    /**
     * 终端号
     */
    private String open_id;


    /**
     * 乐刷交易状态：
     * SUCCESS：支付成功
     * USERPAYING：用户支付中
     * FAIL：支付失败
     */
    private String trade_status;

    /**
     * 0:反扫
     * 3:聚合正扫
     * 4:小程序
     */
    private Integer pay_entry;


    /**
     * 平台交易单号
     */
    private String trade_no;


    /**
     * 商户订单号
     */
    private String out_trade_no;


    /**
     * 交易完成时间，yyyyMMddHHmmss
     */
    private String end_time;


}
