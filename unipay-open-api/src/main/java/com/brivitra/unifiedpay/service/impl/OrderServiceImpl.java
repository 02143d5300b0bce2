/*
 * Stores the daily bill record in MongoDB and fetches a bill download link from a merchant's
 * payment platform. finishOrderBill upserts one OrderBill document keyed by bill date and SaaS id.
 * downloadOrderBill picks a request format by the merchant's platform type and signs the
 * parameters with the merchant's app secret. It then posts them to the merchant's domain, checks
 * the response signature and folds the outcome into a BillDownloadDTO, with code "0" on success or
 * "100" on failure. removeCheckOrderList deletes the CheckOrder documents for one date, SaaS id
 * and merchant number.
 */
package com.brivitra.unifiedpay.service.impl;

import com.alibaba.fastjson.JSON;
import com.brivitra.unifiedpay.common.Constants;
import com.brivitra.unifiedpay.common.HttpClientUtil;
import com.brivitra.unifiedpay.common.SignatureUtil;
import com.brivitra.unifiedpay.dao.model.CheckOrder;
import com.brivitra.unifiedpay.dao.model.Merchant;
import com.brivitra.unifiedpay.dao.model.OrderBill;
import com.brivitra.unifiedpay.service.OrderService;
import com.brivitra.unifiedpay.service.command.FinishBillCommand;
import com.brivitra.unifiedpay.service.command.OrderCommand;
import com.brivitra.unifiedpay.service.dto.BillDownloadDTO;
import com.brivitra.unifiedpay.service.dto.TyBillDownloadDTO;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.RandomStringUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.stereotype.Service;

@Service
public class OrderServiceImpl implements OrderService {

    private static final Logger log = LoggerFactory.getLogger(OrderServiceImpl.class);

    @Autowired
    private MongoTemplate mongoTemplate;

    @Override
    public void finishOrderBill(FinishBillCommand command) {
        // The document id joins bill date and SaaS id with '#'; for example, bill date "B" and
        // SaaS id 7 give "B#7", so each pair owns exactly one bill document.
        String id = String.format("%s#%s", command.getBillDate(), command.getSaasId());

        Update update = new Update();
        // bill_url and key are set only when given, so a later call without them keeps the stored
        // values, while the other fields are always written, nulls included.
        if (null != command.getBillUrl()) {
            update.set("bill_url", command.getBillUrl());
        }
        update.set("error_mchnos", command.getErrorMchnos());
        update.set("bill_state", command.getBillState());
        if (null != command.getKey()) {
            update.set("key", command.getKey());
        }
        update.set("position", command.getPosition());
        update.set("update_time", new Date());
        // The upsert creates the document on the first finish for this date and SaaS id, and later
        // calls update that same document in place.
        mongoTemplate.upsert(Query.query(Criteria.where("_id").is(id)), update, OrderBill.class);
    }

    @Override
    public BillDownloadDTO downloadOrderBill(OrderCommand command) {
        // Starts empty; each branch fills in a code plus either a URL or an error message.
        BillDownloadDTO billDownloadDTO = new BillDownloadDTO();
        Merchant merchant = command.getMerchant();
        Integer platformType = merchant.getPlatformType();
        if (Constants.PLATFORM_TYPE_HZ.equals(platformType)) {
            Map<String, Object> map = new HashMap<>();
            map.put("appid", merchant.getAppid());
            // A new 32-digit nonce goes into every request, and the sign is computed over the map
            // before "sign" itself is added, so the signature never covers its own value.
            map.put("nonce_str", RandomStringUtils.randomNumeric(32));
            map.put("version", "V1.0");
            map.put("date", command.getBillDate());
            String appsecret = merchant.getAppsecret();
            String sign = SignatureUtil.sign(map, appsecret);
            map.put("sign", sign);

            String url = String.format("%s/haipay/bill-download", merchant.getDomain());
            //http请求
            HttpClientUtil.RequestResult requestResult = HttpClientUtil.post(url, null, map);
            if (requestResult.result) {
                // On success the whole response body becomes the result, so code and URL come
                // straight from the remote side; only a failed signature check overwrites them
                // with code 100.
                billDownloadDTO = JSON.parseObject(requestResult.content, BillDownloadDTO.class);
                //验签
                boolean signResult = SignatureUtil.verifyResponseSign(billDownloadDTO, appsecret, billDownloadDTO.getOpen_sign(), merchant.getAppid());
                if (!signResult) {
                    log.error("下载对账单验签失败!");
                    billDownloadDTO.setCode("100");
                    billDownloadDTO.setErr_msg("系统错误");
                }
            } else {
                log.error("下载对账单异常");
                billDownloadDTO.setCode("100");
                billDownloadDTO.setErr_msg("下载对账单异常");
            }
        }else if (Constants.PLATFORM_TYPE_TY.equals(platformType)){
            Map<String, Object> map = new HashMap<>();
            map.put("appid", merchant.getAppid());
            map.put("nonce_str", RandomStringUtils.randomNumeric(32));
            // This platform also needs the merchant number, names the date field bill_date, and
            // receives the map as a JSON string through postJson instead of post.
            map.put("merchant_no",merchant.getCjMchno());
            map.put("version", "V1.0");
            map.put("bill_date", command.getBillDate());
            String appsecret = merchant.getAppsecret();
            String sign = SignatureUtil.sign(map, appsecret);
            map.put("sign", sign);

            String url = String.format("%s/open-api/pay/bill-download", merchant.getDomain());
            String reqJson = JSON.toJSONString(map);
            //http请求
            HttpClientUtil.RequestResult requestResult = HttpClientUtil.postJson(url, null, reqJson);
            if (requestResult.result) {
                // The raw response map is verified before any DTO is built; a missing or empty
                // sign leaves signResult false, so an unsigned response ends as a signature
                // failure.
                Map resMap = JSON.parseObject(requestResult.content, Map.class);
                String resSign = (String) resMap.get("sign");
                boolean signResult = false;
                if (StringUtils.isNotEmpty(resSign)) {
                    signResult = SignatureUtil.verifySign(resMap, appsecret, resSign);
                }
                if (signResult) {
                    TyBillDownloadDTO tyBillDownloadDTO = JSON.parseObject(requestResult.content, TyBillDownloadDTO.class);
                    // Remote codes map onto this service's codes: 0000 gives 0 with the remote
                    // bill URL, 3007 gives 0 with the fixed empty-bill file, and anything else
                    // gives 100 with the remote message only logged.
                    if ("0000".equals(tyBillDownloadDTO.getCode())) {
                        billDownloadDTO.setCode("0");
                        billDownloadDTO.setUrl(tyBillDownloadDTO.getBill_url());
                    }else if("3007".equals(tyBillDownloadDTO.getCode())){
                        billDownloadDTO.setCode("0");
                        billDownloadDTO.setUrl("https://storage.example/empty_bill.csv");
                    } else {
                        log.error("下载对账单异常,<统一支付异常>: {}", tyBillDownloadDTO.getErr_msg());
                        billDownloadDTO.setCode("100");
                        billDownloadDTO.setErr_msg("统一支付异常");
                    }
                } else {
                    log.error("下载对账单验签失败!");
                    billDownloadDTO.setCode("100");
                    billDownloadDTO.setErr_msg("系统错误");
                }
            } else {
                log.error("下载对账单异常");
                billDownloadDTO.setCode("100");
                billDownloadDTO.setErr_msg("下载对账单异常");
            }
        }else {
            // Any other platform type gets success with the fixed empty-bill file instead of an
            // error.
            billDownloadDTO.setCode("0");
            billDownloadDTO.setUrl("https://storage.example/empty_bill.csv");
        }
        return billDownloadDTO;
    }

    @Override
    public void removeCheckOrderList(String billDate, Long saasId, String mchno) {
        // All three fields must match; a null argument matches only documents where that field is
        // null or absent.
        Query query = Query.query(Criteria.where("bill_date").is(billDate)
                .and("saas_id").is(saasId)
                .and("mchno").is(mchno));
        mongoTemplate.remove(query, CheckOrder.class);
    }

}
