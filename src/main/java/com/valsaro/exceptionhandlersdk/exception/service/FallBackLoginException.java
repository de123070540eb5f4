/*
 * Marks a fallback login failure as its own ASDKException type; both constructors pass their
 * arguments unchanged to ASDKException.
 */
package com.valsaro.exceptionhandlersdk.exception.service;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

public class FallBackLoginException extends ASDKException {
    public FallBackLoginException(String code, String description) {
        super(code, description);
    }

    public FallBackLoginException(String errorCode) {
        super(errorCode);
    }
}
