/*
 * Reconciles each saas's orders for one bill date and publishes one CSV per saas to OSS. Both
 * scheduled entries target yesterday: runBill covers every saas with all its merchants, and
 * repairBill covers only the merchants recorded as failed. For each saas, processMerchants has
 * jobService write merchant rows into a temporary collection and records failures on the shared
 * SaasTaskDTO. reduce then reads back the successful merchants' rows, uploads them and records the
 * outcome through orderService.finishOrderBill. A failure in one saas is logged and the loop moves
 * on.
 */
package com.brivitra.unifiedpay.job;

import com.aliyun.oss.OSS;
import com.brivitra.unifiedpay.common.BillConstants;
import com.brivitra.unifiedpay.common.DateUtils;
import com.brivitra.unifiedpay.dao.model.TmpOrderBill;
import com.brivitra.unifiedpay.service.JobService;
import com.brivitra.unifiedpay.service.OrderService;
import com.brivitra.unifiedpay.service.UploadFileService;
import com.brivitra.unifiedpay.service.command.FinishBillCommand;
import com.brivitra.unifiedpay.service.command.OrderCommand;
import com.brivitra.unifiedpay.service.command.ReduceCommand;
import com.brivitra.unifiedpay.service.dto.MerchantTaskDTO;
import com.brivitra.unifiedpay.service.dto.RepairSaasTaskDTO;
import com.brivitra.unifiedpay.service.dto.SaasTaskDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * saas对账单任务：每日对账昨日账单，生成saas对账文件；补单任务重跑部分成功账单中失败的商户，追加到原文件
 */
@EnableScheduling
@Component
public class SaasBillJob {

    private static final Logger log = LoggerFactory.getLogger(SaasBillJob.class);

    @Autowired
    private JobService jobService;

    @Autowired
    private OrderService orderService;

    @Autowired
    private UploadFileService uploadFileService;

    @Autowired
    private MongoTemplate mongoTemplate;

    @Scheduled(cron = "${unipay.bill-job.cron}")
    public void saasBillJob() {
        // The date is taken when the trigger fires. To rerun another day, call runBill with that
        // yyyy-MM-dd string.
        runBill(yesterday());
    }

    @Scheduled(cron = "${unipay.bill-job.repair-cron}")
    public void repairSaasBillJob() {
        repairBill(yesterday());
    }

    /**
     * 对账billDate(yyyy-MM-dd)所有saas的账单
     */
    public void runBill(String billDate) {
        log.info("{} saas对账开始", billDate);
        for (Long saasId : jobService.getSaasList()) {
            try {
                SaasTaskDTO task = new SaasTaskDTO();
                task.setSaasId(saasId);
                task.setBillDate(billDate);
                reconcile(task, jobService.getMerchantTaskList(saasId), BillConstants.TMP_COLLECTION, BillConstants.SAAS_BILL_JOB);
                // Runs only after reconcile returns, because reduce reads these rows. If reconcile
                // throws, the catch skips this call and the saas's temporary rows stay.
                jobService.removeTmpOrderBill(saasId, billDate);
            } catch (Exception e) {
                log.error("saas {} {} 对账异常", saasId, billDate, e);
            }
        }
    }

    /**
     * 补单：billDate中部分成功的saas账单，重跑失败商户并追加到原文件
     */
    public void repairBill(String billDate) {
        log.info("{} saas补单开始", billDate);
        for (RepairSaasTaskDTO repairTask : jobService.getRepairSaaSTaskList(billDate)) {
            try {
                repair(repairTask, billDate);
            } catch (Exception e) {
                log.error("saas {} {} 补单异常", repairTask.getSaasId(), billDate, e);
            }
        }
    }

    private void repair(RepairSaasTaskDTO repairTask, String billDate) {
        SaasTaskDTO task = new SaasTaskDTO();
        task.setSaasId(repairTask.getSaasId());
        task.setBillDate(billDate);
        // Carrying the stored position lets writeSaasFile append after the existing content
        // instead of rewriting the file.
        task.setPosition(repairTask.getPosition());
        List<MerchantTaskDTO> merchantTasks = jobService.getRepairMerchantTaskList(repairTask.getSaasId(), repairTask.getErrorMchnos());
        reconcile(task, merchantTasks, BillConstants.TMP_REPAIR_COLLECTION, BillConstants.REPAIR_SAAS_BILL_JOB);
        // Clears repair rows by saas_id alone, so rows of any bill date for this saas are removed.
        mongoTemplate.remove(Query.query(Criteria.where("saas_id").is(task.getSaasId())), TmpOrderBill.class, BillConstants.TMP_REPAIR_COLLECTION);
    }

    /**
     * 对账task中的商户，账单行暂存到tmpCollectionName，再汇总写入saas对账文件
     */
    private void reconcile(SaasTaskDTO task, List<MerchantTaskDTO> merchantTasks, String tmpCollectionName, Integer jobType) {
        // processMerchants must run first, because it sets task.errorMchnos, which reduce reads
        // for the bill state and the error list.
        List<String> doneMchnos = processMerchants(merchantTasks, tmpCollectionName, task);
        ReduceCommand reduce = new ReduceCommand();
        reduce.setReduceName(tmpCollectionName);
        reduce.setBillDate(task.getBillDate());
        reduce.setJobType(jobType);
        reduce(reduce, task, doneMchnos);
    }

    /**
     * 逐个商户对账，失败的商户号记入task.errorMchnos，返回成功的商户号
     */
    private List<String> processMerchants(List<MerchantTaskDTO> merchantTasks, String tmpCollectionName, SaasTaskDTO task) {
        List<String> doneMchnos = new ArrayList<>();
        List<String> errorMchnos = new ArrayList<>();
        for (MerchantTaskDTO merchantTask : merchantTasks) {
            OrderCommand command = new OrderCommand();
            command.setSaasId(merchantTask.getSaasId());
            command.setMerchant(merchantTask.getMerchant());
            command.setBillDate(task.getBillDate());
            command.setTmpCollectionName(tmpCollectionName);
            Boolean result = jobService.processMerchantOrder(command);
            // A missing merchant is recorded under a null mchno. A null result counts as a
            // failure, since only Boolean.TRUE matches.
            String mchno = merchantTask.getMerchant() == null ? null : merchantTask.getMerchant().getId();
            if (Boolean.TRUE.equals(result)) {
                doneMchnos.add(mchno);
            } else {
                errorMchnos.add(mchno);
            }
        }
        task.setErrorMchnos(errorMchnos);
        return doneMchnos;
    }

    /**
     * 汇总暂存表中成功商户的账单行写入saas对账文件，并记录账单状态
     */
    private void reduce(ReduceCommand reduce, SaasTaskDTO task, List<String> doneMchnos) {
        // Restricting mchno to the successful merchants drops any rows a failed merchant wrote
        // before failing. An empty doneMchnos list matches no rows.
        List<TmpOrderBill> rows = mongoTemplate.find(Query.query(Criteria.where("saas_id").is(task.getSaasId())
                .and("bill_date").is(reduce.getBillDate()).and("mchno").in(doneMchnos)), TmpOrderBill.class, reduce.getReduceName());
        StringBuilder data = new StringBuilder();
        // Rows are joined with no separator, so each row's data must end with its own line break.
        rows.forEach(row -> data.append(row.getData()));
        boolean repair = BillConstants.REPAIR_SAAS_BILL_JOB.equals(reduce.getJobType());
        FinishBillCommand command = new FinishBillCommand();
        command.setSaasId(task.getSaasId());
        command.setBillDate(reduce.getBillDate());
        command.setErrorMchnos(task.getErrorMchnos());
        command.setBillState(task.getErrorMchnos().isEmpty() ? BillConstants.BILL_SUCCESS : BillConstants.BILL_PART_SUCCESS);
        command.setPosition(task.getPosition());
        // There are four outcomes. A daily run with no rows and no failures uploads nothing and
        // records the constant empty-bill URL. Any other daily run creates the file with the
        // header, even when every merchant failed and only the header is written. A repair with
        // rows appends them at the stored position. A repair with no rows, e.g. when all three
        // failed merchants fail again, uploads nothing and keeps the old position with state
        // part-success.
        if (!repair && data.length() == 0 && task.getErrorMchnos().isEmpty()) {
            command.setBillUrl(BillConstants.EMPTY_BILL_ORDER_CSV_URL);
        } else if (!repair || data.length() > 0) {
            // For saas 42 the key is saas-bill/<billDate>/42.csv. A repair builds the same key, so
            // it appends to the file the daily run created.
            String key = String.format("saas-bill/%s/%s.csv", reduce.getBillDate(), task.getSaasId());
            OSS client = uploadFileService.getOSSClient();
            // The finally releases the client even if an upload throws. The exception then skips
            // finishOrderBill, so no bill state is recorded for this saas.
            try {
                if (repair) {
                    // The returned position replaces the old one, so the next repair appends after
                    // this write.
                    command.setPosition(uploadFileService.writeSaasFile(client, data.toString(), key, task.getPosition()));
                } else {
                    command.setPosition(uploadFileService.createSaasFile(client, BillConstants.BILL_ORDER_HEAD + data, key));
                    // Only the first creation records a download URL. A repair leaves billUrl
                    // unset on the command.
                    command.setBillUrl(uploadFileService.getDownloadURL(key));
                }
            } finally {
                uploadFileService.closeOSS(client);
            }
            command.setKey(key);
        }
        orderService.finishOrderBill(command);
        log.info("saas {} {} 账单完成，失败商户：{}", task.getSaasId(), reduce.getBillDate(), task.getErrorMchnos());
    }

    private String yesterday() {
        // A new SimpleDateFormat is built per call because instances aren't thread-safe.
        // Formatting uses the JVM default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(DateUtils.getYesterday());
    }
}
