package com.brivitra.unifiedpay.service.command;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.ToString;

/**
 * code and trade_state are Strings, so compare them with equals: success is "0", not the int 0.
 * open_sign and open_appid start as empty strings, while every other field stays null until set.
 * The amount fields are Integers, so they may be null. For example, an order of 1000 with
 * coupon_fee 300 leaves 700 paid in cash.
 */
@Data
@ToString
public class CallbackCommand {

    /**
     * code码
     * 状态码
     * 成功返回'0',
     * 系统错误返回'10001'
     * 参数错误返回'10002'
     * 余额不足返回'10003'
     * 签名错误返回'10004'
     * 页面过期返回'10005'
     * 支付结果未明或不存在返回'20001'
     */
    @ApiModelProperty(value = "code码，成功返回'0'",required = true)
    private String code;

    /**
     * 错误描述
     */
    @ApiModelProperty(value = "错误描述")
    private String err_msg;

    /**
     * 签名信息
     */
    private String open_sign = "";

    /**
     * 签名appid
     */
    private String open_appid = "";

    /**
     * 支付状态
     * 'SUCCESS' 支付成功
     * 'REFUND' 转入退款
     * 'CLOSED' 未支付（订单关闭）
     * 'REVOKED' 已撤销（被扫）
     * 'USERPAYING' 用户支付中（被扫）
     * 'PAYERROR' 支付失败（其他原因如余额不足）
     */
    private String trade_state;

    /**
     * 商户订单号
     */
    private String out_trade_no;

    /**
     * 支付系统自定义订单号
     */
    private String trade_id;

    /**
     * 支付完成时间
     * 具体按照“yyyyMMddhhmmss”格式生成
     */
    private String pay_time;

    /**
     * 商家数据包
     * 商家附加的数据包
     */
    private String attach;

    /**
     * 支付方式
     * 'ALIPAY'：支付宝，'WECHAT': 微信
     */
    private String pay_type;

    /**
     * 支付方式
     * “ZFB”，“WX”
     */
    private String type;


    /*======================返回随机参数的相关字段==========================*/
    /**
     * 代金券金额
     * 代金券金额<=订单金额，订单金额-代金券金额=现金支付金额
     */
    private Integer coupon_fee;

    /**
     * 代金券使用数量
     */
    private Integer coupon_count;

    /**
     * 代金券信息
     */
    private String coupon_list;

    /**
     * 商户优惠金额
     * (不包含第三方支持的优惠金额)
     * 注：单品优惠需要走微信或支付宝单品优惠参数，而非此处mdiscount_amount
     */
    private Integer mdiscount_amount;

    /**
     * 用户优惠金额
     */
    private Integer discount_amount;

    /**
     * 资金账单
     * 此字段包含多账户
     * 详细结构跟随账户而变化
     * 支付宝账单结构:
     * round_amount_type: 舍入模式(按，元，角，分)
     * fund_bill_list_amount: 账户金额
     * fund_bill_list_channel: 通道(cash:现金，bankCard:银行卡 redPocket:红包)
     */
    private String fund_bill_list;

}
