/*
 * Declares two push handlers: one takes a CallbackCommand, the other a raw order-data String; both
 * return a String.
 */
package com.brivitra.unifiedpay.service;

import com.brivitra.unifiedpay.service.command.CallbackCommand;

public interface CallbackService {
    /**
     * 通道push接口
     * @param command
     */
    String pushThird(CallbackCommand command);

    /**
     * 回调接口
     * @param orderData
     */
    String tyPushThird(String orderData);
}
