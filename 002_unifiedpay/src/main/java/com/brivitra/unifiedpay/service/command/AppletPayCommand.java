package com.brivitra.unifiedpay.service.command;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * With callSuper = false, equals and hashCode ignore the BasePayCommand fields, so two commands
 * that differ only there compare equal.
 */
@EqualsAndHashCode(callSuper = false)
@Data
@ToString
public class AppletPayCommand extends BasePayCommand {

    /**
     * 付款金额
     */
    private Integer total_amount;


    /**
     * 商户订单号
     */
    private String out_trade_no;


    /**
     * 支付完成跳转url
     */
    private String return_url;

    /**
     * 识别码
     */
    private String sub_appid;


    /**
     * 用户微信openid
     */
    private String sub_openid;

    /**
     * 客户端ip
     */
    private String spbill_create_ip;


}
