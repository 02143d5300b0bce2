/*
 * Response carrying a list of SaaS app entries; Lombok generates its accessors.
 */
package com.brivitra.unifiedpay.service.dto;

import lombok.Data;

import java.util.List;

@Data
public class SaasListDTO extends ResponseDTO {

    private List<SaasAppDTO> saasAppLists;
}
