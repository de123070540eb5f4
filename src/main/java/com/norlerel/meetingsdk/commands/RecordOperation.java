/*
 * Performs a recording action by calling MavNetworkManager.record with the stored parameters and
 * an action string, then reports the outcome to an OnOperationEnd callback. The action string is
 * passed through unchanged and is also added to the success and error logs, so entries can be told
 * apart by action. execute returns null at once, and the result comes later through the manager's
 * success or error listener. The callback receives an empty output, a success flag and a null
 * error. It can only be set in the constructor.
 */
package com.norlerel.meetingsdk.commands;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norlerel.meetingsdk.network.MavNetworkManager;
import com.norlerel.meetingsdk.network.RequestParams;
import com.norlerel.meetingsdk.utils.Logi;

/**
 * RecordOperation Operation
 * <p/>
 * <ul>
 * <li/>Responsibilities:  perform the requested record action.
 * <li/>Collaborators:  {@link com.norlerel.meetingsdk.network.MavNetworkManager#record}
 * </ul>
 */
public class RecordOperation implements MeetingOperation {

    private final RequestParams params;
    /**
     * Sent unchanged to record; its meaning is left to the manager and the backend.
     */
    private String actionRequest;
    private MavNetworkManager networkManager;
    private OnOperationEnd ooe;

    /**
     * Creates a new record meeting command
     */
    public RecordOperation(RequestParams params, String actionRequest,
            MavNetworkManager networkManager, OnOperationEnd ooe) {
        this.params = params;
        this.actionRequest = actionRequest;
        this.networkManager = networkManager;
        this.ooe = ooe;
    }

    @Override
    public String execute() {
        networkManager
                .record(params, actionRequest, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // The log line names the action, so an action "A" logs as "record
                                // with action: A success!!!!" followed by the response.
                                Logi.debug(
                                        "record with action: " + actionRequest + " success!!!!"
                                                + "  response: " + response
                                                .toString());
                                if (ooe != null) {
                                    ooe.onEnd("", true, null);
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError err) {
                                Logi.debug("Record query with action " + actionRequest + " ERROR!!!! "
                                        + err.toString());
                                // The label joins the word Record and the action, so an action "A"
                                // gives "Record A".
                                Logi.printErrorDetails("Record " + actionRequest, err);
                                if (ooe != null) {
                                    // The failure reaches the callback with a null error; the
                                    // details are only logged.
                                    ooe.onEnd("", false, null);
                                }
                            }
                        });
        // Always null; the result comes through ooe.
        return null;
    }
}
