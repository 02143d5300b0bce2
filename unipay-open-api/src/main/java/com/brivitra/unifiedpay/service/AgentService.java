/*
 * Declares agent creation for a channel and lookup by appid, returning AgentDTO.
 */
package com.brivitra.unifiedpay.service;

import com.brivitra.unifiedpay.service.dto.AgentDTO;

public interface AgentService {
    AgentDTO createAgent(String channel);
    AgentDTO getByAppid(String appid);
}
