/*
 * Pay entry kinds, each with a Chinese display name and an int code from -1 to 7; the lookups map
 * a code or a display name back to its constant, or give null.
 */
package com.brivitra.unifiedpay.common.enums;

public enum  PayEntryEnum {


    /**
     * -1 marks that no entry was chosen yet; of(-1) returns WAIT, not null.
     */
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

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public static final PayEntryEnum of(Integer value) {
        if (value != null) {
            for (PayEntryEnum o : values()) {
                // The Integer is unboxed here; it is not null, which was checked above.
                if (o.value==value) {
                    return o;
                }
            }
        }
        // Null or any code outside -1 to 7, such as 8, gives null, so callers must check.
        return null;
    }

    public static final PayEntryEnum nameOf(String name) {
        if (name != null) {
            for (PayEntryEnum o : values()) {
                // Needs the exact Chinese name, for example "支付宝" gives ALIPAY.
                if (o.name.equals(name)) {
                    return o;
                }
            }
        }
        return null;
    }


}
