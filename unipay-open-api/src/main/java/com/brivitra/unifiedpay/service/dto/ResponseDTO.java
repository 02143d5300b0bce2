package com.brivitra.unifiedpay.service.dto;

import lombok.Data;

/**
 * @description: 公共相应参数
 */
@Data
public class ResponseDTO {

	/**
	 * 返回码 （参见接口返回码定义）
	 */
	private String code;

	/**
	 * 错误信息
	 */
	private String err_msg;

	/**
	 * 开放平台标记
	 */
	private String open_sign = "";

	/**
	 * 开放平台appid
	 */
	private String open_appid = "";
}
