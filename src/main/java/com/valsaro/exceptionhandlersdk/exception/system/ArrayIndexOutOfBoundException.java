/*
 * ASDKException subtype with no state of its own; every member just forwards to the parent.
 */
package com.valsaro.exceptionhandlersdk.exception.system;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

public class ArrayIndexOutOfBoundException extends ASDKException
{
    /**
     * ExceptionHandler looks up this (code, description) signature by reflection to copy
     * registered instances.
     */
    public ArrayIndexOutOfBoundException(String code, String description)
    {
        super(code, description);
    }

    public ArrayIndexOutOfBoundException(String errorCode)
    {
        super(errorCode);
    }

    @Override
    public void setMessage(String serverMsg)
    {
        super.setMessage(serverMsg);
    }
}
