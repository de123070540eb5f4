/*
 * Sends a join request through MavNetworkManager.join and reports the outcome to an OnOperationEnd
 * callback. The constructor stores the request parameters, the manager and the callback. execute
 * hands the parameters to the manager with a success listener and an error listener, then returns
 * null at once, so the result arrives only through the callback. On success the callback gets an
 * empty output, true and a null error. On failure it gets false and a MavResponseError that wraps
 * the Volley error.
 */
package com.norlerel.meetingsdk.commands;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norlerel.meetingsdk.MavResponseError;
import com.norlerel.meetingsdk.network.MavNetworkManager;
import com.norlerel.meetingsdk.network.RequestParams;
import com.norlerel.meetingsdk.utils.Logi;

/**
 * JOIN(Accept) Operation
 * <p/>
 * <p/>
 * <ul>
 * <li/>Responsibilities:  perform the Join  query to backend
 * <li/>Collaborators:  {@link MavNetworkManager#join}
 * </ul>
 */
public class JoinMeetingOperation implements MeetingOperation {
    /**
     * Passed unchanged to join; final, so every execute call on one instance sends the same
     * parameters.
     */
    private final RequestParams params;
    private MavNetworkManager networkManager;
    /**
     * Read when a listener fires, not when execute runs, so a setOnEnd call made before the
     * response arrives still takes effect; when it is null the outcome is only logged.
     */
    private OnOperationEnd ooe;

    /**
     * Creates a new join meeting  command
     */
    public JoinMeetingOperation(RequestParams params, MavNetworkManager networkManager,
            OnOperationEnd ooe) {
        this.params = params;
        this.networkManager = networkManager;
        this.ooe = ooe;
    }

    @Override
    public String execute() {

        networkManager.join(params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (ooe != null) {
                            ooe.onEnd("", true, null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError err) {
                        Logi.debug("Join  query ERROR!!!! " + err.toString());
                        // The failure is wrapped with a fixed message and handed to onEnd as the
                        // error argument, so callers can inspect why the join failed.
                        MavResponseError error = new MavResponseError(err,
                                "Failed to join the meeting");
                        Logi.printErrorDetails(error);
                        if (ooe != null) {
                            ooe.onEnd("", false, error);
                        }
                    }
                });

        // Always null; the real outcome comes later through ooe.
        return null;
    }

    public void setOnEnd(OnOperationEnd ooe) {
        this.ooe = ooe;
    }

}
