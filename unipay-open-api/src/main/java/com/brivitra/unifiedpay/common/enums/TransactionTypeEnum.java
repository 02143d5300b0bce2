/*
 * The two kinds of transaction, pay with code 0 and refund with code 1, with lookups by code or by
 * display name.
 */
package com.brivitra.unifiedpay.common.enums;

public enum TransactionTypeEnum {

    PAY("支付", 0),
    REFUND("退款", 1);


    public final String name;
    public final int code;

    TransactionTypeEnum(String name, int code) {

        this.name = name;
        this.code = code;
    }


    /**
     * Takes a primitive int, so null cannot be passed; codes other than 0 and 1 give null.
     */
    public static TransactionTypeEnum of(int code) {
        for (TransactionTypeEnum e : TransactionTypeEnum.values()) {
            if (e.code == code) {
                return e;
            }
        }

        return null;
    }

    public static TransactionTypeEnum nameOf(String name) {
        for (TransactionTypeEnum e : TransactionTypeEnum.values()) {
            // A null name gives null, because equals(null) is false for both names.
            if (e.name.equals(name)) {
                return e;
            }
        }

        return null;
    }




}
