/*
 * Adds a RefundInfoList list to ResponseDTO. The setter keeps the caller's list reference itself,
 * and null stays null.
 */
package com.brivitra.unifiedpay.service.dto;

import java.util.List;

import lombok.Data;

/**
 * 对账单返回结果dto
 */
@Data
public class BillRefundDTO extends ResponseDTO {

	private List<RefundInfoList> refund_lists;

	public List<RefundInfoList> getRefund_lists() {
		return refund_lists;
	}

	public void setRefund_lists(List<RefundInfoList> refund_lists) {
		this.refund_lists = refund_lists;
	}
	
}
