package com.brivitra.unifiedpay.service;

import com.brivitra.unifiedpay.service.command.FinishBillCommand;
import com.brivitra.unifiedpay.service.command.OrderCommand;
import com.brivitra.unifiedpay.service.dto.BillDownloadDTO;

/**
 * Bill dates are plain strings here; removeCheckOrderList deletes by merchant and date, so the
 * format must match stored records.
 */
public interface OrderService {
    /**
     * 对账结束
     * @param command
     */
    void finishOrderBill(FinishBillCommand command);

    /**
     * 下载账单文件
     * @param command
     * @return
     */
    BillDownloadDTO downloadOrderBill(OrderCommand command);

    /**
     * 删除指定商户指定账单日期的对账订单
     * @param billDate
     * @param saasId
     * @param mchno
     */
    void removeCheckOrderList(String billDate, Long saasId, String mchno);
}
