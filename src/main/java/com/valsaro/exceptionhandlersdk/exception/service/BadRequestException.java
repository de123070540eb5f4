/*
 * Marks a bad request as its own ASDKException type; both constructors pass their arguments
 * unchanged to ASDKException.
 */
package com.valsaro.exceptionhandlersdk.exception.service;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

public class BadRequestException extends ASDKException {
    public BadRequestException(String code, String description) {
        super(code, description);
    }

    public BadRequestException(String errorCode) {
        super(errorCode);
    }
}
