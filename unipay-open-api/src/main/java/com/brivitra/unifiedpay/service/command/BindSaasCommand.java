/*
 * Carries a merchant number, its appid and the saas appids to bind it to, with Lombok accessors.
 */
package com.brivitra.unifiedpay.service.command;

import java.util.List;

import lombok.Data;
import lombok.ToString;

@ToString
@Data
public class BindSaasCommand {
    /**
     * saas平台对该商户的唯一标识
     */
    private String appid;

    /**
     * saas列表
     */
    private List<String> saasAppids;
    /**
     * 商户号
     */
    private String mchno;

}
