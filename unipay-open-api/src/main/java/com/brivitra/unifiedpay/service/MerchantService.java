/*
 * Declares merchant lookup by merchant number, creation from a command, and SaaS binding, each
 * returning a MerchantDTO.
 */
package com.brivitra.unifiedpay.service;

import com.brivitra.unifiedpay.service.command.BindSaasCommand;
import com.brivitra.unifiedpay.service.command.CreateMerchantCommand;
import com.brivitra.unifiedpay.service.dto.MerchantDTO;

public interface MerchantService {
    MerchantDTO getById(String merchantno);
    MerchantDTO create(CreateMerchantCommand createMerchantCommand);
    MerchantDTO bindSaas(BindSaasCommand bindSaasCommand);
}
