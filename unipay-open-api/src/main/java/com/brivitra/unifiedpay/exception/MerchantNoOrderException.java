/*
 * Error raised when the merchant has no matching order, carrying code 308.
 */
package com.brivitra.unifiedpay.exception;

import com.brivitra.commons.exception.BaseException;

public class MerchantNoOrderException extends BaseException {

    public MerchantNoOrderException() {
        super("308", "此商户下无此订单");
    }
}
