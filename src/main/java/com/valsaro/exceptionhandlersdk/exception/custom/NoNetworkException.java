package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

public class NoNetworkException extends ASDKException {
    public NoNetworkException(String code, String description) {
        super(code, description);
    }

    public NoNetworkException(String errorCode) {
        super(errorCode);
    }
}
