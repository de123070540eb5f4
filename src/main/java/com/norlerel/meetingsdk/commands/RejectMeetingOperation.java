/*
 * Sends a reject request for a meeting through MavNetworkManager.rejectMeeting and reports the
 * outcome to an OnOperationEnd callback. Before the request, execute logs the URL from the stored
 * parameters. It then registers a string success listener and an error listener and returns null.
 * On success the callback gets an empty output, true and a null error. On failure it gets false
 * and a MavResponseError that wraps the Volley error with a fixed message. The callback can be
 * replaced through setOnEnd.
 */
package com.norlerel.meetingsdk.commands;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norlerel.meetingsdk.MavResponseError;
import com.norlerel.meetingsdk.network.MavNetworkManager;
import com.norlerel.meetingsdk.network.RequestParams;
import com.norlerel.meetingsdk.utils.Logi;

/**
 * REJECTMeeting Operation
 * <p/>
 * <p/>
 * <p/>
 * <ul>
 * <li/>Responsibilities:  perform the Reject  query to backend
 * <li/>Collaborators:  {@link MavNetworkManager#rejectMeeting}
 * </ul>
 */
public class RejectMeetingOperation implements MeetingOperation {

    private MavNetworkManager networkManager;
    private OnOperationEnd ooe;
    /**
     * Read twice in execute, once for the log line and once as the request argument.
     */
    private RequestParams params;

    /**
     * Creates a new reject meeting  command
     */
    public RejectMeetingOperation(RequestParams params, MavNetworkManager networkManager,
            OnOperationEnd ooe) {

        this.params = params;
        this.networkManager = networkManager;
        this.ooe = ooe;
    }


    @Override
    public String execute() {

        // Logs the participant URL from params before any network call.
        Logi.debug("RejectMeetingOperation participantURL = " + params.getUrl());

        networkManager.rejectMeeting(params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logi.debug(
                                "Reject query success!!!!"
                                        + "  response: "
                                        + response
                                        .toString());
                        if (ooe != null) {
                            ooe.onEnd("", true, null);
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError err) {
                        Logi.debug("Reject  query ERROR!!!! " + err.toString());
                        // As in the join operation, the failure is wrapped with a fixed message
                        // and forwarded, so the caller can read the cause.
                        MavResponseError error = new MavResponseError(err,
                                "Failed to send reject meeting");
                        Logi.printErrorDetails(error);
                        if (ooe != null) {
                            // The wrapped error goes both to the detail log and to the callback.
                            ooe.onEnd("", false, error);
                        }
                    }
                }
        );

        // Null before the response; the result comes only through ooe.
        return null;
    }

    /**
     * Listeners read ooe when they fire, so this can be called after execute.
     */
    public void setOnEnd(OnOperationEnd ooe) {
        this.ooe = ooe;
    }
}
