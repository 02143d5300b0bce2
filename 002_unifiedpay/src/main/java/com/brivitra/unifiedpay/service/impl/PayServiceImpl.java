package com.brivitra.unifiedpay.service.impl;

import com.alibaba.fastjson.JSON;
import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.bean.ProducerBean;
import com.brivitra.commons.exception.BaseException;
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
import com.brivitra.unifiedpay.dao.model.PayOrder;
import com.brivitra.unifiedpay.dao.model.RefundOrder;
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
import com.brivitra.unifiedpay.service.command.RefreshCommand;
import com.brivitra.unifiedpay.service.command.RefundCommand;
import com.brivitra.unifiedpay.service.command.RequestCjCommand;
import com.brivitra.unifiedpay.service.dto.AppletPayDTO;
import com.brivitra.unifiedpay.service.dto.BillOrderDTO;
import com.brivitra.unifiedpay.service.dto.BillRefundDTO;
import com.brivitra.unifiedpay.service.dto.MerchantDTO;
import com.brivitra.unifiedpay.service.dto.MicropayDTO;
import com.brivitra.unifiedpay.service.dto.PrepayDTO;
import com.brivitra.unifiedpay.service.dto.RefreshDTO;
import com.brivitra.unifiedpay.service.dto.RefundDTO;
import com.brivitra.unifiedpay.service.dto.ResponseDTO;
import com.brivitra.unifiedpay.service.dto.SaasAppDTO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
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
 * Routes pay, refund and sync calls for a merchant to the merchant's own domain, keeping a
 * PayOrder and RefundOrder record of each call. Order numbers sent downstream are always prefixed
 * as "saasId#out_trade_no", while the stored records keep the caller's unprefixed number.
 */
@Service
@Slf4j
public class PayServiceImpl implements PayService {

    /**
     * Sent downstream as return_url for applet and prepay calls in place of the caller's URL. The
     * caller's URL is kept on the PayOrder.
     */
    @Value("${unipay.return-url}")
    private String returnUrl;

    @Autowired
    private MongoTemplate mongoTemplate;

    @Autowired
    private MerchantService merchantService;

    @Autowired
    private SaasAppService saasAppService;

    @Autowired
    private ProducerBean producer;

    @Autowired
    private MqConfig mqConfig;

    @Override
    public MicropayDTO micropay(MicropayCommand command) {
        String mchno = command.getMchno();
        MerchantDTO merchant = merchantService.getById(mchno);
        SaasAppDTO saasApp = saasAppService.getByAppid(command.getAppid());
        CreatePayOrderCommand createPayOrderCommand = CreatePayOrderCommand.builder().
                saasApp(saasApp).merchant(merchant).mchno(mchno)
                .out_trade_no(command.getOut_trade_no())
                .total_amount(command.getTotal_amount())
                .payWay(PayTypeEnum.SCAN_PAY.value)
                .payType(command.getPay_type())
                .build();
        // The order is inserted before the remote call, so a duplicate number fails with 307
        // before anything is sent downstream. Its request state starts as in progress, and
        // getCjResponse updates it afterwards.
        PayOrder payOrder = createPayOrder(createPayOrderCommand);

        String appsecret = merchant.getAppsecret();
        command.setAppid(merchant.getAppid());
        // Example: saas id 12 and out_trade_no "A1" become "12#A1". refresh strips everything up
        // to the first "#" when it returns the number.
        String outTradeNo = String.format("%s#%s", saasApp.getId(), command.getOut_trade_no());
        command.setOut_trade_no(outTradeNo);
        // The caller's mchno and sign are cleared because the request is signed again with the
        // merchant's appsecret.
        command.setMchno(null);
        command.setSign(null);

        String url = String.format("%s/haipay/micropay", merchant.getDomain());

        RequestCjCommand requestCjCommand =
                RequestCjCommand.builder()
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
        // When the code is not "0", getCjResponse has already scheduled a sync message. A message
        // is sent here only for a "0" code with trade state "0".
        MicropayDTO micropayDTO = getCjResponse(requestCjCommand, MicropayDTO.class);

        try {
            if("0".equals(micropayDTO.getCode())) {
                payOrder.setTradeState(micropayDTO.getTrade_state());
                payOrder.setPayTime(micropayDTO.getPay_time());
                payOrder.setCjTradeNo(micropayDTO.getTrade_id());
                if ("0".equals(payOrder.getTradeState())) {
                    sendMsg(mchno, payOrder.getId(), 1);
                }
                updateById(payOrder);
            }
        }catch (Exception e) {
            micropayDTO = new MicropayDTO();
            micropayDTO.setCode("303");
            micropayDTO.setErr_msg("请求超时,请同步订单");
        }
        return micropayDTO;
    }

    @Override
    public AppletPayDTO appletPay(AppletPayCommand command) {
        String mchno = command.getMchno();
        MerchantDTO merchant = merchantService.getById(mchno);
        SaasAppDTO saasApp = saasAppService.getByAppid(command.getAppid());
        CreatePayOrderCommand createPayOrderCommand = CreatePayOrderCommand.builder().saasApp(saasApp).merchant(merchant)
                .mchno(mchno)
                .out_trade_no(command.getOut_trade_no())
                .total_amount(command.getTotal_amount())
                .return_url(command.getReturn_url())
                .payWay(PayTypeEnum.MICRO_PAY.value)
                .payType(String.valueOf(PayEntryEnum.WXPAY.value))
                .build();
        PayOrder payOrder = createPayOrder(createPayOrderCommand);

        String appsecret = merchant.getAppsecret();
        command.setAppid(merchant.getAppid());
        String outTradeNo = String.format("%s#%s", saasApp.getId(), command.getOut_trade_no());
        command.setOut_trade_no(outTradeNo);
        // Only the configured return URL goes downstream. The caller's return_url was stored on
        // the order by createPayOrder.
        command.setReturn_url(returnUrl);
        command.setMchno(null);
        command.setSign(null);

        String url = String.format("%s/haipay/applet-pay", merchant.getDomain());

        RequestCjCommand requestCjCommand =
                RequestCjCommand.builder()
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
        AppletPayDTO appletPayDTO =  getCjResponse(requestCjCommand, AppletPayDTO.class);

        return appletPayDTO;
    }

    @Override
    public PrepayDTO prepay(PrepayCommand command) {
        String mchno = command.getMchno();
        MerchantDTO merchant = merchantService.getById(mchno);
        SaasAppDTO saasApp = saasAppService.getByAppid(command.getAppid());
        CreatePayOrderCommand createPayOrderCommand = CreatePayOrderCommand.builder().saasApp(saasApp)
                .merchant(merchant).mchno(mchno)
                .out_trade_no(command.getOut_trade_no())
                .total_amount(command.getTotal_amount())
                .return_url(command.getReturn_url())
                .payWay(PayTypeEnum.MICRO_PAY.value)
                .payType(String.valueOf(PayEntryEnum.WAIT.value))
                .build();
        PayOrder payOrder = createPayOrder(createPayOrderCommand);

        String appsecret = merchant.getAppsecret();
        command.setAppid(merchant.getAppid());
        String outTradeNo = String.format("%s#%s", saasApp.getId(), command.getOut_trade_no());
        command.setOut_trade_no(outTradeNo);
        command.setReturn_url(returnUrl);
        command.setMchno(null);
        command.setSign(null);

        String url = String.format("%s/haipay/qrcodepay", merchant.getDomain());

        RequestCjCommand requestCjCommand =
                RequestCjCommand.builder()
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
        PrepayDTO prepayDTO =  getCjResponse(requestCjCommand, PrepayDTO.class);

        return prepayDTO;
    }

    @Override
    public RefundDTO refund(RefundCommand command) {
        String mchno = command.getMchno();
        MerchantDTO merchant = merchantService.getById(mchno);
        SaasAppDTO saasApp = saasAppService.getByAppid(command.getAppid());
        // Lookup is by out_trade_no within the saas app when it is given, otherwise by trade_id
        // within the merchant.
        PayOrder payOrder = getPayOrder(saasApp.getId(), command.getOut_trade_no(), mchno, command.getTrade_id());

        if (Objects.isNull(payOrder)) {
            throw new BaseException("308", "订单不存在");
        }

        // A lookup by out_trade_no is not scoped by merchant, so the owner is checked here.
        if(!mchno.equals(payOrder.getMchno())) {
            throw new MerchantNoOrderException();
        }

        RefundOrder refundOrder = new RefundOrder();
        // 创建退款记录
        refundOrder.setPayOrderId(payOrder.getId());
        refundOrder.setPlatformType(merchant.getPlatformType());
        refundOrder.setSaasId(saasApp.getId());
        refundOrder.setAgentNo(merchant.getAgentNo());
        refundOrder.setMchno(mchno);
        refundOrder.setOutTradeNo(command.getOut_trade_no());
        refundOrder.setCjTradeNo(command.getTrade_id());
        refundOrder.setOutRefundNo(command.getOut_refund_no());
        refundOrder.setRefundFee(command.getRefund_fee());
        // The record is inserted as "2" before the remote call. It is saved as "1" only when the
        // downstream code is "0", and otherwise stays "2".
        refundOrder.setRefundState("2");
        refundOrder.setCheckState(0);
        refundOrder.setCreateTime(new Date());
        try {
            // Any insert failure is reported as 307, including the duplicate out_refund_no case.
            mongoTemplate.insert(refundOrder);
        }catch (Exception e) {
            throw new BaseException("307", "单号必须唯一,请更换后重试");
        }
        String appsecret = merchant.getAppsecret();
        command.setAppid(merchant.getAppid());
        String outTradeNo = null;
        // Blank out_trade_no is left unprefixed, so the downstream lookup falls back to trade_id.
        if (StringUtils.isNotBlank(command.getOut_trade_no())) {
            outTradeNo = String.format("%s#%s", saasApp.getId(), command.getOut_trade_no());
            command.setOut_trade_no(outTradeNo);
        }
        // out_refund_no is always prefixed, even when out_trade_no is blank.
        String outRefundNo = String.format("%s#%s", saasApp.getId(), command.getOut_refund_no());
        command.setOut_refund_no(outRefundNo);
        command.setMchno(null);
        command.setSign(null);

        String url = String.format("%s/haipay/refund", merchant.getDomain());

        RequestCjCommand requestCjCommand =
                RequestCjCommand.builder()
                        .platformType(merchant.getPlatformType())
                        .mchno(mchno)
                        .requestParam(command)
                        .appid(merchant.getAppid())
                        .appsecret(appsecret)
                        .url(url)
                        .outTradeNo(outTradeNo)
                        .payOrderId(payOrder.getId())
                        .build();
        RefundDTO refundDTO =  getCjResponse(requestCjCommand, RefundDTO.class);

        if("0".equals(refundDTO.getCode())) {
            refundOrder.setRefundState("1");
            refundOrder.setRefundTime(refundDTO.getRefund_time());
            refundOrder.setCjRefundNo(refundDTO.getHaipay_refund_id());
            // Refunds accumulate. Example: total 1000, already refunded 300, this refund 200 gives
            // 500 < 1000, so state "5". A further refund of 500 reaches 1000, so state "3".
            Integer refundedAmount =  payOrder.getRefundAmount() == null ? 0 : payOrder.getRefundAmount().intValue();
            payOrder.setRefundAmount((refundedAmount.intValue() + command.getRefund_fee().intValue()));
            if(payOrder.getTotalAmount().intValue() > payOrder.getRefundAmount().intValue()) {
                payOrder.setTradeState("5");
            }else {
                payOrder.setTradeState("3");
            }
            // The refund record is saved before the order, so both are written only on success.
            mongoTemplate.save(refundOrder);
            updateById(payOrder);
        }

        return refundDTO;
    }

    @Override
    public RefreshDTO refresh(RefreshCommand command) {
        String mchno = command.getMchno();
        MerchantDTO merchant = merchantService.getById(mchno);
        SaasAppDTO saasApp = saasAppService.getByAppid(command.getAppid());

        PayOrder payOrder = getPayOrder(saasApp.getId(), command.getOut_trade_no(), mchno, command.getTrade_id());

        if (Objects.isNull(payOrder)) {
            throw new BaseException("308", "订单不存在");
        }

        if(!mchno.equals(payOrder.getMchno())) {
            throw new MerchantNoOrderException();
        }

        // While the original request is still in progress or has failed, the stored trade state is
        // returned without calling downstream.
        if(Constants.REQUEST_ING.equals(payOrder.getRequestState())
                || Constants.REQUEST_FAILD.equals(payOrder.getRequestState())) {
            RefreshDTO dto = new RefreshDTO();
            dto.setCode("0");
            dto.setTrade_state(payOrder.getTradeState());
            return dto;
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

        String url = String.format("%s/haipay/refresh", merchant.getDomain());

        RequestCjCommand requestCjCommand =
                RequestCjCommand.builder()
                        .platformType(merchant.getPlatformType())
                        .mchno(mchno)
                        .requestParam(command)
                        .appid(merchant.getAppid())
                        .appsecret(appsecret)
                        .url(url)
                        .outTradeNo(outTradeNo)
                        .payOrderId(payOrder.getId())
                        .build();
        RefreshDTO refreshDTO ;
        refreshDTO =  getCjResponse(requestCjCommand, RefreshDTO.class);

        if("0".equals(refreshDTO.getCode())) {
            // Removes the "saasId#" prefix so the caller sees its own number.
            refreshDTO.setOut_trade_no(StringUtils.substringAfter(refreshDTO.getOut_trade_no(), "#"));
            payOrder.setTradeState(refreshDTO.getTrade_state());
            payOrder.setTotalAmount(refreshDTO.getTotal_amount());
            payOrder.setCjTradeNo(refreshDTO.getTrade_id());
            payOrder.setPayTime(refreshDTO.getPay_time());
            payOrder.setPayType(refreshDTO.getPay_type());
            // Only a timed-out request is promoted to success. The in-progress and failed states
            // were already answered above.
            if(Constants.REQUEST_TIMEOUT.equals(payOrder.getRequestState())) {
                payOrder.setRequestState(Constants.REQUEST_SUCCESS);
            }
            updateById(payOrder);
        }else if("308".equals(refreshDTO.getCode())) {
            refreshDTO = new RefreshDTO();
            refreshDTO.setCode("0");
            refreshDTO.setTrade_state("4");
            if(Constants.REQUEST_TIMEOUT.equals(payOrder.getRequestState())) {
                payOrder.setTradeState("4");
                payOrder.setRequestState(Constants.REQUEST_FAILD);
                updateById(payOrder);
            }
        }

        return refreshDTO;
    }

    @Override
    public BillRefundDTO billRefund(BillRefundCommand command) {
        String mchno = command.getMchno();
        MerchantDTO merchant = merchantService.getById(mchno);
        SaasAppDTO saasApp = saasAppService.getByAppid(command.getAppid());
        PayOrder payOrder = getPayOrder(saasApp.getId(), command.getOut_trade_no(), mchno, command.getTrade_id());

        if (Objects.isNull(payOrder)) {
            throw new BaseException("308", "订单不存在");
        }

        if(!mchno.equals(payOrder.getMchno())) {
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

        String url = String.format("%s/haipay/bill-refund", merchant.getDomain());

        RequestCjCommand requestCjCommand =
                RequestCjCommand.builder()
                        .platformType(merchant.getPlatformType())
                        .mchno(mchno)
                        .requestParam(command)
                        .appid(merchant.getAppid())
                        .appsecret(appsecret)
                        .url(url)
                        .outTradeNo(outTradeNo)
                        .payOrderId(payOrder.getId())
                        .build();
        BillRefundDTO billRefundDTO =  getCjResponse(requestCjCommand, BillRefundDTO.class);
        return billRefundDTO;
    }

    @Override
    public BillOrderDTO billOrder(BillOrderCommand command) {
        String time = command.getTime();
        // Throws unless time is a yyyy-MM-dd date before today. Yesterday is accepted only from
        // 13:00 local time.
        this.checkTime(time);

        BillOrderDTO billOrderDTO = new BillOrderDTO();

        return billOrderDTO;
    }

    @Override
    public PayOrder getPayOrderByTradeNo(Long saasId, String outTradeNo) {
        PayOrder payOrder = (PayOrder) mongoTemplate.findOne(Query.query(Criteria.
                where("saas_id").is(saasId).and("out_trade_no").is(outTradeNo)), PayOrder.class);
        return payOrder;
    }

    /**
     * Handles one delayed sync message. It runs only while the order's trade state is "0" and the
     * incremented count is at most REFRESH_COUNT_LIMIT. Otherwise the message is dropped without
     * writing.
     */
    @Override
    public void refreshByOrderId(String id) {

        PayOrder payOrder = mongoTemplate.findById(id, PayOrder.class);
        if(null != payOrder) {
            // A missing count counts as the first sync. The new count is written at the end of
            // every branch through updateById.
            Integer refreshCount = payOrder.getRefreshCount() == null ? 1 : payOrder.getRefreshCount().intValue() + 1;

            if("0".equals(payOrder.getTradeState())
                    && refreshCount.intValue() <= Constants.REFRESH_COUNT_LIMIT.intValue()) {
                log.info("{} 开始第{}次同步", id, refreshCount);
                payOrder.setRefreshCount(refreshCount);
                String mchno = payOrder.getMchno();
                MerchantDTO merchant = merchantService.getById(mchno);
                SaasAppDTO saasApp = saasAppService.getByid(payOrder.getSaasId());
                String outTradeNo = String.format("%s#%s",saasApp.getId(),payOrder.getOutTradeNo());
                RefreshCommand command = new RefreshCommand();
                command.setAppid(merchant.getAppid());
                command.setOut_trade_no(outTradeNo);
                // No caller nonce exists here, so a 32-digit random one is generated.
                command.setNonce_str(RandomStringUtils.randomNumeric(32));
                command.setVersion("V1.0");

                String appsecret = merchant.getAppsecret();
                String url = String.format("%s/haipay/refresh", merchant.getDomain());

                RequestCjCommand requestCjCommand =
                        RequestCjCommand.builder()
                                .platformType(merchant.getPlatformType())
                                .mchno(mchno)
                                .requestParam(command)
                                .appid(merchant.getAppid())
                                .appsecret(appsecret)
                                .url(url)
                                .outTradeNo(outTradeNo)
                                .payOrderId(payOrder.getId())
                                .build();
                RefreshDTO refreshDTO =  getCjResponse(requestCjCommand, RefreshDTO.class);
                if ("0".equals(refreshDTO.getCode())) {
                    if(Constants.REQUEST_ING.equals(payOrder.getRequestState())
                            || Constants.REQUEST_TIMEOUT.equals(payOrder.getRequestState())) {
                        payOrder.setRequestState(Constants.REQUEST_SUCCESS);
                    }
                    // Downstream still reporting "0" is stored as "4", which ends further syncs
                    // for this order.
                    if("0".equals(refreshDTO.getTrade_state())) {
                        payOrder.setTradeState("4");
                    }else {
                        payOrder.setTradeState(refreshDTO.getTrade_state());
                        payOrder.setTotalAmount(refreshDTO.getTotal_amount());
                        payOrder.setCjTradeNo(refreshDTO.getTrade_id());
                        payOrder.setPayTime(refreshDTO.getPay_time());
                        payOrder.setPayType(refreshDTO.getPay_type());
                        payOrder.setRequestState(Constants.REQUEST_SUCCESS);
                    }
                } else if("308".equals(refreshDTO.getCode())){
                    payOrder.setTradeState("4");
                    if(Constants.REQUEST_ING.equals(payOrder.getRequestState())
                            || Constants.REQUEST_TIMEOUT.equals(payOrder.getRequestState())) {
                        payOrder.setRequestState(Constants.REQUEST_FAILD);
                    }
                }else if ("302".equals(refreshDTO.getCode()) || "303".equals(refreshDTO.getCode())) {
                    if(Constants.REQUEST_ING.equals(payOrder.getRequestState())
                            || Constants.REQUEST_TIMEOUT.equals(payOrder.getRequestState())) {
                        payOrder.setRequestState(Constants.REQUEST_FAILD);
                    }
                } else {
                    // Any other code schedules the next attempt with count + 1 until the limit.
                    // From the second attempt on, the trade state is also set to "4".
                    if(refreshCount.intValue() < Constants.REFRESH_COUNT_LIMIT.intValue()) {
                        sendMsg(mchno, id, (refreshCount.intValue() + 1));
                        if(refreshCount.intValue() > 1 && "0".equals(payOrder.getTradeState())) {
                            payOrder.setTradeState("4");
                        }
                    }else {
                        log.error("<系统级别告警>，下游系统存在问题！！！！");
                    }
                }
                // The order is written in every branch, so the incremented refresh_count is always
                // persisted.
                updateById(payOrder);
            }
        }else {
            log.warn(id + "同步订单不存在!!!");
        }
    }

    /**
     * Example: at 10:00 a request for yesterday throws TimeNotToException, and at 14:00 it passes.
     * Today or later throws TimeMoreThanException. Text that does not parse as yyyy-MM-dd throws
     * ParameterException.
     */
    private void checkTime(String time) {
        if ("".equals(time)) {
            throw new ParameterException("时间不能为空字符串");
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date yesterday = DateUtils.getYesterday();

        long date = 0;
        long yesterdayTime = 0;
        long currentDate = 0;
        try {
            // Formatting and parsing again drops the time of day, so the values compare as
            // midnight timestamps.
            date = simpleDateFormat.parse(simpleDateFormat.format(yesterday)).getTime();
            yesterdayTime = simpleDateFormat.parse(time).getTime();
            currentDate = simpleDateFormat.parse(simpleDateFormat.format(new Date())).getTime();
        } catch (ParseException e) {
            log.error("checkTime-",e);
            throw new ParameterException("时间格式有误");
        }

        String day = new SimpleDateFormat("HH").format(new Date());
        if (yesterdayTime == date && Integer.parseInt(day) < 13) {
            throw new TimeNotToException();
        }
        if (yesterdayTime >= currentDate) {
            // 查询的是今天或者未来的时间发来的请求
            throw new TimeMoreThanException();
        }
    }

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
        // returnState 0 is set only when the caller supplied a return URL.
        if(null != command.getReturn_url()) {
            payOrder.setReturnUrl(command.getReturn_url());
            payOrder.setReturnState(0);
        }
        try {
            // Any insert failure, including a duplicate order number, is reported to the caller as
            // 307.
            mongoTemplate.insert(payOrder);
        }catch (Exception e) {
            throw new BaseException("307", "单号必须唯一,请更换后重试");
        }

        return payOrder;
    }

    /**
     * out_trade_no takes precedence over tradeId. When both are empty, this returns null, which
     * callers report as 308.
     */
    private PayOrder getPayOrder(Long saasId, String outTradeNo, String mchno, String tradeId) {
        PayOrder payOrder = null;
        if(StringUtils.isNotEmpty(outTradeNo)) {
            payOrder = (PayOrder) mongoTemplate.findOne(Query.query(Criteria.
                    where("saas_id").is(saasId).and("out_trade_no").is(outTradeNo)), PayOrder.class);
        }else if(StringUtils.isNotEmpty(tradeId)) {
            payOrder = (PayOrder) mongoTemplate.findOne(Query.query(Criteria.
                    where("mchno").is(mchno).and("cj_trade_no").is(tradeId)), PayOrder.class);
        }
        return payOrder;
    }

    private void updateRequestAndTradeStateById(String id, Integer state, String tradeState) {
        Update update = new Update();
        // A null tradeState leaves the stored trade_state untouched.
        if (null != tradeState) {
            update.set("trade_state", tradeState);
        }
        update.set("request_state", state);
        update.set("update_time", new Date());
        // This is an upsert, so an unknown id creates a document with only these fields.
        mongoTemplate.upsert(Query.query(Criteria.where("_id").is(id)), update, PayOrder.class);
    }

    @Override
    public void updateById(PayOrder payOrder) {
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
     * The delay in milliseconds comes from REFRESH_PLOY keyed by attempt number. A count with no
     * entry, including null, waits 300000 ms, which is 5 minutes.
     */
    private Integer getDeliverTimeByRefreshCount(Integer refreshCount) {
        Integer level = Constants.REFRESH_PLOY.get(refreshCount);
        if(null == level) {
            level = 300000;
        }
        return level;
    }

    /**
     * Schedules a delayed sync message keyed by the order id. A send failure is only logged and
     * never retried, so that order gets no further scheduled sync.
     */
    public void sendMsg(String mchno, String payOrderId, Integer refreshCount) {
        log.info("{} 第{}次发送消息", payOrderId, refreshCount);
        OrderEvent event = OrderEvent.builder().mchno(mchno).payOrderId(payOrderId).build();
        Message msg = new Message(mqConfig.getTopic(), mqConfig.getTag(), JSON.toJSONString(event).getBytes());
        msg.setKey(payOrderId);
        long delayTime = System.currentTimeMillis() + this.getDeliverTimeByRefreshCount(refreshCount);
        msg.setStartDeliverTime(delayTime);
        try {
            producer.send(msg);
        } catch (Exception e) {
            log.error("发送MQ消息失败-- Topic:{}, Key:{}, tag:{}, body:{}", msg.getTopic(), msg.getKey(), msg.getTag(), new String(msg.getBody()));
            log.error("errorMsg --- {}", e.getMessage());
        }
    }

    private HttpClientUtil.RequestResult requestHz(Object requestParam, String appsecret, String url) {
        // For this platform the whole request object is converted to a map, signed with the
        // appsecret, and the sign added afterwards, so the sign is not part of its own input.
        Map<String,Object> map = EntityUtil.objectToMap(requestParam);
        String sign = SignatureUtil.sign(map, appsecret);
        map.put("sign", sign);
        // The request number from the logging context goes out as a header so downstream logs can
        // be matched.
        String requestNO = MDC.get("requestNO");
        Map<String,String> headers = new HashMap<>();
        headers.put("request-no", requestNO);
        HttpClientUtil.RequestResult requestResult = HttpClientUtil.post(url, headers, map);
        return requestResult;
    }

    private HttpClientUtil.RequestResult requestSc(Object requestParam, String appsecret, String url) {
        HaiPayCommon haiPayCommon = new HaiPayCommon();
        // Only properties that HaiPayCommon also declares are copied, so other request fields are
        // not sent to this platform.
        BeanUtils.copyProperties(requestParam, haiPayCommon);
        Map<String,Object> map = SignatureScUtil.confirmToMap(haiPayCommon);
        String sign = SignatureScUtil.sign(map, appsecret);
        map.put("sign", sign);
        String requestNO = MDC.get("requestNO");
        Map<String,String> headers = new HashMap<>();
        headers.put("request-no", requestNO);
        HttpClientUtil.RequestResult requestResult = HttpClientUtil.post(url, headers, map);
        return requestResult;
    }

    private HttpClientUtil.RequestResult executeRequest(RequestCjCommand command) {
        HttpClientUtil.RequestResult requestResult = null;
        Integer platformType = command.getPlatformType();
        // Only SC and HZ are supported. Every other platform type throws before any HTTP call is
        // made.
        if(Constants.PLATFORM_TYPE_SC.equals(platformType)) {
            requestResult = requestSc(command.getRequestParam(), command.getAppsecret(), command.getUrl());
        }else if (Constants.PLATFORM_TYPE_HZ.equals(platformType)) {
            requestResult = requestHz(command.getRequestParam(), command.getAppsecret(), command.getUrl());
        }else if (Constants.PLATFORM_TYPE_TY.equals(platformType)) {
            log.info(platformType + " 是不支持的平台类型");
            throw new ParameterException("不支持的平台类型");
        } else {
            log.info(platformType + " 是不支持的平台类型");
            throw new ParameterException("不支持的平台类型");
        }
        return requestResult;
    }

    /**
     * Sends the request, normalises the result into responseClass, schedules sync messages for pay
     * calls, and optionally records the request state on the order. The returned code always goes
     * through convertCode.
     */
    private <T extends ResponseDTO> T getCjResponse(RequestCjCommand command, Class<T> responseClass) {
        ResponseDTO responseDTO = null;
        Integer requestState;
        HttpClientUtil.RequestResult requestResult = executeRequest(command);
        String tradeState = null;

        if(requestResult.result) {
            requestState = Constants.REQUEST_SUCCESS;
            if(Constants.PLATFORM_TYPE_SC.equals(command.getPlatformType())) {
                responseDTO = JSON.parseObject(requestResult.content, responseClass);
            }else if(Constants.PLATFORM_TYPE_HZ.equals(command.getPlatformType())) {
                responseDTO = JSON.parseObject(requestResult.content, responseClass);
                // Only HZ responses are signature-checked. A failed check is returned as 302 but
                // still counts as a request success.
                boolean signResult =
                        SignatureUtil.verifyResponseSign(responseDTO, command.getAppsecret(), responseDTO.getOpen_sign(),command.getAppid());
                if (!signResult) {
                    log.info("{} 商户应用返回验证失败!", command.getOutTradeNo());
                    ResponseDTO response = new ResponseDTO();
                    response.setCode("302");
                    response.setErr_msg("支付异常");
                    responseDTO = JSON.parseObject(JSON.toJSONString(response), responseClass);
                }
            }
            // isAssignableFrom is true when responseClass is the named DTO or one of its
            // supertypes. Prepay and applet pay always schedule a sync, because their payment
            // completes later.
            if(responseClass.isAssignableFrom(PrepayDTO.class) || responseClass.isAssignableFrom(AppletPayDTO.class)) {
                sendMsg(command.getMchno(), command.getPayOrderId(), command.getRefreshCount());
            }
            // A micropay that did not return "0" is also scheduled for sync.
            if ((responseClass.isAssignableFrom(MicropayDTO.class)) && !"0".equals(responseDTO.getCode())) {
                sendMsg(command.getMchno(), command.getPayOrderId(), command.getRefreshCount());
            }
        }else {
            ResponseDTO response = new ResponseDTO();
            // Status 20 is treated as a definite failure. The request is marked failed, and for
            // pay calls the trade state is set to "4" with no sync scheduled.
            if(20 == requestResult.status) {
                requestState = Constants.REQUEST_FAILD;
                if (responseClass.isAssignableFrom(MicropayDTO.class)) {
                    MicropayDTO micropayDTO = new MicropayDTO();
                    // A failed micropay is reported with code "0" and trade state "4", so the
                    // caller sees a completed failed payment rather than an error.
                    micropayDTO.setCode("0");
                    micropayDTO.setErr_msg("支付失败,请重新发起支付");
                    micropayDTO.setTrade_state("4");
                    response = micropayDTO;
                    log.info("micropay 失败处理：{}", JSON.toJSONString(response));
                } else {
                    response.setCode("100");
                    response.setErr_msg("系统错误");
                }
            }else {
                // Any other non-success status is treated as a timeout. Pay calls schedule a sync
                // so the real outcome is fetched later.
                requestState = Constants.REQUEST_TIMEOUT;
                if (responseClass.isAssignableFrom(MicropayDTO.class)) {
                    response.setCode("303");
                    response.setErr_msg("请求超时,请同步订单");
                }else {
                    response.setCode("100");
                    response.setErr_msg("系统错误");
                }
            }
            if (responseClass.isAssignableFrom(MicropayDTO.class)
                    || responseClass.isAssignableFrom(PrepayDTO.class) || responseClass.isAssignableFrom(AppletPayDTO.class)) {
                if (Constants.REQUEST_FAILD.equals(requestState)) {
                    tradeState = "4";
                } else {
                    sendMsg(command.getMchno(), command.getPayOrderId(), command.getRefreshCount());
                }
            }
            // Converted through JSON so the base response becomes an instance of the requested DTO
            // type.
            responseDTO = JSON.parseObject(JSON.toJSONString(response), responseClass);
        }
        // Only pay calls set this flag. Refund, refresh and sync calls leave the order's request
        // state alone.
        if(command.isNeedUpdateRequestState()) {
            this.updateRequestAndTradeStateById(command.getPayOrderId(), requestState, tradeState);
        }
        responseDTO.setCode(convertCode(responseDTO.getCode()));
        return (T) responseDTO;
    }

    /**
     * Any code outside CJ_CODES, including locally built ones such as "100" or "302", is returned
     * as "312".
     */
    private String convertCode(String code) {
        if(Constants.CJ_CODES.contains(code)) {
            return  code;
        }else {
            return "312";
        }
    }

}
