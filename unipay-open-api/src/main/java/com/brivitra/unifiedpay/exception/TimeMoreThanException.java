/*
 * Error code 310, whose message limits order lookups to yesterday or earlier.
 */
package com.brivitra.unifiedpay.exception;

import com.brivitra.commons.exception.BaseException;

public class TimeMoreThanException extends BaseException {

    public TimeMoreThanException() {super("310", "时间有误,只能查看昨天及之前的订单");}
}
