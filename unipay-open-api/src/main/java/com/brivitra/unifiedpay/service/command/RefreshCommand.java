/*
 * Lombok @Data holder adding external order and trade numbers to BasePayCommand.
 */
package com.brivitra.unifiedpay.service.command;

import lombok.Data;

@Data
public class RefreshCommand extends BasePayCommand {
    // 外部订单号
    private String out_trade_no;
    // 交易订单号
    private String trade_id;
}
