/*
 * Describes a failed SDK or network call as a MavResponse subclass carrying an HTTP status code,
 * the server's X-Reason header and the name of the SDK API that failed. One constructor unpacks a
 * Volley failure and the other two take plain descriptions. Fields not set by the chosen
 * constructor keep their Java defaults (0 or null), and the setters let callers fill them in
 * afterwards.
 */
package com.norlerel.meetingsdk;

import com.android.volley.VolleyError;
import com.norlerel.meetingsdk.utils.Logi;

public class MavResponseError extends MavResponse {
    private int statusCode;
    private String xreason;
    private String callAPI;

    public MavResponseError(VolleyError volleyError, String errorDescription) {
        super(errorDescription);
        if (volleyError != null) {
            // The inherited payload is replaced by the description joined with Volley's message,
            // for example "Login failed, timeout".
            payload = errorDescription + ", " + volleyError.getMessage();

            if (volleyError.networkResponse != null) {
                // Without a network response, or with a null VolleyError, statusCode stays 0 and
                // xreason stays null.
                statusCode = volleyError.networkResponse.statusCode;
                // The header lookup uses the exact key "X-Reason" and yields null when the server
                // did not send it.
                xreason = volleyError.networkResponse.headers.get("X-Reason");
            } else {
                Logi.debug(errorDescription + ", volleyError.networkResponse is empty, " + volleyError.getCause());
            }
        }
    }

    public MavResponseError(String errorDescription) {
        super(errorDescription);
    }

    /**
     * The two-string form differs from the one-string form only by arity: the first argument is
     * the API name and the second becomes the description.
     */
    public MavResponseError(String SdkAPI, String ResponseDescription) {
        super(ResponseDescription);
        this.callAPI = SdkAPI;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getXreason() {
        return xreason;
    }

    public String getCallAPI() {
        return callAPI;
    }

    public void setCallAPI(String callAPI) {
        this.callAPI = callAPI;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setXreason(String xreason) {
        this.xreason = xreason;
    }

    @Override
    public String toString() {
        // The output labels callAPI as SDKAPI and payload as ResponseDescription.
        return "MavResponseError{" +
                "SDKAPI='" + callAPI + '\'' +
                ", ResponseCode=" + statusCode +
                ", Xreason='" + xreason + '\'' +
                ", ResponseDescription='" + payload + '\'' +
                ", timeStamp=" + timeStamp +
                '}';
    }
}
