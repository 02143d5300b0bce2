/*
 * Wraps every method of every class under the unifiedpay controller package. Unless the target
 * class is whitelisted, it reads appid and sign from the request parameters and resolves the
 * secret from either the agent record or the SaaS app record. For some classes it also checks that
 * the SaaS app may act for the given merchant, and it verifies the signature before the method
 * runs. A Response result is then stamped with the appid and a signature made with the same
 * secret. Any Exception raised on the way becomes a Response carrying an error code, signed when
 * both appid and secret were resolved.
 */
package com.brivitra.unifiedpay.aspect;

import com.alibaba.fastjson.JSON;
import com.brivitra.commons.exception.BaseException;
import com.brivitra.microservice.common.SignatureUtils;
import com.brivitra.unifiedpay.common.Response;
import com.brivitra.unifiedpay.exception.CheckSignException;
import com.brivitra.unifiedpay.exception.ParameterException;
import com.brivitra.unifiedpay.service.AgentService;
import com.brivitra.unifiedpay.service.MerchantService;
import com.brivitra.unifiedpay.service.SaasAppService;
import com.brivitra.unifiedpay.service.dto.AgentDTO;
import com.brivitra.unifiedpay.service.dto.MerchantDTO;
import com.brivitra.unifiedpay.service.dto.SaasAppDTO;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.context.request.RequestAttributes;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 验签拦截
 */
@Aspect
@Component
public class CheckSignAspect {
    private static final Logger log = LoggerFactory.getLogger(CheckSignAspect.class);

    @Autowired
    private SaasAppService saasAppService;
    @Autowired
    private AgentService agentService;
    @Autowired
    private MerchantService merchantService;

    //添加白名单类
    private String[] whiteLists = {
            "com.brivitra.unifiedpay.controller.CallbackController"
    };

    //需要校验商户号的类
    private String[] checkMchLists = {
            "com.brivitra.unifiedpay.controller.PayController"
    };


    //需要用服务商验签的
    private String[] checkAgentLists = {
            "com.brivitra.unifiedpay.controller.MerchantController"
    };


    /**
     * Runs around each controller call; appsecret and requestAppid are the state shared between
     * the request check, the response signing and the two error handlers.
     */
    @ResponseBody
    @Around("execution(* com.brivitra.unifiedpay.controller..*.*(..))")
    public Object doAround(ProceedingJoinPoint pjp) throws Throwable {
        // Declared outside the try so the catch blocks can still sign the error response; if the
        // failure happens before the secret is found, they stay null and the error goes back
        // unsigned.
        String appsecret = null;
        String requestSign = null;
        String requestAppid = null;
        // The runtime class name of the target is matched by exact string equality against the
        // whitelist, the merchant-check list and the agent list.
        String target = pjp.getTarget().getClass().getName();
        // Classes in whiteLists skip both request verification and response signing.
        boolean check = filterClass(target);

        log.info("api签名验证：{}，{}", target,(check == true ? "进入签名验证：" : "免签"));

        try {

            if (check) {
                // The current request comes from Spring's thread-bound holder; in its parameter
                // map each name can carry several values.
                RequestAttributes ra = RequestContextHolder.getRequestAttributes();
                //获取request对象
                ServletRequestAttributes sra = (ServletRequestAttributes) ra;
                HttpServletRequest request = sra.getRequest();
                Map<String, String[]> parameterMap = request.getParameterMap();
                if (parameterMap == null) {
                    throw new ParameterException("参数异常");
                }

                //获取appid用于采用对应的加密方式和设置返回签名头部
                requestAppid = (parameterMap.get("appid") == null ? null : parameterMap.get("appid")[0]);
                if (StringUtils.isBlank(requestAppid)) {
                    throw new CheckSignException("200", "未被授权，appid有误或者请检查是否审核通过");
                }
                //获取签名
                requestSign = (parameterMap.get("sign") == null ? null : parameterMap.get("sign")[0]);
                if (StringUtils.isBlank(requestSign)) {
                    throw new ParameterException("签名不能为空");
                }

                //判断使用服务商还是saas应用的秘钥
                boolean isCheckAgent = isCheckAgent(target);
                // Classes in checkAgentLists verify with the agent's secret and skip the merchant
                // check; every other checked class uses the SaaS app's secret.
                if(isCheckAgent){
                    AgentDTO agentDTO = agentService.getByAppid(requestAppid);
                    if (Objects.isNull(agentDTO)) {
                        throw new CheckSignException("200", "未被授权，appid有误或者请检查是否审核通过");
                    }
                    appsecret = agentDTO.getAppsecret();
                }else{
                    SaasAppDTO saasAppConfig = saasAppService.getByAppid(requestAppid);
                    if (Objects.isNull(saasAppConfig)) {
                        throw new CheckSignException("200", "未被授权，appid有误或者请检查是否审核通过");
                    }
                    //使用saas应用的密钥
                    appsecret = saasAppConfig.getAppsecret();
                    //判断特定的方法需要验证商户号权限
                    boolean isCheckMch = isCheckMchno(target);
                    // For classes in checkMchLists, mchno is required and must name a merchant
                    // whose saasIds contain this SaaS app's id; this runs before the signature is
                    // compared.
                    if(isCheckMch){
                        String mchno = (parameterMap.get("mchno") == null ? null : parameterMap.get("mchno")[0]);
                        if(StringUtils.isBlank(mchno)){
                            throw new ParameterException("商户号不能为空");
                        }
                        //验证是有商户号权限
                        checkMchno(mchno,saasAppConfig.getId());
                    }

                }

                //请求签名验证
                requestCheckSign(parameterMap, appsecret, requestSign);
            }

            //执行方法
            Object result = pjp.proceed();
            // Signing happens only on the checked path, where appsecret has been resolved; a
            // whitelisted call returns its result untouched.
            if (check) {
                responseAddSign(result, appsecret, requestAppid);
            }
            return result;
        } catch (BaseException e) {
            //正常业务处理异常
            log.error("CheckSignAspect-", e);
            // A BaseException keeps its own error code and message in the response instead of the
            // generic system error.
            Response response = new Response();
            response.setCode(e.getErrCode());
            response.setErr_msg(e.getErrMessage());
            response = getResponseSign(response,requestAppid,appsecret);
            return response;
        } catch (Exception e) {
            log.error("CheckSignAspect-", e);
            // Any other Exception becomes code "100"; Errors and other non-Exception Throwables
            // are not caught and propagate to the caller.
            Response response = new Response();
            response.setCode("100");
            response.setErr_msg("系统错误");
            response = getResponseSign(response,requestAppid,appsecret);
            return response;

        }

    }


    /**
     * 获取签名返回给请求方
     * @param response
     * @param requestAppid
     * @param appsecret
     * @return
     */
    private Response getResponseSign(Response response,String requestAppid,String appsecret){
        // open_appid is set before signing, so the appid is part of the signed content; without
        // both values, open_sign is left empty and open_appid is requestAppid, or empty when that
        // is null.
        if(StringUtils.isNotBlank(requestAppid) && StringUtils.isNotBlank(appsecret)){
            response.setOpen_appid(requestAppid);
            String sign = SignatureUtils.sign(response,appsecret);
            response.setOpen_sign(sign);
        }else{
            response.setOpen_sign(checkNullReturnEmptyString(""));
            response.setOpen_appid(checkNullReturnEmptyString(requestAppid));
        }
        return response;
    }


    /**
     * 判断类是否需要验证签名
     *
     * @param targetClass
     * @return ture=需要，false = 不需要
     */
    private Boolean filterClass(String targetClass) {
        // A blank class name counts as needing verification; only an exact match in whiteLists
        // exempts a class.
        if (StringUtils.isBlank(targetClass)) {
            return true;
        }
        for (String s : whiteLists) {
            if (s.equals(targetClass)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否需要判断商户号权限
     * @param targetClass
     * @return true=需要判断
     */
    private Boolean isCheckMchno(String targetClass){
        // A blank name, or one not listed, means no merchant check; the same default applies in
        // isCheckAgent, which then falls back to the SaaS app secret.
        if(StringUtils.isBlank(targetClass)){
            return false;
        }
        for (String s : checkMchLists) {
            if (s.equals(targetClass)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 使用服务商的验签
     * @param targetClass
     * @return
     */
    private Boolean isCheckAgent(String targetClass){
        if(StringUtils.isBlank(targetClass)){
            return false;
        }
        for (String s : checkAgentLists) {
            if (s.equals(targetClass)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 如果字符串为null转换为空字符串
     *
     * @param string
     * @return
     */
    private String checkNullReturnEmptyString(String string) {
        return string == null ? "" : string;
    }


    /**
     * 验证请求签名
     *
     * @param parameterMap
     * @param appsecret
     * @param requestSign
     */
    private void requestCheckSign(Map<String, String[]> parameterMap, String appsecret, String requestSign) {
        log.info("进行签名验证：{}", JSON.toJSONString(parameterMap));
        // The TreeMap sorts keys so the signed content does not depend on parameter order, e.g.
        // b=2&a=1 and a=1&b=2 both give {a=1, b=2}; sign and fromDiversionModule are left out.
        Map<String, String> map = new TreeMap<>();
        for (String key : parameterMap.keySet()) {
            String value = (parameterMap.get(key) == null ? null : parameterMap.get(key)[0]);
            if (value != null && !("sign".equals(key) || "fromDiversionModule".equals(key))) {
                map.put(key, value);
            }
            // Any parameter whose first value is an empty string is rejected, including the
            // excluded keys; for example fromDiversionModule= raises a ParameterException before
            // any signing.
            if (value != null && "".equals(value)) {
                throw new ParameterException(key + "不能为空字符串");
            }
        }

        String sign = SignatureUtils.sign(map, appsecret);
        log.info("请求签名:" + requestSign + "----系统签名:" + sign);
        // The comparison is exact and case-sensitive, and a mismatch is reported with code "201".
        if (!sign.equals(requestSign)) {
            throw new CheckSignException("201", "签名不正确");
        }

    }

    /**
     * 返回签名
     *
     * @param result
     * @param appsecret
     */
    private void responseAddSign(Object result, String appsecret, String requestAppid) {
        // Results that are not a Response pass through without a signature.
        if (result instanceof Response) {
            int index = 0;
            Class<?> clazz = result.getClass();
            Field openSignField = null;
            Field openAppidField = null;
            // Walks the class and at most three superclasses: the break fires after index 3, so
            // four levels are scanned in all.
            while (clazz != null) {
                Field[] fields = clazz.getDeclaredFields();
                for (Field field : fields) {
                    field.setAccessible(true);
                    try {
                        if ("open_sign".equals(field.getName())) {
                            // Fields are located by name; if a subclass and a superclass both
                            // declare the name, the superclass field found later replaces the
                            // earlier one.
                            openSignField = clazz.getDeclaredField("open_sign");
                        } else if ("open_appid".equals(field.getName())) {
                            openAppidField = clazz.getDeclaredField("open_appid");
                        }
                    } catch (NoSuchFieldException e) {
                        log.error("responseAddSign-", e);
                    }
                }
                clazz = clazz.getSuperclass();// 得到父类,然后赋给自己
                if (index >= 3) {
                    break;
                }
                index++;
            }


            try {
                if (openAppidField != null) {
                    //设置appid，根据appid对应的加密方式生成返回签名
                    openAppidField.setAccessible(true);
                    openAppidField.set(result, requestAppid);
                }

                // The signature is computed after open_appid is written but before open_sign, so
                // it covers open_sign at its prior value, which is "" by default in Response.
                String sign = SignatureUtils.sign(result, appsecret);
                log.info("返回值添加签名：{},签名：{}", result, sign);
                if (openSignField != null) {
                    openSignField.setAccessible(true);
                    openSignField.set(result, sign);
                }
            } catch (IllegalAccessException e) {
                // An access failure is only logged, so the result can still be returned without
                // open_sign set.
                log.error("responseAddSign-", e);
            }
        }
    }


    /**
     * 验证商户号
     * @param mchno
     */
    private void checkMchno(String mchno,Long saasId){
        // The merchant must exist, and the calling SaaS app's id must be among the merchant's
        // saasIds; both failures give the same code "200" message.
        MerchantDTO mchAppConfig = merchantService.getById(mchno);
        //有效性校验
        if (Objects.isNull(mchAppConfig)) {
            throw new CheckSignException("200", "未被授权，mchno有误或者请检查是否审核通过");
        }
        //权限校验
        if(!mchAppConfig.getSaasIds().contains(saasId)){
            throw new CheckSignException("200", "未被授权，mchno有误或者请检查是否审核通过");
        }
    }
}
