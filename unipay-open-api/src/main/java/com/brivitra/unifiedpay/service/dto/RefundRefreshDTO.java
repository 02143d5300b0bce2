package com.brivitra.unifiedpay.service.dto;

import lombok.Data;

/**
 * @description: 退款状态查询
 */
@Data
public class RefundRefreshDTO extends ResponseDTO {

	/**
	 * 商户退款单号
	 */
	private String out_refund_no;

	/**
	 * 货易付退款单号
	 */
	private String haipay_refund_id;

	/**
	 * 退款金额
	 */
	private Integer refund_amount;

	/**
	 * 退款状态   0：退款中  1：退款成功
	 */
	private String refund_state;
}
