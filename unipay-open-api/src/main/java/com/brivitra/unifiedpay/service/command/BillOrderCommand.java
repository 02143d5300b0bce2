/*
 * Bill request adding bill_date to BasePayCommand's fields; @Data generates accessors.
 */
package com.brivitra.unifiedpay.service.command;

import lombok.Data;

@Data
public class BillOrderCommand extends BasePayCommand {

    private String bill_date;//支付时间
}
