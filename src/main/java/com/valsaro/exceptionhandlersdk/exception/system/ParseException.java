/*
 * Unrelated to java.text.ParseException; it extends ASDKException and forwards every call to it.
 */
package com.valsaro.exceptionhandlersdk.exception.system;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

public class ParseException extends ASDKException
{
    /**
     * ExceptionHandler's reflective copy calls this constructor with the registered code and the
     * new description.
     */
    public ParseException(String code, String description)
    {
        super(code, description);
    }

    public ParseException(String errorCode)
    {
        super(errorCode);
    }

    @Override
    public void setMessage(String serverMsg)
    {
        super.setMessage(serverMsg);
    }
}
