/*
 * Refund request naming the order by merchant order number or trade number; neither field is
 * required.
 */
package com.brivitra.unifiedpay.controller.request;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.Size;

import lombok.Data;

/**
 * 退款请求
 */
@Data
public class BillRefundRequest extends HaipayRequest {

    @ApiModelProperty("商户订单号")
    @Size(message = "商户订单号长度必须在{min}~{max}之间", max = 32, min = 8)
    private String out_trade_no;


    /**
     * 嗨付交易订单号
     */
    @ApiModelProperty("嗨付交易订单号")
    @Size(message = "嗨付交易订单号长度必须在{min}~{max}之间", max = 32, min = 8)
    private String trade_id;

}
