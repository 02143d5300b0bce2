package com.brivitra.unifiedpay.exception;

import com.brivitra.commons.exception.BaseException;

public class TimeNotToException extends BaseException {

    public TimeNotToException() {
        // Code 309 and this message are passed straight to the client.
        super("309", "昨日订单只能在今日13点后查询");
    }
}
