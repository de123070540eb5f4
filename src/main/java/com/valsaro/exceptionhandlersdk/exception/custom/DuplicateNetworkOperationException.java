package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

public class DuplicateNetworkOperationException extends ASDKException {
    public DuplicateNetworkOperationException(String code, String description) {
        super(code, description);
    }

    public DuplicateNetworkOperationException(String errorCode) {
        super(errorCode);
    }
}
