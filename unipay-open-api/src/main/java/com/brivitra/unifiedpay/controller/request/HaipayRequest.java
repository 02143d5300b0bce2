/*
 * Adds a required merchant number to Request, which subclasses such as MicropayRequest inherit
 * together with its NotBlank rule.
 */
package com.brivitra.unifiedpay.controller.request;

import com.brivitra.unifiedpay.common.Request;

import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;

import lombok.Data;

@Data
public class HaipayRequest extends Request {

    @NotBlank(message = "商户号不能为空")
    @ApiModelProperty(value = "商户号", required = true)
    private String mchno;
}
