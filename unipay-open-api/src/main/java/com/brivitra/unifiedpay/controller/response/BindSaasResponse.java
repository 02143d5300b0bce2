package com.brivitra.unifiedpay.controller.response;

import com.brivitra.unifiedpay.common.Response;

/**
 * 注册saas应用返回数据
 */
public class BindSaasResponse extends Response {

}
