/*
 * Returns refund details as a list of RefundInfo entries, on top of the base Response fields; a
 * null list is left out of the JSON.
 */
package com.brivitra.unifiedpay.controller.response;

import com.brivitra.unifiedpay.common.Response;
import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;
import lombok.Data;

import java.util.List;

@Data
@ApiModel(value = "退款详情响应")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BillRefundResponse extends Response {

    private List<RefundInfo> refund_lists;

    /**
     * One refund entry. Its amounts and counts are boxed Integers, so each can be null, while the
     * coupon list and item list are held as plain strings.
     */
    @Data
    public static class RefundInfo{

        private String trade_refund_id;

        private String out_refund_no;

        private String refund_time;

        private Integer refund_amount;

        private String refund_status;

        private Integer coupon_refund_fee;

        private Integer coupon_refund_count;

        private String coupon_refund_list;

        private Integer present_refund_discount_amount;

        private Integer present_refund_mdiscount_amount;

        private String refund_detail_item_list;

    }

}
