/*
 * Checks that the ExceptionHandler singleton turns an ExceptionCode and a text into the matching
 * ASDKException subclass through its service, custom and system entry points. Each test asserts
 * only the type, code and message of the object it gets back.
 */
package com.valsaro.exceptionhandlersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.UnknownServiceException;
import com.valsaro.exceptionhandlersdk.exception.custom.DorroTroException;
import com.valsaro.exceptionhandlersdk.exception.service.BadRequestException;
import com.valsaro.exceptionhandlersdk.exception.service.FallBackLoginException;
import com.valsaro.exceptionhandlersdk.exception.system.NullPointer;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import org.junit.Test;

/** HTTP status and SDK codes become the exception types the SDKs branch on. */
public class ExceptionHandlerTest {

    @Test
    public void httpStatusBecomesServiceException() {
        // ExceptionCode.get looks a code up by its status string. The JSON body passed as text is
        // expected back unchanged as the message.
        ASDKException e = ExceptionHandler.getInstance().getServiceException(ExceptionCode.get("400"), "{\"statusCode\":\"4430\"}");
        assertTrue(e instanceof BadRequestException);
        assertEquals("{\"statusCode\":\"4430\"}", e.getMessage());
        // FALLBACK_LOGIN is passed as a constant rather than looked up, and must map to its own
        // exception type.
        assertTrue(ExceptionHandler.getInstance().getServiceException(ExceptionCode.FALLBACK_LOGIN, "401") instanceof FallBackLoginException);
        // an unregistered status is still an SDK exception, with the code's own text
        ASDKException unknown = ExceptionHandler.getInstance().getServiceException(ExceptionCode.get("418"), "teapot");
        assertTrue(unknown instanceof UnknownServiceException);
    }

    @Test
    public void customAndSystemCodesKeepTheirCodeAndDefaultText() {
        // The custom path keeps the code's own code string, here 103 for NOK_NOK_SERVER_DOWN. The
        // text passed in is not what the assertions check.
        ASDKException bio = ExceptionHandler.getInstance().getCustomException(ExceptionCode.NOK_NOK_SERVER_DOWN, "USER_LOCKOUT");
        assertTrue(bio instanceof DorroTroException);
        assertEquals("103", bio.getCode());
        // With an empty text, the system exception's message is expected to fall back to the
        // code's error_description.
        ASDKException nil = ExceptionHandler.getInstance().getSystemException(ExceptionCode.NULL_VALUE, "");
        assertTrue(nil instanceof NullPointer);
        assertEquals(ExceptionCode.NULL_VALUE.error_description, nil.getMessage());
    }

    @Test
    public void laterCallForTheSameCodeLeavesTheEarlierExceptionAlone() {
        // Two exceptions for one code are made one after another. Checking first only after second
        // exists shows the later call does not overwrite the earlier message.
        ASDKException first = ExceptionHandler.getInstance().getServiceException(ExceptionCode.BAD_REQUEST, "first");
        ASDKException second = ExceptionHandler.getInstance().getServiceException(ExceptionCode.BAD_REQUEST, "second");
        assertTrue(second instanceof BadRequestException);
        assertEquals("first", first.getMessage());
        assertEquals("second", second.getMessage());
    }
}
