/*
 * Adds the bill date to the common request fields. callSuper false keeps the inherited fields out
 * of equals and hashCode.
 */
package com.brivitra.unifiedpay.controller.request;

import com.brivitra.unifiedpay.common.Request;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * saas对账单请求
 */
@Data
@ApiModel(value = "对账单请求")
@EqualsAndHashCode(callSuper = false)
public class BillOrderRequest extends Request {

    @ApiModelProperty(value = "账单日期，yyyy-MM-dd", required = true)
    private String bill_date;
}
