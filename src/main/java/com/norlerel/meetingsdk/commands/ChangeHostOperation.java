/*
 * Requests that the meeting host be changed to the participant named by a URI, then reports the
 * outcome to an optional end listener. Unlike the JSON-based operations, the success callback
 * receives the response as a plain string. execute returns null, so the result is delivered only
 * through onEnd.
 */
package com.norlerel.meetingsdk.commands;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norlerel.meetingsdk.network.MavNetworkManager;
import com.norlerel.meetingsdk.network.RequestParams;
import com.norlerel.meetingsdk.utils.Logi;

public class ChangeHostOperation implements MeetingOperation {

    private final RequestParams params;
    private MavNetworkManager networkManager;
    /**
     * Identifies the participant to become host; it is handed to changeHost as is, with no check
     * here for null or empty.
     */
    private String participantURI;
    private OnOperationEnd ooe;

    public ChangeHostOperation(RequestParams params, String participantURI, MavNetworkManager mnm, OnOperationEnd endListener) {
        this.params = params;
        networkManager = mnm;
        this.participantURI = participantURI;
        ooe = endListener;
    }

    @Override
    public String execute() {
        networkManager.changeHost(params, participantURI, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logi.debug("Change Host success!!!!  response: " + response.toString());
                if (ooe != null) {
                    ooe.onEnd("", true, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logi.debug("Change Host query ERROR!!!! " + error.toString());
                Logi.printErrorDetails("Change Host", error);
                if (ooe != null) {
                    ooe.onEnd("", false, null);
                }
            }
        });
        return null;
    }
}
