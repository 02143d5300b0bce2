/*
 * Input-validation error with code 300, using either a default message or one supplied by the
 * caller.
 */
package com.brivitra.unifiedpay.exception;

import com.brivitra.commons.exception.BaseException;

public class ParameterException extends BaseException{
    public ParameterException() {
        super("300", "输入参数不符合规范");
    }

    public ParameterException(String errMessage) {
        super("300", errMessage);
    }
}
