/*
 * Pairs a saasId with a Merchant entity and an int state that starts at 0.
 */
package com.brivitra.unifiedpay.service.dto;

import com.brivitra.unifiedpay.dao.model.Merchant;

import lombok.Data;

@Data
public class MerchantTaskDTO {

	/**
	 * 商户对应的saasId
	 */
	private Long saasId;
	/**
	 * 商户信息
	 */
	private Merchant merchant;
	/**
	 * 状态，初始为0
	 */
	private int state = 0;
}
