package com.brivitra.unifiedpay.service;

import com.brivitra.unifiedpay.dao.model.PayOrder;
import com.brivitra.unifiedpay.service.command.AppletPayCommand;
import com.brivitra.unifiedpay.service.command.BillOrderCommand;
import com.brivitra.unifiedpay.service.command.BillRefundCommand;
import com.brivitra.unifiedpay.service.command.MicropayCommand;
import com.brivitra.unifiedpay.service.command.PrepayCommand;
import com.brivitra.unifiedpay.service.command.RefreshCommand;
import com.brivitra.unifiedpay.service.command.RefundCommand;
import com.brivitra.unifiedpay.service.dto.AppletPayDTO;
import com.brivitra.unifiedpay.service.dto.BillOrderDTO;
import com.brivitra.unifiedpay.service.dto.BillRefundDTO;
import com.brivitra.unifiedpay.service.dto.MicropayDTO;
import com.brivitra.unifiedpay.service.dto.PrepayDTO;
import com.brivitra.unifiedpay.service.dto.RefreshDTO;
import com.brivitra.unifiedpay.service.dto.RefundDTO;

/**
 * Each payment operation takes its own command type and returns its matching DTO type.
 */
public interface PayService {
    MicropayDTO micropay(MicropayCommand micropayCommand);
    AppletPayDTO appletPay(AppletPayCommand appletPayCommand);
    PrepayDTO prepay(PrepayCommand prepayCommand);
    RefundDTO refund(RefundCommand refundCommand);
    RefreshDTO refresh(RefreshCommand refreshCommand);
    BillRefundDTO billRefund(BillRefundCommand billRefundCommand);
    BillOrderDTO billOrder(BillOrderCommand billOrderCommand);

    /**
     * Takes the agent id along with the trade number, so the lookup is per agent.
     */
    PayOrder getPayOrderByTradeNo(Long agentId, String tradeNo);

    /**
     * Takes only a trade number and no agent id, unlike getPayOrderByTradeNo.
     */
    void refreshByOrderId(String tradeNo);

    /**
     * Works on the dao PayOrder model directly rather than on a command and DTO pair.
     */
    void updateById(PayOrder payOrder);
}
