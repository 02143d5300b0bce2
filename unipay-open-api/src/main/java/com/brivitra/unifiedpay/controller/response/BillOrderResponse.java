/*
 * Returns where a reconciliation bill can be fetched and the merchant numbers that hit errors, on
 * top of the base Response fields; null fields are left out of the JSON.
 */
package com.brivitra.unifiedpay.controller.response;

import com.brivitra.unifiedpay.common.Response;
import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.util.List;

@Data
@ApiModel(value = "对账单响应")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class BillOrderResponse extends Response {

    @ApiModelProperty("对账单地址")
    private String bill_url;

    @ApiModelProperty("异常商户列表")
    private List<String> err_mchnos;

}
