/*
 * Forwards SaaS payment calls to each merchant's upstream channel and keeps the local pay and
 * refund orders in MongoDB in step with the replies. A payment entry point looks up the merchant
 * by mchno and the SaaS app by appid, then creates or finds the local order. It then rewrites the
 * command for upstream: the merchant's appid, a "<saasId>#" prefix on order numbers, a fresh
 * nonce, version V1.0 and no caller sign. getCjResponse sends the request through executeRequest,
 * which signs and posts it in the SC, HZ or TY style by platform type; it then verifies and
 * converts the reply into local codes, writes the order's request state when asked, and schedules
 * delayed checks through sendMsg. refreshByOrderId performs one such check and schedules the next,
 * with a higher count, until REFRESH_COUNT_LIMIT. updateById and updateRefundOrderById write only
 * non-null fields, so a field nulled on the object keeps its stored value.
 */
package com.brivitra.unifiedpay.service.impl;

import com.alibaba.fastjson.JSON;
import com.brivitra.commons.exception.BaseException;
import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.bean.ProducerBean;
import com.brivitra.unifiedpay.common.BillConstants;
import com.brivitra.unifiedpay.common.Constants;
import com.brivitra.unifiedpay.common.DateUtils;
import com.brivitra.unifiedpay.common.EntityUtil;
import com.brivitra.unifiedpay.common.HaiPayCommon;
import com.brivitra.unifiedpay.common.HttpClientUtil;
import com.brivitra.unifiedpay.common.SignatureScUtil;
import com.brivitra.unifiedpay.common.SignatureUtil;
import com.brivitra.unifiedpay.common.enums.PayEntryEnum;
import com.brivitra.unifiedpay.common.enums.PayTypeEnum;
import com.brivitra.unifiedpay.config.MqConfig;
import com.brivitra.unifiedpay.dao.model.OrderBill;
import com.brivitra.unifiedpay.dao.model.PayOrder;
import com.brivitra.unifiedpay.dao.model.RefundOrder;
import com.brivitra.unifiedpay.exception.AppIdException;
import com.brivitra.unifiedpay.exception.BillOrderNotGenerateException;
import com.brivitra.unifiedpay.exception.MerchantNoOrderException;
import com.brivitra.unifiedpay.exception.ParameterException;
import com.brivitra.unifiedpay.exception.TimeMoreThanException;
import com.brivitra.unifiedpay.exception.TimeNotToException;
import com.brivitra.unifiedpay.mq.OrderEvent;
import com.brivitra.unifiedpay.service.MerchantService;
import com.brivitra.unifiedpay.service.PayService;
import com.brivitra.unifiedpay.service.SaasAppService;
import com.brivitra.unifiedpay.service.command.AppletPayCommand;
import com.brivitra.unifiedpay.service.command.BillOrderCommand;
import com.brivitra.unifiedpay.service.command.BillRefundCommand;
import com.brivitra.unifiedpay.service.command.CreatePayOrderCommand;
import com.brivitra.unifiedpay.service.command.MicropayCommand;
import com.brivitra.unifiedpay.service.command.PrepayCommand;
import com.brivitra.unifiedpay.service.command.PublicPayCommand;
import com.brivitra.unifiedpay.service.command.RefreshCommand;
import com.brivitra.unifiedpay.service.command.RefundCommand;
import com.brivitra.unifiedpay.service.command.RefundRefreshCommand;
import com.brivitra.unifiedpay.service.command.RequestCjCommand;
import com.brivitra.unifiedpay.service.command.ReverseCommand;
import com.brivitra.unifiedpay.service.command.TyBillRefundCommand;
import com.brivitra.unifiedpay.service.command.TyMicropayCommand;
import com.brivitra.unifiedpay.service.command.TyPrepayCommand;
import com.brivitra.unifiedpay.service.command.TyRefreshCommand;
import com.brivitra.unifiedpay.service.command.TyRefundCommand;
import com.brivitra.unifiedpay.service.command.TyRefundRefreshCommand;
import com.brivitra.unifiedpay.service.command.TyReverseCommand;
import com.brivitra.unifiedpay.service.command.UnifiedPayCommand;
import com.brivitra.unifiedpay.service.command.UnifiedPayCommon;
import com.brivitra.unifiedpay.service.dto.AppletPayDTO;
import com.brivitra.unifiedpay.service.dto.AppletPayForAnyPayDTO;
import com.brivitra.unifiedpay.service.dto.AppletPayInfoDTO;
import com.brivitra.unifiedpay.service.dto.BillOrderDTO;
import com.brivitra.unifiedpay.service.dto.BillRefundDTO;
import com.brivitra.unifiedpay.service.dto.MerchantDTO;
import com.brivitra.unifiedpay.service.dto.MicropayDTO;
import com.brivitra.unifiedpay.service.dto.PrepayDTO;
import com.brivitra.unifiedpay.service.dto.PublicPayDTO;
import com.brivitra.unifiedpay.service.dto.RefreshDTO;
import com.brivitra.unifiedpay.service.dto.RefundDTO;
import com.brivitra.unifiedpay.service.dto.RefundInfoList;
import com.brivitra.unifiedpay.service.dto.RefundRefreshDTO;
import com.brivitra.unifiedpay.service.dto.ResponseDTO;
import com.brivitra.unifiedpay.service.dto.ReverseDTO;
import com.brivitra.unifiedpay.service.dto.SaasAppDTO;
import com.brivitra.unifiedpay.service.dto.TyBillRefundDTO;
import com.brivitra.unifiedpay.service.dto.TyMicropayDTO;
import com.brivitra.unifiedpay.service.dto.TyPrepayDTO;
import com.brivitra.unifiedpay.service.dto.TyRefreshDTO;
import com.brivitra.unifiedpay.service.dto.TyRefundDTO;
import com.brivitra.unifiedpay.service.dto.TyRefundInfoList;
import com.brivitra.unifiedpay.service.dto.TyRefundRefreshDTO;
import com.brivitra.unifiedpay.service.dto.TyReverseDTO;
import com.brivitra.unifiedpay.service.dto.UnifiedPayDTO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Service;

/**
 * The fields hold only configuration and injected clients. Each call works on its own command
 * objects and on the MongoDB documents it loads.
 */
@Service
public class PayServiceImpl implements PayService {
    private static final Logger log = LoggerFactory.getLogger(PayServiceImpl.class);

    /**
     * Return URL sent upstream to non-TY merchants for prepay, applet, unified and public pay, in
     * place of the caller's. The caller's own return_url is stored on the pay order instead.
     */
    @Value("${unipay.return-url:''}")
    private String returnUrl;

    /**
     * Return URL sent to TY merchants for prepay, applet and unified pay.
     */
    @Value("${unipay.anypay-return-url:''}")
    private String anypayReturnUrl;

    /**
     * Stores pay orders, refund orders and daily bills. Updates go through partial $set upserts
     * keyed by _id.
     */
    @Autowired
    private MongoTemplate mongoTemplate;

    /**
     * Resolves a merchant by mchno. The merchant supplies the platform type, domain, upstream
     * appid and appsecret for each forwarded request, and for TY the channel merchant number too.
     */
    @Autowired
    private MerchantService merchantService;

    /**
     * Resolves the SaaS app by appid for incoming calls and by id in refreshByOrderId. Its id
     * namespaces order numbers both locally and upstream.
     */
    @Autowired
    private SaasAppService saasAppService;

    /**
     * Sends the delayed sync messages built in sendMsg.
     */
    @Autowired
    private ProducerBean producer;

    /**
     * Supplies the topic and tag for those messages.
     */
    @Autowired
    private MqConfig mqConfig;

    /**
     * TY code for a trade with an unknown outcome; convertErrMsg replaces its message.
     */
    public static final String TY_TRADE_UNKNOWN_CODE = "3004";

    /**
     * TY code for a refund with an unknown outcome; convertErrMsg replaces its message.
     */
    public static final String TY_REFUND_UNKNOWN_CODE = "3005";

    /**
     * Card-scan payment. The local order is created first, so a reused out_trade_no fails with 307
     * before anything is sent; then the request is forwarded and the outcome recorded.
     */
    @Override
    public MicropayDTO micropay(MicropayCommand command) {
        // Kept in a local variable because command.setMchno(null) runs below. The order, the
        // request and the scheduled check still need the merchant number.
        String mchno = command.getMchno();
        MerchantDTO merchant = merchantService.getById(mchno);
        SaasAppDTO saasApp = saasAppService.getByAppid(command.getAppid());

        //创建支付订单
        CreatePayOrderCommand createPayOrderCommand = CreatePayOrderCommand.builder()
                .saasApp(saasApp)
                .merchant(merchant)
                .mchno(mchno)
                .out_trade_no(command.getOut_trade_no())
                .total_amount(command.getTotal_amount())
                .payWay(PayTypeEnum.SCAN_PAY.value)
                .payType(command.getPay_type())
                .build();
        PayOrder payOrder = createPayOrder(createPayOrderCommand);

        //组装salt、url、转换参数等
        String appsecret = merchant.getAppsecret();
        // The caller's SaaS appid was already used for the lookup above. Upstream receives the
        // merchant's appid, and HZ reply signatures are checked against that same appid.
        command.setAppid(merchant.getAppid());
        // Upstream order numbers are namespaced per SaaS app as "<saasId>#<out_trade_no>". For
        // example, saas id 12 and "A001" give "12#A001". The local order keeps the plain number,
        // and replies are turned back with substringAfter "#".
        String outTradeNo = String.format("%s#%s", saasApp.getId(), command.getOut_trade_no());
        command.setOut_trade_no(outTradeNo);
        // The caller's sign and mchno are cleared before the command is forwarded. The request is
        // signed again with the merchant's appsecret when it is sent.
        command.setMchno(null);
        command.setSign(null);
        // Each forwarded request gets a fresh 32-digit nonce.
        command.setNonce_str(RandomStringUtils.randomNumeric(32));

        // Path for HZ and SC merchants. executeRequest picks the transport from the platform type,
        // and the TY branch below replaces this URL.
        String url = String.format("%s/haipay/micropay", merchant.getDomain());
        // Callers on any other version are forwarded as V1.0 with searchIndex reset to 0.
        if (!"V1.0".equals(command.getVersion())) {
            command.setSearchIndex(0L);
            command.setVersion("V1.0");
        }
        // needUpdateRequestState makes getCjResponse write request_state, and trade state "2"
        // after a definite failure. refreshCount 1 chooses the delay of the first scheduled check.
        RequestCjCommand requestCjCommand = RequestCjCommand.builder()
                .platformType(merchant.getPlatformType())
                .mchno(mchno)
                .requestParam(command)
                .appid(merchant.getAppid())
                .appsecret(appsecret)
                .url(url)
                .outTradeNo(outTradeNo)
                .payOrderId(payOrder.getId())
                .needUpdateRequestState(true)
                .refreshCount(1)
                .build();
        // For TY merchants the request built above is reused with URL and parameters swapped. The
        // TY command is copied from the already normalised command, so it inherits the prefixed
        // number, nonce and version.
        if (Constants.PLATFORM_TYPE_TY.equals(merchant.getPlatformType())) {
            url = String.format("%s/open-api/pay/micropay", merchant.getDomain());
            TyMicropayCommand tyCommand = new TyMicropayCommand();
            BeanUtils.copyProperties(command, tyCommand);
            tyCommand.setMerchant_no(merchant.getCjMchno());
            requestCjCommand.setRequestParam(tyCommand);
            requestCjCommand.setUrl(url);
        }

        MicropayDTO micropayDTO = getCjResponse(requestCjCommand, MicropayDTO.class);

        //判断支付是否完成
        try {
            // Only code "0" updates the order here. For other codes, getCjResponse has already
            // scheduled a status check.
            if ("0".equals(micropayDTO.getCode())) {
                // The upstream trade state replaces the "0" written by createPayOrder.
                payOrder.setTradeState(micropayDTO.getTrade_state());
                payOrder.setPayTime(micropayDTO.getPay_time());
                // trade_id becomes cj_trade_no, which getPayOrder matches when a later call
                // identifies the order only by trade_id.
                payOrder.setCjTradeNo(micropayDTO.getTrade_id());
                // getCjResponse has already written request_state. Nulling it here makes
                // updateById keep that value.
                payOrder.setRequestState(null);
                // A reply without pay_type keeps the type recorded at creation from the caller's
                // pay_type.
                if (null != micropayDTO.getPay_type()) {
                    payOrder.setPayType(micropayDTO.getPay_type());
                }

                // "0" is the open state set by createPayOrder, so a first delayed status check is
                // scheduled.
                if ("0".equals(payOrder.getTradeState())) {
                    sendMsg(mchno, payOrder.getId(), 1);
                }

                // Runs after sendMsg, which swallows its own errors. If this write throws, the
                // check is still scheduled and the caller gets 303 from the catch below.
                updateById(payOrder);
            }
        } catch (Exception e) {
            // Any failure while recording the result is reported as 303, asking the caller to
            // refresh the order rather than trust the reply.
            micropayDTO = new MicropayDTO();
            micropayDTO.setCode("303");
            micropayDTO.setErr_msg("请求超时,请同步订单");
        }

        return micropayDTO;
    }


    /**
     * Applet payment. The order is recorded as MICRO_PAY with pay type WXPAY, and the request goes
     * to the applet-pay path for HZ/SC or the unified-pay path for TY. The reply is returned as
     * converted with no further order write here. getCjResponse schedules a check after any reply
     * and after a timeout.
     */
    @Override
    public AppletPayDTO appletPay(AppletPayCommand command) {
        String mchno = command.getMchno();
        MerchantDTO merchant = merchantService.getById(mchno);
        SaasAppDTO saasApp = saasAppService.getByAppid(command.getAppid());
        //创建支付订单
        CreatePayOrderCommand createPayOrderCommand = CreatePayOrderCommand.builder()
                .saasApp(saasApp)
                .merchant(merchant)
                .mchno(mchno)
                .out_trade_no(command.getOut_trade_no())
                .total_amount(command.getTotal_amount())
                .return_url(command.getReturn_url())
                .payWay(PayTypeEnum.MICRO_PAY.value)
                .payType(String.valueOf(PayEntryEnum.WXPAY.value))
                .build();
        PayOrder payOrder = createPayOrder(createPayOrderCommand);

        //组装salt、url、转换参数等
        String appsecret = merchant.getAppsecret();
        command.setAppid(merchant.getAppid());
        String outTradeNo = String.format("%s#%s", saasApp.getId(), command.getOut_trade_no());
        command.setOut_trade_no(outTradeNo);
        command.setMchno(null);
        command.setSign(null);
        command.setNonce_str(RandomStringUtils.randomNumeric(32));
        // Unlike micropay, the version is forced to V1.0 whatever the caller sent.
        command.setVersion("V1.0");
        // Both branches below replace this value.
        String url = "";
        if (Constants.PLATFORM_TYPE_TY.equals(merchant.getPlatformType())) {
            url = String.format("%s/open-api/pay/unified-pay", merchant.getDomain());
            // TY applet requests reuse this command with merchant_no added, rather than a separate
            // TY command type.
            command.setMerchant_no(merchant.getCjMchno());
            command.setReturn_url(anypayReturnUrl);
        } else {
            url = String.format("%s/haipay/applet-pay", merchant.getDomain());
            // Accepts the open id under either name. sub_open_id wins when it is not blank;
            // otherwise sub_openid is kept.
            command.setSub_openid(StringUtils.defaultIfBlank(command.getSub_open_id(), command.getSub_openid()));
            command.setReturn_url(returnUrl);
        }
        RequestCjCommand requestCjCommand = RequestCjCommand.builder()
                .platformType(merchant.getPlatformType())
                .mchno(mchno)
                .requestParam(command)
                .appid(merchant.getAppid())
                .appsecret(appsecret)
                .url(url)
                .outTradeNo(outTradeNo)
                .payOrderId(payOrder.getId())
                .needUpdateRequestState(true)
                .refreshCount(1)
                .build();

        AppletPayDTO appletPayDTO = getCjResponse(requestCjCommand, AppletPayDTO.class);

        return appletPayDTO;
    }

    /**
     * Unified payment for TY and HZ merchants only. The caller's command is copied into a
     * UnifiedPayCommon, and that copy is what gets rewritten and sent, so the command itself keeps
     * its original values.
     */
    @Override
    public UnifiedPayDTO unifiedPay(UnifiedPayCommand command) {
        UnifiedPayCommon common = new UnifiedPayCommon();
        BeanUtils.copyProperties(command, common);
        // Without a sub_appid, the open id is sent as payer_id instead of sub_open_id.
        if (common.getSub_appid() == null) {
            common.setPayer_id(common.getSub_open_id());
            common.setSub_open_id(null);
        }
        common.setNonce_str(RandomStringUtils.randomNumeric(32));
        String mchno = common.getMchno();
        MerchantDTO merchant = merchantService.getById(mchno);
        String url = "";

        if (Constants.PLATFORM_TYPE_TY.equals(merchant.getPlatformType())) {
            url = String.format("%s/open-api/pay/unified-pay", merchant.getDomain());
            // TY names differ: the caller's pay_type goes out as pay_entry and scene goes out as
            // pay_type.
            common.setPay_entry(command.getPay_type());
            common.setPay_type(command.getScene());
            common.setMerchant_no(merchant.getCjMchno());
            common.setReturn_url(anypayReturnUrl);
        } else if (Constants.PLATFORM_TYPE_HZ.equals(merchant.getPlatformType())) {
            url = String.format("%s/haipay/unified-pay", merchant.getDomain());
            // HZ keeps the caller's pay_type. pay_entry is left as copied from the command.
            common.setPay_type(command.getPay_type());
            common.setMerchant_no(merchant.getCjMchno());
            common.setReturn_url(returnUrl);
        } else {
            // Unsupported platforms are rejected before the order is created, so nothing is
            // stored.
            log.error("{} 是不支持的平台类型", merchant.getPlatformType());
            throw new ParameterException("不支持的平台类型");
        }

        // Looked up only after the platform check, so an unsupported platform fails before this
        // call.
        SaasAppDTO saasApp = saasAppService.getByAppid(common.getAppid());
        //创建支付订单
        CreatePayOrderCommand createPayOrderCommand = CreatePayOrderCommand.builder()
                .saasApp(saasApp)
                .merchant(merchant)
                .mchno(mchno)
                .out_trade_no(common.getOut_trade_no())
                .total_amount(common.getTotal_amount())
                .return_url(command.getReturn_url())
                .payWay((int) common.getPay_type().byteValue())
                .payType(String.valueOf(common.getPay_entry()))
                .build();
        // payWay is taken from the pay_type set in the platform branch above, so that branch must
        // run first.
        PayOrder payOrder = createPayOrder(createPayOrderCommand);

        //组装salt、url、转换参数等
        String appsecret = merchant.getAppsecret();
        common.setAppid(merchant.getAppid());
        String outTradeNo = String.format("%s#%s", saasApp.getId(), common.getOut_trade_no());
        common.setOut_trade_no(outTradeNo);
        common.setMchno(null);
        common.setSign(null);
        common.setVersion("V1.0");

        RequestCjCommand requestCjCommand = RequestCjCommand.builder()
                .platformType(merchant.getPlatformType())
                .mchno(mchno)
                .requestParam(common)
                .appid(merchant.getAppid())
                .appsecret(appsecret)
                .url(url)
                .outTradeNo(outTradeNo)
                .payOrderId(payOrder.getId())
                .needUpdateRequestState(true)
                .refreshCount(1)
                .build();

        // Besides the request-state write in getCjResponse, no order field is changed for this
        // call; the reply's payment parameters go straight back to the caller.
        UnifiedPayDTO unifiedPayDTO = getCjResponse(requestCjCommand, UnifiedPayDTO.class);

        return unifiedPayDTO;
    }

    /**
     * Code-scan prepay. The order is recorded with pay type WAIT and the request goes to
     * qrcodepay. For TY, the returned qrcode_url comes from TY's payment_url.
     */
    @Override
    public PrepayDTO prepay(PrepayCommand command) {
        String mchno = command.getMchno();

        MerchantDTO merchant = merchantService.getById(mchno);
        SaasAppDTO saasApp = saasAppService.getByAppid(command.getAppid());

        //创建支付订单
        CreatePayOrderCommand createPayOrderCommand = CreatePayOrderCommand.builder()
                .saasApp(saasApp)
                .merchant(merchant)
                .mchno(mchno)
                .out_trade_no(command.getOut_trade_no())
                .total_amount(command.getTotal_amount())
                .return_url(command.getReturn_url())
                .payWay(PayTypeEnum.MICRO_PAY.value)
                .payType(String.valueOf(PayEntryEnum.WAIT.value))
                .build();
        PayOrder payOrder = createPayOrder(createPayOrderCommand);

        //组装salt、url、转换参数等
        String appsecret = merchant.getAppsecret();
        command.setAppid(merchant.getAppid());
        String outTradeNo = String.format("%s#%s", saasApp.getId(), command.getOut_trade_no());
        command.setOut_trade_no(outTradeNo);
        // Set before the TY copy below, which then overrides it with anypayReturnUrl.
        command.setReturn_url(returnUrl);
        command.setMchno(null);
        command.setSign(null);
        command.setNonce_str(RandomStringUtils.randomNumeric(32));

        String url = String.format("%s/haipay/qrcodepay", merchant.getDomain());
        // Set before the builder and before the TY copy, so both request forms go out as V1.0.
        command.setVersion("V1.0");
        RequestCjCommand requestCjCommand = RequestCjCommand.builder()
                .platformType(merchant.getPlatformType())
                .mchno(mchno)
                .requestParam(command)
                .appid(merchant.getAppid())
                .appsecret(appsecret)
                .url(url)
                .outTradeNo(outTradeNo)
                .payOrderId(payOrder.getId())
                .needUpdateRequestState(true)
                .refreshCount(1)
                .build();
        // Checked after the request is built. The TY command is copied from the fully rewritten
        // command and then swapped in together with its own URL.
        if (Constants.PLATFORM_TYPE_TY.equals(merchant.getPlatformType())) {
            url = String.format("%s/open-api/pay/qrcodepay", merchant.getDomain());
            TyPrepayCommand tyCommand = new TyPrepayCommand();
            BeanUtils.copyProperties(command, tyCommand);
            tyCommand.setMerchant_no(merchant.getCjMchno());
            //重新设置returnUrl地址
            tyCommand.setReturn_url(anypayReturnUrl);
            requestCjCommand.setRequestParam(tyCommand);
            requestCjCommand.setUrl(url);
        }

        log.info("小程序支付请求：{}", JSON.toJSONString(requestCjCommand));
        PrepayDTO prepayDTO = getCjResponse(requestCjCommand, PrepayDTO.class);
        log.info("小程序支付返回：{}", JSON.toJSONString(prepayDTO));
        return prepayDTO;
    }


    /**
     * Refund against a local pay order. The refund record is stored as in flight before forwarding
     * and finished from the reply. On code "0" it is marked done and its amount is added to the
     * pay order; any other code marks it failed.
     */
    @Override
    public RefundDTO refund(RefundCommand command) {
        String mchno = command.getMchno();
        MerchantDTO merchant = merchantService.getById(mchno);
        SaasAppDTO saasApp = saasAppService.getByAppid(command.getAppid());

        //查询支付订单
        PayOrder payOrder = getPayOrder(saasApp.getId(), command.getOut_trade_no(), mchno, command.getTrade_id());
        // getPayOrder returns null when neither key is given or no order matches; both cases
        // answer 308.
        if (Objects.isNull(payOrder)) {
            throw new BaseException("308", "订单不存在");
        }
        // An order found by out_trade_no is scoped by SaaS app, not by merchant, so this check
        // rejects an order that belongs to another merchant of the same app.
        if (!mchno.equals(payOrder.getMchno())) {
            throw new MerchantNoOrderException();
        }

        // The refund record is inserted before the refund request is sent. Any insert failure is
        // reported as 307, meaning the refund number is not unique.
        RefundOrder refundOrder = new RefundOrder();
        refundOrder.setPayOrderId(payOrder.getId());
        refundOrder.setPlatformType(merchant.getPlatformType());
        refundOrder.setSaasId(saasApp.getId());
        refundOrder.setAgentNo(merchant.getAgentNo());
        refundOrder.setMchno(mchno);
        refundOrder.setOutTradeNo(command.getOut_trade_no());
        // The caller's trade_id as sent. It may be null when the refund names only out_trade_no.
        refundOrder.setCjTradeNo(command.getTrade_id());
        // Stored without the prefix; the request below carries "<saasId>#<out_refund_no>".
        refundOrder.setOutRefundNo(command.getOut_refund_no());
        refundOrder.setRefundFee(command.getRefund_fee());
        // "2" marks the refund as in flight; it becomes "1" or "0" once the reply is in.
        refundOrder.setRefundState("2");
        refundOrder.setCheckState(0);
        refundOrder.setCreateTime(new Date());
        try {
            mongoTemplate.insert(refundOrder);
        } catch (Exception e) {
            throw new BaseException("307", "单号必须唯一,请更换后重试");
        }
        //组装salt、url、转换参数等
        String appsecret = merchant.getAppsecret();
        command.setAppid(merchant.getAppid());
        // Stays null when out_trade_no is blank. getCjResponse reads it only for log lines.
        String outTradeNo = null;
        // out_trade_no may be blank when the order is found by trade_id. Only a present number
        // gets the prefix.
        if (StringUtils.isNotBlank(command.getOut_trade_no())) {
            outTradeNo = String.format("%s#%s", saasApp.getId(), command.getOut_trade_no());
            command.setOut_trade_no(outTradeNo);
        }
        // Example: saas id 12 and refund number "R9" go upstream as "12#R9".
        String outRefundNo = String.format("%s#%s", saasApp.getId(), command.getOut_refund_no());
        command.setOut_refund_no(outRefundNo);
        command.setMchno(null);
        command.setSign(null);
        command.setNonce_str(RandomStringUtils.randomNumeric(32));

        String url = String.format("%s/haipay/refund", merchant.getDomain());
        command.setVersion("V1.0");
        RequestCjCommand requestCjCommand = RequestCjCommand.builder()
                .platformType(merchant.getPlatformType())
                .mchno(mchno)
                .requestParam(command)
                .appid(merchant.getAppid())
                .appsecret(appsecret)
                .url(url)
                .outTradeNo(outTradeNo)
                .payOrderId(payOrder.getId())
                .build();
        if (Constants.PLATFORM_TYPE_TY.equals(merchant.getPlatformType())) {
            url = String.format("%s/open-api/pay/refund", merchant.getDomain());
            TyRefundCommand tyCommand = new TyRefundCommand();
            BeanUtils.copyProperties(command, tyCommand);
            tyCommand.setMerchant_no(merchant.getCjMchno());
            // TY names these fields trade_no and refund_amount; their values are the caller's
            // trade_id and refund_fee.
            tyCommand.setTrade_no(command.getTrade_id());
            tyCommand.setRefund_amount(command.getRefund_fee());
            requestCjCommand.setRequestParam(tyCommand);
            requestCjCommand.setUrl(url);
        }

        RefundDTO refundDTO = getCjResponse(requestCjCommand, RefundDTO.class);

        //保存退款数据并更新支付订单交易状态
        if ("0".equals(refundDTO.getCode())) {
            refundOrder.setRefundState("1");
            // refund_time and the upstream refund id come from the reply. For TY the id is
            // trade_refund_no, and convertTyResponse leaves refund_time unset.
            refundOrder.setRefundTime(refundDTO.getRefund_time());
            refundOrder.setCjRefundNo(refundDTO.getHaipay_refund_id());

            // Refunds add up on the pay order. Example: total 1000, earlier refunds 300 and this
            // one 200 give 500, so the state is "5". A further 500 reaches 1000 and gives "3".
            Integer refundedAmount = payOrder.getRefundAmount() == null ? 0 : payOrder.getRefundAmount();
            payOrder.setRefundAmount(refundedAmount + command.getRefund_fee());
            // A refunded total equal to or above the order total gives "3".
            if (payOrder.getTotalAmount() > payOrder.getRefundAmount()) {
                payOrder.setTradeState("5");
            } else {
                payOrder.setTradeState("3");
            }

            // save writes the whole refund document, replacing the in-flight record inserted
            // above. The pay order then gets a partial update of its non-null fields, including
            // refund_amount and trade_state.
            mongoTemplate.save(refundOrder);
            updateById(payOrder);
        } else {
            // Every non-"0" code marks the refund failed and leaves the pay order untouched.
            refundOrder.setRefundState("0");
            mongoTemplate.save(refundOrder);
        }

        return refundDTO;
    }


    /**
     * Order status query. While the first request is pending or has failed, the stored state is
     * returned. Otherwise upstream is asked, and on success the trade state, amount, trade id, pay
     * time and pay type are copied onto the local order. An upstream 308 is answered as a closed
     * trade.
     */
    @Override
    public RefreshDTO refresh(RefreshCommand command) {
        String mchno = command.getMchno();
        // Read before setVersion("V1.0") below, because the caller's own version decides whether
        // refund_amount is returned.
        String commandVersion = command.getVersion();
        MerchantDTO merchant = merchantService.getById(mchno);
        SaasAppDTO saasApp = saasAppService.getByAppid(command.getAppid());

        PayOrder payOrder = getPayOrder(saasApp.getId(), command.getOut_trade_no(), mchno, command.getTrade_id());
        if (Objects.isNull(payOrder)) {
            throw new BaseException("308", "订单不存在");
        }
        if (!mchno.equals(payOrder.getMchno())) {
            throw new MerchantNoOrderException();
        }

        // While the original request is in progress or has definitely failed, the stored trade
        // state is returned without calling upstream.
        if (Constants.REQUEST_ING.equals(payOrder.getRequestState())
                || Constants.REQUEST_FAILD.equals(payOrder.getRequestState())) {
            RefreshDTO dto = new RefreshDTO();
            dto.setCode("0");
            dto.setTrade_state(payOrder.getTradeState());
            return dto;
        }

        //组装salt、url、转换参数等
        String appsecret = merchant.getAppsecret();
        command.setAppid(merchant.getAppid());
        String outTradeNo = null;
        if (StringUtils.isNotBlank(command.getOut_trade_no())) {
            outTradeNo = String.format("%s#%s", saasApp.getId(), command.getOut_trade_no());
            command.setOut_trade_no(outTradeNo);
        }
        command.setMchno(null);
        command.setSign(null);
        command.setNonce_str(RandomStringUtils.randomNumeric(32));

        String url = String.format("%s/haipay/refresh", merchant.getDomain());
        command.setVersion("V1.0");
        // No needUpdateRequestState, so request_state changes only through the explicit checks
        // below.
        RequestCjCommand requestCjCommand = RequestCjCommand.builder()
                .platformType(merchant.getPlatformType())
                .mchno(mchno)
                .requestParam(command)
                .appid(merchant.getAppid())
                .appsecret(appsecret)
                .url(url)
                .outTradeNo(outTradeNo)
                .payOrderId(payOrder.getId())
                .build();
        if (Constants.PLATFORM_TYPE_TY.equals(merchant.getPlatformType())) {
            url = String.format("%s/open-api/pay/refresh", merchant.getDomain());
            TyRefreshCommand tyCommand = new TyRefreshCommand();
            BeanUtils.copyProperties(command, tyCommand);
            tyCommand.setMerchant_no(merchant.getCjMchno());
            // The caller's trade_id becomes TY trade_no; it is null when only out_trade_no was
            // given.
            tyCommand.setTrade_no(command.getTrade_id());
            requestCjCommand.setRequestParam(tyCommand);
            requestCjCommand.setUrl(url);
        }

        RefreshDTO refreshDTO = getCjResponse(requestCjCommand, RefreshDTO.class);

        //更新订单支付状态
        if ("0".equals(refreshDTO.getCode())) {
            // Strips the "<saasId>#" prefix so the caller gets back its own number.
            refreshDTO.setOut_trade_no(StringUtils.substringAfter(refreshDTO.getOut_trade_no(), "#"));
            payOrder.setTradeState(refreshDTO.getTrade_state());
            // The upstream amount overwrites the stored total, which refund() later compares
            // refunds against.
            payOrder.setTotalAmount(refreshDTO.getTotal_amount());
            payOrder.setCjTradeNo(refreshDTO.getTrade_id());
            payOrder.setPayTime(refreshDTO.getPay_time());
            payOrder.setPayType(refreshDTO.getPay_type());
            // A successful refresh settles an earlier timeout.
            if (Constants.REQUEST_TIMEOUT.equals(payOrder.getRequestState())) {
                payOrder.setRequestState(Constants.REQUEST_SUCCESS);
            }
            // Callers not on V1.0 do not receive refund_amount.
            if (!"V1.0".equals(commandVersion)) {
                refreshDTO.setRefund_amount(null);
            }
            updateById(payOrder);
        } else if ("308".equals(refreshDTO.getCode())) {
            refreshDTO = new RefreshDTO();
            refreshDTO.setCode("0");
            refreshDTO.setTrade_state("2");
            if (Constants.REQUEST_TIMEOUT.equals(payOrder.getRequestState())) {
                payOrder.setTradeState("2");
                payOrder.setRequestState(Constants.REQUEST_FAILD);
                updateById(payOrder);
            }
        }

        return refreshDTO;
    }

    /**
     * Lists the refunds of a pay order from upstream. The local order is only checked for
     * existence and ownership; nothing is written back.
     */
    @Override
    public BillRefundDTO billRefund(BillRefundCommand command) {
        String mchno = command.getMchno();
        MerchantDTO merchant = merchantService.getById(mchno);
        SaasAppDTO saasApp = saasAppService.getByAppid(command.getAppid());

        PayOrder payOrder = getPayOrder(saasApp.getId(), command.getOut_trade_no(), mchno, command.getTrade_id());
        if (Objects.isNull(payOrder)) {
            throw new BaseException("308", "订单不存在");
        }
        if (!mchno.equals(payOrder.getMchno())) {
            throw new MerchantNoOrderException();
        }

        String appsecret = merchant.getAppsecret();
        command.setAppid(merchant.getAppid());
        String outTradeNo = null;
        if (StringUtils.isNotBlank(command.getOut_trade_no())) {
            outTradeNo = String.format("%s#%s", saasApp.getId(), command.getOut_trade_no());
            command.setOut_trade_no(outTradeNo);
        }
        command.setMchno(null);
        command.setSign(null);
        command.setNonce_str(RandomStringUtils.randomNumeric(32));

        String url = String.format("%s/haipay/bill-refund", merchant.getDomain());
        command.setVersion("V1.0");
        RequestCjCommand requestCjCommand = RequestCjCommand.builder()
                .platformType(merchant.getPlatformType())
                .mchno(mchno)
                .requestParam(command)
                .appid(merchant.getAppid())
                .appsecret(appsecret)
                .url(url)
                .outTradeNo(outTradeNo)
                .payOrderId(payOrder.getId())
                .build();

        if (Constants.PLATFORM_TYPE_TY.equals(merchant.getPlatformType())) {
            // TY uses the refund-list path. convertTyResponse maps each entry's status through
            // convertRefundState.
            url = String.format("%s/open-api/pay/refund-list", merchant.getDomain());
            TyBillRefundCommand tyCommand = new TyBillRefundCommand();
            BeanUtils.copyProperties(command, tyCommand);
            tyCommand.setMerchant_no(merchant.getCjMchno());
            tyCommand.setTrade_no(command.getTrade_id());
            requestCjCommand.setRequestParam(tyCommand);
            requestCjCommand.setUrl(url);
        }

        BillRefundDTO billRefundDTO = getCjResponse(requestCjCommand, BillRefundDTO.class);

        return billRefundDTO;
    }


    /**
     * Returns the download URL of an already generated daily bill. No upstream call is made.
     */
    @Override
    public BillOrderDTO billOrder(BillOrderCommand command) {
        BillOrderDTO billOrderDTO = new BillOrderDTO();
        String time = command.getBill_date();

        // Rejects a blank or malformed date, yesterday's date before 17:00, and today or any later
        // date, all before any lookup.
        checkTime(time);

        SaasAppDTO saasAppDTO = saasAppService.getByAppid(command.getAppid());
        if (Objects.isNull(saasAppDTO)) {
            throw new AppIdException();
        }
        // The date text is used exactly as the caller sent it, so it must match the date part of
        // the stored id character for character.
        OrderBill orderBill = getBillOrderById(time, saasAppDTO.getId());
        // A missing bill and a bill not in BILL_SUCCESS state both raise
        // BillOrderNotGenerateException.
        if (Objects.isNull(orderBill) || !BillConstants.BILL_SUCCESS.equals(orderBill.getBillState())) {
            throw new BillOrderNotGenerateException();
        }
        billOrderDTO.setBill_url(orderBill.getBillUrl());
        return billOrderDTO;
    }

    /**
     * Public-account payment for non-TY merchants. The order is recorded with the caller's
     * pay_entry and the request goes to public-pay. Request state and scheduled checks follow the
     * same rules in getCjResponse as the other payment calls.
     */
    @Override
    public PublicPayDTO publicPay(PublicPayCommand command) {
        String mchno = command.getMchno();
        MerchantDTO merchant = merchantService.getById(mchno);
        SaasAppDTO saasApp = saasAppService.getByAppid(command.getAppid());

        // Public pay is rejected for TY merchants before any order is created.
        if (Constants.PLATFORM_TYPE_TY.equals(merchant.getPlatformType())) {
            log.error("{} 暂不支持公众号支付", mchno);
            throw new ParameterException("商户暂不支持公众号支付");
        }

        //创建支付订单
        CreatePayOrderCommand createPayOrderCommand = CreatePayOrderCommand.builder()
                .saasApp(saasApp)
                .merchant(merchant)
                .mchno(mchno)
                .out_trade_no(command.getOut_trade_no())
                .total_amount(command.getTotal_amount())
                .return_url(command.getReturn_url())
                .payWay(PayTypeEnum.MICRO_PAY.value)
                .payType(String.valueOf(command.getPay_entry()))
                .build();
        PayOrder payOrder = createPayOrder(createPayOrderCommand);

        //组装salt、url、转换参数等
        String appsecret = merchant.getAppsecret();
        command.setAppid(merchant.getAppid());
        String outTradeNo = String.format("%s#%s", saasApp.getId(), command.getOut_trade_no());
        command.setOut_trade_no(outTradeNo);
        command.setReturn_url(returnUrl);
        command.setMchno(null);
        command.setSign(null);
        command.setNonce_str(RandomStringUtils.randomNumeric(32));

        String url = String.format("%s/haipay/public-pay", merchant.getDomain());
        command.setVersion("V1.0");
        RequestCjCommand requestCjCommand = RequestCjCommand.builder()
                .platformType(merchant.getPlatformType())
                .mchno(mchno)
                .requestParam(command)
                .appid(merchant.getAppid())
                .appsecret(appsecret)
                .url(url)
                .outTradeNo(outTradeNo)
                .payOrderId(payOrder.getId())
                .needUpdateRequestState(true)
                .refreshCount(1)
                .build();

        PublicPayDTO publicPayDTO = getCjResponse(requestCjCommand, PublicPayDTO.class);

        return publicPayDTO;
    }


    /**
     * 从mongoDB获取账单
     *
     * @param billDate 日期
     * @param saasId   SAAS应用ID
     * @return 账单
     */
    private OrderBill getBillOrderById(String billDate, Long saasId) {
        // Bill ids have the form "<bill_date>#<saasId>".
        String id = String.format("%s#%s", billDate, saasId);
        // findById gives null when no bill exists under that key.
        return mongoTemplate.findById(id, OrderBill.class);
    }

    /**
     * 从mongoDB获取订单
     *
     * @param saasId     SAAS应用ID
     * @param outTradeNo 商户网站唯一订单号
     * @return 订单
     */
    @Override
    public PayOrder getPayOrderByTradeNo(Long saasId, String outTradeNo) {
        // Matches the stored number, so callers pass out_trade_no without the "<saasId>#" prefix.
        PayOrder payOrder = mongoTemplate.findOne(
                Query.query(Criteria.where("saas_id").is(saasId).and("out_trade_no").is(outTradeNo)),
                PayOrder.class);

        return payOrder;
    }

    /**
     * Runs one delayed status check for a stored pay order. Only open orders within
     * REFRESH_COUNT_LIMIT are queried. The reply settles the request and trade states, and
     * unrecognised codes schedule the next check through sendMsg until the limit closes the order.
     * An unknown id is only logged.
     */
    @Override
    public void refreshByOrderId(String id) {
        PayOrder payOrder = mongoTemplate.findById(id, PayOrder.class);
        if (null != payOrder) {
            // An order never refreshed starts at 1; a stored count of 2 makes this run the 3rd.
            Integer refreshCount = payOrder.getRefreshCount() == null ? 1 : payOrder.getRefreshCount() + 1;

            // Only orders still in trade state "0" and within REFRESH_COUNT_LIMIT are checked.
            // Others are left as they are and not rescheduled.
            if ("0".equals(payOrder.getTradeState()) && refreshCount <= Constants.REFRESH_COUNT_LIMIT) {
                log.info("{} 开始第{}次同步", id, refreshCount);
                // Kept on the object and written by updateById at the end, so the next run counts
                // on from here.
                payOrder.setRefreshCount(refreshCount);

                String mchno = payOrder.getMchno();
                MerchantDTO merchant = merchantService.getById(mchno);
                // The stored order holds the SaaS id, not the appid, so getById is used here.
                SaasAppDTO saasApp = saasAppService.getById(payOrder.getSaasId());
                String outTradeNo = String.format("%s#%s", saasApp.getId(), payOrder.getOutTradeNo());
                // Built from the stored order alone. No trade_id is set, so upstream is asked by
                // the prefixed out_trade_no.
                RefreshCommand command = new RefreshCommand();
                command.setAppid(merchant.getAppid());
                command.setOut_trade_no(outTradeNo);
                command.setNonce_str(RandomStringUtils.randomNumeric(32));
                command.setVersion("V1.0");

                String appsecret = merchant.getAppsecret();
                // HZ/SC path. The TY branch below swaps the URL and command, as the refresh entry
                // point does.
                String url = String.format("%s/haipay/refresh", merchant.getDomain());
                RequestCjCommand requestCjCommand = RequestCjCommand.builder()
                        .platformType(merchant.getPlatformType())
                        .mchno(mchno)
                        .requestParam(command)
                        .appid(merchant.getAppid())
                        .appsecret(appsecret)
                        .url(url)
                        .outTradeNo(outTradeNo)
                        .payOrderId(payOrder.getId())
                        .build();
                if (Constants.PLATFORM_TYPE_TY.equals(merchant.getPlatformType())) {
                    url = String.format("%s/open-api/pay/refresh", merchant.getDomain());
                    TyRefreshCommand tyCommand = new TyRefreshCommand();
                    BeanUtils.copyProperties(command, tyCommand);
                    tyCommand.setMerchant_no(merchant.getCjMchno());
                    requestCjCommand.setRequestParam(tyCommand);
                    requestCjCommand.setUrl(url);
                }
                // needUpdateRequestState is not set, so getCjResponse leaves request_state alone.
                // A transport failure or timeout comes back as code "100", or "312" after
                // convertCode, and falls to the retry branch.
                RefreshDTO refreshDTO = getCjResponse(requestCjCommand, RefreshDTO.class);

                //更新订单支付状态
                if ("0".equals(refreshDTO.getCode())) {
                    // A pending or timed-out first request is settled as successful once upstream
                    // answers with "0".
                    if (Constants.REQUEST_ING.equals(payOrder.getRequestState()) || Constants.REQUEST_TIMEOUT.equals(payOrder.getRequestState())) {
                        payOrder.setRequestState(Constants.REQUEST_SUCCESS);
                    }
                    // Upstream still reports the payment as pending at this point, so the order is
                    // closed locally ("2").
                    if ("0".equals(refreshDTO.getTrade_state())) {
                        log.info("{} 待支付订单补偿关单", id);
                        payOrder.setTradeState("2");
                    } else {
                        // Any other upstream state is copied over together with the amount, trade
                        // id, pay time and pay type.
                        payOrder.setTradeState(refreshDTO.getTrade_state());
                        payOrder.setTotalAmount(refreshDTO.getTotal_amount());
                        payOrder.setCjTradeNo(refreshDTO.getTrade_id());
                        payOrder.setPayTime(refreshDTO.getPay_time());
                        payOrder.setPayType(refreshDTO.getPay_type());
                        payOrder.setRequestState(Constants.REQUEST_SUCCESS);
                    }
                } else if ("308".equals(refreshDTO.getCode())) {
                    // Upstream does not know the order: it is closed locally, and a pending or
                    // timed-out request is marked failed.
                    payOrder.setTradeState("2");
                    if (Constants.REQUEST_ING.equals(payOrder.getRequestState()) || Constants.REQUEST_TIMEOUT.equals(payOrder.getRequestState())) {
                        payOrder.setRequestState(Constants.REQUEST_FAILD);
                    }
                } else if ("302".equals(refreshDTO.getCode()) || "303".equals(refreshDTO.getCode())) {
                    // 302 and 303 only settle the request state. The trade state is kept and no
                    // further check is scheduled.
                    if (Constants.REQUEST_ING.equals(payOrder.getRequestState()) || Constants.REQUEST_TIMEOUT.equals(payOrder.getRequestState())) {
                        payOrder.setRequestState(Constants.REQUEST_SUCCESS);
                    }
                } else {
                    // Other codes retry with the next count while below the limit. At the limit, the
                    // order still open is closed locally and an alarm is logged.
                    if (refreshCount < Constants.REFRESH_COUNT_LIMIT) {
                        // Example: run 2, still below the limit, schedules run 3 with the delay
                        // REFRESH_PLOY gives for 3.
                        sendMsg(mchno, id, refreshCount + 1);
                    } else {
                        payOrder.setTradeState("2");
                        log.error("<系统级别告警>，下游系统存在问题！！！！");
                    }
                }


                // refresh_count is written even when nothing else changed.
                updateById(payOrder);
            }
        } else {
            log.warn(id + "同步订单不存在!!!");
        }
    }


    /**
     * 校验时间范围是否正确
     * 前一天的账单需在当天17点后才可下载
     */
    private void checkTime(String time) {
        if (StringUtils.isBlank(time)) {
            throw new ParameterException("时间不能为空字符串");
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date yesterday = DateUtils.getYesterday();
        long yesterdayTime = 0;
        long receiveTime = 0;
        long currentDate = 0;
        try {
            // The format-then-parse round trip drops the time of day, so all three values are
            // midnight and compare by date only.
            yesterdayTime = simpleDateFormat.parse(simpleDateFormat.format(yesterday)).getTime();
            // The caller's date parses to midnight of that day. Text that does not parse raises
            // ParameterException with the format message.
            receiveTime = simpleDateFormat.parse(time).getTime();
            currentDate = simpleDateFormat.parse(simpleDateFormat.format(new Date())).getTime();
        } catch (ParseException e) {
            log.error("checkTime-", e);
            throw new ParameterException("时间格式有误");
        }
        //获取当前的时间
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH");
        // Hour of the day, 00 to 23, in the JVM's default time zone, like the dates above.
        String hour = timeFormat.format(new Date());
        //判断是否可以操作
        if (receiveTime == yesterdayTime && Integer.parseInt(hour) < 17) {
            throw new TimeNotToException();
        }
        // Today or any later date is rejected whatever the hour.
        if (receiveTime >= currentDate) {
            throw new TimeMoreThanException();
        }
    }

    /**
     * New orders start with trade state "0" and request state REQUEST_ING. returnState 0 is set
     * only when a return URL is given. Any insert failure is reported as 307.
     */
    private PayOrder createPayOrder(CreatePayOrderCommand command) {
        SaasAppDTO saasApp = command.getSaasApp();
        MerchantDTO merchant = command.getMerchant();
        PayOrder payOrder = new PayOrder();
        payOrder.setPlatformType(merchant.getPlatformType());
        payOrder.setSaasId(saasApp.getId());
        payOrder.setAgentNo(merchant.getAgentNo());
        payOrder.setMchno(command.getMchno());
        payOrder.setOutTradeNo(command.getOut_trade_no());
        payOrder.setTotalAmount(command.getTotal_amount());
        payOrder.setTradeState("0");
        payOrder.setPayWay(command.getPayWay());
        payOrder.setPayType(command.getPayType());
        payOrder.setCheckState(0);
        payOrder.setRequestState(Constants.REQUEST_ING);
        payOrder.setCreateTime(new Date());
        // Checked against null only, so an empty return_url is still stored with returnState 0.
        if (null != command.getReturn_url()) {
            payOrder.setReturnUrl(command.getReturn_url());
            payOrder.setReturnState(0);
        }

        try {
            // insert fills in the generated id. Callers pass it on as payOrderId for requests and
            // scheduled checks.
            mongoTemplate.insert(payOrder);
        } catch (Exception e) {
            throw new BaseException("307", "单号必须唯一,请更换后重试");
        }

        return payOrder;
    }

    /**
     * out_trade_no wins when both keys are given. The trade id lookup is scoped by mchno, not by
     * SaaS app. With both keys empty the result is null, which callers turn into 308.
     */
    private PayOrder getPayOrder(Long saasId, String outTradeNo, String mchno, String tradeId) {
        PayOrder payOrder = null;
        if (StringUtils.isNotEmpty(outTradeNo)) {
            //查询商户网站唯一订单号
            payOrder = mongoTemplate.findOne(
                    Query.query(Criteria.where("saas_id").is(saasId)
                            .and("out_trade_no").is(outTradeNo)),
                    PayOrder.class);
        } else if (StringUtils.isNotEmpty(tradeId)) {
            //查询订单号
            payOrder = mongoTemplate.findOne(
                    Query.query(Criteria.where("mchno").is(mchno)
                            .and("cj_trade_no").is(tradeId)),
                    PayOrder.class);
        }

        return payOrder;
    }

    /**
     * Same precedence as getPayOrder: out_refund_no first, else the upstream refund id scoped by
     * mchno.
     */
    private RefundOrder getRefundOrder(Long saasId, String outRefundNo, String mchno, String refundId) {
        RefundOrder refundOrder = null;
        if (StringUtils.isNotEmpty(outRefundNo)) {
            //查询商户网站唯一退款单号
            refundOrder = mongoTemplate.findOne(
                    Query.query(Criteria.where("saas_id").is(saasId)
                            .and("out_refund_no").is(outRefundNo)),
                    RefundOrder.class);
        } else if (StringUtils.isNotEmpty(refundId)) {
            //查询退款单号
            refundOrder = mongoTemplate.findOne(
                    Query.query(Criteria.where("mchno").is(mchno)
                            .and("cj_refund_no").is(refundId)),
                    RefundOrder.class);
        }

        return refundOrder;
    }

    /**
     * 根据ID更新订单请求状态及交易状态
     *
     * @param id
     */
    private void updateRequestAndTradeStateById(String id, Integer state, String tradeState) {
        // Called by getCjResponse after a payment request. request_state and update_time are
        // always written; trade_state only when one is given.
        Update update = new Update();
        if (null != tradeState) {
            update.set("trade_state", tradeState);
        }
        update.set("request_state", state);
        update.set("update_time", new Date());

        // With upsert, a missing id creates a new document holding only these fields.
        mongoTemplate.upsert(Query.query(Criteria.where("_id").is(id)), update, PayOrder.class);
    }


    /**
     * 根据ID更新订单信息
     *
     * @param payOrder
     */
    @Override
    public void updateById(PayOrder payOrder) {
        // Builds a $set of every non-null field. A null field leaves the stored value as it is,
        // which is how callers keep request_state or pay_type.
        Update update = new Update();
        if (null != payOrder.getMchno()) {
            update.set("mchno", payOrder.getMchno());
        }
        if (null != payOrder.getRefundAmount()) {
            update.set("refund_amount", payOrder.getRefundAmount());
        }
        if (null != payOrder.getRefreshCount()) {
            update.set("refresh_count", payOrder.getRefreshCount());
        }
        if (null != payOrder.getRequestState()) {
            update.set("request_state", payOrder.getRequestState());
        }
        if (null != payOrder.getTradeState()) {
            update.set("trade_state", payOrder.getTradeState());
        }
        if (null != payOrder.getCheckState()) {
            update.set("check_state", payOrder.getCheckState());
        }
        if (null != payOrder.getOutTradeNo()) {
            update.set("out_trade_no", payOrder.getOutTradeNo());
        }
        if (null != payOrder.getPayWay()) {
            update.set("pay_way", payOrder.getPayWay());
        }
        if (null != payOrder.getReturnState()) {
            update.set("return_state", payOrder.getReturnState());
        }
        if (null != payOrder.getReturnUrl()) {
            update.set("return_url", payOrder.getReturnUrl());
        }
        if (null != payOrder.getSaasId()) {
            update.set("saas_id", payOrder.getSaasId());
        }
        if (null != payOrder.getTotalAmount()) {
            update.set("total_amount", payOrder.getTotalAmount());
        }
        if (null != payOrder.getAgentNo()) {
            update.set("agent_no", payOrder.getAgentNo());
        }
        if (null != payOrder.getCjTradeNo()) {
            update.set("cj_trade_no", payOrder.getCjTradeNo());
        }
        if (null != payOrder.getPayTime()) {
            update.set("pay_time", payOrder.getPayTime());
        }
        if (null != payOrder.getPayType()) {
            update.set("pay_type", payOrder.getPayType());
        }
        if (null != payOrder.getPlatformType()) {
            update.set("platform_type", payOrder.getPlatformType());
        }
        update.set("update_time", new Date());

        mongoTemplate.upsert(Query.query(Criteria.where("_id").is(payOrder.getId())), update, PayOrder.class);
    }

    /**
     * Cancels a pay order upstream. On code "0" the order's trade state becomes "4" and the prefix
     * is stripped from the returned out_trade_no; other codes leave the order unchanged.
     */
    @Override
    public ReverseDTO reverse(ReverseCommand command) {
        String mchno = command.getMchno();
        MerchantDTO merchant = merchantService.getById(mchno);
        SaasAppDTO saasApp = saasAppService.getByAppid(command.getAppid());

        PayOrder payOrder = getPayOrder(saasApp.getId(), command.getOut_trade_no(), mchno, command.getTrade_id());
        if (Objects.isNull(payOrder)) {
            throw new BaseException("308", "订单不存在");
        }
        if (!mchno.equals(payOrder.getMchno())) {
            throw new MerchantNoOrderException();
        }

        //组装salt、url、转换参数等
        String appsecret = merchant.getAppsecret();
        command.setAppid(merchant.getAppid());
        String outTradeNo = null;
        if (StringUtils.isNotBlank(command.getOut_trade_no())) {
            outTradeNo = String.format("%s#%s", saasApp.getId(), command.getOut_trade_no());
            command.setOut_trade_no(outTradeNo);
        }
        command.setMchno(null);
        command.setSign(null);
        command.setNonce_str(RandomStringUtils.randomNumeric(32));

        String url = String.format("%s/haipay/reverse", merchant.getDomain());
        command.setVersion("V1.0");
        RequestCjCommand requestCjCommand = RequestCjCommand.builder()
                .platformType(merchant.getPlatformType())
                .mchno(mchno)
                .requestParam(command)
                .appid(merchant.getAppid())
                .appsecret(appsecret)
                .url(url)
                .outTradeNo(outTradeNo)
                .payOrderId(payOrder.getId())
                .build();
        if (Constants.PLATFORM_TYPE_TY.equals(merchant.getPlatformType())) {
            url = String.format("%s/open-api/pay/reverse", merchant.getDomain());
            TyReverseCommand tyCommand = new TyReverseCommand();
            BeanUtils.copyProperties(command, tyCommand);
            tyCommand.setMerchant_no(merchant.getCjMchno());
            // The caller's trade_id is sent as TY trade_no.
            tyCommand.setTrade_no(command.getTrade_id());
            requestCjCommand.setRequestParam(tyCommand);
            requestCjCommand.setUrl(url);
        }
        ReverseDTO reverseDTO = getCjResponse(requestCjCommand, ReverseDTO.class);

        //撤销成功，更新订单交易状态
        if ("0".equals(reverseDTO.getCode())) {
            reverseDTO.setOut_trade_no(StringUtils.substringAfter(reverseDTO.getOut_trade_no(), "#"));
            // Written only after a "0" reply. A later refresh call may overwrite it from upstream.
            payOrder.setTradeState("4");
            updateById(payOrder);
        }
        return reverseDTO;
    }


    /**
     * Refund status query, offered only to TY merchants. It finds the local refund by
     * out_refund_no or by upstream refund id, asks upstream, and on code "0" stores the converted
     * refund state and refund id.
     */
    @Override
    public RefundRefreshDTO refundRefresh(RefundRefreshCommand command) {
        String mchno = command.getMchno();

        MerchantDTO merchant = merchantService.getById(mchno);
        SaasAppDTO saasApp = saasAppService.getByAppid(command.getAppid());

        if (!Constants.PLATFORM_TYPE_TY.equals(merchant.getPlatformType())) {
            log.error("{} 暂不支持退款查询", mchno);
            throw new ParameterException("商户暂不支持退款查询");
        }

        //判断商户退款单号是否存在
        RefundOrder refundOrder = getRefundOrder(saasApp.getId(), command.getOut_refund_no(), mchno, command.getHaipay_refund_id());
        if (Objects.isNull(refundOrder)) {
            throw new BaseException("308", "订单不存在");
        }

        // As with pay orders, a refund found by out_refund_no is scoped by SaaS app, so ownership
        // is checked here.
        if (!mchno.equals(refundOrder.getMchno())) {
            throw new MerchantNoOrderException();
        }

        //组装salt、url、转换参数等
        String appsecret = merchant.getAppsecret();
        command.setAppid(merchant.getAppid());
        String outRefundNo = null;
        if (StringUtils.isNotBlank(command.getOut_refund_no())) {
            // Only a non-blank out_refund_no gets the prefix; a lookup by refund id alone sends
            // none.
            outRefundNo = String.format("%s#%s", saasApp.getId(), command.getOut_refund_no());
            command.setOut_refund_no(outRefundNo);
        }
        command.setMchno(null);
        command.setSign(null);
        command.setNonce_str(RandomStringUtils.randomNumeric(32));

        // The empty URL is always replaced in the TY branch below, because non-TY merchants were
        // rejected above.
        String url = "";
        command.setVersion("V1.0");
        // outTradeNo is null, so the getCjResponse log lines show null for this call.
        RequestCjCommand requestCjCommand = RequestCjCommand.builder()
                .platformType(merchant.getPlatformType())
                .mchno(mchno)
                .requestParam(command)
                .appid(merchant.getAppid())
                .appsecret(appsecret)
                .url(url)
                .outTradeNo(null)
                .payOrderId(refundOrder.getPayOrderId())
                .build();
        if (Constants.PLATFORM_TYPE_TY.equals(merchant.getPlatformType())) {
            url = String.format("%s/open-api/pay/refund-refresh", merchant.getDomain());
            TyRefundRefreshCommand tyCommand = new TyRefundRefreshCommand();
            BeanUtils.copyProperties(command, tyCommand);
            tyCommand.setMerchant_no(merchant.getCjMchno());
            // The caller's haipay_refund_id goes out as TY trade_refund_no.
            tyCommand.setTrade_refund_no(command.getHaipay_refund_id());
            requestCjCommand.setRequestParam(tyCommand);
            requestCjCommand.setUrl(url);
        }

        RefundRefreshDTO refundRefreshDTO = getCjResponse(requestCjCommand, RefundRefreshDTO.class);

        //更新退款订单信息
        if ("0".equals(refundRefreshDTO.getCode())) {
            // Example: "12#R9" comes back to the caller as "R9".
            refundRefreshDTO.setOut_refund_no(StringUtils.substringAfter(refundRefreshDTO.getOut_refund_no(), "#"));
            // Already in local values, because convertRefundState mapped TY's status; for example
            // TY "1" stays "1".
            refundOrder.setRefundState(refundRefreshDTO.getRefund_state());
            refundOrder.setCjRefundNo(refundRefreshDTO.getHaipay_refund_id());
            // Partial update, so fields that are null on the loaded record keep their stored
            // values.
            updateRefundOrderById(refundOrder);
        } else if ("308".equals(refundRefreshDTO.getCode())) {
            refundRefreshDTO = new RefundRefreshDTO();
            refundRefreshDTO.setCode("0");
            refundRefreshDTO.setRefund_state("0");
        }

        return refundRefreshDTO;
    }


    //更新退款订单数据
    @Override
    public void updateRefundOrderById(RefundOrder refundOrder) {
        // Follows the same partial-write rule as updateById: only non-null fields plus update_time
        // are set, through an upsert by _id.
        Update update = new Update();
        if (null != refundOrder.getOutTradeNo()) {
            update.set("out_trade_no", refundOrder.getOutTradeNo());
        }
        if (null != refundOrder.getOutRefundNo()) {
            update.set("out_refund_no", refundOrder.getOutRefundNo());
        }
        if (null != refundOrder.getCjRefundNo()) {
            update.set("cj_refund_no", refundOrder.getCjRefundNo());
        }
        if (null != refundOrder.getRefundFee()) {
            update.set("refund_fee", refundOrder.getRefundFee());
        }
        if (null != refundOrder.getRefundState()) {
            update.set("refund_state", refundOrder.getRefundState());
        }
        if (null != refundOrder.getRefundTime()) {
            update.set("refund_time", refundOrder.getRefundTime());
        }
        if (null != refundOrder.getCheckState()) {
            update.set("check_state", refundOrder.getCheckState());
        }
        if (null != refundOrder.getSettlementRefundFee()) {
            update.set("settlement_refund_fee", refundOrder.getSettlementRefundFee());
        }
        if (null != refundOrder.getServiceFee()) {
            update.set("service_fee", refundOrder.getServiceFee());
        }
        update.set("update_time", new Date());

        mongoTemplate.upsert(Query.query(Criteria.where("_id").is(refundOrder.getId())), update, RefundOrder.class);
    }

    /**
     * The delay for the nth status check comes from REFRESH_PLOY. Counts with no entry use 300000.
     */
    private Integer getDeliverTimeByRefreshCount(Integer refreshCount) {
        // REFRESH_PLOY maps a run number to a delay in milliseconds.
        Integer deliverTime = Constants.REFRESH_PLOY.get(refreshCount);
        if (null == deliverTime) {
            // 300000 ms is five minutes, because sendMsg adds the value to currentTimeMillis.
            deliverTime = 300000;
        }
        return deliverTime;
    }


    /**
     * Schedules a delayed sync message keyed by the order id. A send failure is only logged and
     * never retried, so that order gets no further scheduled sync.
     */
    public void sendMsg(String mchno, String payOrderId, Integer refreshCount) {
        log.info("{} 第{}次发送消息", payOrderId, refreshCount);
        // The message carries only mchno and the order id. refreshByOrderId takes its run count
        // from the stored refresh_count, so refreshCount here only picks the delay.
        OrderEvent event = OrderEvent.builder().mchno(mchno).payOrderId(payOrderId).build();
        // The body is the event as JSON bytes in the platform default charset.
        Message msg = new Message(mqConfig.getTopic(), mqConfig.getTag(), JSON.toJSONString(event).getBytes());
        msg.setKey(payOrderId);
        // Example: count 1 with no REFRESH_PLOY entry gives delivery at now plus 300000 ms.
        long delayTime = System.currentTimeMillis() + this.getDeliverTimeByRefreshCount(refreshCount);
        // An absolute time in epoch milliseconds, not a relative delay.
        msg.setStartDeliverTime(delayTime);
        try {
            producer.send(msg);
        } catch (Exception e) {
            log.error("发送MQ消息失败-- Topic:{}, Key:{}, tag:{}, body:{}", msg.getTopic(), msg.getKey(), msg.getTag(), new String(msg.getBody()));
            log.error("errorMsg --- {}", e.getMessage());
        }
    }


    /**
     * Form post signed with SignatureUtil. The request-no header carries the MDC requestNO so the
     * call can be traced.
     */
    private HttpClientUtil.RequestResult requestHz(Object requestParam, String appsecret, String url) {
        Map<String, Object> map = EntityUtil.objectToMap(requestParam);
        String sign = SignatureUtil.sign(map, appsecret);
        map.put("sign", sign);
        String requestNO = MDC.get("requestNO");
        Map<String, String> headers = new HashMap<>();
        headers.put("request-no", requestNO);
        HttpClientUtil.RequestResult requestResult = HttpClientUtil.post(url, headers, map);

        return requestResult;
    }

    /**
     * Only the properties HaiPayCommon shares with the request object are copied, so only those
     * are signed and sent.
     */
    private HttpClientUtil.RequestResult requestSc(Object requestParam, String appsecret, String url) {

        HaiPayCommon haiPayCommon = new HaiPayCommon();
        BeanUtils.copyProperties(requestParam, haiPayCommon);
        // The map and the signature both come from SignatureScUtil, whereas the HZ and TY helpers
        // use EntityUtil and SignatureUtil.
        Map<String, Object> map = SignatureScUtil.confirmToMap(haiPayCommon);

        String sign = SignatureScUtil.sign(map, appsecret);
        map.put("sign", sign);
        String requestNO = MDC.get("requestNO");
        Map<String, String> headers = new HashMap<>();
        headers.put("request-no", requestNO);
        HttpClientUtil.RequestResult requestResult = HttpClientUtil.post(url, headers, map);

        return requestResult;
    }

    /**
     * Signed like the HZ request but sent as a JSON body.
     */
    private HttpClientUtil.RequestResult requestTy(Object requestParam, String appsecret, String url) {
        Map<String, Object> map = EntityUtil.objectToMap(requestParam);
        String sign = SignatureUtil.sign(map, appsecret);
        map.put("sign", sign);
        String requestNO = MDC.get("requestNO");
        Map<String, String> headers = new HashMap<>();
        headers.put("request-no", requestNO);
        String reqJson = JSON.toJSONString(map);
        HttpClientUtil.RequestResult requestResult = HttpClientUtil.postJson(url, headers, reqJson);

        return requestResult;
    }


    /**
     * An unknown platform type throws ParameterException before any request is sent.
     */
    private HttpClientUtil.RequestResult executeRequest(RequestCjCommand command) {
        HttpClientUtil.RequestResult requestResult = null;
        Integer platformType = command.getPlatformType();
        // The appsecret handed on is the merchant's, set on every command built in this class.
        if (Constants.PLATFORM_TYPE_SC.equals(platformType)) {
            requestResult = requestSc(command.getRequestParam(), command.getAppsecret(), command.getUrl());
        } else if (Constants.PLATFORM_TYPE_HZ.equals(platformType)) {
            requestResult = requestHz(command.getRequestParam(), command.getAppsecret(), command.getUrl());
        } else if(Constants.PLATFORM_TYPE_TY.equals(platformType)){
            requestResult = requestTy(command.getRequestParam(), command.getAppsecret(), command.getUrl());
        }else {
            log.error("{} 是不支持的平台类型", platformType);
            throw new ParameterException("不支持的平台类型");
        }
        return requestResult;
    }

    /**
     * Sends the request and turns the reply into type t. It also writes the order's request state
     * when needUpdateRequestState is set, and it schedules delayed status checks through sendMsg.
     * The returned code has always been through convertCode.
     */
    private <T extends ResponseDTO> T getCjResponse(RequestCjCommand command, Class<T> t) {
        ResponseDTO responseDTO = null;
        HttpClientUtil.RequestResult requestResult = executeRequest(command);
        String tradeState = null;
        Integer requestState;
        Integer platformType = command.getPlatformType();
        // On transport success request_state becomes REQUEST_SUCCESS, whatever business code the
        // reply carries.
        if (requestResult.result) {
            requestState = Constants.REQUEST_SUCCESS;
            if (Constants.PLATFORM_TYPE_SC.equals(platformType)) {
                responseDTO = JSON.parseObject(requestResult.content, t);
                // isAssignableFrom(AppletPayDTO.class) holds when t is AppletPayDTO or one of its
                // supertypes. The reply carries the payment signature in sign_type, so it is moved
                // to pay_sign and sign_type is fixed to "MD5".
                if (t.isAssignableFrom(AppletPayDTO.class)) {
                    AppletPayDTO response = (AppletPayDTO) responseDTO;
                    response.setPay_sign(response.getSign_type());
                    response.setSign_type("MD5");
                    responseDTO = response;
                }
            } else if (Constants.PLATFORM_TYPE_HZ.equals(platformType)) {
                responseDTO = JSON.parseObject(requestResult.content, t);

                //验证签名
                boolean signResult = SignatureUtil.verifyResponseSign(responseDTO, command.getAppsecret(), responseDTO.getOpen_sign(), command.getAppid());
                if (signResult) {
                    responseDTO = convertHzResponse(responseDTO, t);
                } else {
                    log.info("{} 商户应用返回验证失败!", command.getOutTradeNo());
                    // ResponseDTO is not a T, so the 302 error is serialised and parsed back into
                    // t. This yields an instance of the requested type with the same code and
                    // message.
                    responseDTO = new ResponseDTO();
                    responseDTO.setCode("302");
                    responseDTO.setErr_msg("支付异常");
                    responseDTO = JSON.parseObject(JSON.toJSONString(responseDTO), t);
                }
            } else if (Constants.PLATFORM_TYPE_TY.equals(platformType)) {
                //验证签名
                Map map = JSON.parseObject(requestResult.content, Map.class);
                String sign = (String) map.get("sign");
                boolean signResult = false;
                if (StringUtils.isNotEmpty(sign)) {
                    signResult = SignatureUtil.verifySign(map, command.getAppsecret(), sign);
                }
                if (signResult) {
                    // convertTyResponse parses the body again into the TY DTO that matches t and
                    // maps its codes.
                    responseDTO = convertTyResponse(requestResult.content, t);
                } else {
                    log.info("{} 统一支付商户应用返回验证失败!", command.getOutTradeNo());
                    responseDTO = new ResponseDTO();
                    responseDTO.setCode("302");
                    responseDTO.setErr_msg("支付异常");
                    responseDTO = JSON.parseObject(JSON.toJSONString(responseDTO), t);
                }
            }

            // Code-scan, applet and public payments always get a delayed status check, whatever
            // the reply code. Their replies do not carry the final trade state.
            if (t.isAssignableFrom(PrepayDTO.class)
                    || t.isAssignableFrom(AppletPayDTO.class)
                    || t.isAssignableFrom(PublicPayDTO.class)) {
                sendMsg(command.getMchno(), command.getPayOrderId(), command.getRefreshCount());
            }
            // A non-"0" card-scan reply also gets a status check. For code "0", micropay decides,
            // and sends one only while the trade state is still "0".
            if (t.isAssignableFrom(MicropayDTO.class) && !"0".equals(responseDTO.getCode())) {
                sendMsg(command.getMchno(), command.getPayOrderId(), command.getRefreshCount());
            }
        } else {
            // Transport failure: there is no body to parse, so a reply is built here.
            responseDTO = new ResponseDTO();

            // Status 20 counts as a definite failure: the request state becomes REQUEST_FAILD and,
            // for payment types, the trade state becomes "2". Any other unsuccessful status counts
            // as a timeout whose outcome is unknown.
            if (20 == requestResult.status) {
                requestState = Constants.REQUEST_FAILD;
                // A failed card-scan payment is reported as code "0" with trade state "2". The
                // caller sees a finished call with a closed trade, not an error.
                if (t.isAssignableFrom(MicropayDTO.class)) {
                    MicropayDTO micropayDTO = new MicropayDTO();
                    micropayDTO.setCode("0");
                    micropayDTO.setErr_msg("支付失败,请重新发起支付");
                    micropayDTO.setTrade_state("2");
                    responseDTO = micropayDTO;
                    log.info("micropay 失败处理：{}", JSON.toJSONString(responseDTO));
                } else {
                    responseDTO.setCode("100");
                    responseDTO.setErr_msg("系统错误");
                }
            } else {
                requestState = Constants.REQUEST_TIMEOUT;
                if (t.isAssignableFrom(MicropayDTO.class)) {
                    responseDTO.setCode("303");
                    responseDTO.setErr_msg("请求超时,请同步订单");
                } else {
                    responseDTO.setCode("100");
                    responseDTO.setErr_msg("系统错误");
                }
            }

            // Payment types only. Refund, refresh, reverse and bill calls neither close a trade
            // nor schedule a check when the transport fails.
            if (t.isAssignableFrom(MicropayDTO.class)
                    || t.isAssignableFrom(PrepayDTO.class)
                    || t.isAssignableFrom(AppletPayDTO.class)
                    || t.isAssignableFrom(PublicPayDTO.class)) {
                // A definite failure closes the trade at once. A timeout leaves it open and
                // schedules a status check to learn the real outcome.
                if (Constants.REQUEST_FAILD.equals(requestState)) {
                    tradeState = "2";
                } else {
                    sendMsg(command.getMchno(), command.getPayOrderId(), command.getRefreshCount());
                }
            }
            // Round-trips through JSON to produce an instance of t, keeping the code, the message
            // and, for micropay, the trade state.
            responseDTO = JSON.parseObject(JSON.toJSONString(responseDTO), t);
        }

        // The refund, refresh, reverse and bill calls in this class build their command without
        // this flag, so they do not overwrite the pay order's request state.
        if (command.isNeedUpdateRequestState()) {
            // tradeState stays null except after a definite failure. A null trade state leaves the
            // stored one untouched.
            updateRequestAndTradeStateById(command.getPayOrderId(), requestState, tradeState);
        }

        // This runs last so that every path, including the synthetic errors built above, goes
        // through the same code mapping.
        responseDTO.setCode(convertCode(responseDTO.getCode(), platformType));

        return (T) responseDTO;
    }

    /**
     * TY codes pass through unchanged; successful TY replies were already mapped by convertTyCode.
     * For other platforms, any code outside HZ_CODES collapses to "312".
     */
    private String convertCode(String code, Integer platformType) {
        //统一支付所有返回直接放回 不在转华兹的错误码
        if (Constants.PLATFORM_TYPE_TY.equals(platformType)) {
            return code;
        }

        // Codes built in getCjResponse, such as "100", "302" and "303", survive for HZ and SC only
        // if HZ_CODES lists them.
        if (Constants.HZ_CODES.contains(code)) {
            return code;
        } else {
            return "312";
        }
    }

    /**
     * For card-scan, HZ "paying" codes become code "0" with trade state "0". micropay then treats
     * the trade as open and schedules a status check.
     */
    private <T> ResponseDTO convertHzResponse(ResponseDTO response, Class<T> returnType) {
        if (returnType.isAssignableFrom(MicropayDTO.class)) {
            // Only HZ_PAYING_CODES are rewritten; other micropay codes pass on as received.
            if (Constants.HZ_PAYING_CODES.contains(response.getCode())) {
                MicropayDTO micropayDTO = new MicropayDTO();
                micropayDTO.setCode("0");
                micropayDTO.setErr_msg(response.getErr_msg());
                micropayDTO.setTrade_state("0");
                response = micropayDTO;
            }
        }
        // Same field move as the SC path: the payment signature arrives in sign_type and goes to
        // pay_sign.
        if (returnType.isAssignableFrom(AppletPayDTO.class)) {
            AppletPayDTO appletPayDTO = new AppletPayDTO();
            BeanUtils.copyProperties(response, appletPayDTO);
            appletPayDTO.setPay_sign(appletPayDTO.getSign_type());
            appletPayDTO.setSign_type("MD5");
            response = appletPayDTO;
        }
        // The copy gives the caller an object of the requested type.
        if (returnType.isAssignableFrom(UnifiedPayDTO.class)) {
            UnifiedPayDTO unifiedPayDTO = new UnifiedPayDTO();
            BeanUtils.copyProperties(response, unifiedPayDTO);
            response = unifiedPayDTO;
        }

        return response;
    }

    /**
     * TY codes with no entry in TY_CODE_MAP, or an empty one, become "312".
     */
    private String convertTyCode(String code) {
        // Looked up with the raw TY code. Callers pass the same raw code to convertErrMsg, so the
        // message is chosen before mapping.
        String hzCode = Constants.TY_CODE_MAP.get(code);
        if (StringUtils.isEmpty(hzCode)) {
            hzCode = "312";
        }
        return hzCode;
    }

    /**
     * Codes for an unknown trade or refund outcome get a generic message in place of the upstream
     * text.
     */
    private String convertErrMsg(String code, String errMsg) {
        if (TY_TRADE_UNKNOWN_CODE.equals(code) || TY_REFUND_UNKNOWN_CODE.equals(code)) {
            return "支付异常";
        }
        return errMsg;
    }

    /**
     * Takes the first branch whose DTO is t or a subtype of t, so order matters only when t is a
     * supertype: ResponseDTO itself would land in the micropay branch. Each branch parses the body
     * into the TY reply type and copies its fields into the local DTO under local names. dto stays
     * null when no branch matches.
     */
    private <T> ResponseDTO convertTyResponse(String respContent, Class<T> returnType) {
        ResponseDTO dto = null;
        //微扫付款
        if (returnType.isAssignableFrom(MicropayDTO.class)) {
            TyMicropayDTO tyMicropayDTO = JSON.parseObject(respContent, TyMicropayDTO.class);
            MicropayDTO micropayDTO = new MicropayDTO();
            micropayDTO.setCode(convertTyCode(tyMicropayDTO.getCode()));
            micropayDTO.setErr_msg(convertErrMsg(tyMicropayDTO.getCode(), tyMicropayDTO.getErr_msg()));
            // The raw TY trade_status, not passed through convertTradeState as in the refresh
            // branch.
            micropayDTO.setTrade_state(tyMicropayDTO.getTrade_status());
            Integer payEntry = tyMicropayDTO.getPay_entry();
            if (null != payEntry) {
                // pay_entry is numeric in TY replies and is stored as its decimal string.
                micropayDTO.setPay_type(String.valueOf(payEntry));
            }
            micropayDTO.setTrade_id(tyMicropayDTO.getTrade_no());
            micropayDTO.setPay_time(tyMicropayDTO.getEnd_time());
            dto = micropayDTO;
            //预下单
        } else if (returnType.isAssignableFrom(PrepayDTO.class)) {
            TyPrepayDTO tyPrepayDTO = JSON.parseObject(respContent, TyPrepayDTO.class);
            PrepayDTO prepayDTO = new PrepayDTO();
            prepayDTO.setCode(convertTyCode(tyPrepayDTO.getCode()));
            prepayDTO.setErr_msg(convertErrMsg(tyPrepayDTO.getCode(), tyPrepayDTO.getErr_msg()));
            prepayDTO.setQrcode_url(tyPrepayDTO.getPayment_url());
            dto = prepayDTO;
            //退款
        } else if (returnType.isAssignableFrom(RefundDTO.class)) {
            TyRefundDTO tyRefundDTO = JSON.parseObject(respContent, TyRefundDTO.class);
            RefundDTO refundDTO = new RefundDTO();
            String code = convertTyCode(tyRefundDTO.getCode());
            //0000:退款操作成功，trade_refund_status值为2时，表示正在退款中
            if ("0000".equals(tyRefundDTO.getCode()) && "2".equals(tyRefundDTO.getTrade_refund_status())) {
                code = "312";
            }
            refundDTO.setCode(code);
            refundDTO.setErr_msg(convertErrMsg(tyRefundDTO.getCode(), tyRefundDTO.getErr_msg()));
            refundDTO.setHaipay_refund_id(tyRefundDTO.getTrade_refund_no());
            dto = refundDTO;
            //刷新
        } else if (returnType.isAssignableFrom(RefreshDTO.class)) {
            TyRefreshDTO tyRefreshDTO = JSON.parseObject(respContent, TyRefreshDTO.class);
            RefreshDTO refreshDTO = new RefreshDTO();
            refreshDTO.setCode(convertTyCode(tyRefreshDTO.getCode()));
            refreshDTO.setErr_msg(convertErrMsg(tyRefreshDTO.getCode(), tyRefreshDTO.getErr_msg()));
            // trade_amount becomes total_amount, which refresh then stores on the order.
            refreshDTO.setTotal_amount(tyRefreshDTO.getTrade_amount());
            refreshDTO.setBody(tyRefreshDTO.getBody());
            refreshDTO.setDetail(tyRefreshDTO.getDetail());
            refreshDTO.setAttach(tyRefreshDTO.getAttach());
            // TY reports payment and refund status separately; convertTradeState folds them into
            // the single local trade state.
            refreshDTO.setTrade_state(convertTradeState(tyRefreshDTO.getTrade_status(), tyRefreshDTO.getTrade_refund_status()));
            refreshDTO.setTrade_id(tyRefreshDTO.getTrade_no());
            refreshDTO.setOut_trade_no(tyRefreshDTO.getOut_trade_no());
            refreshDTO.setPay_type(tyRefreshDTO.getPay_entry());
            refreshDTO.setPay_time(tyRefreshDTO.getEnd_time());
            dto = refreshDTO;
            //账单退款
        } else if (returnType.isAssignableFrom(BillRefundDTO.class)) {
            TyBillRefundDTO tyBillRefundDTO = JSON.parseObject(respContent, TyBillRefundDTO.class);
            BillRefundDTO billRefundDTO = new BillRefundDTO();
            billRefundDTO.setCode(convertTyCode(tyBillRefundDTO.getCode()));
            billRefundDTO.setErr_msg(convertErrMsg(tyBillRefundDTO.getCode(), tyBillRefundDTO.getErr_msg()));
            List<TyRefundInfoList> refundInfoLists = tyBillRefundDTO.getRefund_lists();
            // A null or empty list leaves refund_lists unset in the reply.
            if (!CollectionUtils.isEmpty(refundInfoLists)) {
                billRefundDTO.setRefund_lists(
                        refundInfoLists.stream().map(e -> {
                            RefundInfoList info = new RefundInfoList();
                            info.setOut_refund_no(e.getOut_refund_no());
                            info.setRefund_amount(e.getRefund_amount());
                            info.setRefund_time(e.getRefund_time());
                            info.setTrade_refund_id(e.getTrade_refund_no());
                            info.setRefund_status(convertRefundState(e.getTrade_refund_status()));
                            return info;
                        }).collect(Collectors.toList())
                );
            }
            dto = billRefundDTO;
            //公众号支付
        } else if (returnType.isAssignableFrom(PublicPayDTO.class)) {
            // dto stays null here. publicPay throws for TY merchants before sending, so no call in
            // this class reaches this branch.
            log.error("统一支付暂不支持公众号支付");
            //小程序
        } else if (returnType.isAssignableFrom(AppletPayDTO.class)) {
            AppletPayForAnyPayDTO appletPayForAnyPayDTO = JSON.parseObject(respContent, AppletPayForAnyPayDTO.class);
            AppletPayDTO appletPayDTO = new AppletPayDTO();
            appletPayDTO.setCode(convertTyCode(appletPayForAnyPayDTO.getCode()));
            appletPayDTO.setErr_msg(convertErrMsg(appletPayForAnyPayDTO.getCode(), appletPayForAnyPayDTO.getErr_msg()));
            // pay_info is itself a JSON string inside the reply. When it is absent, only code and
            // message are filled.
            String pay_info = appletPayForAnyPayDTO.getPay_info();
            AppletPayInfoDTO appletPayInfoDTO = JSON.parseObject(pay_info, AppletPayInfoDTO.class);
            if (appletPayInfoDTO != null) {
                appletPayDTO.setAppid(appletPayInfoDTO.getAppid());
                appletPayDTO.setNonce_str(appletPayInfoDTO.getNonceStr());
                appletPayDTO.setPay_sign(appletPayInfoDTO.getSign());
                appletPayDTO.setSign_type(appletPayInfoDTO.getSignType());
                appletPayDTO.setTime_stamp(appletPayInfoDTO.getTimeStamp());
                appletPayDTO.setPrepay_id(appletPayInfoDTO.getPrepayId());
            }
            dto = appletPayDTO;
            //统一支付
        } else if (returnType.isAssignableFrom(UnifiedPayDTO.class)) {
            AppletPayForAnyPayDTO appletPayForAnyPayDTO = JSON.parseObject(respContent, AppletPayForAnyPayDTO.class);
            UnifiedPayDTO unifiedPayDTO = new UnifiedPayDTO();
            unifiedPayDTO.setCode(convertTyCode(appletPayForAnyPayDTO.getCode()));
            unifiedPayDTO.setErr_msg(convertErrMsg(appletPayForAnyPayDTO.getCode(), appletPayForAnyPayDTO.getErr_msg()));
            String pay_info = appletPayForAnyPayDTO.getPay_info();
            AppletPayInfoDTO appletPayInfoDTO = JSON.parseObject(pay_info, AppletPayInfoDTO.class);
            if (appletPayInfoDTO != null) {
                unifiedPayDTO.setAppid(appletPayInfoDTO.getAppid());
                unifiedPayDTO.setNonce_str(appletPayInfoDTO.getNonceStr());
                unifiedPayDTO.setPay_sign(appletPayInfoDTO.getSign());
                unifiedPayDTO.setSign_type(appletPayInfoDTO.getSignType());
                unifiedPayDTO.setTime_stamp(appletPayInfoDTO.getTimeStamp());
                unifiedPayDTO.setPrepay_id(appletPayInfoDTO.getPrepayId());
            }
            dto = unifiedPayDTO;
            //取消
        } else if (returnType.isAssignableFrom(ReverseDTO.class)) {
            TyReverseDTO tyReverseDTO = JSON.parseObject(respContent, TyReverseDTO.class);
            ReverseDTO reverseDTO = new ReverseDTO();
            reverseDTO.setCode(convertTyCode(tyReverseDTO.getCode()));
            reverseDTO.setErr_msg(convertErrMsg(tyReverseDTO.getCode(), tyReverseDTO.getErr_msg()));
            reverseDTO.setTotal_amount(tyReverseDTO.getTrade_amount());
            reverseDTO.setOut_trade_no(tyReverseDTO.getOut_trade_no());
            dto = reverseDTO;
            //退款查询
        } else if (returnType.isAssignableFrom(RefundRefreshDTO.class)) {
            TyRefundRefreshDTO tyRefundRefreshDTO = JSON.parseObject(respContent, TyRefundRefreshDTO.class);
            RefundRefreshDTO refundRefreshDTO = new RefundRefreshDTO();
            refundRefreshDTO.setCode(convertTyCode(tyRefundRefreshDTO.getCode()));
            refundRefreshDTO.setErr_msg(convertErrMsg(tyRefundRefreshDTO.getCode(), tyRefundRefreshDTO.getErr_msg()));
            refundRefreshDTO.setRefund_amount(tyRefundRefreshDTO.getRefund_amount());
            refundRefreshDTO.setRefund_state(convertRefundState(tyRefundRefreshDTO.getTrade_refund_status()));
            refundRefreshDTO.setOut_refund_no(tyRefundRefreshDTO.getOut_refund_no());
            refundRefreshDTO.setHaipay_refund_id(tyRefundRefreshDTO.getTrade_refund_no());
            dto = refundRefreshDTO;
        }
        return dto;
    }

    /**
     * 将统一支付的交易状态及退款状态转换为本系统的交易状态
     */
    private String convertTradeState(String tradeStatus, String tradeRefundStatus) {
        // Example: TY status "1" with refund status "2" gives "5", the same state refund() writes
        // for a partial refund; refund status "3" gives "3". Combinations not listed give null.
        if (null == tradeStatus) {
            return null;
        }
        String tradeState = null;
        if (tradeStatus.equals("0")) {
            tradeState = "0";
        } else if (tradeStatus.equals("1")) {
            if (tradeRefundStatus.equals("0")) {
                tradeState = "1";
            } else if (tradeRefundStatus.equals("2")) {
                tradeState = "5";
            } else if (tradeRefundStatus.equals("3")) {
                tradeState = "3";
            }
        } else if (tradeStatus.equals("2")) {
            tradeState = "2";
        } else if (tradeStatus.equals("3")) {
            tradeState = "6";
        } else if (tradeStatus.equals("4")) {
            tradeState = "4";
        }
        return tradeState;
    }

    /**
     * 将统一支付的退款状态转换为本系统的退款状态
     */
    private String convertRefundState(String tradeRefundStatus) {
        if (null == tradeRefundStatus) {
            return null;
        }
        String refundState = null;
        // Maps onto the values refund() writes: "2" before sending, "1" after a "0" reply, "0" for
        // other codes. TY 0, 1 and 2 give "2", "1" and "0"; anything else gives null.
        if (tradeRefundStatus.equals("0")) {
            refundState = "2";
        } else if (tradeRefundStatus.equals("1")) {
            refundState = "1";
        } else if (tradeRefundStatus.equals("2")) {
            refundState = "0";
        }
        return refundState;

    }

}
