/*
 * Adds one field, the bill URL string, to ResponseDTO, read and written through plain accessors.
 */
package com.brivitra.unifiedpay.service.dto;

import lombok.Data;

/**
 * 对账单返回结果dto
 */
@Data
public class BillOrderDTO extends ResponseDTO {

	private String bill_url;

	public String getBill_url() {
		return bill_url;
	}

	public void setBill_url(String bill_url) {
		this.bill_url = bill_url;
	}
	
}
