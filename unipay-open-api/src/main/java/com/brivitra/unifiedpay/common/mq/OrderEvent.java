/*
 * Serializable message of a merchant number and a pay order ID; Lombok adds accessors, equals,
 * hashCode, toString, both constructors and a builder.
 */
package com.brivitra.unifiedpay.common.mq;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class OrderEvent implements Serializable {

    /**
     * A fixed ID keeps objects that were already serialized readable after fields change.
     */
    private static final long serialVersionUID = 388523621976675926L;

    private String mchno;

    private String payOrderId;
}
