/*
 * Holds one merchant's bill lines for a saas and a date. Rows live in whichever collection the job
 * names at runtime, so tmp_order_bill is not the only home for them. reduce concatenates data
 * across rows.
 */
package com.brivitra.unifiedpay.dao.model;

import java.util.Date;

import lombok.Data;
import org.springframework.data.annotation.Id;
import org.springframework.data.mongodb.core.mapping.Document;
import org.springframework.data.mongodb.core.mapping.Field;

/**
 * 对账暂存：一个商户一天的saas账单行
 */
@Document(collection = "tmp_order_bill")
@Data
public class TmpOrderBill {
    @Id
    private String id;

    private String mchno;

    @Field("saas_id")
    private Long saasId;

    @Field("bill_date")
    private String billDate;

    private String data;

    @Field("create_time")
    private Date createTime;
}
