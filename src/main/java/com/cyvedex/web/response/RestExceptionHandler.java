/*
 * Spring advice turning validation exceptions into error RestResponses with code 500; a
 * ValidationException, such as Shift throws, gives its own message.
 */
package com.cyvedex.web.response;

import javax.validation.ValidationException;

import org.springframework.validation.BindException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * 校验失败时返回错误信息
 */
@RestControllerAdvice
public class RestExceptionHandler {

    @ExceptionHandler(ValidationException.class)
    public RestResponse validation(ValidationException e) {
        return RestResponse.error(e.getMessage());
    }

    @ExceptionHandler(BindException.class)
    public RestResponse bind(BindException e) {
        // Only the first binding error's default message is kept.
        return RestResponse.error(e.getAllErrors().get(0).getDefaultMessage());
    }
}
