/*
 * Serves POST /merchant/create. It validates the bound form and checks the request envelope. It
 * copies the form into a CreateMerchantCommand, hands it to MerchantService, and answers with code
 * "0" and the new merchant's id as mchno. Check failures surface as ParameterException from the
 * BaseController methods, and service failures are not caught here.
 */
package com.brivitra.unifiedpay.controller;

import com.alibaba.fastjson.JSON;
import com.brivitra.unifiedpay.common.Response;
import com.brivitra.unifiedpay.controller.request.CreateMerchantRequest;
import com.brivitra.unifiedpay.controller.response.CreateMerchantResponse;
import com.brivitra.unifiedpay.service.MerchantService;
import com.brivitra.unifiedpay.service.command.CreateMerchantCommand;
import com.brivitra.unifiedpay.service.dto.MerchantDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RequestMapping("/merchant")
@RestController
@Api(tags = "商户接口")
public class MerchantController extends BaseController{

    private static final Logger log = LoggerFactory.getLogger(MerchantController.class);

    @Autowired
    private MerchantService merchantService;

    @PostMapping("/create")
    @ApiOperation("创建商户")
    public Response create(@Validated CreateMerchantRequest request, BindingResult result){
        // releaseError runs first, so a field error is reported even when the version is also
        // wrong.
        releaseError(result);
        checkRequest(request);

        log.info("创建商户参数：{}", JSON.toJSONString(request));
        CreateMerchantCommand command = new CreateMerchantCommand();
        // Properties are copied by matching name. Request fields with no same-named command
        // property are dropped silently.
        BeanUtils.copyProperties(request, command);
        MerchantDTO dto = merchantService.create(command);
        CreateMerchantResponse response = new CreateMerchantResponse();
        response.setCode("0");
        response.setMchno(dto.getId());
        return response;
    }

}
