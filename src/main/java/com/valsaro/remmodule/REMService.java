package com.valsaro.remmodule;

import android.content.Context;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;

/**
 * Builds and sends the REM (session actions) report.
 */
public interface REMService {
    REMReport getREMReportSkeleton();
    void sendREMReport(String remPayload, Context context, String helixAuth) throws ASDKException;
}
