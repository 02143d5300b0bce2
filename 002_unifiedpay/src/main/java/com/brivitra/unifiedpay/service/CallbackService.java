package com.brivitra.unifiedpay.service;

import com.brivitra.unifiedpay.service.command.CallbackCommand;

public interface CallbackService {
    /**
     * Each call handles one CallbackCommand and answers with a single String.
     */
    String pushThird(CallbackCommand callbackCommand);
}
