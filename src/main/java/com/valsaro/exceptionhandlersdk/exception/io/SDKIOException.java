package com.valsaro.exceptionhandlersdk.exception.io;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;

import java.io.IOException;

/** Wraps an IOException (network or file failure). */
public class SDKIOException extends ASDKException {
    public SDKIOException(IOException ioException) {
        this(ioException, ioException.getMessage());
    }

    public SDKIOException(IOException ioException, String description) {
        super(ExceptionCode.TMO_ERROR_UNKNOWN.error_code, description);
        initCause(ioException);
    }
}
