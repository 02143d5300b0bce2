/*
 * Lombok @Data holder carrying a reduce name, bill date and job type.
 */
package com.brivitra.unifiedpay.service.command;

import lombok.Data;

@Data
public class ReduceCommand {

    private String reduceName;

    private String billDate;

    private Integer jobType;


}
