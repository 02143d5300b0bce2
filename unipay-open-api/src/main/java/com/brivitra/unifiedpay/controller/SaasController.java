/*
 * Serves two SaaS-facing POST endpoints. billOrder asks PayService for a bill and returns only its
 * URL, and bind hands a SaaS appid to MerchantService.bindSaas. Both bind from request parameters,
 * pass the inherited checks and copy the request onto a command. Each response is then built by
 * hand rather than copied from a DTO.
 */
package com.brivitra.unifiedpay.controller;

import com.alibaba.fastjson.JSON;
import com.brivitra.unifiedpay.common.Response;
import com.brivitra.unifiedpay.controller.request.BillOrderRequest;
import com.brivitra.unifiedpay.controller.request.BindSaasRequest;
import com.brivitra.unifiedpay.controller.response.BillOrderResponse;
import com.brivitra.unifiedpay.controller.response.BindSaasResponse;
import com.brivitra.unifiedpay.service.MerchantService;
import com.brivitra.unifiedpay.service.PayService;
import com.brivitra.unifiedpay.service.command.BillOrderCommand;
import com.brivitra.unifiedpay.service.command.BindSaasCommand;
import com.brivitra.unifiedpay.service.dto.BillOrderDTO;

import java.util.Collections;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "saas接口")
@RestController
public class SaasController extends BaseController{

    private static final Logger log = LoggerFactory.getLogger(SaasController.class);

    /**
     * Used only by bind; billOrder goes through payService.
     */
    @Autowired
    private MerchantService merchantService;

    @Autowired
    private PayService payService;

    @PostMapping("/bill-order")
    @ApiOperation("订单对账")
    public Response billOrder(@Validated BillOrderRequest request, BindingResult result){
        releaseError(result);
        checkRequest(request);
        log.info("saas应用请求参数：{}", JSON.toJSONString(request));
        BillOrderCommand command = new BillOrderCommand();
        BeanUtils.copyProperties(request, command);
        BillOrderDTO dto = payService.billOrder(command);
        BillOrderResponse response = new BillOrderResponse();
        // Only bill_url is taken from the DTO, so no other BillOrderDTO field reaches the caller.
        response.setBill_url(dto.getBill_url());
        // Code "0" is set whenever billOrder returns without throwing; a failure surfaces as an
        // exception, not as another code here.
        response.setCode("0");
        return response;
    }

    @PostMapping("/saas/bind")
    @ApiOperation("绑定商户的saas应用")
    public Response bind(@Validated BindSaasRequest request, BindingResult result){
        releaseError(result);
        checkRequest(request);

        log.info("SaaS绑定商户参数：{}", JSON.toJSONString(request));
        BindSaasCommand command = new BindSaasCommand();
        BeanUtils.copyProperties(request, command);
        // Replaces anything the bulk copy set for saasAppids with an immutable one-element list of
        // the request appid, so each call passes exactly one appid.
        command.setSaasAppids(Collections.singletonList(request.getAppid()));
        // Any result of bindSaas is ignored; the response carries only the code.
        merchantService.bindSaas(command);
        BindSaasResponse response = new BindSaasResponse();
        response.setCode("0");
        return response;
    }
}
