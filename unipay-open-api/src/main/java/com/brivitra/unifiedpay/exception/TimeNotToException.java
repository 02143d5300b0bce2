/*
 * Error for querying yesterday's orders before 17:00 today, built with code 309.
 */
package com.brivitra.unifiedpay.exception;

import com.brivitra.commons.exception.BaseException;

/**
 * 时间异常——请求时间不符合要求
 */
public class TimeNotToException extends BaseException {

    public TimeNotToException() {
        super("309", "昨日订单只能在今日17点后查询");
    }

}
