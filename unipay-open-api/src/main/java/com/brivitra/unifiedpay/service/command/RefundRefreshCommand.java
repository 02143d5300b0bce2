package com.brivitra.unifiedpay.service.command;

import lombok.Data;

/**
 * @Description 退款刷新参数
 */
@Data
public class RefundRefreshCommand extends BasePayCommand {
    /**
     * 商户退款单号
     */
    private String out_refund_no;
    /**
     * 统一支付退款单号 否 string(32)
     * 如果已经保存，则上传，没有则不传
     */
    private String haipay_refund_id;


}
