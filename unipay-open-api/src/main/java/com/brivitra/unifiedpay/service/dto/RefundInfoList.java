package com.brivitra.unifiedpay.service.dto;

import lombok.Data;

/**
 * @description: 退款查询
 */
@Data
public class RefundInfoList {

	/**
	 * 货易付退款id
	 */
	private String trade_refund_id;

	/**
	 * 商户退款单号
	 */
	private String out_refund_no;

	/**
	 * 退款时间
	 */
	private String refund_time;

	/**
	 * 退款金额
	 */
	private Integer refund_amount;

	/**
	 * 退款状态  0：退款中 1：退款成功
	 */
	private String refund_status;

	/**
	 * 优惠券退款总金额
	 */
	private Integer coupon_refund_fee;

	/**
	 * 优惠券退款数量
	 */
	private Integer coupon_refund_count;

	/**
	 * 优惠券列表
	 */
	private String coupon_refund_list;

	/**
	 * 单品优惠退款总金额
	 */
	private Integer present_refund_discount_amount;

	/**
	 * 会员优惠退款总金额
	 */
	private Integer present_refund_mdiscount_amount;

	/**
	 * 退款商品列表 没有商品列表时为空
	 */
	private String refund_detail_item_list;
}
