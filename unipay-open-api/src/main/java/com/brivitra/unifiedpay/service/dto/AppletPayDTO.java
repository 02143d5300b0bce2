/*
 * Holds six string fields on top of ResponseDTO. The values pass through plain getters and setters
 * with no checks, so any field never set stays null.
 */
package com.brivitra.unifiedpay.service.dto;

import lombok.Data;

@Data
public class AppletPayDTO extends ResponseDTO {

	private String appid;
	
	private String time_stamp;
	
	private String nonce_str;
	
	private String prepay_id;
	
	private String sign_type;
	
	private String pay_sign;


	public String getAppid() {
		return appid;
	}

	public String getTime_stamp() {
		return time_stamp;
	}

	public String getNonce_str() {
		return nonce_str;
	}

	public String getPrepay_id() {
		return prepay_id;
	}

	public String getSign_type() {
		return sign_type;
	}

	public String getPay_sign() {
		return pay_sign;
	}
	
	
	

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public void setTime_stamp(String time_stamp) {
		this.time_stamp = time_stamp;
	}

	public void setNonce_str(String nonce_str) {
		this.nonce_str = nonce_str;
	}

	public void setPrepay_id(String prepay_id) {
		this.prepay_id = prepay_id;
	}

	public void setSign_type(String sign_type) {
		this.sign_type = sign_type;
	}

	public void setPay_sign(String pay_sign) {
		this.pay_sign = pay_sign;
	}
	
	
}
