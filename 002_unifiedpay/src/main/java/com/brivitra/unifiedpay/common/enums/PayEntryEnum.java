package com.brivitra.unifiedpay.common.enums;

/**
 * Payment entry codes; value is the external integer code and name the display label. WAIT (-1)
 * means no entry has been chosen yet.
 */
public enum  PayEntryEnum {
    WAIT("未选支付入口",-1),
    WXPAY("微信支付",0),
    ALIPAY("支付宝",1),
    CARDPAY("银行卡",2),
    BESTPAY("翼支付",3),
    LBFPAY("乐百分分期",4),
    UNIONPAY("银联二维码",5),
    MSCARDPAY("会员卡",6),
    CASHPAY("现金",7);

    public final String name;
    public final int value;

    PayEntryEnum(String name, int value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Returns null for a null or unmatched value, so callers must check for null.
     */
    public static final PayEntryEnum of(Integer value) {
        if (value != null) {
            for (PayEntryEnum payEntryEnum : PayEntryEnum.values()) {
                if (payEntryEnum.value == value) {
                    return payEntryEnum;
                }
            }
        }
        return null;
    }
}
