/*
 * Common API response carrying a code and an error message, plus open_sign and open_appid, which
 * CheckSignAspect fills in when it signs.
 */
package com.brivitra.unifiedpay.common;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;

/**
 * 响应
 */
@Data
@ApiModel(value = "响应")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class Response {
    @ApiModelProperty(value = "code码，成功返回'0'", required = true)
    private String code;
    @ApiModelProperty(value = "错误描述")
    private String err_msg;
    /**
     * Both signing fields default to "" rather than null, so under NON_NULL inclusion they still
     * appear in the JSON even when no signature was added.
     */
    private String open_sign = "";
    private String open_appid = "";
    public Response() {
    }
    public Response(String code) {
        this.code = code;
    }

    public Response(String code, String errMsg) {
        this.code = code;
        this.err_msg = errMsg;
    }
}
