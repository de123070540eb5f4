package com.valsaro.exceptionhandlersdk.exception;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Base of every SDK exception: an error code (ExceptionCode.error_code) and a message that the
 * ExceptionHandler may replace.
 */
public class ASDKException extends Exception {
    private final String code;
    private String message;

    public ASDKException(String code, String description) {
        this.code = code;
        this.message = description;
    }

    public ASDKException(String errorCode) {
        this(errorCode, null);
    }

    public ASDKException(Throwable throwable, String description) {
        this(throwable instanceof ASDKException ? ((ASDKException) throwable).getCode()
                : ExceptionCode.TMO_ERROR_UNKNOWN.error_code, description);
        initCause(throwable);
    }

    public String getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public void setMessage(String serverMsg) {
        this.message = serverMsg;
    }

    /** Code and message, for logs. */
    public String getException() {
        return code + ": " + message;
    }

    public String getStacktrace(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
