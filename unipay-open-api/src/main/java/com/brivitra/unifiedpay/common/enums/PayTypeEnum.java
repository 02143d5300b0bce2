/*
 * Pay methods, each with a Chinese display name and an int code from 1 to 10; of turns a code back
 * into its constant.
 */
package com.brivitra.unifiedpay.common.enums;

public enum PayTypeEnum {
    SCAN_PAY("B扫C", 1),
    MICRO_PAY("C扫B", 2),
    POS_PAY("POS(拉卡拉支付/银联商务)", 3),
    INSTALLMENT_PAY("分期支付", 4),
    ALI_PAY_FUND_AUTH("预授权", 5),
    H5_PAY("h5支付", 6),
    SCENIC_APPLETS("景区小程序", 7),
    CASH_PAY("现金", 8),
    FACE_PAY("人脸支付", 9),
    APPLET_PAY("小程序支付", 10);


    public final String name;
    public final int value;

    PayTypeEnum(String name, int value) {
        this.name = name;
        this.value = value;
    }


    /**
     * Null, 0 or any value above 10 gives null; for example of(3) gives POS_PAY.
     */
    public static final PayTypeEnum of(Integer value) {
        if (value != null) {
            for (PayTypeEnum o : values()) {
                if (o.value == value) {
                    return o;
                }
            }
        }
        return null;
    }

}
