/*
 * Relays payment-result callbacks to the SaaS application that placed the order. Both entry points
 * split out_trade_no of the form saasid#outTradeNo and load the PayOrder. They stop early with
 * "success" when the order has no return URL or its returnState is already 1. Otherwise the
 * merchant's platform type decides how the callback is checked and reshaped: pushThird serves the
 * SC and HZ types from a CallbackCommand, and tyPushThird serves the TY type from raw JSON.
 * pushDataToThird signs and POSTs the map and sets returnState to 1 on a success reply; the caller
 * saves the order only when its branch accepted the callback.
 */
package com.brivitra.unifiedpay.service.impl;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivitra.unifiedpay.common.Constants;
import com.brivitra.unifiedpay.common.EntityUtil;
import com.brivitra.unifiedpay.common.HttpClientUtil;
import com.brivitra.unifiedpay.common.SignatureUtil;
import com.brivitra.unifiedpay.dao.model.PayOrder;
import com.brivitra.unifiedpay.service.CallbackService;
import com.brivitra.unifiedpay.service.MerchantService;
import com.brivitra.unifiedpay.service.PayService;
import com.brivitra.unifiedpay.service.SaasAppService;
import com.brivitra.unifiedpay.service.command.CallbackCommand;
import com.brivitra.unifiedpay.service.command.TyCallbackCommand;
import com.brivitra.unifiedpay.service.dto.MerchantDTO;
import com.brivitra.unifiedpay.service.dto.SaasAppDTO;

import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.stereotype.Service;

/**
 * @Description 回调
 */
@Service
public class CallbackServiceImpl implements CallbackService {

    private static final Logger log = LoggerFactory.getLogger(CallbackServiceImpl.class);
    
    @Autowired
    private PayService payService;
    
    @Autowired
    private MerchantService merchantService;

    @Autowired
    private SaasAppService saasAppService;
    
    @Autowired
	private MongoTemplate mongoTemplate;
    
    @Override
    public String pushThird(CallbackCommand command) {
    	String result = "faild";
    	try {
    		String out_trade_no = command.getOut_trade_no(); // saasid#out_trade_no
    		log.info("{} 开始回调到第三方",out_trade_no);
    		
    		// For "12#A100", saasid is "12" and outTradeNo is "A100". Without a '#', the whole
    		// value becomes saasid and outTradeNo is empty, so "faild" is returned.
    		String saasid = StringUtils.substringBefore(out_trade_no, "#");
    		String outTradeNo = StringUtils.substringAfter(out_trade_no, "#");
    		if (!StringUtils.isNotEmpty(saasid) || !StringUtils.isNotEmpty(outTradeNo)) {
    			//程序异常
    			return result;
    		}
    		// A non-numeric saasid makes Long.valueOf throw NumberFormatException, which the catch
    		// below logs before "faild" is returned.
    		PayOrder payOrder = payService.getPayOrderByTradeNo(Long.valueOf(saasid), outTradeNo);
    		if(Objects.isNull(payOrder)) {
    			log.info("{} 回调订单不存在 payOrder",out_trade_no);
    			return "faild";
    		}
    		String returnUrl = payOrder.getReturnUrl();
    		if(StringUtils.isEmpty(returnUrl)) {
    			log.info("不需要回调第三方 out_trade_no:{}",out_trade_no);
    			return "success"; //不需要回调
    		}
    		Integer returnState = payOrder.getReturnState();
    		// returnState 1 is set only after a successful push, so repeated callbacks for the
    		// same order are answered with "success" without pushing again.
    		if(!returnState.equals(1)) {
    			// The callback values are copied onto the order here but reach the database only
    			// if a branch below sets isVerified.
    			payOrder.setTradeState(command.getTrade_state());
    			payOrder.setCjTradeNo(command.getTrade_id());
    			payOrder.setPayTime(command.getPay_time());
    			payOrder.setPayType(command.getPay_type());
    			
    			MerchantDTO merchant = merchantService.getById(payOrder.getMchno());
    			Integer platformType = merchant.getPlatformType();
    			boolean isVerified = false;//默认没验证通过,不更新PayOrder 0:待回调，1，回调成功
    		    // SC callbacks are accepted without a signature check. The incoming open_appid and
    		    // open_sign are cleared so pushDataToThird can add the SaaS app's own, and the
    		    // amount comes from the stored order, not the callback.
    		    if(Constants.PLATFORM_TYPE_SC.equals(platformType)) {//超存
    		    	isVerified = true;
    		    	command.setOut_trade_no(outTradeNo);
    		    	command.setOpen_appid(null); 
    		    	command.setOpen_sign(null);
    		    	command.setTotal_amount(payOrder.getTotalAmount());
    		    	Map<String, Object> map  = EntityUtil.objectToMap(command);
    				result = pushDataToThird(saasid, map, payOrder);
    	        } else if(Constants.PLATFORM_TYPE_HZ.equals(platformType)) {//合众
    	        	// HZ callbacks must carry the merchant's appid and a valid signature over the
    	        	// command with open_appid and open_sign removed, which is why the sign is read
    	        	// before those fields are nulled.
    	        	if(merchant.getAppid().equals(command.getOpen_appid())) {
    	        		String openSign = command.getOpen_sign();
    	                command.setOpen_appid(null); 
    	                command.setOpen_sign(null);
    	                boolean verifyResult = SignatureUtil.verifyCallbackSign(command, merchant.getAppsecret(), openSign,merchant.getAppid());
    	                log.info("{} 商户应用返回验证结果: {}", out_trade_no, verifyResult);
    					if (verifyResult) {
    						isVerified = true;
    						command.setOut_trade_no(outTradeNo);
    						command.setType(null);
    						command.setTotal_amount(payOrder.getTotalAmount());
    						Map<String, Object> map = EntityUtil.objectToMap(command);
    						result = pushDataToThird(saasid, map, payOrder);
    					}
    	        	}else {
    	        		log.info("{} appid不一致，appid:{},open_appid:{}", out_trade_no,merchant.getAppid(),command.getOpen_appid());
    	        	}
    	        	
    	        } else if(Constants.PLATFORM_TYPE_TY.equals(platformType)) {//tongyong
    	        	log.error("统一支付回调地址异常 out_trade_no:{}",out_trade_no);
    			}
                
    		    // The order is saved even when the push failed. The callback fields are then
    		    // stored while returnState keeps its old value, so a later callback retries the
    		    // push.
    		    if(isVerified) {
    		    	payService.updateById(payOrder);
    		    }
    		}else {
    			log.info("推送成功后不再推送:{}",JSON.toJSONString(command));
    			return "success";
    		}
    		
    	}catch(NumberFormatException e) {
    		log.error("推送第三方处理异常：",e);
    	}
        return result;
    }
    @Override
    public String tyPushThird(String content) {
    	String result = "faild";
		try {
			// The parsed map is what verifySign checks, so the signature is verified over the
			// fields as they arrived, before any renaming.
			Map map = JSON.parseObject(content, Map.class);
			String sign = (String) map.get("sign");
			String out_trade_no = (String) map.get("out_trade_no"); // saasid#out_trade_no
			if (!StringUtils.isNotEmpty(sign) || !StringUtils.isNotEmpty(out_trade_no)) {
				// 程序异常
				return result;
			}
    		log.info("{} 开始回调到第三方",out_trade_no);
    		
    		String saasid = StringUtils.substringBefore(out_trade_no, "#");
    		String outTradeNo = StringUtils.substringAfter(out_trade_no, "#");
    		if (!StringUtils.isNotEmpty(saasid) || !StringUtils.isNotEmpty(outTradeNo)) {
    			//程序异常
    			return result;
    		}
    		PayOrder payOrder = payService.getPayOrderByTradeNo(Long.valueOf(saasid), outTradeNo);
    		if(Objects.isNull(payOrder)) {
    			log.info("{} 回调订单不存在 payOrder",out_trade_no);
    			return "faild";
    		}
    		String returnUrl = payOrder.getReturnUrl();
    		if(StringUtils.isEmpty(returnUrl)) {
    			log.info("不需要回调第三方 out_trade_no:{}",out_trade_no);
    			return "success"; //不需要回调
    		}
    		Integer returnState = payOrder.getReturnState();
    		if(!returnState.equals(1)) {
    			MerchantDTO merchant = merchantService.getById(payOrder.getMchno());
    			Integer platformType = merchant.getPlatformType();
    			boolean isVerified = false;//默认没验证通过,不更新PayOrder 0:待回调，1，回调成功
    		    // Only TY merchants are handled here. The sign is checked with the merchant's
    		    // appsecret; if the check fails, nothing is pushed or saved and "faild" is
    		    // returned.
    		    if(Constants.PLATFORM_TYPE_TY.equals(platformType)) {//统一
    		    	 //验证返回数据 sign
    	            boolean verifyResult = SignatureUtil.verifySign(map, merchant.getAppsecret(), sign);
    	            log.info("{} 商户应用返回验证结果: {}", out_trade_no, verifyResult);
    	            if (verifyResult) {
    	            	isVerified = true;
    	            	TyCallbackCommand command = JSON.parseObject(content, TyCallbackCommand.class);
    	            	payOrder.setTradeState(command.getTrade_state());
    	    			payOrder.setCjTradeNo(command.getTrade_no());
    	    			payOrder.setPayTime(command.getEnd_time());
    	    			payOrder.setPayType(command.getPay_entry());

    	            	// The TY fields are mapped onto the CallbackCommand layout: trade_no
    	            	// becomes trade_id, end_time becomes pay_time and pay_entry becomes
    	            	// pay_type. code is fixed to "0" and the amount is taken from the
    	            	// callback.
    	            	CallbackCommand commandCS = new CallbackCommand();
    	            	commandCS.setCode("0");
    	            	commandCS.setTrade_state(command.getTrade_state());
    	            	commandCS.setOut_trade_no(outTradeNo);
    	            	commandCS.setTrade_id(command.getTrade_no());
    	            	commandCS.setPay_time(command.getEnd_time());
    	            	commandCS.setAttach(command.getAttach());
    	            	commandCS.setPay_type(command.getPay_entry());
    	            	commandCS.setTotal_amount(command.getTotal_amount());
    	            	Map<String, Object> callbackMap = EntityUtil.objectToMap(commandCS);
						result = pushDataToThird(saasid, callbackMap, payOrder);
    	            }
    	        } else {
    	        	log.error("私有化支付回调地址异常 out_trade_no:{}",out_trade_no);
    			}
                
    		    if(isVerified) {
    		    	payService.updateById(payOrder);
    		    }
    		}else {
    			log.info("推送成功后不再推送out_trade_no:{}",out_trade_no);
    			return "success";
    		}
    		
    	}catch(NumberFormatException e) {
    		log.error("推送第三方处理异常：",e);
    	}
        return result;
    }
    
    /**
     * Returns "success" only when the SaaS app exists, the POST succeeds and the reply's code is
     * success. Otherwise it returns "faild" and leaves returnState as it was.
     */
    private String pushDataToThird(String saasid, Map<String, Object> map,PayOrder payOrder) {
		String result = "faild";
    	SaasAppDTO saasApp = saasAppService.getById(Long.valueOf(saasid));
    	if(null!=saasApp) {
    		
    		// open_appid is added before signing so the signature covers it. open_sign is added
    		// afterwards and is not part of its own input.
    		map.put("open_appid", saasApp.getAppid());
    		String sign = SignatureUtil.sign(map, saasApp.getAppsecret());
    		map.put("open_sign",sign);
    		
    		log.info("{} 开始推送给saas:{}",payOrder.getOutTradeNo(),saasid);
    		HttpClientUtil.RequestResult requestResult = HttpClientUtil.post(payOrder.getReturnUrl(), null, map);
    		if (requestResult.result) {
    			try {
    				if(requestResult.content!=null) {
    					// The whole reply is lowercased before parsing, so {"CODE":"SUCCESS"} is
    					// read as code "success". A reply that cannot be read as JSON ends in the
    					// catch below.
    					String msg = JSONObject.parseObject(requestResult.content.toLowerCase()).getString("code");
    					if(msg!=null && "success".equals(msg)) {
    						// Only the in-memory order changes here; the caller's updateById
    						// persists it.
    						payOrder.setReturnState(1);
    						result = "success";
    					}
    				}
    			}catch(Exception e) {
    				log.error("pushDataToThird -"+e);
    			}
    		}
    		 
    	}
		return result;
    }
}
