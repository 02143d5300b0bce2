/*
 * Reconciles each merchant's daily payment bill against the pay and refund orders stored in
 * MongoDB. Task lists come from enabled SaaS apps and their merchants. For each merchant,
 * processMerchantOrder gets a bill CSV address (cached in Redis), parses it with OpenCSV and sends
 * every row through processBill, which splits the SaaS id from the out-trade number and hands the
 * row to the pay or refund matcher. The matchers fill lists shared for the whole merchant run;
 * only after all rows are handled are mismatch records inserted, orders bulk-updated and accepted
 * rows stored as one temporary bill document. Repair lists rebuild merchant tasks for SaaS bills
 * left partly successful.
 */
package com.brivitra.unifiedpay.service.impl;

import com.alibaba.fastjson.JSON;
import com.brivitra.unifiedpay.common.BillConstants;
import com.brivitra.unifiedpay.common.Constants;
import com.brivitra.unifiedpay.common.StringUtil;
import com.brivitra.unifiedpay.common.enums.PayEntryEnum;
import com.brivitra.unifiedpay.common.enums.TransactionTypeEnum;
import com.brivitra.unifiedpay.dao.model.CheckOrder;
import com.brivitra.unifiedpay.dao.model.Merchant;
import com.brivitra.unifiedpay.dao.model.OrderBill;
import com.brivitra.unifiedpay.dao.model.PayOrder;
import com.brivitra.unifiedpay.dao.model.RefundOrder;
import com.brivitra.unifiedpay.dao.model.SaasApp;
import com.brivitra.unifiedpay.dao.model.TmpOrderBill;
import com.brivitra.unifiedpay.filter.BillFilter;
import com.brivitra.unifiedpay.service.JobService;
import com.brivitra.unifiedpay.service.OrderService;
import com.brivitra.unifiedpay.service.command.OrderCommand;
import com.brivitra.unifiedpay.service.dto.BillDownloadDTO;
import com.brivitra.unifiedpay.service.dto.MerchantTaskDTO;
import com.brivitra.unifiedpay.service.dto.OrderBillDTO;
import com.brivitra.unifiedpay.service.dto.RepairSaasTaskDTO;
import com.brivitra.unifiedpay.service.dto.SaasOrderBillDTO;
import com.brivitra.unifiedpay.service.dto.TyOrderBillDTO;
import com.google.common.collect.Lists;
import com.opencsv.bean.CsvToBean;
import com.opencsv.bean.CsvToBeanBuilder;
import com.opencsv.bean.CsvToBeanFilter;
import com.opencsv.bean.HeaderColumnNameMappingStrategy;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.BulkOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.data.mongodb.core.query.Update;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Service;

@Service
public class JobServiceImpl implements JobService {

    private final static Logger log = LoggerFactory.getLogger(JobServiceImpl.class);

    /**
     * Backing store for every query, insert, delete and bulk update in this class.
     */
    @Autowired
    private MongoTemplate mongoTemplate;

    @Autowired
    private OrderService orderService;

    @Autowired
    private RedisTemplate redisTemplate;

    /**
     * Caches bill download addresses per bill date and merchant; getUrl is its only reader and
     * writer here.
     */
    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    /**
     * 获取所有启用的saasId
     * @return saasIds
     */
    @Override
    public List<Long> getSaasList() {
        List<SaasApp> saasApps = mongoTemplate.findAll(SaasApp.class);
        // The state filter runs in memory after findAll, so every SaasApp document is read
        // whatever its state; an empty collection gives an empty list.
        List<Long> saasIds = saasApps.stream().filter(e -> Constants.ENABLE.equals(e.getState())).mapToLong(e -> e.getId()).boxed().collect(Collectors.toList());
        return saasIds;
    }

    /**
     * 根据saas获取商户信息
     * @param saasId
     * @return
     */
    @Override
    public List<MerchantTaskDTO> getMerchantTaskList(Long saasId) {
        // Each merchant matched on saas_ids becomes one task carrying the requested saasId; no
        // merchants gives an empty list.
        List<Merchant> merchants = getMerchantList(saasId);
        List<MerchantTaskDTO> merchantTaskDTOS = merchants.stream().map(e -> {
            MerchantTaskDTO merchantTaskDTO = new MerchantTaskDTO();
            merchantTaskDTO.setSaasId(saasId);
            merchantTaskDTO.setMerchant(e);
            return merchantTaskDTO;
        }).collect(Collectors.toList());
        return merchantTaskDTOS;
    }

    /**
     * 查询临时表中已经存在的订单
     * @param saasId saasId
     * @param collectionName 临时表名
     * @return 该saasId下所有tmp订单id
     */
    @Override
    public List<String> getTmpIds(Long saasId, String collectionName) {
        Query query = Query.query(Criteria.where("saas_id").is(saasId));
        // Only _id is projected, so the returned TmpOrderBill objects carry nothing but their ids;
        // the collection is the one the caller names, not the entity's default.
        query.fields().include("_id");
        List<TmpOrderBill> list = mongoTemplate.find(query, TmpOrderBill.class, collectionName);
        List<String> ids = list.stream().map(e -> e.getId()).collect(Collectors.toList());
        return ids;
    }

    /**
     * 处理商户订单
     * @return 是否处理成功
     */
    @Override
    public Boolean processMerchantOrder(OrderCommand command) {
        // Stays false unless every step below completes; any exception from lookup, download,
        // parsing or persistence is caught at the end and reported as false instead of being
        // thrown.
        boolean result = false;
        try {
            Merchant merchant = command.getMerchant();
            String mchno = merchant.getId();
            Integer platformType = merchant.getPlatformType();
            // 1.查询临时表中是否已有该商户数据
            TmpOrderBill oldTmpOrderBill = getTmpOrderBills(command, mchno);
            // 已经对账的不再重复处理
            if (Objects.nonNull(oldTmpOrderBill)) {
                // An existing temporary record for this saas, merchant and bill date counts as
                // already reconciled, so reruns return true without downloading or updating
                // anything.
                log.info("商户{} 对账数据已经处理", mchno);
                return true;
            }
            // 2.未对账 - 获取对账文件下载地址
            String url = getUrl(command, mchno);
            // A blank address means neither Redis nor the download call produced one; the merchant
            // is reported as failed.
            if (StringUtils.isBlank(url)) {
                log.error("商户{} 获取对账单url异常", mchno);
                return false;
            }
            // 3.从对账文件中查询需要对账的结构化实体
            StringBuilder mchData = new StringBuilder();
            // These accumulators and mchData are shared by every processBill call for this
            // merchant and written to MongoDB only after all rows are handled, so an exception
            // while handling rows leaves this merchant's orders unchanged.
            List<CheckOrder> checkOrderList = Lists.newArrayList();
            List<PayOrder> payOrderList = Lists.newArrayList();
            List<RefundOrder> refundOrderList = Lists.newArrayList();
            // 4.TY平台对账文件解析
            if (Constants.PLATFORM_TYPE_TY.equals(platformType)) {
                // TY bills have their own column layout and are converted row by row to
                // OrderBillDTO before the common processing.
                List<TyOrderBillDTO> orderBillDTOList = parseCsvToBean(url, TyOrderBillDTO.class, new BillFilter());
                // An empty or null result, including the fixed empty-bill address, returns true
                // without writing a temporary record, so the merchant is processed again on the
                // next run.
                if (CollectionUtils.isEmpty(orderBillDTOList)) {
                    return true;
                }
                orderBillDTOList.forEach(tyOrderBillDTO -> {
                    OrderBillDTO orderBillDTO = convertOrderBill(tyOrderBillDTO);
                    processBill(command, mchno, mchData, checkOrderList, payOrderList, refundOrderList, orderBillDTO);
                });
                // 5.对账文件解析
            } else {
                // All other platforms are parsed straight into OrderBillDTO with the same filter.
                List<OrderBillDTO> orderBillDTOList = parseCsvToBean(url, OrderBillDTO.class, new BillFilter());
                if (CollectionUtils.isEmpty(orderBillDTOList)) {
                    return true;
                }
                orderBillDTOList.forEach(orderBillDTO -> {
                    processBill(command, mchno, mchData, checkOrderList, payOrderList, refundOrderList, orderBillDTO);
                });
            }
            // 存在对账不平记录则插入
            if (CollectionUtils.isNotEmpty(checkOrderList)) {
                // Invoked with the bill date, saas id and merchant right before the new mismatch
                // records are inserted; when no mismatch was found it is not called at all.
                orderService.removeCheckOrderList(command.getBillDate(), command.getSaasId(), mchno);
                mongoTemplate.insertAll(checkOrderList);
            }
            // 批量更新支付订单
            if (CollectionUtils.isNotEmpty(payOrderList)) {
                // Pay and refund updates are separate bulk batches; the pay batch runs first, and
                // if it throws, the refund batch and the temporary record are skipped and the
                // method returns false.
                doBatchUpdatePayOrder(payOrderList);
            }
            // 批量更新退款订单
            if (CollectionUtils.isNotEmpty(refundOrderList)) {
                doBatchUpdateRefundOrder(refundOrderList);
            }
            String mchDataStr = mchData.toString();
            // Only rows the matchers accepted were appended, so a file whose rows all failed
            // matching produces no temporary record.
            if (org.springframework.util.StringUtils.hasText(mchDataStr)) {
                log.info("商户 {} 存在saas对账数据", mchno);
                TmpOrderBill tmpOrderBill = new TmpOrderBill();
                tmpOrderBill.setMchno(mchno);
                tmpOrderBill.setSaasId(command.getSaasId());
                tmpOrderBill.setBillDate(command.getBillDate());
                tmpOrderBill.setData(mchDataStr);
                tmpOrderBill.setCreateTime(new Date());
                // Stored in the collection named by the command, with all accepted rows joined
                // into one data string.
                mongoTemplate.insert(tmpOrderBill, command.getTmpCollectionName());
            }
            result = true;
        } catch (Exception e) {
            log.error("处理商户订单异常：", e);
        }
        return result;
    }

    /**
     * Validates one bill row, matches it to a stored order and, when the matcher accepts it,
     * appends it as a CSV line to mchData. out_trade_no must look like saasId#outTradeNo:
     * "12#A001" gives "12" and "A001", "12#A#B" gives "12" and "A#B", while "A001" with no '#'
     * gives "A001" and an empty outTradeNo and is skipped. A non-numeric prefix such as "x#A001"
     * makes Long.valueOf throw, which ends the whole merchant run through the catch in
     * processMerchantOrder.
     */
    private void processBill(OrderCommand command, String mchno, StringBuilder mchData, List<CheckOrder> checkOrderList, List<PayOrder> payOrderList, List<RefundOrder> refundOrderList, OrderBillDTO orderBillDTO) {
        String out_trade_no = orderBillDTO.getOut_trade_no();
        String saasIdStr = StringUtils.substringBefore(out_trade_no, "#");
        String outTradeNo = StringUtils.substringAfter(out_trade_no, "#");
        if (StringUtils.isBlank(saasIdStr)
                || StringUtils.isBlank(outTradeNo)) {
            log.warn("无效的订单号：{}", out_trade_no);
            return;
        }
        Long saasId = Long.valueOf(saasIdStr);
        // Rows whose prefix names a different saas than the command are dropped without a mismatch
        // record.
        if (!saasId.equals(command.getSaasId())) {
            log.warn("saasId错误，saasId->{}", saasId);
            return;
        }
        boolean isError;
        // The order type is compared with the enum names; any other type is logged and dropped
        // with no mismatch record and no appended row.
        if (TransactionTypeEnum.PAY.name.equals(orderBillDTO.getOrder_type())) {
            isError = processPayOrderBill(command, orderBillDTO, outTradeNo, saasId, checkOrderList, payOrderList);
        } else if (TransactionTypeEnum.REFUND.name.equals(orderBillDTO.getOrder_type())) {
            isError = processRefundOrderBill(command, orderBillDTO, outTradeNo, saasId, checkOrderList, refundOrderList);
        } else {
            log.error("订单类型错误，orderType->{}", orderBillDTO.getOrder_type());
            return;
        }
        // A false result (order missing or bill not completed) keeps the row out of the temporary
        // data; mismatch records the matcher already added still stand.
        if (!isError) {
            return;
        }
        SaasOrderBillDTO saasOrderBillDTO = new SaasOrderBillDTO();
        // copyProperties copies same-named properties from the bill row, then mchno is set from
        // the merchant being processed.
        BeanUtils.copyProperties(orderBillDTO, saasOrderBillDTO);
        saasOrderBillDTO.setMchno(mchno);
        String billRow = getBillRow(saasOrderBillDTO);
        mchData.append(billRow).append(BillConstants.CSV_ROW_SEPARATOR);
    }

    private TmpOrderBill getTmpOrderBills(OrderCommand command, String mchno) {
        // Matches saas, merchant and bill date in the collection mapped for TmpOrderBill; findOne
        // returns null when nothing matches.
        return mongoTemplate.findOne(Query.query(
                Criteria.where("saas_id").is(command.getSaasId())
                        .and("mchno").is(mchno)
                        .and("bill_date").is(command.getBillDate())
                ), TmpOrderBill.class);
    }

    private String getUrl(OrderCommand command, String mchno) {
        // The key is order_bill_url_ followed by the bill date, an underscore and the merchant
        // number, e.g. order_bill_url_D_M for date D and merchant M.
        String key = getDownloadOrderBillUrlKey(command.getBillDate(), mchno);
        String url = stringRedisTemplate.opsForValue().get(key);
        if (StringUtils.isNotBlank(url)) {
            log.info("redis中存在商户{}, 对账单url：{}", mchno, url);
            return url;
        }
        BillDownloadDTO billDownloadDTO = orderService.downloadOrderBill(command);
        log.info("请求商户{} 对账单响应：{}", mchno, JSON.toJSONString(billDownloadDTO));
        // Only a response code of "0" with a non-blank address is cached, for two hours; any other
        // response returns what the Redis lookup gave (null or blank), which the caller treats as
        // failure.
        if ("0".equals(billDownloadDTO.getCode())) {
            url = billDownloadDTO.getUrl();
            if (StringUtils.isNotBlank(url)) {
                stringRedisTemplate.opsForValue().set(key, url, 2, TimeUnit.HOURS);
            }
        }
        return url;
    }

    private void doBatchUpdateRefundOrder(List<RefundOrder> refundOrderList) {
        // UNORDERED lets MongoDB apply the queued updates in any order and continue past
        // individual failures; execute raises them afterwards as an exception.
        BulkOperations ops = mongoTemplate.bulkOps(BulkOperations.BulkMode.UNORDERED, RefundOrder.class);
        refundOrderList.forEach(refundOrder -> {
            Update update = new Update();
            update.set("refund_state", refundOrder.getRefundState());
            // flag is written only when non-null, so a null flag never overwrites the stored one.
            if(null != refundOrder.getFlag()){
                update.set("flag", refundOrder.getFlag());
            }
            update.set("check_state", refundOrder.getCheckState());
            update.set("settlement_refund_fee", refundOrder.getSettlementRefundFee());
            update.set("service_fee", refundOrder.getServiceFee());
            update.set("update_time", new Date());
            // Each update targets one order by _id; the other listed fields are always
            // overwritten, and update_time is the time the batch was built.
            ops.updateOne(Query.query(Criteria.where("_id").is(refundOrder.getId())), update);
        });
        ops.execute();
    }

    private void doBatchUpdatePayOrder(List<PayOrder> payOrderList) {
        // Same batch pattern as the refund update, but writes trade_state and paid_amount with the
        // shared fields.
        BulkOperations ops = mongoTemplate.bulkOps(BulkOperations.BulkMode.UNORDERED, PayOrder.class);
        payOrderList.forEach(payOrder -> {
            Update update = new Update();
            update.set("trade_state", payOrder.getTradeState());
            if (null != payOrder.getFlag()) {
                update.set("flag", payOrder.getFlag());
            }
            update.set("check_state", payOrder.getCheckState());
            update.set("paid_amount", payOrder.getPaidAmount());
            update.set("service_fee", payOrder.getServiceFee());
            update.set("update_time", new Date());
            ops.updateOne(Query.query(Criteria.where("_id").is(payOrder.getId())), update);
        });
        ops.execute();
    }

    /**
     * Compares one pay row with the stored pay order and returns true when the row should go into
     * the temporary data. A missing order returns false with nothing recorded; a row whose state
     * is not 完成 adds an OTHER_DIFFERENT record and returns false. Otherwise at most one of
     * AMOUNT_DIFFERENT or STATE_DIFFERENT is recorded, because the state check is skipped once the
     * amount differed, and the method returns true.
     */
    private boolean processPayOrderBill(OrderCommand command, OrderBillDTO orderBillDTO, String outTradeNo, Long saasId, List<CheckOrder> checkOrderList, List<PayOrder> payOrderList) {
        boolean recordCheckOrder = false;
        PayOrder payOrder = getPayOrderByTradeNoAndCheckState(saasId, outTradeNo);
        if (Objects.isNull(payOrder)) {
            log.error("saasId->{}，outTrade->{}，付款单不存在，不记录临时表", saasId, outTradeNo);
            return false;
        }
        if (!"完成".equals(orderBillDTO.getOrder_state())) {
            log.error("saasId->{}，outTrade->{}，orderState->{} 对账单状态错误，不记录临时表", saasId, outTradeNo, orderBillDTO.getOrder_state());
            CheckOrder checkOrder = new CheckOrder();
            checkOrder.setBillDate(command.getBillDate());
            checkOrder.setSaasId(command.getSaasId());
            checkOrder.setMchno(command.getMerchant().getId());
            checkOrder.setTransactionId(payOrder.getId());
            checkOrder.setType(TransactionTypeEnum.PAY.code);
            checkOrder.setOrderJsonData(JSON.toJSONString(payOrder));
            checkOrder.setBillJsonData(JSON.toJSONString(orderBillDTO));
            checkOrder.setCreateTime(new Date());
            checkOrder.setFlag(1);
            checkOrder.setDifferentType(BillConstants.OTHER_DIFFERENT);
            checkOrderList.add(checkOrder);
            return false;
        }
        // The decimal bill amount is scaled by BillConstants.transform and truncated toward zero
        // by intValue before comparison; a null, blank or non-numeric value makes BigDecimal throw
        // and ends the merchant run.
        int billOrderAmount = new BigDecimal(orderBillDTO.getOrder_amount())
                .multiply(BillConstants.transform).intValue();
        // 支付金额不相等
        if (!payOrder.getTotalAmount().equals(billOrderAmount)) {
            recordCheckOrder = true;
            CheckOrder checkOrder = new CheckOrder();
            checkOrder.setBillDate(command.getBillDate());
            checkOrder.setSaasId(command.getSaasId());
            checkOrder.setMchno(command.getMerchant().getId());
            checkOrder.setTransactionId(payOrder.getId());
            checkOrder.setType(TransactionTypeEnum.PAY.code);
            checkOrder.setOrderJsonData(JSON.toJSONString(payOrder));
            checkOrder.setBillJsonData(JSON.toJSONString(orderBillDTO));
            checkOrder.setCreateTime(new Date());
            checkOrder.setFlag(1);
            checkOrder.setDifferentType(BillConstants.AMOUNT_DIFFERENT);
            checkOrderList.add(checkOrder);
            // Flag 1 reaches the database only if the order is queued for update below.
            payOrder.setFlag(1);
        }
        // 已记录金额不平的不再记录状态不平；交易状态为0、2、6时记录状态不平并置为1
        if (!recordCheckOrder && ("0".equals(payOrder.getTradeState())
                || "2".equals(payOrder.getTradeState())
                || "6".equals(payOrder.getTradeState()))) {
            CheckOrder checkOrder = new CheckOrder();
            checkOrder.setBillDate(command.getBillDate());
            checkOrder.setSaasId(command.getSaasId());
            checkOrder.setMchno(command.getMerchant().getId());
            checkOrder.setTransactionId(payOrder.getId());
            checkOrder.setType(TransactionTypeEnum.PAY.code);
            checkOrder.setOrderJsonData(JSON.toJSONString(payOrder));
            checkOrder.setBillJsonData(JSON.toJSONString(orderBillDTO));
            checkOrder.setCreateTime(new Date());
            checkOrder.setFlag(1);
            checkOrder.setDifferentType(BillConstants.STATE_DIFFERENT);
            checkOrderList.add(checkOrder);
            // Trade states 0, 2 and 6 are set to 1 together with the record; any other state is
            // left as stored.
            payOrder.setTradeState("1");
        }
        // Only orders not already at BILL_SUCCESS are queued, so for an order that is, the flag
        // and trade state set above stay in memory. Paid amount and service fee use the same
        // scaling as the order amount.
        if (!BillConstants.BILL_SUCCESS.equals(payOrder.getCheckState())) {
            payOrder.setCheckState(1);
            payOrder.setPaidAmount(new BigDecimal(orderBillDTO.getTotal_amount())
                    .multiply(BillConstants.transform).intValue());
            payOrder.setServiceFee(new BigDecimal(orderBillDTO.getService_fee())
                    .multiply(BillConstants.transform).intValue());
            payOrderList.add(payOrder);
        }
        return true;
    }

    /**
     * Mirrors the pay matcher for the refund found by out_refund_no: the same early exits, at most
     * one AMOUNT_DIFFERENT or STATE_DIFFERENT record, and true once those checks pass. The amount
     * is compared with refundFee, and any refund state other than 1 is set to 1.
     */
    private boolean processRefundOrderBill(OrderCommand command, OrderBillDTO orderBillDTO, String outTradeNo, Long saasId, List<CheckOrder> checkOrderList, List<RefundOrder> refundOrderList) {
        boolean recordCheckOrder = false;
        RefundOrder refundOrder = getRefundOrderByTradeNoAndCheckState(saasId, outTradeNo);
        if (Objects.isNull(refundOrder)) {
            log.error("saasId->{}，outTrade->{}，退款单不存在，不记录临时表", saasId, outTradeNo);
            return false;
        }
        if (!"完成".equals(orderBillDTO.getOrder_state())) {
            log.error("saasId->{}，outTrade->{}，orderState->{} 对账单状态错误，不记录临时表", saasId, outTradeNo, orderBillDTO.getOrder_state());
            CheckOrder checkOrder = new CheckOrder();
            checkOrder.setBillDate(command.getBillDate());
            checkOrder.setSaasId(command.getSaasId());
            checkOrder.setMchno(command.getMerchant().getId());
            checkOrder.setTransactionId(refundOrder.getId());
            checkOrder.setType(TransactionTypeEnum.REFUND.code);
            checkOrder.setOrderJsonData(JSON.toJSONString(refundOrder));
            checkOrder.setBillJsonData(JSON.toJSONString(orderBillDTO));
            checkOrder.setCreateTime(new Date());
            checkOrder.setFlag(1);
            checkOrder.setDifferentType(BillConstants.OTHER_DIFFERENT);
            checkOrderList.add(checkOrder);
            return false;
        }
        int billOrderAmount = new BigDecimal(orderBillDTO.getOrder_amount())
                .multiply(BillConstants.transform).intValue();
        // 退款金额不相等
        if (!refundOrder.getRefundFee().equals(billOrderAmount)) {
            recordCheckOrder = true;
            CheckOrder checkOrder = new CheckOrder();
            checkOrder.setBillDate(command.getBillDate());
            checkOrder.setSaasId(command.getSaasId());
            checkOrder.setMchno(command.getMerchant().getId());
            checkOrder.setTransactionId(refundOrder.getId());
            checkOrder.setType(TransactionTypeEnum.REFUND.code);
            checkOrder.setOrderJsonData(JSON.toJSONString(refundOrder));
            checkOrder.setBillJsonData(JSON.toJSONString(orderBillDTO));
            checkOrder.setCreateTime(new Date());
            checkOrder.setFlag(1);
            checkOrder.setDifferentType(BillConstants.AMOUNT_DIFFERENT);
            checkOrderList.add(checkOrder);
            refundOrder.setFlag(1);
        }
        // 退款状态不为1时记录状态不平并置为1
        if (!"1".equals(refundOrder.getRefundState())
                && !recordCheckOrder) {
            CheckOrder checkOrder = new CheckOrder();
            checkOrder.setBillDate(command.getBillDate());
            checkOrder.setSaasId(command.getSaasId());
            checkOrder.setMchno(command.getMerchant().getId());
            checkOrder.setTransactionId(refundOrder.getId());
            checkOrder.setType(TransactionTypeEnum.REFUND.code);
            checkOrder.setOrderJsonData(JSON.toJSONString(refundOrder));
            checkOrder.setBillJsonData(JSON.toJSONString(orderBillDTO));
            checkOrder.setCreateTime(new Date());
            checkOrder.setFlag(1);
            checkOrder.setDifferentType(BillConstants.STATE_DIFFERENT);
            checkOrderList.add(checkOrder);
            refundOrder.setRefundState("1");
        }
        // Queued only when not already BILL_SUCCESS; the bill's total_amount becomes the
        // settlement refund fee.
        if (!BillConstants.BILL_SUCCESS.equals(refundOrder.getCheckState())) {
            refundOrder.setCheckState(1);
            refundOrder.setSettlementRefundFee(new BigDecimal(orderBillDTO.getTotal_amount())
                    .multiply(BillConstants.transform).intValue());
            refundOrder.setServiceFee(new BigDecimal(orderBillDTO.getService_fee())
                    .multiply(BillConstants.transform).intValue());
            refundOrderList.add(refundOrder);
        }
        return true;
    }

    @Override
    public List<RepairSaasTaskDTO> getRepairSaaSTaskList(String billDate) {
        List<RepairSaasTaskDTO> repairSaasTaskDTOs = Lists.newArrayList();
        List<Long> saasList = getSaasList();
        saasList.stream().forEach(e -> {
            String id = String.format("%s#%s", billDate, e);
            OrderBill orderBill = mongoTemplate.findById(id, OrderBill.class);
            if (Objects.nonNull(orderBill)
                    && BillConstants.BILL_PART_SUCCESS.equals(orderBill.getBillState())) {
                RepairSaasTaskDTO repairSaasTaskDTO = RepairSaasTaskDTO.builder()
                        .saasId(e)
                        .billDate(billDate)
                        .billUrl(orderBill.getBillUrl())
                        .errorMchnos(orderBill.getErrorMchnos())
                        .position(orderBill.getPosition())
                        .build();
                repairSaasTaskDTOs.add(repairSaasTaskDTO);
            }
        });
        return repairSaasTaskDTOs;
    }

    @Override
    public List<MerchantTaskDTO> getRepairMerchantTaskList(Long saasId, List<String> mchnos) {
        List<MerchantTaskDTO> MerchantTaskDTOList = mchnos.stream().map(e -> {
            Merchant merchant = getMerchantById(e);
            MerchantTaskDTO merchantTaskDTO = new MerchantTaskDTO();
            merchantTaskDTO.setSaasId(saasId);
            merchantTaskDTO.setMerchant(merchant);
            return merchantTaskDTO;
        }).collect(Collectors.toList());
        return MerchantTaskDTOList;
    }

    /**
     * 移除临时表非当前对账日期的数据
     * @param saasId saasId
     * @param billDate billDate
     */
    @Override
    public void removeTmpOrderBill(Long saasId, String billDate) {
        // Keeps only the given bill date for this saas: every other date for it is deleted from
        // the fixed tmp_order_bill collection, and other saas ids are untouched.
        Query query = Query.query(Criteria.where("saas_id").is(saasId).and("bill_date").ne(billDate));
        mongoTemplate.remove(query, TmpOrderBill.class, "tmp_order_bill");
    }

    public Merchant getMerchantById(String id) {
        // findById returns null when no merchant has this id.
        Merchant merchant = mongoTemplate.findById(id, Merchant.class);
        return merchant;
    }

    /**
     * Downloads the CSV over a URL connection and maps columns to fields of clazz by header name.
     * Fields are comma-separated with a single quote as quote character and decoded as UTF-8; the
     * optional filter can drop lines before mapping. A fixed empty-bill address returns null,
     * which callers check with CollectionUtils.isEmpty.
     */
    private static <T> List<T> parseCsvToBean(String billUrl, Class<T> clazz, CsvToBeanFilter filter) throws IOException {
        InputStream inputStream = null;
        try {
            // 空对账单地址直接返回
            if ("https://storage.example/empty_bill.csv".equals(billUrl)) {
                return null;
            }
            URL url = new URL(billUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Connection and HTTP errors surface as IOException from getInputStream and propagate
            // to the caller.
            inputStream = conn.getInputStream();
            HeaderColumnNameMappingStrategy<T> strategy = new HeaderColumnNameMappingStrategy<>();
            strategy.setType(clazz);
            CsvToBean<T> csvToBean = new CsvToBeanBuilder<T>(new InputStreamReader(inputStream, "UTF-8"))
                    .withSeparator(',')
                    .withQuoteChar('\'')
                    .withMappingStrategy(strategy)
                    .build();
            if (Objects.nonNull(filter)) {
                csvToBean.setFilter(filter);
            }
            // parse reads every row into a list before returning, so closing the stream in finally
            // does not cut the result short.
            return csvToBean.parse();
        } finally {
            // A failed close is only logged, so it cannot replace the parse result or an earlier
            // exception.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    log.error("关闭流失败：", e);
                }
            }
        }
    }

    /**
     * Builds one ten-field comma-separated line in the order of the inline notes. Null fields
     * become empty strings through removeNull, the trade state is always SUCCESS, and out_trade_no
     * loses its saas prefix, so "12#A001" is written as A001.
     */
    private String getBillRow(SaasOrderBillDTO bill) {
        StringBuilder sb = new StringBuilder();
        sb
                .append(removeNull(bill.getMchno())).append(",")            // mchno
                .append(removeNull(bill.getTrade_no())).append(",")         // transactionId
                .append(removeNull(StringUtils.substringAfter(bill.getOut_trade_no(), "#"))).append(",")  // outTradeNo
                .append("SUCCESS").append(",")                              // tradeState
                .append(removeNull(Objects.requireNonNull(TransactionTypeEnum.nameOf(bill.getOrder_type())).code)).append(",") // 类型
                .append(removeNull(PayEntryEnum.nameOf(bill.getPay_type()).getValue())).append(",")     // 收单机构
                .append(removeNull(bill.getOrder_amount())).append(",")     // totalAmount
                .append(removeNull(bill.getTotal_amount())).append(",")     // receiptAmount
                .append(removeNull(bill.getPay_time())).append(",")         // 支付时间
                .append(removeNull(bill.getService_fee()));
        return sb.toString();
    }

    private PayOrder getPayOrderByTradeNoAndCheckState(Long saasId, String outTradeNo) {
        // Matches only saas_id and out_trade_no; findOne returns the first match or null.
        return mongoTemplate.findOne(Query.query(Criteria.where("saas_id").is(saasId)
                .and("out_trade_no").is(outTradeNo)), PayOrder.class);
    }

    private RefundOrder getRefundOrderByTradeNoAndCheckState(Long saasId, String outRefundNo) {
        // The refund is found by out_refund_no, using the number taken from the bill's
        // out_trade_no.
        return mongoTemplate.findOne(Query.query(Criteria.where("saas_id").is(saasId)
                .and("out_refund_no").is(outRefundNo)), RefundOrder.class);
    }

    private List<Merchant> getMerchantList(Long saasId) {
        // Under MongoDB equality rules this also matches documents whose saas_ids is an array
        // containing saasId.
        List<Merchant> list = mongoTemplate.find(Query.query(
                Criteria.where("saas_ids").is(saasId)
        ), Merchant.class);
        return list;
    }

    private Object removeNull(Object obj) {
        // Returns "" for null so StringBuilder.append never writes the text null.
        if (Objects.isNull(obj)) {
            return "";
        }
        return obj;
    }

    private String getDownloadOrderBillUrlKey(String billDate, String mchno) {
        return "order_bill_url_" + billDate + "_" + mchno;
    }

    /**
     * Every TY row is marked 完成, so TY rows never take the not-completed branch in the matchers.
     * Each other field passes through StringUtil.removeTab, and pay_way is turned into a pay type
     * name.
     */
    private OrderBillDTO convertOrderBill(TyOrderBillDTO tyOrderBillDTO) {
        OrderBillDTO orderBillDTO = new OrderBillDTO();
        orderBillDTO.setTrade_no(StringUtil.removeTab(tyOrderBillDTO.getTrade_no()));
        orderBillDTO.setOut_trade_no(StringUtil.removeTab(tyOrderBillDTO.getOut_trade_no()));
        orderBillDTO.setOrder_state("完成");
        orderBillDTO.setOrder_type(StringUtil.removeTab(tyOrderBillDTO.getOrder_type()));
        orderBillDTO.setPay_type(convertPayType(StringUtil.removeTab(tyOrderBillDTO.getPay_way())));
        orderBillDTO.setOrder_amount(StringUtil.removeTab(tyOrderBillDTO.getOrder_amount()));
        orderBillDTO.setTotal_amount(StringUtil.removeTab(tyOrderBillDTO.getTotal_amount()));
        orderBillDTO.setPay_time(StringUtil.removeTab(tyOrderBillDTO.getPay_time()));
        orderBillDTO.setService_fee(StringUtil.removeTab(tyOrderBillDTO.getService_fee()));
        return orderBillDTO;
    }

    private String convertPayType(String payType) {
        // 微信 maps to WXPAY and 支付宝 to ALIPAY by enum name; anything else, null included, becomes
        // WAIT.
        if ("微信".equals(payType)) {
            return PayEntryEnum.WXPAY.name;
        } else if ("支付宝".equals(payType)) {
            return PayEntryEnum.ALIPAY.name;
        } else {
            return PayEntryEnum.WAIT.name;
        }
    }
}
