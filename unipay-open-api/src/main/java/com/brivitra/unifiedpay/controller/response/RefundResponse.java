/*
 * Refund result body returned to callers. It adds refund identifiers, refund time, and coupon and
 * discount refund amounts to the shared Response fields. Lombok generates the accessors, and
 * fields left null are dropped from the JSON output.
 */
package com.brivitra.unifiedpay.controller.response;

import com.brivitra.unifiedpay.common.Response;
import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;
import lombok.Data;

@ApiModel(value = "退款响应")
@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
public class RefundResponse extends Response {

    /**
     * 海say退款流水号
     */
    private String haipay_refund_id;
    /**
     * 退款时间
     */
    private String refund_time;
    /**
     * 预售代币券退款金额
     */
    private Integer coupon_refund_fee;
    /**
     * 预售代币券退款张数
     */
    private Integer coupon_refund_count;
    /**
     * 预售代币券退款详情
     */
    private String coupon_refund_list;
    /**
     * 营销单品级优惠退款金额
     */
    private Integer present_refund_discount_amount;
    /**
     * 营销商户级优惠退款金额
     */
    private Integer present_refund_mdiscount_amount;
    /**
     * 退款详情
     */
    private String  refund_detail_item_list;

}
