package com.valsaro.exceptionhandlersdk.exception;

/** A code that is registered nowhere; the one-argument form carries only a message. */
public class UnknownServiceException extends ASDKException {
    public UnknownServiceException(String code, String description) {
        super(code, description);
    }

    public UnknownServiceException(String description) {
        super(ExceptionCode.TMO_ERROR_UNKNOWN.error_code, description);
    }
}
