package com.brivitra.unifiedpay.service.command;

import java.util.List;

import lombok.Data;

@Data
public class BindSaasCommand {

    /**
     * saas列表
     */
    private List<String> saasAppids;
    /**
     * 商户号
     */
    private String mchno;

}
