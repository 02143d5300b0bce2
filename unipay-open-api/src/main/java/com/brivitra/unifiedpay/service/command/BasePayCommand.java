/*
 * Holds the common fields inherited by pay commands such as MicropayCommand and AppletPayCommand.
 */
package com.brivitra.unifiedpay.service.command;

import lombok.Data;

/**
 * 支付请求公共参数：非null字段都会发送给通道
 */
@Data
public class BasePayCommand {
    private String appid;
    private String mchno;
    private String nonce_str;
    private String sign;
    private String version;
}
