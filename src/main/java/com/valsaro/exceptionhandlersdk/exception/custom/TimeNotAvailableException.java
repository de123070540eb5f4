package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;

public class TimeNotAvailableException extends ASDKException {
    public TimeNotAvailableException(String code, String description) {
        super(code, description);
    }

    public TimeNotAvailableException(String description) {
        super(ExceptionCode.TIME_NOT_AVAILABLE.error_code, description);
    }
}
