/*
 * ASDKException subtype, separate from java.lang.SecurityException, with members that only call
 * the parent.
 */
package com.valsaro.exceptionhandlersdk.exception.system;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

public class SecurityException extends ASDKException
{
    /**
     * Needed by ExceptionHandler's reflective copy; without it, copies become plain ASDKException.
     */
    public SecurityException(String code, String description)
    {
        super(code, description);
    }

    public SecurityException(String errorCode)
    {
        super(errorCode);
    }

    @Override
    public void setMessage(String serverMsg)
    {
        super.setMessage(serverMsg);
    }
}
