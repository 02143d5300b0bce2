/*
 * Returns a refund's numbers, amount and state on top of the common response. NON_NULL drops unset
 * fields from the JSON instead of writing null.
 */
package com.brivitra.unifiedpay.controller.response;

import com.brivitra.unifiedpay.common.Response;
import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 退款查询响应
 */
@ApiModel(value = "退款查询响应")
@Data
@EqualsAndHashCode(callSuper = false)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RefundRefreshResponse extends Response {

    private String out_refund_no;
    private String haipay_refund_id;
    private Integer refund_amount;
    private String refund_state;
}
