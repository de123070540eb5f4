/*
 * Subtype of ASDKException whose three members each hand their arguments to the parent.
 */
package com.valsaro.exceptionhandlersdk.exception.system;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

public class NullPointer extends ASDKException
{
    /**
     * Without this two-String constructor, ExceptionHandler falls back to a plain ASDKException
     * for copies.
     */
    public NullPointer(String code, String description)
    {
        super(code, description);
    }

    public NullPointer(String errorCode)
    {
        super(errorCode);
    }

    @Override
    public void setMessage(String serverMsg)
    {
        super.setMessage(serverMsg);
    }
}
