/*
 * Binds the rocketmq.* properties onto these fields and builds an ONS producer and consumer from
 * them. Both beans get the same access key, secret key, name server and group id. The consumer
 * subscribes to topic, filtered by the tag expression, and hands each message to
 * OrderMessageListener. Spring calls start once a bean is built and shutdown when the context
 * closes.
 */
package com.brivitra.unifiedpay.config;

import com.aliyun.openservices.ons.api.MessageListener;
import com.aliyun.openservices.ons.api.PropertyKeyConst;
import com.aliyun.openservices.ons.api.bean.ConsumerBean;
import com.aliyun.openservices.ons.api.bean.ProducerBean;
import com.aliyun.openservices.ons.api.bean.Subscription;
import com.brivitra.unifiedpay.mq.OrderMessageListener;

import java.util.Collections;
import java.util.Properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 订单同步消息：生产者和消费者
 */
@Data
@Configuration
@ConfigurationProperties(prefix = "rocketmq")
public class MqConfig {

    private String accessKey;

    private String secretKey;

    private String nameSrvAddr;

    private String groupId;

    private String topic;

    private String tag;

    @Bean(initMethod = "start", destroyMethod = "shutdown")
    public ProducerBean producer() {
        ProducerBean producer = new ProducerBean();
        producer.setProperties(properties());
        return producer;
    }

    @Bean(initMethod = "start", destroyMethod = "shutdown")
    public ConsumerBean consumer(OrderMessageListener orderMessageListener) {
        ConsumerBean consumer = new ConsumerBean();
        consumer.setProperties(properties());
        Subscription subscription = new Subscription();
        subscription.setTopic(topic);
        subscription.setExpression(tag);
        // singletonMap gives this consumer exactly one subscription, so another topic would need
        // another entry in this table.
        consumer.setSubscriptionTable(Collections.<Subscription, MessageListener>singletonMap(subscription, orderMessageListener));
        return consumer;
    }

    private Properties properties() {
        // A fresh Properties per call keeps the two beans from sharing one object. Properties
        // rejects null values, so an unconfigured key, secret, address or group id makes bean
        // creation fail with a NullPointerException.
        Properties properties = new Properties();
        properties.setProperty(PropertyKeyConst.AccessKey, accessKey);
        properties.setProperty(PropertyKeyConst.SecretKey, secretKey);
        properties.setProperty(PropertyKeyConst.NAMESRV_ADDR, nameSrvAddr);
        properties.setProperty(PropertyKeyConst.GROUP_ID, groupId);
        return properties;
    }
}
