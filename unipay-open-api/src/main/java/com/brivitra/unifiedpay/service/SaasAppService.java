package com.brivitra.unifiedpay.service;

import com.brivitra.unifiedpay.service.dto.SaasAppDTO;
import com.brivitra.unifiedpay.service.dto.SaasListDTO;

/**
 * Apps can be looked up by appid string or by numeric id; both return a SaasAppDTO.
 */
public interface SaasAppService {

    /**
     * appid注册
     * @param appid
     * @return
     */
    SaasAppDTO createApp(String appid);

    /**
     * 通过appid获取通道信息
     * @param appid
     * @return
     */
    SaasAppDTO getByAppid(String appid);

    /**
     * 获取通道信息通过id
     * @param id
     * @return
     */
    SaasAppDTO getById(Long id);

    /**
     * 获取所有saas公司
     */
    SaasListDTO findSaasList();

}
