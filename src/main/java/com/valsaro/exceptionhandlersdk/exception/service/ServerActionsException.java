/*
 * Marks a failed server action as its own ASDKException type; both constructors pass their
 * arguments unchanged to ASDKException.
 */
package com.valsaro.exceptionhandlersdk.exception.service;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

public class ServerActionsException extends ASDKException {
    public ServerActionsException(String code, String description) {
        super(code, description);
    }

    public ServerActionsException(String errorCode) {
        super(errorCode);
    }
}
