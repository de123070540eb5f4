package com.valsaro.exceptionhandlersdk.exception;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.valsaro.exceptionhandlersdk.exception.custom.DorroTroException;
import com.valsaro.exceptionhandlersdk.exception.custom.DuplicateNetworkOperationException;
import com.valsaro.exceptionhandlersdk.exception.custom.NoNetworkException;
import com.valsaro.exceptionhandlersdk.exception.custom.RequestCanceledException;
import com.valsaro.exceptionhandlersdk.exception.custom.TimeNotAvailableException;
import com.valsaro.exceptionhandlersdk.exception.service.BadRequestException;
import com.valsaro.exceptionhandlersdk.exception.service.FallBackLoginException;
import com.valsaro.exceptionhandlersdk.exception.service.IamAccountNotFoundException;
import com.valsaro.exceptionhandlersdk.exception.service.ServerActionsException;
import com.valsaro.exceptionhandlersdk.exception.system.DorroTroLibraryException;
import com.valsaro.exceptionhandlersdk.exception.system.IllegalStateException;
import com.valsaro.exceptionhandlersdk.exception.system.NullPointer;
import com.valsaro.exceptionhandlersdk.exception.system.ParseException;
import com.valsaro.exceptionhandlersdk.exception.system.SecurityException;
import com.valsaro.exceptionhandlersdk.exception.system.UnsupportedOperationException;

/** The registered exceptions, keyed by error code, for custom, service and system errors. */
public final class ExceptionSingleton {
    private static ExceptionSingleton mInstance;
    private final Multimap<String, ASDKException> customException = ArrayListMultimap.create();
    private final Multimap<String, ASDKException> serviceException = ArrayListMultimap.create();
    private final Multimap<String, ASDKException> systemException = ArrayListMultimap.create();

    private ExceptionSingleton() {
        custom(new NoNetworkException(ExceptionCode.NO_NETWORK.error_code));
        custom(new DuplicateNetworkOperationException(ExceptionCode.DUPLICATE_NETWORK_OPERATION.error_code));
        custom(new RequestCanceledException(ExceptionCode.USER_CLOSED_UI.error_description));
        custom(new TimeNotAvailableException(ExceptionCode.TIME_NOT_AVAILABLE.error_description));
        custom(new DorroTroException(ExceptionCode.NOK_NOK_SERVER_DOWN.error_code));
        custom(new ServerActionsException(ExceptionCode.SERVER_ACTIONS.error_code));
        service(new BadRequestException(ExceptionCode.BAD_REQUEST.error_code));
        service(new FallBackLoginException(ExceptionCode.FALLBACK_LOGIN.error_code));
        service(new IamAccountNotFoundException(ExceptionCode.IAM_ACCOUNT_NOT_FOUND.error_code));
        system(new NullPointer(ExceptionCode.NULL_VALUE.error_code));
        system(new ParseException(ExceptionCode.PARSE.error_code));
        system(new IllegalStateException(ExceptionCode.ILLEGAL_STATE.error_code));
        system(new UnsupportedOperationException(ExceptionCode.UN_SUPPORTED_OPERATION.error_code));
        system(new SecurityException(ExceptionCode.SECURITY.error_code));
        system(new DorroTroLibraryException(ExceptionCode.NOK_NOK_LIBRARY_EXCEPTION.error_code));
    }

    private void custom(ASDKException e) { customException.put(e.getCode(), e); }

    private void service(ASDKException e) { serviceException.put(e.getCode(), e); }

    private void system(ASDKException e) { systemException.put(e.getCode(), e); }

    public static synchronized ExceptionSingleton getInstance() {
        if (mInstance == null) {
            mInstance = new ExceptionSingleton();
        }
        return mInstance;
    }

    public Multimap<String, ASDKException> getCustomException() { return customException; }

    public Multimap<String, ASDKException> getServiceException() { return serviceException; }

    public Multimap<String, ASDKException> getSystemException() { return systemException; }
}
