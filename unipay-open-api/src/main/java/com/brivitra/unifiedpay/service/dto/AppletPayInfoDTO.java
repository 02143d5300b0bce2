/*
 * Parsed from TY's pay_info JSON. convertTyResponse copies each field into applet and unified pay
 * replies.
 */
package com.brivitra.unifiedpay.service.dto;

import lombok.Data;

/**
 * TY通道返回的pay_info：调起支付的参数
 */
@Data
public class AppletPayInfoDTO {
    private String appid;
    private String timeStamp;
    private String nonceStr;
    private String prepayId;
    private String signType;
    private String sign;
}
