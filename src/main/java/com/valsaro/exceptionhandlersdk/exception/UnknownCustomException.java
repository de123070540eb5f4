package com.valsaro.exceptionhandlersdk.exception;

/** A code that is registered nowhere; the one-argument form carries only a message. */
public class UnknownCustomException extends ASDKException {
    public UnknownCustomException(String code, String description) {
        super(code, description);
    }

    public UnknownCustomException(String description) {
        super(ExceptionCode.TMO_ERROR_UNKNOWN.error_code, description);
    }
}
