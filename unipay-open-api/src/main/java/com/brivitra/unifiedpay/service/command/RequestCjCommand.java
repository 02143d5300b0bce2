package com.brivitra.unifiedpay.service.command;

import com.alibaba.fastjson.annotation.JSONField;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 *  H5C++sdk公共请求参数
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class RequestCjCommand {

    /**
     * 商户所属平台编号 Integer
     */
    private Integer platformType;

    /**
     * 商户号,微信支付宝都需要
     */
    private String mchno;

    /**
     * 不同请求要求的请求参数
     */
    private Object requestParam;

    /**
     * 接口密钥 String
     */
    @JSONField(serialize = false)
    private String appsecret;

    /**
     * 地址
     */
    private String url;

    /**
     * 接口id,微信支付宝都需要
     */
    private String appid;
    /**
     * 商户订单号
     */
    private String outTradeNo;

    /**
     * 订单id
     */
    private String payOrderId;

    /**
     * 是否需要保存或者更新请求状态到支付记录中 boolean
     */
    private boolean needUpdateRequestState = false;

    /**
     * 刷新次数记录标志 Integer
     */
    private Integer refreshCount;

}
