/*
 * Inside this package it shadows java.lang.UnsupportedOperationException; its members only
 * delegate to ASDKException.
 */
package com.valsaro.exceptionhandlersdk.exception.system;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

public class UnsupportedOperationException extends ASDKException
{
    /**
     * Each fresh copy ExceptionHandler makes of a registered instance goes through this
     * constructor.
     */
    public UnsupportedOperationException(String code, String description)
    {
        super(code, description);
    }

    public UnsupportedOperationException(String errorCode)
    {
        super(errorCode);
    }

    @Override
    public void setMessage(String serverMsg)
    {
        super.setMessage(serverMsg);
    }
}
