package com.brivitra.unifiedpay.service;

import com.brivitra.unifiedpay.service.command.OrderCommand;
import com.brivitra.unifiedpay.service.dto.MerchantTaskDTO;
import com.brivitra.unifiedpay.service.dto.RepairSaasTaskDTO;

import java.util.List;

/**
 * Dates travel as plain strings, so removeTmpOrderBill needs the format stored in the
 * tmp table. processMerchantOrder returns a boxed Boolean, so check for null before unboxing.
 */
public interface JobService {
    /**
     * 获取所有要查询账单的SaaS公司
     *
     * @return
     */
    List<Long> getSaasList();

    /**
     * 获取某个Saas公司的商户名单
     *
     * @return
     */
    List<MerchantTaskDTO> getMerchantTaskList(Long saasId);

    /**
     * 获取某个Saas公司指定账单日期的tmp表记录
     *
     * @return
     */
    List<String> getTmpIds(Long saasId, String collectionName);

    /**
     * 获取某个商户的订单数据，进行处理
     *
     * @param merchantTask
     * @return
     */
    Boolean processMerchantOrder(OrderCommand merchantTask);

    /**
     * 获取需要补单的所有SaaS公司
     * @return
     */
    List<RepairSaasTaskDTO> getRepairSaaSTaskList(String searchDate);

    /**
     * 获取某个SaaS公司需要补单的商户列表
     * @param saasId
     * @return
     */
    List<MerchantTaskDTO> getRepairMerchantTaskList(Long saasId, List<String> mchnos);

    /**
     * 删除tmp表中指定SaaS公司指定补单日期的所有商户订单号
     * @param saasId
     * @param checkDate
     */
    void removeTmpOrderBill(Long saasId, String checkDate);
}
