package com.brivitra.unifiedpay.service;

import com.brivitra.unifiedpay.service.dto.SaasAppDTO;

public interface SaasAppService {
    SaasAppDTO createApp(String platform);
    SaasAppDTO getByAppid(String appid);
    /**
     * This parameter is a Long, while MerchantService takes the merchant number as a String.
     */
    SaasAppDTO getByid(Long merchantno);
}
