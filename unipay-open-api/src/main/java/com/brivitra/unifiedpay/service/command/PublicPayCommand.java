package com.brivitra.unifiedpay.service.command;

import lombok.Data;

/**
 * 公众号支付预下单请求参数
 */
@Data
public class PublicPayCommand extends BasePayCommand {

    // 交易金额
    private Integer total_amount;
    // 可优惠金额
    private Integer discountable_amount;
    // 优惠券
    private String discount_coupon;
    // 商品描述
    private String body;
    //  详情
    private String detail;
    // 附加数据
    private String attach;
    // 外部订单id
    private String out_trade_no;
    //异步通知地址
    private String return_url;
    // 同步通知地址
    private String redirect_url;
    // 支付入口
    private Integer pay_entry;
    // 备注
    private String note;


}
