/*
 * Holds the fields needed to register a merchant and declares Bean Validation rules for them.
 * Lombok generates the accessors, and equals and hashCode compare only these fields, ignoring any
 * inherited from Request.
 */
package com.brivitra.unifiedpay.controller.request;

import com.brivitra.unifiedpay.common.Request;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.validator.constraints.Range;

/**
 * 新增商户请求
 */
@Data
@ApiModel(value = "新增商户请求")
@EqualsAndHashCode(callSuper = false)
public class CreateMerchantRequest extends Request {

    /**
     * Range is inclusive and lets null through, so NotNull is what makes this field required. A
     * value of 0 or 4 fails with the range message.
     */
    @ApiModelProperty(value = "平台类型，1:四川私有化; 2：杭州私有化;3:统一支付", required = true)
    @Range(min = 1,max = 3, message = "平台类型 必须在{min}~{max}之间")
    @NotNull(message = "平台类型不能为空")
    private Integer platformType;

    @ApiModelProperty(value = "服务商域名", required = true)
    @NotBlank(message = "服务商域名不能为空")
    private String domain;

    @ApiModelProperty(value = "支付系统商户号", required = true)
    @NotBlank(message = "支付系统商户号不能为空")
    private String cjMchno;

    @ApiModelProperty(value = "支付系统商户appid", required = true)
    @NotBlank(message = "支付系统商户appid不能为空")
    private String cjAppid;

    @ApiModelProperty(value = "支付系统商户秘钥", required = true)
    @NotBlank(message = "支付系统商户秘钥不能为空")
    private String cjAppsecret;


}
