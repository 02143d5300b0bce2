/*
 * Creates service-provider agents and looks them up by appid. createAgent takes the next value of
 * the agent_seq sequence as the id, derives the appid from it, generates a 32-character secret and
 * inserts an enabled Agent into MongoDB. getByAppid reads Redis first, falls back to a MongoDB
 * query on appid, and caches any hit for Constants.APP_CACHE_SECONDS. It returns a DTO only for
 * agents whose state is ENABLE, and null otherwise.
 */
package com.brivitra.unifiedpay.service.impl;

import com.brivitra.unifiedpay.common.Constants;
import com.brivitra.unifiedpay.common.RandomDigital;
import com.brivitra.unifiedpay.common.SequenceUtil;
import com.brivitra.unifiedpay.common.StringUtil;
import com.brivitra.unifiedpay.dao.model.Agent;
import com.brivitra.unifiedpay.service.AgentService;
import com.brivitra.unifiedpay.service.dto.AgentDTO;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Service;

/**
 * @Description 统一支付服务商代理
 */
@Service
public class AgentServiceImpl implements AgentService {

    private static final Logger log = LoggerFactory.getLogger(AgentServiceImpl.class);

    @Autowired
    private SequenceUtil sequenceUtil;

    @Autowired
    private MongoTemplate mongoTemplate;

    @Autowired
    private RedisTemplate redisTemplate;

    @Override
    public AgentDTO createAgent(String agentName) {
        long id = sequenceUtil.getNextId("agent_seq");
        // StringUtil builds the appid from the fixed prefix, the number 13 and the sequence id, so
        // each new sequence value yields its own appid.
        String appId = StringUtil.createAppID("cjx", 13, id);
        String appSecret = RandomDigital.randomNumberAll(32);
        Agent agent = Agent.builder().id(id).appid(appId)
                .appsecret(appSecret)
                .name(agentName).state(Constants.ENABLE)
                .createTime(new Date()).build();

        mongoTemplate.insert(agent);
        AgentDTO dto = new AgentDTO();
        BeanUtils.copyProperties(agent, dto);
        return dto;
    }
    
    @Override
    public AgentDTO getByAppid(String appid) {
        Agent agent = (Agent)redisTemplate.opsForValue().get(appid);
        if(null==agent) {
        	agent = mongoTemplate.findOne(new Query(Criteria.where("appid").is(appid)), Agent.class);
        	if(agent!=null) {
        		// Disabled agents are cached too. The state check below, not the cache, keeps them
        		// from being returned, so a state change in MongoDB shows only after this entry
        		// expires.
        		redisTemplate.opsForValue().set(appid,agent,Constants.APP_CACHE_SECONDS,TimeUnit.SECONDS);
        	}
        }
       
        AgentDTO dto=null;
        if(null!=agent&&Constants.ENABLE.equals(agent.getState())) {
        	dto=new AgentDTO();
        	BeanUtils.copyProperties(agent, dto);
        }
        return dto;
    }
    
    
}
