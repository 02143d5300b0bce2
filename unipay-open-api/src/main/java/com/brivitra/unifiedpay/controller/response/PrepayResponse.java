/*
 * Pre-order reply: adds a QR code URL to the inherited response, and Jackson drops it from JSON
 * while null.
 */
package com.brivitra.unifiedpay.controller.response;

import com.brivitra.unifiedpay.common.Response;
import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;
import lombok.Data;

@ApiModel(value = "预下单响应")
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PrepayResponse extends Response {

    /**
     * 二维码 URL
     */
    private String qrcode_url;
}
