/*
 * ASDKException subtype that only forwards: both constructors call super and setMessage delegates
 * unchanged.
 */
package com.valsaro.exceptionhandlersdk.exception.system;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;

public class DorroTroLibraryException extends ASDKException
{

    /**
     * Matches the (String, String) constructor that ExceptionHandler reflects on when copying
     * registered exceptions.
     */
    public DorroTroLibraryException(String code, String description)
    {
        super(code, description);
    }

    public DorroTroLibraryException(String errorCode)
    {
        super(errorCode);
    }

    @Override
    public void setMessage(String serverMsg)
    {
        super.setMessage(serverMsg);
    }
}
