/*
 * Collects session actions in a shared static list and turns them into one report. The report is
 * filled with transaction metadata and handed to REMServiceImpl for sending. Callers add actions
 * with addSessionAction during a transaction, then call generateRemReport. All three static
 * methods lock on the class, so adding and reporting do not interleave. The list is cleared only
 * when sending returns without an ASDKException, so actions from a failed attempt are kept for the
 * next report.
 */
package com.valsaro.remmodule;

import android.content.Context;

import com.valsaro.commonssdk.models.RunTimeVariables;
import com.valsaro.commonssdk.ntp.NetworkTime;
import com.valsaro.commonssdk.sessionaction.SessionAction;
import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.popsigning.NetworkUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import timber.log.Timber;

public class GenerateRemReport {
    /**
     * Shared by all callers for the life of the process; it grows until a report is sent.
     */
    private static List<SessionAction> sessionActions = new ArrayList<>();
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    public synchronized static void addSessionAction(SessionAction sessionAction){
        getSessionActions().add(sessionAction);
    }

    public synchronized static void generateRemReport(Context context, String initiatingAction, long transStarStart, String authHelixString) throws ASDKException {

        if (context == null) {
            return;
        }

        // An empty list means there is nothing to report, so no report object is built and nothing
        // is sent.
        if (getSessionActions().isEmpty()) {
            Timber.d("session actions list is empty, report not generated");
            return;
        }

        REMServiceImpl remServiceImpl = new REMServiceImpl();
        REMReport remReport = remServiceImpl.getREMReportSkeleton();

        for (SessionAction sessionAction: getSessionActions()) {
            remReport.addSessionAction(sessionAction);
        }

        REMReport.PrimaryAppParams  pap = remReport.getPrimaryAppParams();
        pap.setSDKID(UUID.randomUUID().toString());
        pap.setLOGIN_ID("");
        pap.setCLIENT_ID(RunTimeVariables.getInstance().getClientId());
        pap.setTRANS_ID(RunTimeVariables.getInstance().getTransId());
        pap.setINITIATING_ACTION(initiatingAction);
        // TRANS_START comes from the caller's epoch milliseconds, while TRANS_END is read from
        // network time when the report is built.
        long transStart = transStarStart;
        pap.setTRANS_START(getTimeStamp(transStart));
        pap.setTRANS_END(getTimeStamp(NetworkTime.getInstance(context).getCurrentTimeFromNetwork()));
        pap.setSSO_TTL_REMAINING("");
        NetworkUtils networkUtils = NetworkUtils.init(context);
        // Any connection that is not WiFi is reported as Mobile.
        String networkType = networkUtils.isWifi()?"WiFi":"Mobile";// TODO what about the unknown case ?
        pap.setNETWORK_TYPE(networkType);
        pap.setSTATUS(Status.SUCCESS);

        try {
            Timber.i("Rem Report : " + remReport.convertToJsonString());
            remServiceImpl.sendREMReport(remReport.convertToJsonString(), context, authHelixString);
            // Clearing after the send call returns keeps the same actions from being reported
            // twice. The send is asynchronous, so this does not wait for the server's reply.
            getSessionActions().clear();
        } catch (ASDKException ex) {
            Timber.e("Rem Report Exception : " + ex.getMessage());
        }

    }

    /**
     * Formats epoch milliseconds as an ISO-8601 UTC string; for example, 0 gives
     * 1970-01-01T00:00:00.000Z. A new formatter is made on each call because SimpleDateFormat is
     * not thread-safe, and Locale.US keeps the digits ASCII.
     */
    private static String getTimeStamp(long timeStamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Timber.v("Formatted time to: " + simpleDateFormat.format(timeStamp));
        return simpleDateFormat.format(timeStamp);
    }

    /**
     * Returns the live shared list, not a copy.
     */
    public synchronized static List<SessionAction> getSessionActions() {
        return sessionActions;
    }
}
