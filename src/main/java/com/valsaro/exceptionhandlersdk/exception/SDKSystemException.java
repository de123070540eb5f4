package com.valsaro.exceptionhandlersdk.exception;

/** Wraps an exception thrown by a system library; the code is the caller's errorCodeFormat. */
public class SDKSystemException extends ASDKException {
    public SDKSystemException(Exception systemException, String errorCodeFormat) {
        super(errorCodeFormat, systemException.getMessage());
        initCause(systemException);
    }
}
