package com.valsaro.exceptionhandlersdk.exception;

/** A code that is registered nowhere; the one-argument form carries only a message. */
public class UnknownSystemException extends ASDKException {
    public UnknownSystemException(String code, String description) {
        super(code, description);
    }

    public UnknownSystemException(String description) {
        super(ExceptionCode.TMO_ERROR_UNKNOWN.error_code, description);
    }
}
