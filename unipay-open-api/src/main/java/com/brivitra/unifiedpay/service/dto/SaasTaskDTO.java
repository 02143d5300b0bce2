/*
 * Lombok data holder for a SaaS task: id, bill date, key, position and error merchant numbers.
 */
package com.brivitra.unifiedpay.service.dto;

import lombok.Data;

import java.util.List;

@Data
public class SaasTaskDTO {

    private Long saasId;

    private List<String> errorMchnos;

    private String billDate;

    private String key;

    private Long position;

}
