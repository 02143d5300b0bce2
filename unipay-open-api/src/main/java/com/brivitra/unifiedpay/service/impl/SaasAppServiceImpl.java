/*
 * Creates SaaS applications in MongoDB and looks them up by appid or by id through two
 * time-expiring in-memory maps. createApp draws the next number from the saas_app_seq sequence,
 * derives the appid from it and stores a secret from RandomDigital.randomNumberAll(32). getByAppid
 * and getById read their own map first, fall back to a query and cache any document found. Both
 * return a DTO only when the app's state equals Constants.ENABLE. findSaasList bypasses both maps
 * and lists apps whose state is 1.
 */
package com.brivitra.unifiedpay.service.impl;

import com.brivitra.unifiedpay.common.Constants;
import com.brivitra.unifiedpay.common.RandomDigital;
import com.brivitra.unifiedpay.common.SequenceUtil;
import com.brivitra.unifiedpay.common.StringUtil;
import com.brivitra.unifiedpay.dao.model.SaasApp;
import com.brivitra.unifiedpay.service.SaasAppService;
import com.brivitra.unifiedpay.service.dto.SaasAppDTO;
import com.brivitra.unifiedpay.service.dto.SaasListDTO;
import com.google.common.cache.CacheBuilder;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.stereotype.Service;

@Service
public class SaasAppServiceImpl implements SaasAppService {

    private static final Logger log = LoggerFactory.getLogger(SaasAppServiceImpl.class);

    @Autowired
    private SequenceUtil sequenceUtil;

    @Autowired
    private MongoTemplate mongoTemplate;

    /**
     * Keyed by appid, separate from the id-keyed map below. Each map fills on its own lookups, and
     * an entry expires APP_CACHE_SECONDS after it is written.
     */
    private static Map<String, SaasApp> saasAppCache = CacheBuilder.newBuilder()
            .expireAfterWrite(Constants.APP_CACHE_SECONDS, TimeUnit.SECONDS).<String, SaasApp>build().asMap();

    /**
     * Both maps are static, so they are shared by every instance in the JVM; nothing here removes
     * entries, so a changed document keeps being served until its entry expires.
     */
    private static Map<Long, SaasApp> saasAppCacheMap = CacheBuilder.newBuilder()
            .expireAfterWrite(Constants.APP_CACHE_SECONDS, TimeUnit.SECONDS).<Long, SaasApp>build().asMap();

    @Override
    public SaasAppDTO createApp(String appName) {
        Date now = new Date();
        // The sequence value is both the document id and the input to the appid, so getById and
        // getByAppid reach the same record.
        long id = sequenceUtil.getNextId("saas_app_seq");
        String appId = StringUtil.createAppID("cj", 14, id);
        String appSecret = RandomDigital.randomNumberAll(32);

        SaasApp saasApp = SaasApp.builder().id(id).appid(appId).appsecret(appSecret).name(appName)
                .state(Constants.ENABLE).createTime(now).build();
        // insert rather than save, so an id already in the collection raises a duplicate-key error
        // instead of overwriting.
        mongoTemplate.insert(saasApp);
        SaasAppDTO dto = new SaasAppDTO();
        BeanUtils.copyProperties(saasApp, dto);

        return dto;
    }

    @Override
    public SaasAppDTO getByAppid(String appid) {
        SaasApp saasApp  = null;
        //缓存
        saasApp = saasAppCache.get(appid);
        // Only found documents are cached, so an unknown appid queries MongoDB on every call.
        if(null == saasApp){
            saasApp  = mongoTemplate.findOne(new Query(Criteria.where("appid").is(appid)), SaasApp.class);
            if(null != saasApp){
                saasAppCache.put(appid,saasApp);
            }
        }

        SaasAppDTO dto = null;
        // Disabled apps stay cached but yield null, the same result as an unknown appid.
        if (null != saasApp && Constants.ENABLE.equals(saasApp.getState())) {
            dto = new SaasAppDTO();
            BeanUtils.copyProperties(saasApp, dto);
        }

        return dto;
    }

    @Override
    public SaasAppDTO getById(Long id) {
        SaasApp saasApp  = null;
        //缓存
        saasApp = saasAppCacheMap.get(id);
        if(null == saasApp){
            saasApp  = mongoTemplate.findOne(new Query(Criteria.where("_id").is(id)), SaasApp.class);
            if(null != saasApp){
                saasAppCacheMap.put(id,saasApp);
            }
        }

        SaasAppDTO dto = null;
        // Same state filter as getByAppid: a missing or disabled app returns null.
        if (null != saasApp&& Constants.ENABLE.equals(saasApp.getState())) {
            dto = new SaasAppDTO();
            BeanUtils.copyProperties(saasApp, dto);
        }
        return dto;
    }

    @Override
    public SaasListDTO findSaasList() {
        SaasListDTO saasListDTO = new SaasListDTO();
        // Filters on state 1 directly in MongoDB; neither cache is read or filled, and no match
        // gives an empty list rather than null.
        List<SaasApp> saasAppList = mongoTemplate.find(new Query(Criteria.where("state").is(1)), SaasApp.class);
        List<SaasAppDTO> saasAppDTOList = saasAppList.stream().map(saasApp -> {
            SaasAppDTO dto = new SaasAppDTO();
            BeanUtils.copyProperties(saasApp, dto);
            return dto;
        }).collect(Collectors.toList());
        saasListDTO.setSaasAppLists(saasAppDTOList);

        return saasListDTO;
    }
}
