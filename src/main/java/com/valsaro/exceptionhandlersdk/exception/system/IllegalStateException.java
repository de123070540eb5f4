/*
 * ASDKException subtype, distinct from java.lang.IllegalStateException, whose members all forward
 * to the parent.
 */
package com.valsaro.exceptionhandlersdk.exception.system;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

public class IllegalStateException extends ASDKException
{
    /**
     * ExceptionHandler copies registered instances through this two-String constructor, passing
     * code then description.
     */
    public IllegalStateException(String code, String description)
    {
        super(code, description);
    }

    public IllegalStateException(String errorCode)
    {
        super(errorCode);
    }

    @Override
    public void setMessage(String serverMsg)
    {
        super.setMessage(serverMsg);
    }
}
