/*
 * Constants for reconciliation bills: the CSV header and separators for exported order bills, two
 * fixed file URLs, bill-generation status codes, temporary collection names, job kinds and
 * discrepancy kinds.
 */
package com.brivitra.unifiedpay.common;

import java.math.BigDecimal;

/**
 * 对账相关
 *
 */
public class BillConstants {

    /**
     * Pairs with SPLIT_SEPARATOR, so format("M1", "O9") gives "M1#O9" and splitting on "#" gives
     * the two parts back; this only holds if neither part contains "#".
     */
    public static final String ORDER_BILL_ID_FORMAT="%s#%s";

    public static final String SPLIT_SEPARATOR="#";

    public static final String CSV_COLUMN_SEPARATOR=",";

    /**
     * Depends on the host, "\n" on Unix and "\r\n" on Windows, so the same data can give different
     * CSV bytes.
     */
    public static final String CSV_ROW_SEPARATOR=System.lineSeparator();

    /**
     * Ten columns, ending with a row separator so that the first data row starts on its own line.
     */
    public static final String BILL_ORDER_HEAD="商户号,系统订单号,商户交易单号,订单状态,订单类型,支付方式,订单金额,实收金额,支付时间,手续费"
        +CSV_ROW_SEPARATOR;

    public static final String EMPTY_BILL_ORDER_CSV_URL = "https://bill-files.example/ff2ef0eea0ee418ba1ba2e8b8630ca1e.csv";

    public static final String SC_EMPTY_BILL_URL = "https://bill-files.example/scdx_empty_bill.csv";

    /**
     * 账单生成的各个状态
     */
    public static final Integer BILL_START = 0;

    public static final Integer BILL_SUCCESS = 1;

    public static final Integer BILL_PART_SUCCESS = 2;

    public static final String BILL_ORDER_DONE="1";//账单完成
    public static final String BILL_ORDER_DONE_STR = "完成";

    public static final Integer BILL_FAIL = 3;

    /**
     * Dividing a BigDecimal by this moves the point two places, for example 1234 becomes 12.34.
     */
    public static final BigDecimal transform = new BigDecimal("100");

    public static final String TMP_COLLECTION = "tmp_order_bill";

    public static final String TMP_REPAIR_COLLECTION = "tmp_repair_order_bill";

    public static final Integer SAAS_BILL_JOB = 1;

    public static final Integer REPAIR_SAAS_BILL_JOB = 2;

    public static final String ORDER_BILL_URL_PREFIX = "order_bill_url_";

    public static final Integer OTHER_DIFFERENT = 0;//未知原因差错
    public static final Integer AMOUNT_DIFFERENT = 1;//金额差错
    public static final Integer STATE_DIFFERENT = 2;//状态差错
}
