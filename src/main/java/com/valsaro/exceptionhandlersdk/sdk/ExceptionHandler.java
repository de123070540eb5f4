package com.valsaro.exceptionhandlersdk.sdk;

import com.google.common.collect.Multimap;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.exception.ExceptionSingleton;
import com.valsaro.exceptionhandlersdk.exception.SDKSystemException;
import com.valsaro.exceptionhandlersdk.exception.UnknownCustomException;
import com.valsaro.exceptionhandlersdk.exception.UnknownServiceException;
import com.valsaro.exceptionhandlersdk.exception.UnknownSystemException;
import com.valsaro.exceptionhandlersdk.exception.io.SDKIOException;

import java.io.IOException;
import java.util.Collection;

/**
 * This service provides methods to throw an exception for an operation that was attempted and failed.
 * Instead of directly throwing CustomException, call the corresponding method to handle different types of exception.
 */

public final class ExceptionHandler {

    private static ExceptionHandler mInstance;

    private ExceptionHandler() {
    }

    /**
     * There is always one instance of ExceptionHandler (Singleton).
     *
     * @return ExceptionHandler instance
     */
    public static ExceptionHandler getInstance() {
        // The outer check skips locking once the instance exists. The inner check stops two
        // threads that both saw null from each creating one.
        if (mInstance == null) {
            synchronized (ExceptionHandler.class) {
                if (mInstance == null) {
                    mInstance = new ExceptionHandler();
                }
            }
        }

        return mInstance;
    }

    /**
     * Looks up the error code in the custom, service and system exception maps, in that order.
     * @param errorCode error code to look up.
     * @param description description of error.
     * @return an Exception which will either be an instance of ASDK exception or one of its sub class.
     * @deprecated Please call getCustomException() to get the custom errors, getServiceException() to get the service response errors and
     * getSystemException() to get the errors from other system libraries
     */
    @Deprecated
    public Exception handleException(String errorCode, String description) {
        Exception exception;
        Multimap exceptionTypeCustomException = ExceptionSingleton.getInstance().getCustomException();
        Multimap exceptionTypeServiceException = ExceptionSingleton.getInstance().getServiceException();
        Multimap exceptionTypeSystemException = ExceptionSingleton.getInstance().getSystemException();

        // Custom is checked before service and system, so a code registered in more than one map
        // always resolves to the custom entry.
        if (exceptionTypeCustomException.containsKey(errorCode)) {
            exception = handleException(exceptionTypeCustomException, errorCode, description);
        } else if (exceptionTypeServiceException.containsKey(errorCode)) {
            exception = handleException(exceptionTypeServiceException, errorCode, description);
        } else if (exceptionTypeSystemException.containsKey(errorCode)) {
            exception = handleException(exceptionTypeSystemException, errorCode, description);
        } else {
            // A code found in none of the maps becomes UnknownCustomException, even if it was
            // meant as a service or system code.
            return new UnknownCustomException(errorCode, description);
        }
        return exception;
    }

    /**
     * A null or empty description is replaced by the code's own error_description. A single space
     * is not empty, so it is kept.
     */
    private String checkDescription(ExceptionCode errorCode, String description) {
        if (description == null || description.isEmpty()) {
            description = errorCode.error_description;
        }
        return description;
    }

    /**
     * Calling this method will throw the CustomException.
     * @param errorCode error code whose error_code is looked up in the custom exceptions.
     * @param description description of error; the code's own description is used when empty.
     * @throws ASDKException's sub class.
     */
    public void handleCustomException(ExceptionCode errorCode, String description) throws ASDKException {
        // Always throws, because getCustomException never returns null. Code after this call does
        // not run.
        throw getCustomException(errorCode, description);
    }

    /**
     *
     * @param errorCode error code whose error_code is looked up in the custom exceptions.
     * @param description description of error; the code's own description is used when empty.
     * @return An instance of ASDKException.
     */
    public ASDKException getCustomException(ExceptionCode errorCode, String description) {
        ASDKException exception;
        if (errorCode == null) {
            // String concatenation turns a null description into the text "null", so the message
            // reads "Error code is Null: null".
            return new UnknownCustomException("Error code is Null: " + description);
        }
        description = checkDescription(errorCode, description);

        Multimap exceptionTypeCustomException = ExceptionSingleton.getInstance().getCustomException();

        // The lookup key is the code's error_code string, not the ExceptionCode object. Two codes
        // with the same string hit the same entries.
        if (exceptionTypeCustomException.containsKey(errorCode.error_code)) {
            exception = handleException(exceptionTypeCustomException, errorCode.error_code, description);
        } else {
            return new UnknownCustomException(errorCode.error_code, description);
        }

        return exception;
    }

    /**
     * This method is used to handle the SDK response errors (Service Exception).
     * @param errorCode error code whose error_code is looked up in the service exceptions.
     * @param description description of error; the code's own description is used when empty.
     * @throws ASDKException's sub class.
     */
    public void handleServiceException(ExceptionCode errorCode, String description) throws ASDKException {
        throw getServiceException(errorCode, description);
    }

    /**
     *
     * @param errorCode error code whose error_code is looked up in the service exceptions.
     * @param description description of error; the code's own description is used when empty.
     * @return An instance of ASDKException.
     */
    public ASDKException getServiceException(ExceptionCode errorCode, String description) {
        ASDKException exception;
        if (errorCode == null) {
            return new UnknownServiceException("Error code is Null: " + description);
        }
        description = checkDescription(errorCode, description);

        Multimap exceptionTypeServiceException = ExceptionSingleton.getInstance().getServiceException();

        if (exceptionTypeServiceException.containsKey(errorCode.error_code)) {
            exception = handleException(exceptionTypeServiceException, errorCode.error_code, description);
        } else {
            return new UnknownServiceException(errorCode.error_code, description);
        }

        return exception;
    }

    /**
     * This method is used to handle all the system level exceptions.
     * @param systemException the exception that was caught.
     * @param errorCodeFormat passed on to SDKSystemException.
     * @throws ASDKException's sub class.
     */
    public void handleSystemException(Exception systemException, String errorCodeFormat) throws ASDKException {
        throw getSystemException(systemException, errorCodeFormat);
    }

    /**
     *
     * @param systemException the exception that was caught.
     * @param errorCodeFormat passed on to SDKSystemException.
     * @return An instance of ASDKException.
     */
    public ASDKException getSystemException(Exception systemException, String errorCodeFormat) {
        // No map lookup is made here. The caught exception is wrapped as it is, together with the
        // format string.
        return new SDKSystemException(systemException, errorCodeFormat);
    }

    /**
     * This method is used to handle system level exceptions if the system exceptions are available in your library.
     * @param errorCode error code whose error_code is looked up in the system exceptions.
     * @param description Error message or error description.
     * @throws ASDKException's sub class.
     */
    public void handleSystemException(ExceptionCode errorCode, String description) throws ASDKException {
        throw getSystemException(errorCode, description);
    }

    /**
     *
     * @param errorCode error code whose error_code is looked up in the system exceptions.
     * @param description Error message or error description.
     * @return An instance of ASDKException.
     */
    public ASDKException getSystemException(ExceptionCode errorCode, String description) {
        ASDKException exception;
        if (errorCode == null) {
            return new UnknownSystemException("Error code is Null: " + description);
        }
        description = checkDescription(errorCode, description);

        Multimap exceptionTypeSystemException = ExceptionSingleton.getInstance().getSystemException();

        if (exceptionTypeSystemException.containsKey(errorCode.error_code)) {
            exception = handleException(exceptionTypeSystemException, errorCode.error_code, description);
        } else {
            return new UnknownSystemException(errorCode.error_code, description);
        }

        return exception;
    }

    // Builds a new exception like the registered one for the code: the only one, one whose message matches, or the first one.
    private ASDKException handleException(Multimap<String, ASDKException> error, String errorCode, String description) {
        String descriptionDefined;
        // Guava's Multimap.get returns an empty collection, never null, for an absent key.
        Collection<ASDKException> exceptionWithErrorCode = error.get(errorCode);
        if (exceptionWithErrorCode.size() == 1) {
            // With exactly one registered exception, a new one of its class carries the
            // description. The instance held in the map passed in is left unchanged.
            return newException(exceptionWithErrorCode.iterator().next(), description);
        } else {
            // With several entries, a new one of the class whose registered message equals the
            // description exactly (case-sensitive) is returned.
            for (ASDKException ex : exceptionWithErrorCode) {
                descriptionDefined = ex.getMessage();
                if (description != null && description.equals(descriptionDefined)) {
                    return newException(ex, description);
                }
            }
            // If no message matches, a new one of the first entry's class, in the multimap's
            // iteration order, gets the description.
            if (exceptionWithErrorCode.size() > 0) {
                return newException(exceptionWithErrorCode.iterator().next(), description);
            } else {
                // Only reached for a code with no entries; the public callers check containsKey
                // first, so they never land here.
                return new ASDKException(errorCode, description);
            }
        }
    }

    // A new exception of the registered one's class and code, so each call gets its own message
    // and stack trace.
    private ASDKException newException(ASDKException registered, String description) {
        try {
            return registered.getClass().getConstructor(String.class, String.class)
                    .newInstance(registered.getCode(), description);
        } catch (ReflectiveOperationException e) {
            return new ASDKException(registered.getCode(), description);
        }
    }

    /**
     *
     * @param ioException ioException is a direct or indirect instance of IOException.
     * @throws SDKIOException always.
     */
    public void handleIOException(IOException ioException) throws SDKIOException {
        // Always throws; the IOException is wrapped, not rethrown.
        throw new SDKIOException(ioException);
    }

    /**
     * To handle calls those may throw IOException extend and catch {@link SDKIOException}.
     * @param ioException ioException is a direct or indirect instance of IOException.
     * @param description more details of the Exception
     * @throws SDKIOException always.
     */
    public void handleIOException(IOException ioException, String description) throws SDKIOException {
        throw new SDKIOException(ioException, description);
    }

    /**
     * To handle calls those may throw IOException call this method and pass an instance of IOException
     * @param ioException ioException is a direct or indirect instance of IOException.
     * @param description more details of the Exception
     * @return An instance of {@link SDKIOException}
     */
    public SDKIOException getIOException(IOException ioException, String description) {
        return new SDKIOException(ioException, description);
    }

    /**
     * Builds a readable summary of the throwable.
     * @param throwable the error to describe
     * @return code, message, cause and stack trace as text
     */
    public String getErrorDetails(Throwable throwable) {

        // throwable must not be null, since getMessage is called on it directly before any
        // wrapping.
        ASDKException e = new ASDKException(throwable, throwable.getMessage());
        return "code=" + e.getCode() +
                "\nmsg=" + e.getMessage() +
                "\ncause=" + e.getCause() +
                "\nstack=\n" + e.getStacktrace(e);
    }
}
