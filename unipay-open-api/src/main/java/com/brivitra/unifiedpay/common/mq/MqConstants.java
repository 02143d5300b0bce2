/*
 * One shared message tag string.
 */
package com.brivitra.unifiedpay.common.mq;

public class MqConstants {

    public static final String SAAS_ORDER_TAG = "SAAS_ORDER_MSG_TAG";
}
