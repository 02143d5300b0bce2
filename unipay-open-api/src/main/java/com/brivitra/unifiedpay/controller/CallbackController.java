/*
 * Receives payment notifications on two POST endpoints and hands them to CallbackService,
 * returning the service's string to the notifier as the response body. payCallback binds the
 * notification from request parameters, copies it into a CallbackCommand and calls pushThird.
 * tyPayCallback passes the raw request body text to tyPushThird without parsing it.
 */
package com.brivitra.unifiedpay.controller;

import com.alibaba.fastjson.JSON;
import com.brivitra.unifiedpay.controller.request.CallbackRequest;
import com.brivitra.unifiedpay.service.CallbackService;
import com.brivitra.unifiedpay.service.command.CallbackCommand;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "支付回调接口")
@RestController
public class CallbackController {

    private static final Logger log = LoggerFactory.getLogger(CallbackController.class);

    @Autowired
    private CallbackService callbackService;

    /**
     * Returns a plain string to the notifying party: "faild" when out_trade_no is blank, otherwise
     * whatever pushThird returns.
     */
    @PostMapping("/order/callback")
    @ApiOperation("订单回调")
    public String payCallback(CallbackRequest request){
        // Logged before the out_trade_no check, so callbacks that are ignored still appear in the
        // log.
        log.info("回调参数：{}", JSON.toJSONString(request));
        String result = "faild";
        // StringUtils.hasText rejects null, empty and whitespace-only values, so a notification
        // whose out_trade_no is " " never reaches the service.
        if(StringUtils.hasText(request.getOut_trade_no())) {
            CallbackCommand command = new CallbackCommand();
            // Copies only properties whose names and types match, so request fields with no
            // counterpart on CallbackCommand are dropped without error.
            BeanUtils.copyProperties(request, command);
            result = callbackService.pushThird(command);
        }
        return result;
    }

    /**
     * TY通道回调：JSON报文原样交给tyPushThird，返回其结果
     */
    @PostMapping("/order/ty-callback")
    @ApiOperation("统一支付订单回调")
    public String tyPayCallback(@RequestBody String content){
        log.info("统一支付回调参数：{}", content);
        // No parsing or validation happens in the controller; the body string goes to the service
        // exactly as logged.
        return callbackService.tyPushThird(content);
    }
}
