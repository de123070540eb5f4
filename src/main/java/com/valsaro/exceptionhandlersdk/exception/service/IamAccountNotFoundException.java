/*
 * Marks a missing IAM account as its own ASDKException type; both constructors pass their
 * arguments unchanged to ASDKException.
 */
package com.valsaro.exceptionhandlersdk.exception.service;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

public class IamAccountNotFoundException extends ASDKException {
    public IamAccountNotFoundException(String code, String description) {
        super(code, description);
    }

    public IamAccountNotFoundException(String errorCode) {
        super(errorCode);
    }
}
