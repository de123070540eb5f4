package com.valsaro.exceptionhandlersdk.exception.custom;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

public class DorroTroException extends ASDKException {
    public DorroTroException(String code, String description) {
        super(code, description);
    }

    public DorroTroException(String errorCode) {
        super(errorCode);
    }
}
