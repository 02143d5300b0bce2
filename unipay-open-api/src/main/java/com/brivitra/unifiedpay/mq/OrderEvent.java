/*
 * Order-change message payload naming the merchant number and pay order id; Lombok supplies the
 * builder, constructors and accessors.
 */
package com.brivitra.unifiedpay.mq;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class OrderEvent implements Serializable {

    private static final long serialVersionUID = 388523621976675926L;

    /**商户号*/
    private String mchno;

    /**支付单号*/
    private String payOrderId;

}
