/*
 * Bad-appid error; hands code 311 and its message to BaseException.
 */
package com.brivitra.unifiedpay.exception;

import com.brivitra.commons.exception.BaseException;

public class AppIdException extends BaseException {

    public AppIdException() {
        super("311","APPID有误");
    }
}
