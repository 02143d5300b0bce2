/*
 * Holds six string fields for mini-program payment on top of ResponseDTO. They are written and
 * read only through plain accessors with no validation, so unset fields stay null.
 */
package com.brivitra.unifiedpay.service.dto;

import lombok.Data;

/**
 * @function 小程序支付
 *
 */
@Data
public class AppletPayForAnyPayDTO extends ResponseDTO {
	
	private String appid;
	
	private String merchant_no;
	
	private String nonce_str;
	
	private String open_id;
	
	private String pay_info;
	
	private String sign;

	public String getAppid() {
		return appid;
	}

	public String getMerchant_no() {
		return merchant_no;
	}

	public String getNonce_str() {
		return nonce_str;
	}

	public String getOpen_id() {
		return open_id;
	}

	public String getPay_info() {
		return pay_info;
	}

	public String getSign() {
		return sign;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setMerchant_no(String merchant_no) {
		this.merchant_no = merchant_no;
	}

	public void setNonce_str(String nonce_str) {
		this.nonce_str = nonce_str;
	}

	public void setOpen_id(String open_id) {
		this.open_id = open_id;
	}

	public void setPay_info(String pay_info) {
		this.pay_info = pay_info;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
	
	
	

}
