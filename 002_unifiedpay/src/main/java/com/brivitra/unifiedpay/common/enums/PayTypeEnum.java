package com.brivitra.unifiedpay.common.enums;

/**
 * Payment type codes numbered from 1; value is the external integer code and name the display
 * label.
 */
public enum  PayTypeEnum {
    SCAN_PAY("B扫C",1),
    MICRO_PAY("C扫B",2),
    POS_PAY("POS(拉卡拉支付/银联商务)",3),
    INSTALLMENT_PAY("分期支付",4),
    ALI_PAY_FUND_AUTH("预授权",5),
    H5_PAY("h5支付",6),
    SCENIC_APPLETS("景区小程序",7),
    CASH_PAY("现金", 8),
    FACE_PAY("人脸支付", 9);

    public final String name;
    public final int value;

    PayTypeEnum(String name, int value) {
        this.name = name;
        this.value = value;
    }

    /**
     * Returns null for a null or unmatched value. The null check runs before the Integer is
     * unboxed in the comparison.
     */
    public static final PayTypeEnum of(Integer value) {
        if (value != null) {
            for (PayTypeEnum p : PayTypeEnum.values()) {
                if (p.value == value) {
                    return p;
                }
            }
        }
        return null;
    }
}
