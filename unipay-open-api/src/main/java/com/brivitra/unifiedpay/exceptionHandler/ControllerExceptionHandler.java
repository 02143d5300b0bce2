/*
 * Turns any exception thrown from a controller into the common Response body with HTTP 200, so
 * callers read failure from the code and err_msg fields rather than the status. Business
 * exceptions keep their own code and message. Validation binding failures become code 300 with the
 * first error's message, and anything else becomes code 100 with the exception's own message.
 */
package com.brivitra.unifiedpay.exceptionHandler;

import com.brivitra.commons.exception.BaseException;
import com.brivitra.unifiedpay.common.Response;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.validation.BindException;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;

/**
 *  Controller异常统一处理
 */
@ControllerAdvice
public class ControllerExceptionHandler {
    private static final Logger log = LoggerFactory.getLogger(ControllerExceptionHandler.class);

    private int maxLength = 50;

    /**
     * 根据异常类型进行不同的处理
     */
    @ExceptionHandler
    @ResponseStatus(HttpStatus.OK)
    @ResponseBody
    public Response exceptionHandle(HttpServletRequest request, Throwable throwable){
        // Logged with the request URI before classification, so every failure, including expected
        // business errors, appears at error level.
        log.error("异常统一处理{}：", request.getRequestURI(), throwable);
        //返回统一类型
        Response response = new Response();
        //判断不同类型异常并对异常类型的变量进行处理
        if (throwable instanceof BaseException) {
            BaseException exception = (BaseException) throwable;
            response.setCode(exception.getErrCode());
            response.setErr_msg(exception.getErrMessage());
        }else if(throwable instanceof MethodArgumentNotValidException){
            MethodArgumentNotValidException mane = ((MethodArgumentNotValidException) throwable);
            BindingResult bindingResult = mane.getBindingResult();
            // Only the first validation error's default message is returned; get(0) relies on a
            // failed binding holding at least one error.
            response.setCode("300");
            response.setErr_msg(bindingResult.getAllErrors().get(0).getDefaultMessage());
        }else if(throwable instanceof BindException){
            BindException bindException = (BindException) throwable;
            BindingResult bindingResult = bindException.getBindingResult();
            response.setCode("300");
            response.setErr_msg(bindingResult.getAllErrors().get(0).getDefaultMessage());
        }else {
            log.error("未处理的异常情况", throwable);
            Exception exception = ((Exception) throwable);
            // Unclassified failures get code 100 and the raw exception message, which may be null.
            response.setCode("100");
            response.setErr_msg(exception.getMessage());
        }
        return response;
    }
}
