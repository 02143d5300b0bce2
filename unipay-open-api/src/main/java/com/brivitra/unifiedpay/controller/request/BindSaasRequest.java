package com.brivitra.unifiedpay.controller.request;

import io.swagger.annotations.ApiModel;

import lombok.Data;

/**
 * 请求绑定saas
 */
@ApiModel("绑定商户的saas应用请求")
@Data
public class BindSaasRequest extends HaipayRequest {
}
