package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;

public class RequestCanceledException extends ASDKException {
    public RequestCanceledException(String code, String description) {
        super(code, description);
    }

    public RequestCanceledException(String description) {
        super(ExceptionCode.USER_CLOSED_UI.error_code, description);
    }
}
