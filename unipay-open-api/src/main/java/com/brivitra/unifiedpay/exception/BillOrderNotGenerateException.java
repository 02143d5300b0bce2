/*
 * Error for a bill not yet generated; passes code 313 to BaseException.
 */
package com.brivitra.unifiedpay.exception;

import com.brivitra.commons.exception.BaseException;

public class BillOrderNotGenerateException extends BaseException {

    public BillOrderNotGenerateException() {
        super("313","账单未生成");
    }
}
