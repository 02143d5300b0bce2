/*
 * Returns the open-platform merchant number for a newly added merchant application, along with the
 * base Response fields.
 */
package com.brivitra.unifiedpay.controller.response;

import com.brivitra.unifiedpay.common.Response;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

@Data
@ApiModel(value = "新增商户应用响应")
public class CreateMerchantResponse extends Response {

    @ApiModelProperty("开放平台商户号")
    private String mchno;
}
