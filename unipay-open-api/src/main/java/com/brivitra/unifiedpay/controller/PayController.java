/*
 * Exposes ten payment operations as POST endpoints that all delegate to PayService. Each handler
 * binds its request object from request parameters and runs the inherited releaseError and
 * checkRequest. It then maps the request onto a service command with Spring BeanUtils, and maps
 * the returned DTO onto a response type returned as the common Response. The only shared state is
 * the injected PayService. The handlers differ mainly in which pair of identifiers they require
 * before calling the service.
 */
package com.brivitra.unifiedpay.controller;

import com.alibaba.fastjson.JSON;
import com.brivitra.unifiedpay.common.Response;
import com.brivitra.unifiedpay.controller.request.AppletPayRequest;
import com.brivitra.unifiedpay.controller.request.BillRefundRequest;
import com.brivitra.unifiedpay.controller.request.MicropayRequest;
import com.brivitra.unifiedpay.controller.request.PrepayRequest;
import com.brivitra.unifiedpay.controller.request.RefreshRequest;
import com.brivitra.unifiedpay.controller.request.RefundRequest;
import com.brivitra.unifiedpay.controller.response.AppletPayResponse;
import com.brivitra.unifiedpay.controller.response.BillRefundResponse;
import com.brivitra.unifiedpay.controller.response.MicropayResponse;
import com.brivitra.unifiedpay.controller.response.PrepayResponse;
import com.brivitra.unifiedpay.controller.response.RefreshResponse;
import com.brivitra.unifiedpay.controller.response.RefundResponse;
import com.brivitra.unifiedpay.controller.request.PublicPayRequest;
import com.brivitra.unifiedpay.controller.response.PublicPayResponse;
import com.brivitra.unifiedpay.service.command.PublicPayCommand;
import com.brivitra.unifiedpay.service.dto.PublicPayDTO;
import com.brivitra.unifiedpay.controller.request.UnifiedPayRequest;
import com.brivitra.unifiedpay.controller.response.UnifiedPayResponse;
import com.brivitra.unifiedpay.service.command.UnifiedPayCommand;
import com.brivitra.unifiedpay.service.dto.UnifiedPayDTO;
import com.brivitra.unifiedpay.controller.request.ReverseRequest;
import com.brivitra.unifiedpay.controller.response.ReverseResponse;
import com.brivitra.unifiedpay.service.command.ReverseCommand;
import com.brivitra.unifiedpay.service.dto.ReverseDTO;
import com.brivitra.unifiedpay.controller.request.RefundRefreshRequest;
import com.brivitra.unifiedpay.controller.response.RefundRefreshResponse;
import com.brivitra.unifiedpay.service.command.RefundRefreshCommand;
import com.brivitra.unifiedpay.service.dto.RefundRefreshDTO;
import com.brivitra.unifiedpay.exception.ParameterException;
import com.brivitra.unifiedpay.service.PayService;
import com.brivitra.unifiedpay.service.command.AppletPayCommand;
import com.brivitra.unifiedpay.service.command.BillRefundCommand;
import com.brivitra.unifiedpay.service.command.MicropayCommand;
import com.brivitra.unifiedpay.service.command.PrepayCommand;
import com.brivitra.unifiedpay.service.command.RefreshCommand;
import com.brivitra.unifiedpay.service.command.RefundCommand;
import com.brivitra.unifiedpay.service.dto.AppletPayDTO;
import com.brivitra.unifiedpay.service.dto.BillRefundDTO;
import com.brivitra.unifiedpay.service.dto.MicropayDTO;
import com.brivitra.unifiedpay.service.dto.PrepayDTO;
import com.brivitra.unifiedpay.service.dto.RefreshDTO;
import com.brivitra.unifiedpay.service.dto.RefundDTO;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.validation.BindingResult;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Every endpoint follows the same order: binding errors, then the version check, then logging,
 * then request-to-command copy, then the service call, then copying the result back.
 */
@Api(tags = "支付接口")
@RestController
public class PayController extends BaseController{

    private static final Logger log = LoggerFactory.getLogger(PayController.class);

    /**
     * Every endpoint calls this one service bean; the controller keeps no per-request fields, so
     * concurrent requests share nothing else here.
     */
    @Autowired
    private PayService payService;

    @PostMapping("/micropay")
    @ApiOperation("刷卡支付")
    public Response micropay(@Validated MicropayRequest request, BindingResult result){
        // Because a BindingResult parameter directly follows the @Validated request, Spring does
        // not throw on validation failure itself, so passing it here is the only place where field
        // errors can stop the request before it is logged or used.
        releaseError(result);
        // Receives the bound request itself; if either this call or releaseError throws, the
        // request is neither logged nor sent to the service.
        checkRequest(request);

        // fastjson serialises the request through its getters, so every field exposed by a getter
        // appears in this log line.
        log.info("saas应用请求参数：{}", JSON.toJSONString(request));
        MicropayCommand command = new MicropayCommand();
        // BeanUtils copies only properties whose names and assignable types match on both sides;
        // renaming or retyping a field in either class silently stops it being copied.
        BeanUtils.copyProperties(request, command);
        MicropayDTO dto = payService.micropay(command);
        MicropayResponse response = new MicropayResponse();
        // The same name-and-type matching applies here, so response fields with no counterpart on
        // MicropayDTO keep the defaults of the new instance.
        BeanUtils.copyProperties(dto, response);
        // open_appid and open_sign are cleared after the copy, so they are never returned to the
        // caller.
        response.setOpen_appid(null);
        response.setOpen_sign(null);
        return response;
    }

    /**
     * Same flow as micropay with the AppletPay types, including clearing open_appid and open_sign
     * before return.
     */
    @PostMapping("/applet-pay")
    @ApiOperation("小程序支付")
    public Response appletPay(@Validated AppletPayRequest request, BindingResult result){
        releaseError(result);
        checkRequest(request);

        log.info("saas应用请求参数：{}", JSON.toJSONString(request));
        AppletPayCommand command = new AppletPayCommand();
        BeanUtils.copyProperties(request, command);
        AppletPayDTO dto = payService.appletPay(command);
        AppletPayResponse response = new AppletPayResponse();
        BeanUtils.copyProperties(dto, response);
        response.setOpen_appid(null);
        response.setOpen_sign(null);
        return response;
    }

    /**
     * Mapped to /qrcodepay although the method and its types are named prepay; callers use this
     * path, not a /prepay route.
     */
    @PostMapping("/qrcodepay")
    @ApiOperation("预下单")
    public Response prepay(@Validated PrepayRequest request, BindingResult result){
        releaseError(result);
        checkRequest(request);

        log.info("saas应用请求参数：{}", JSON.toJSONString(request));
        PrepayCommand command = new PrepayCommand();
        BeanUtils.copyProperties(request, command);
        PrepayDTO dto = payService.prepay(command);
        PrepayResponse response = new PrepayResponse();
        BeanUtils.copyProperties(dto, response);
        response.setOpen_appid(null);
        response.setOpen_sign(null);
        return response;
    }

    @PostMapping("/refund")
    @ApiOperation("申请退款")
    public Response refund(@Validated RefundRequest request, BindingResult result){
        releaseError(result);
        checkRequest(request);

        log.info("saas应用请求参数：{}", JSON.toJSONString(request));
        // At least one of the two identifiers is required. Only null counts as missing, so an
        // empty string passes on to the service.
        if(request.getOut_trade_no() == null && request.getTrade_id() == null){
            // Thrown after the log line, so a request with both out_trade_no and trade_id null is
            // still logged before it is rejected, and no command is built.
            throw new ParameterException("订单号与交易订单号中必须传一个");
        }
        RefundCommand command = new RefundCommand();
        BeanUtils.copyProperties(request, command);
        RefundDTO dto = payService.refund(command);
        RefundResponse response = new RefundResponse();
        BeanUtils.copyProperties(dto, response);
        response.setOpen_appid(null);
        response.setOpen_sign(null);
        return response;
    }

    @PostMapping("/refresh")
    @ApiOperation("同步订单")
    public Response refresh(@Validated RefreshRequest request, BindingResult result){
        releaseError(result);
        checkRequest(request);

        log.info("saas应用请求参数：{}", JSON.toJSONString(request));
        // Applies the same either-or rule as refund: only null counts as missing.
        if(request.getOut_trade_no() == null && request.getTrade_id() == null){
            throw new ParameterException("订单号与交易订单号中必须传一个");
        }
        RefreshCommand command = new RefreshCommand();
        BeanUtils.copyProperties(request, command);
        // When both identifiers are given, both are copied into the command; the controller does
        // not choose between them.
        RefreshDTO dto = payService.refresh(command);
        RefreshResponse response = new RefreshResponse();
        BeanUtils.copyProperties(dto, response);
        response.setOpen_appid(null);
        response.setOpen_sign(null);
        return response;
    }

    @PostMapping("/bill-refund")
    @ApiOperation("退款详情")
    public Response billRefund(@Validated BillRefundRequest request, BindingResult result){
        releaseError(result);
        checkRequest(request);

        log.info("saas应用请求参数：{}", JSON.toJSONString(request));
        // Applies the same either-or rule as refund: only null counts as missing.
        if(request.getOut_trade_no() == null && request.getTrade_id() == null){
            throw new ParameterException("订单号与交易订单号中必须传一个");
        }
        BillRefundCommand command = new BillRefundCommand();
        BeanUtils.copyProperties(request, command);
        BillRefundDTO dto = payService.billRefund(command);
        BillRefundResponse response = new BillRefundResponse();
        // The bulk copy runs first, and then refund_lists is rebuilt as RefundInfo items.
        BeanUtils.copyProperties(dto, response);
        // Each DTO entry becomes a fresh RefundInfo, so the new list keeps the length and order of
        // dto.getRefund_lists(). An empty list gives an empty refund_lists. The list must be
        // non-null for stream() to run.
        response.setRefund_lists(dto.getRefund_lists().stream().map(e -> {
            BillRefundResponse.RefundInfo info = new BillRefundResponse.RefundInfo();
            String out_refund_no = e.getOut_refund_no();
            // Keeps only the text after the first "#", e.g. "M1#R001" becomes "R001". A value with
            // no "#" becomes an empty string. This changes the DTO entry in place before it is
            // copied.
            if (StringUtils.isNotBlank(out_refund_no)){
                e.setOut_refund_no(StringUtils.substringAfter(out_refund_no,"#"));
            }
            // The copy runs after the strip, so info receives the shortened out_refund_no. Null or
            // whitespace-only values skip the strip and are copied unchanged.
            BeanUtils.copyProperties(e,info);
            return info;
        }).collect(Collectors.toList()));
        response.setOpen_appid(null);
        response.setOpen_sign(null);
        return response;
    }

    /**
     * Same flow as micropay with the PublicPay types; no identifier pair is checked here.
     */
    @PostMapping("/public-pay")
    @ApiOperation("公众号支付")
    public Response publicPay(@Validated PublicPayRequest request, BindingResult result){
        releaseError(result);
        checkRequest(request);

        log.info("saas应用请求参数：{}", JSON.toJSONString(request));
        PublicPayCommand command = new PublicPayCommand();
        BeanUtils.copyProperties(request, command);
        PublicPayDTO dto = payService.publicPay(command);
        PublicPayResponse response = new PublicPayResponse();
        BeanUtils.copyProperties(dto, response);
        response.setOpen_appid(null);
        response.setOpen_sign(null);
        return response;
    }

    /**
     * Same flow as micropay with the UnifiedPay types; no identifier pair is checked here.
     */
    @PostMapping("/unified-pay")
    @ApiOperation("统一下单")
    public Response unifiedPay(@Validated UnifiedPayRequest request, BindingResult result){
        releaseError(result);
        checkRequest(request);

        log.info("saas应用请求参数：{}", JSON.toJSONString(request));
        UnifiedPayCommand command = new UnifiedPayCommand();
        BeanUtils.copyProperties(request, command);
        UnifiedPayDTO dto = payService.unifiedPay(command);
        UnifiedPayResponse response = new UnifiedPayResponse();
        BeanUtils.copyProperties(dto, response);
        response.setOpen_appid(null);
        response.setOpen_sign(null);
        return response;
    }

    @PostMapping("/reverse")
    @ApiOperation("撤销订单")
    public Response reverse(@Validated ReverseRequest request, BindingResult result){
        releaseError(result);
        checkRequest(request);

        log.info("saas应用请求参数：{}", JSON.toJSONString(request));
        // Same either-or rule as refund: the exception fires only when out_trade_no and trade_id
        // are both null, after logging and before any command is built.
        if(request.getOut_trade_no() == null && request.getTrade_id() == null){
            throw new ParameterException("订单号与交易订单号中必须传一个");
        }
        ReverseCommand command = new ReverseCommand();
        BeanUtils.copyProperties(request, command);
        ReverseDTO dto = payService.reverse(command);
        ReverseResponse response = new ReverseResponse();
        BeanUtils.copyProperties(dto, response);
        response.setOpen_appid(null);
        response.setOpen_sign(null);
        return response;
    }

    @PostMapping("/refund-refresh")
    @ApiOperation("退款查询")
    public Response refundRefresh(@Validated RefundRefreshRequest request, BindingResult result){
        releaseError(result);
        checkRequest(request);

        log.info("saas应用请求参数：{}", JSON.toJSONString(request));
        // This endpoint checks a different pair, out_refund_no and haipay_refund_id. As elsewhere,
        // only null counts as missing, so out_refund_no "" with no haipay_refund_id still reaches
        // the service.
        if(request.getOut_refund_no() == null && request.getHaipay_refund_id() == null){
            throw new ParameterException("退款单号与嗨付退款单号中必须传一个");
        }
        RefundRefreshCommand command = new RefundRefreshCommand();
        BeanUtils.copyProperties(request, command);
        RefundRefreshDTO dto = payService.refundRefresh(command);
        RefundRefreshResponse response = new RefundRefreshResponse();
        BeanUtils.copyProperties(dto, response);
        response.setOpen_appid(null);
        response.setOpen_sign(null);
        return response;
    }
}
