/*
 * Data holder for common request fields; Lombok @Data generates accessors and equals.
 */
package com.brivitra.unifiedpay.service.command;

import lombok.Data;

@Data
public class BaseTyPayCommand {

    private String appid;// 通联分配的应用ID
    private String merchant_no;// 商户号
    private String nonce_str;// 随机字符串
    private String version;//版本号

}
