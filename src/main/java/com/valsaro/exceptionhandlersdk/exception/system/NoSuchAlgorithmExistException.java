/*
 * ASDKException subtype with no fields; constructors and the setMessage override delegate to the
 * parent unchanged.
 */
package com.valsaro.exceptionhandlersdk.exception.system;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

public class NoSuchAlgorithmExistException extends ASDKException
{

    /**
     * ExceptionHandler invokes this code-and-description form reflectively to make a fresh
     * instance.
     */
    public NoSuchAlgorithmExistException(String code, String description)
    {
        super(code, description);
    }

    public NoSuchAlgorithmExistException(String errorCode)
    {
        super(errorCode);
    }

    @Override
    public void setMessage(String serverMsg)
    {
        super.setMessage(serverMsg);
    }
}
