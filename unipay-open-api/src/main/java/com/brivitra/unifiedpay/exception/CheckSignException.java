/*
 * Signals a failed signature check, passing an error code and message to BaseException.
 */
package com.brivitra.unifiedpay.exception;

import com.brivitra.commons.exception.BaseException;

/**
 * 签名校验异常
 */
public class CheckSignException extends BaseException {

    public CheckSignException(String errCode, String errMessage) {
        super(errCode, errMessage);
    }
}
