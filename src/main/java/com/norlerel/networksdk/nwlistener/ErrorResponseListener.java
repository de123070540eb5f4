/*
 * Adapts Volley's error callback for the SDK. The request classes hold this object and, from their
 * parseNetworkError, call getListener() to pass the application's ErrorListener a status code,
 * body, request tag and params. The Volley-facing onErrorResponse here only logs: the HTTP status,
 * headers, body and network time when the error carries a response, and then the error itself.
 */
package com.norlerel.networksdk.nwlistener;

import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norlerel.filelogger.FileLogger;

import java.util.Map;

public class ErrorResponseListener implements Response.ErrorListener {

    private static final String TAG = ErrorResponseListener.class.getSimpleName();

    /**
     * resultCode is -1 and the body is empty when the failed request got no HTTP response; the
     * params are the map the request was built with, which may be null.
     */
    public interface ErrorListener{
        void onErrorResponse(int mResultCode, String mErrorResponse, Object mRequestTag,
                             Map<String, String> mRequestParams);
    }

    private ErrorListener listener;

    public ErrorResponseListener(ErrorListener listener) {
        this.listener = listener;
    }

    public ErrorListener getListener() {
        return listener;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        Log.d(TAG, "onErrorResponse() "+error);
        if(error != null){
            if (error.networkResponse != null) {
                NetworkResponse response = error.networkResponse;
                String buffer = "";
                buffer += " networkResponse.statusCode: "+response.statusCode;
                buffer += "\n";
                buffer += " networkResponse.allHeaders: "+response.allHeaders;
                buffer += "\n";
                // Decodes with the platform default charset, while the request classes decode
                // error bodies as UTF-8.
                buffer += " networkResponse.data: "     +new String(response.data);
                buffer += "\n";
                buffer += " networkResponse.networkTimeMs: "    +response.networkTimeMs;
                buffer += "\n";

                FileLogger.e("nwsdk", TAG, " error buffer : "+buffer);
            }
            FileLogger.e("nwsdk", TAG, " error : " + error.toString() + " listener : "+listener);
        } else {
            FileLogger.e(TAG, " error response " , "error Object is null ");
        }
    }
}
