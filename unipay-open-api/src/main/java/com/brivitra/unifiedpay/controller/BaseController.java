/*
 * Shared checks for controllers. They turn the first validation error into a ParameterException
 * and verify the common request envelope before a handler does any work.
 */
package com.brivitra.unifiedpay.controller;

import com.brivitra.unifiedpay.common.Request;
import com.brivitra.unifiedpay.exception.ParameterException;

import java.util.Objects;

import org.springframework.util.StringUtils;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;

public class BaseController {
    /**
     * Returns normally when there are no errors. Otherwise only the first error is reported. A
     * field error yields a message built from the field name alone. An object-level error passes
     * its default message through.
     */
    protected void releaseError(BindingResult bindingResult) throws ParameterException {
        if (bindingResult.hasErrors()) {
            ObjectError error = bindingResult.getAllErrors().get(0);
            if (error instanceof FieldError) {
                String field = ((FieldError) error).getField();
                throw new ParameterException(field + "参数格式错误");
            } else{
                throw new ParameterException(error.getDefaultMessage());
            }
        }
    }

    /**
     * Rejects a null request, a blank version, and any version other than exactly "V1.0". The
     * check is case-sensitive, so "v1.0" fails. Each case has its own message.
     */
    protected void checkRequest(Request request){
        if(Objects.isNull(request)){
            throw new ParameterException("请求参数不能为空");
        }
        if(!StringUtils.hasText(request.getVersion())){
            throw new ParameterException("版本号不能为空");
        }else if(!"V1.0".equals(request.getVersion())){
            throw new ParameterException("版本号错误");
        }

    }
}
