package com.brivitra.unifiedpay.service.command;

import com.brivitra.unifiedpay.dao.model.Merchant;
import lombok.Data;

/**
 * 订单账单 Command
 *
 */
@Data
public class OrderCommand {
    // SaaS ID
    private Long saasId;
    // 商户实体
    private Merchant merchant;

    // 账单日
    private String billDate;

    // 暂存集合名称
    private String tmpCollectionName = "tmp_order_bill";


}
