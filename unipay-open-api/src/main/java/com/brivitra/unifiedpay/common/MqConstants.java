/*
 * Holds the RocketMQ message key name and the SaaS order topic and tag; SAAS_ORDER_MSG_DEST joins
 * them as "topic:tag".
 */
package com.brivitra.unifiedpay.common;

public class MqConstants {
    //RocketMq key,message key 可以根据这个进行检索消息
    public static final String KEYS = "KEYS";
    //topic
    public static final String SAAS_ORDER_TOPIC = "SAAS_ORDER_MSG_TOPIC";


    //tag
    public static final String SAAS_ORDER_TAG = "SAAS_ORDER_MSG_TAG";


    public static final String SAAS_ORDER_MSG_DEST = SAAS_ORDER_TOPIC + ':' + SAAS_ORDER_TAG;

}
