package com.brivitra.unifiedpay.service.command;

import lombok.Data;

/**
* @info 预下单 command
*/

@Data
public class PrepayCommand extends BasePayCommand {
    // 交易金额
    private Integer total_amount;
    // 外部订单号
    private String out_trade_no;
    // 异步通知地址
    private String return_url;

    // 可优惠金额
    private Integer discountable_amount;
    // 优惠券
    private String discount_coupon;
    //商品描述
    private String body;
    //商品详情
    private String detail;
    // 附加数据
    private String attach;
    // 备注
    private String note;


}
