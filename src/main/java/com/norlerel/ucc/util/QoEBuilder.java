package com.norlerel.ucc.util;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.text.TextUtils;

import com.norlerel.edison.login.utils.PermissionUtils;
import com.norlerel.ucc.BuildConfig;
import com.norlerel.ucc.threading.DefaultExecutorSupplier;
import com.splunk.mint.Mint;
import com.splunk.mint.MintLogLevel;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the quality-of-experience (QoE) report of a call from the SDK's call statistics, and
 * holds the values shared by all reports: client IP, last known location, the QoE REST endpoint
 * and the calls that saw an API failure.
 */
public class QoEBuilder {

    private static final String TAG = "QoEBuilder";

    /**
     * Calls whose RTP samples span less than this are too short to report.
     */
    private static final long MIN_CALL_DURATION_MS = 5000;

    private static String sClientIpAddr;
    private static String sQoeEndPointUrl;
    private static Location sLocation;
    private static final Set<String> sApiFailedCalls = Collections.synchronizedSet(new HashSet<>());

    private final Context mContext;
    private JSONObject mCallStats = new JSONObject();
    private String mCallId;
    private String mClientId;
    private String mTenant;
    private String mTenantId;
    private String mTenantUserId;
    private String mCallType;

    public QoEBuilder(Context context) {
        mContext = context;
    }

    public static void setClientIpAddr(String clientIpAddr) {
        sClientIpAddr = clientIpAddr;
    }

    public static void setQoeEndPointUrl(String qoeEndPointUrl) {
        sQoeEndPointUrl = qoeEndPointUrl;
    }

    /**
     * Refreshes and returns the last known location, or null without the location permission.
     */
    public static Location getLocation(Context context) {
        if (!PermissionUtils.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            return sLocation;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            try {
                Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (location != null) {
                    sLocation = location;
                }
            } catch (SecurityException | IllegalArgumentException e) {
                FileLogUtils.e(TAG, "getLocation(): " + e);
            }
        }
        return sLocation;
    }

    /**
     * Marks the call as failed on an API error; its report then counts as a failed call.
     */
    public static void addAPIFailureIndication(String callSessionId) {
        if (!TextUtils.isEmpty(callSessionId)) {
            sApiFailedCalls.add(callSessionId);
        }
    }

    /**
     * The data attached to every Mint transaction.
     */
    public static HashMap<String, Object> getSplunkCustomData() {
        HashMap<String, Object> data = new HashMap<>();
        data.put("appVersion", BuildConfig.VERSION_NAME);
        data.put("deviceModel", Build.MODEL);
        if (sClientIpAddr != null) {
            data.put("clientIp", sClientIpAddr);
        }
        if (sLocation != null) {
            data.put("location", sLocation.getLatitude() + "," + sLocation.getLongitude());
        }
        return data;
    }

    /**
     * Logs a message event to Mint; a null payload type means a text message.
     */
    public static void MintEventMessage(String status, String detail, String payloadType) {
        HashMap<String, Object> data = getSplunkCustomData();
        data.put("status", status);
        data.put("detail", detail);
        data.put("type", payloadType == null ? "text" : payloadType);
        Mint.logEvent("Message", MintLogLevel.Info, data);
    }

    public void setCallStatsJson(String callStatsJson) throws JSONException {
        mCallStats = new JSONObject(callStatsJson);
    }

    public void setCallId(String callId) {
        mCallId = callId;
    }

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    public void setTenant(String tenant) {
        mTenant = tenant;
    }

    public void setTenantId(String tenantId) {
        mTenantId = tenantId;
    }

    public void setTenantUserId(String tenantUserId) {
        mTenantUserId = tenantUserId;
    }

    public void setCallType(String callType) {
        mCallType = callType;
    }

    /**
     * A call failed when the SDK reported an API failure for it or any RTP sample names a failure
     * reason.
     */
    public boolean isCallFailed() {
        if (mCallId != null && sApiFailedCalls.contains(mCallId)) {
            return true;
        }
        JSONArray rtc = mCallStats.optJSONArray("rtc");
        for (int i = 0; rtc != null && i < rtc.length(); i++) {
            JSONObject sample = rtc.optJSONObject(i);
            if (sample != null && !TextUtils.isEmpty(sample.optString("callFailureReason"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the RTP samples (their "samplingTime" in ms) span at least MIN_CALL_DURATION_MS.
     */
    public boolean callDurationAcceptable() {
        JSONArray rtc = mCallStats.optJSONArray("rtc");
        long first = Long.MAX_VALUE;
        long last = Long.MIN_VALUE;
        for (int i = 0; rtc != null && i < rtc.length(); i++) {
            JSONObject sample = rtc.optJSONObject(i);
            long time = sample == null ? -1 : (long) sample.optDouble("samplingTime", -1);
            if (time >= 0) {
                first = Math.min(first, time);
                last = Math.max(last, time);
            }
        }
        return last != Long.MIN_VALUE && last - first >= MIN_CALL_DURATION_MS;
    }

    public String toJSONString(boolean includeStats) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("callId", mCallId);
        json.put("clientId", mClientId);
        json.put("tenant", mTenant);
        json.put("tenantId", mTenantId);
        json.put("tenantUserId", mTenantUserId);
        json.put("callType", mCallType);
        json.put("callFailed", isCallFailed());
        for (HashMap.Entry<String, Object> entry : getSplunkCustomData().entrySet()) {
            json.put(entry.getKey(), entry.getValue());
        }
        if (includeStats) {
            json.put("callStats", mCallStats);
        }
        return json.toString();
    }

    /**
     * Posts the report to the QoE REST endpoint from the device config, off the main thread.
     */
    public void postToUNIRESTTask() throws JSONException {
        final String endPoint = sQoeEndPointUrl;
        if (TextUtils.isEmpty(endPoint)) {
            FileLogUtils.d(TAG, "postToUNIRESTTask(): no QoE endpoint configured");
            return;
        }
        final byte[] body = toJSONString(true).getBytes(StandardCharsets.UTF_8);
        DefaultExecutorSupplier.getInstance().forLightWeightBackgroundTasks().execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(endPoint).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
                FileLogUtils.d(TAG, "postToUNIRESTTask(): response " + connection.getResponseCode());
            } catch (Exception e) {
                FileLogUtils.e(TAG, "postToUNIRESTTask(): " + e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    /**
     * Reports a meeting's RTP statistics, ending the meeting's Mint transaction when one is open.
     */
    public void onMeetingRTPStatsUpdate(Context context, String mintTxID, String meetingId, String statisticsRTP) {
        HashMap<String, Object> data = getSplunkCustomData();
        data.put("meetingId", meetingId);
        data.put("QOE", statisticsRTP);
        if (!TextUtils.isEmpty(mintTxID)) {
            Mint.transactionStop(mintTxID, data);
        } else {
            Mint.logEvent("MeetingRTPStats", MintLogLevel.Info, data);
        }
    }
}
