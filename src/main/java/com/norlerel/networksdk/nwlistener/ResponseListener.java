package com.norlerel.networksdk.nwlistener;

import com.android.volley.Response;

import java.util.Map;

/**
 * Volley success callback. The request classes report results through the wrapped Listener from
 * their parse methods, with the status code and request tag that Volley's callback lacks.
 */
public class ResponseListener implements Response.Listener<String> {

    public interface Listener {
        void onResponse(String response);

        void onResponseObject(int statusCode, String response, Object requestTag);

        void onResponseObject(int statusCode, byte[] response, Object requestTag,
                              Map<String, String> responseHeaders, Map<String, String> requestParams);
    }

    private Listener listener;

    public ResponseListener(Listener listener) {
        this.listener = listener;
    }

    public Listener getListener() {
        return listener;
    }

    @Override
    public void onResponse(String response) {
        listener.onResponse(response);
    }
}
