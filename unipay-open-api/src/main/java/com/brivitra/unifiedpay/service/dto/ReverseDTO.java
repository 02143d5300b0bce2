package com.brivitra.unifiedpay.service.dto;

import lombok.Data;

/**
 * @description: 撤销订单
 */
@Data
public class ReverseDTO extends ResponseDTO {

	/**
	 * 撤销金额
	 */
	private Integer total_amount;

	/**
	 * 货易付生成订单号
	 */
	private String out_trade_no;
}
