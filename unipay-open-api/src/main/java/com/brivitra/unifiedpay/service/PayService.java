package com.brivitra.unifiedpay.service;

import com.brivitra.unifiedpay.dao.model.PayOrder;
import com.brivitra.unifiedpay.dao.model.RefundOrder;
import com.brivitra.unifiedpay.service.command.AppletPayCommand;
import com.brivitra.unifiedpay.service.command.BillOrderCommand;
import com.brivitra.unifiedpay.service.command.BillRefundCommand;
import com.brivitra.unifiedpay.service.command.MicropayCommand;
import com.brivitra.unifiedpay.service.command.PrepayCommand;
import com.brivitra.unifiedpay.service.command.PublicPayCommand;
import com.brivitra.unifiedpay.service.command.RefreshCommand;
import com.brivitra.unifiedpay.service.command.RefundCommand;
import com.brivitra.unifiedpay.service.command.RefundRefreshCommand;
import com.brivitra.unifiedpay.service.command.ReverseCommand;
import com.brivitra.unifiedpay.service.command.UnifiedPayCommand;
import com.brivitra.unifiedpay.service.dto.AppletPayDTO;
import com.brivitra.unifiedpay.service.dto.BillOrderDTO;
import com.brivitra.unifiedpay.service.dto.BillRefundDTO;
import com.brivitra.unifiedpay.service.dto.MicropayDTO;
import com.brivitra.unifiedpay.service.dto.PrepayDTO;
import com.brivitra.unifiedpay.service.dto.PublicPayDTO;
import com.brivitra.unifiedpay.service.dto.RefreshDTO;
import com.brivitra.unifiedpay.service.dto.RefundDTO;
import com.brivitra.unifiedpay.service.dto.RefundRefreshDTO;
import com.brivitra.unifiedpay.service.dto.ReverseDTO;
import com.brivitra.unifiedpay.service.dto.UnifiedPayDTO;

/**
 * 支付接口
 */
public interface PayService {

    /**
     * 付款码支付
     */
    MicropayDTO micropay(MicropayCommand command);

    /**
     * 公众号支付
     */
    PublicPayDTO publicPay(PublicPayCommand command);

    /**
     * 小程序支付
     */
    AppletPayDTO appletPay(AppletPayCommand command);

    /**
     * 统一下单
     */
    UnifiedPayDTO unifiedPay(UnifiedPayCommand command);

    /**
     * 生成二维码
     */
    PrepayDTO prepay(PrepayCommand command);

    /**
     * 退款接口
     */
    RefundDTO refund(RefundCommand command);

    /**
     * 查询接口
     */
    RefreshDTO refresh(RefreshCommand command);

    /**
     * 撤销接口
     */
    ReverseDTO reverse(ReverseCommand command);

    /**
     * 查询退款接口
     */
    RefundRefreshDTO refundRefresh(RefundRefreshCommand command);

    /**
     * 生成订单账单文件
     */
    BillOrderDTO billOrder(BillOrderCommand command);

    /**
     * 生成退款账单文件
     */
    BillRefundDTO billRefund(BillRefundCommand command);

    /**
     * 通过交易单号获取支付单
     */
    PayOrder getPayOrderByTradeNo(Long channelId, String tradeNo);

    /**
     * 刷新支付单状态
     */
    void refreshByOrderId(String orderId);

    /**
     * 更新支付单
     * @param payOrder
     */
    void updateById(PayOrder payOrder);

    /**
     * 更新退款订单
     */
    void updateRefundOrderById(RefundOrder refundOrder);
}
