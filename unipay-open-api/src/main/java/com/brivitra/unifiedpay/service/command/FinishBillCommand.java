/*
 * Carries one bill-completion request as a Lombok bean; unset fields, including the list, stay
 * null.
 */
package com.brivitra.unifiedpay.service.command;

import lombok.Data;

import java.util.List;

@Data
public class FinishBillCommand {
    private Long saasId;
    private List<String> errorMchnos;
    private Integer billState;
    private String billDate;
    private String billUrl;
    private String key;
    private Long position;
}
