/*
 * Consumes order-event messages from the queue, parsing each UTF-8 JSON body into an OrderEvent
 * and asking PayService to refresh the order by its pay order id. Any exception during parsing or
 * refresh makes the broker redeliver the message later.
 */
package com.brivitra.unifiedpay.mq;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.aliyun.openservices.ons.api.Action;
import com.aliyun.openservices.ons.api.ConsumeContext;
import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.MessageListener;
import com.brivitra.unifiedpay.service.PayService;

import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OrderMessageListener implements MessageListener {

    private static final Logger log = LoggerFactory.getLogger(OrderMessageListener.class);

    @Autowired
    private PayService payService;

    @Override
    public Action consume(Message message, ConsumeContext context) {
        try {
            byte[] body = message.getBody();
            OrderEvent event = JSON.parseObject(body, 0, body.length, StandardCharsets.UTF_8, OrderEvent.class, new Feature[0]);
            log.info("Message ID:{} =======订单事件=======\n{}\n", message.getMsgID(), JSON.toJSONString(event));

            // A body that parses to null is committed without a refresh; a null payOrderId is
            // still passed on.
            if(event != null) payService.refreshByOrderId(event.getPayOrderId());

            // Committing acknowledges the message so the broker does not deliver it again.
            return Action.CommitMessage;
        } catch (Exception e) {
            log.error("Message ID:{} 订单事件处理异常", message.getMsgID(), e);

            return Action.ReconsumeLater;
        }
    }
}
