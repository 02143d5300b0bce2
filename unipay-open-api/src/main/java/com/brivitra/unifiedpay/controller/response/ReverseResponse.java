/*
 * Returns the reversed order's number and amount with the common response fields. Fields left null
 * are omitted from the JSON.
 */
package com.brivitra.unifiedpay.controller.response;

import com.brivitra.unifiedpay.common.Response;
import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 撤销订单响应
 */
@ApiModel(value = "撤销订单响应")
@Data
@EqualsAndHashCode(callSuper = false)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ReverseResponse extends Response {

    private Integer total_amount;
    private String out_trade_no;
}
