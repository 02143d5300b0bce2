package com.brivitra.unifiedpay.service.command;

import lombok.Data;
import lombok.ToString;

@ToString
@Data
public class BindSaasCommand {
    /**
     * saas平台对该商户的唯一标识
     */
    private String appid;

    /**
     * Passed together with appid to MerchantService.bindSaas.
     */
    private String mchno;
}
