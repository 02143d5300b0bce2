package com.brivitra.unifiedpay.service.command;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * 小程序支付
 * With callSuper = false, equals and hashCode ignore the BasePayCommand fields, so two commands
 * that differ only there compare equal.
 */
@EqualsAndHashCode(callSuper = false)
@Data
@ToString
public class AppletPayCommand extends BasePayCommand {

    private Integer total_amount;// 支付总金额
    private String out_trade_no;// 商户订单号
    private String return_url;// 同步跳转地址
    private String sub_appid;// 子appid
    /**
     * Set either sub_open_id or sub_openid. The two spellings carry the same value, so only one is
     * needed.
     */
    private String sub_open_id;// 子openid，sub_openid、sub_open_id二选一
    private String sub_openid;// 子openid,sub_openid、sub_open_id二选一
    private String spbill_create_ip;// 用户IP地址
    private String open_id;// openid
    private String attach;// 附加参数
    private String body;// 订单描述
    private String detail;// 商品描述
    private String merchant_no;// 商户号

}
