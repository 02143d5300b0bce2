/*
 * Maps one row of an order bill CSV to a bean through opencsv. Each field is bound both by a
 * column index from 0 to 8 and by its Chinese header, so the same class works whether the reader
 * maps columns by position or by header name.
 */
package com.brivitra.unifiedpay.service.dto;

import com.opencsv.bean.CsvBindByName;
import com.opencsv.bean.CsvBindByPosition;
import lombok.Data;

@Data
public class OrderBillDTO {

    /**
     * 商户平台订单号
     */
    @CsvBindByPosition(position = 0)
    @CsvBindByName(column = "商户平台订单号")
    private String trade_no;

    /**
     * 第三方平台订单号
     */
    @CsvBindByPosition(position = 1)
    @CsvBindByName(column = "第三方平台订单号")
    private String out_trade_no;

    /**
     * 订单状态
     */
    @CsvBindByPosition(position = 2)
    @CsvBindByName(column = "订单状态")
    private String order_state;

    /**
     * 订单类型
     */
    @CsvBindByPosition(position = 3)
    @CsvBindByName(column = "订单类型")
    private String order_type;

    /**
     * 支付方式
     */
    @CsvBindByPosition(position = 4)
    @CsvBindByName(column = "支付方式")
    private String pay_type;

    /**
     * 订单金额
     */
    @CsvBindByPosition(position = 5)
    @CsvBindByName(column = "订单金额")
    private String order_amount;

    /**
     * 实收金额
     */
    @CsvBindByPosition(position = 6)
    @CsvBindByName(column = "实收金额")
    private String total_amount;

    /**
     * 支付时间
     */
    @CsvBindByPosition(position = 7)
    @CsvBindByName(column = "支付时间")
    private String pay_time;

    /**
     * 手续费
     */
    @CsvBindByPosition(position = 8)
    @CsvBindByName(column = "手续费")
    private String service_fee;

}
