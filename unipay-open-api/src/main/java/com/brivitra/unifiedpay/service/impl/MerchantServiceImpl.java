/*
 * Stores merchants in MongoDB and serves them through a Redis cache keyed by merchant id. getById
 * reads Redis first and caches MongoDB hits with no expiry. bindSaas changes a stored merchant, so
 * it deletes that cache key afterwards to make the next getById reload it. create ties a new
 * merchant to the agent found by the command's appid, and returns the existing record when the
 * insert hits a duplicate key.
 */
package com.brivitra.unifiedpay.service.impl;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.unifiedpay.dao.model.Merchant;
import com.brivitra.unifiedpay.exception.ParameterException;
import com.brivitra.unifiedpay.service.AgentService;
import com.brivitra.unifiedpay.service.MerchantService;
import com.brivitra.unifiedpay.service.SaasAppService;
import com.brivitra.unifiedpay.service.command.BindSaasCommand;
import com.brivitra.unifiedpay.service.command.CreateMerchantCommand;
import com.brivitra.unifiedpay.service.dto.AgentDTO;
import com.brivitra.unifiedpay.service.dto.MerchantDTO;
import com.brivitra.unifiedpay.service.dto.SaasAppDTO;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * @Description 商户
 */
@Service
public class MerchantServiceImpl implements MerchantService {

    private static final Logger log = LoggerFactory.getLogger(MerchantServiceImpl.class);

    @Autowired
    private MongoTemplate mongoTemplate;

    @Autowired
    private SaasAppService saasAppService;

    @Autowired
    private AgentService agentService;

    @Autowired
    private RedisTemplate redisTemplate;

    @Override
    public MerchantDTO getById(String id) {
    	Merchant merchant = (Merchant)redisTemplate.opsForValue().get(id);
    	if(null==merchant) {
    		merchant = mongoTemplate.findById(id, Merchant.class);
        	if(merchant!=null) {
        		redisTemplate.opsForValue().set(id,merchant);
        	}
    	}
    	MerchantDTO dto = null;
    	if(null!=merchant) {
    		dto = new MerchantDTO();
    		BeanUtils.copyProperties(merchant, dto);
    	}
        return dto;
    }

    @Override
    public MerchantDTO create(CreateMerchantCommand command) {
    	// The agent is resolved first. Its id becomes the merchant's agentNo and is also used in
    	// the duplicate lookup below.
    	AgentDTO agent = agentService.getByAppid(command.getAppid());
    	Date now = new Date();
    	Merchant merchant = new Merchant();
    	BeanUtils.copyProperties(command, merchant);
    	
    	String domain=command.getDomain();
    	if(domain.endsWith("/")) {
    		domain=StringUtils.substringBeforeLast(domain, "/");
    		merchant.setDomain(domain);
    	}
    	
    	merchant.setAgentNo(agent.getId());
    	// The stored appid and appsecret come from the command's cj fields. The HZ callback check
    	// later compares against this appid and verifies signatures with this appsecret.
    	merchant.setAppid(command.getCjAppid());
    	merchant.setAppsecret(command.getCjAppsecret());
    	merchant.setCreateTime(now);
    	
    	try {
    		mongoTemplate.insert(merchant);
    	}catch(Exception e) {
    		// A duplicate key makes create idempotent: the merchant already stored for this agent
    		// and cj_mchno is returned instead of an error.
    		if (e instanceof DuplicateKeyException) {
    			merchant = mongoTemplate.findOne(new Query(Criteria.where("agent_no").is(agent.getId())
        				.and("cj_mchno").is(command.getCjMchno())), Merchant.class);
			}else {
				log.error("创建商户失败",e);
				throw new BaseException("100","系统错误");
			}
    	}
    	MerchantDTO dto = new MerchantDTO();
		BeanUtils.copyProperties(merchant, dto);
        return dto;
    }

	@Override
	public MerchantDTO bindSaas(BindSaasCommand command) {
		Merchant merchant = mongoTemplate.findOne(new Query(Criteria.where("_id").is(command.getMchno())), Merchant.class);
		if(Objects.isNull(merchant)) {
			throw new ParameterException("商户号异常");
		}
		
		List<String> saasAppids = command.getSaasAppids();
		if(CollectionUtils.isEmpty(saasAppids)) {
			return null;
		}
		
		// Each appid is resolved to its SaaS app id and appended. Ids already in the list are not
		// checked, so binding the same app twice adds its id twice.
		saasAppids.forEach(appid -> {
			SaasAppDTO saasAppDTO = saasAppService.getByAppid(appid);
			merchant.getSaasIds().add(saasAppDTO.getId());
		});
		
		// The merchant is saved before the cache is cleared, so a reload through getById sees the
		// new saasIds.
		mongoTemplate.save(merchant);
		// 清除缓存的商户
		redisTemplate.delete(command.getMchno());
		MerchantDTO dto = new MerchantDTO();
		BeanUtils.copyProperties(merchant, dto);
		return dto;
	}
}
