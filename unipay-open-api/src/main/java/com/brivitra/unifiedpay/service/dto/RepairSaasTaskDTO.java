/*
 * Describes one SaaS repair task: a bill date and URL, the merchants that failed, and a position.
 */
package com.brivitra.unifiedpay.service.dto;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;

@Data
@ToString
@AllArgsConstructor
@NoArgsConstructor
@Builder
public class RepairSaasTaskDTO {

    private Long saasId;

    private List<String> errorMchnos;

    private String billDate;

    private String billUrl;

    /**
     * The builder leaves this null unless it is set.
     */
    private Long position;

}
