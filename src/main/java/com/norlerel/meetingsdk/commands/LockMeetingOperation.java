/*
 * Locks a meeting by calling MavNetworkManager.lockMeeting with the stored request parameters and
 * reports the result to an OnOperationEnd callback. execute returns null at once. The outcome
 * arrives later, when the manager invokes either the string success listener or the error
 * listener. Both paths log what happened. The callback always receives an empty output and a null
 * error, so only the boolean flag tells success from failure.
 */
package com.norlerel.meetingsdk.commands;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norlerel.meetingsdk.network.MavNetworkManager;
import com.norlerel.meetingsdk.network.RequestParams;
import com.norlerel.meetingsdk.utils.Logi;

/**
 * LockMeetingOperation
 * <p/>
 * lock the meeting
 */
public class LockMeetingOperation implements MeetingOperation {
    private MavNetworkManager networkManager;
    private OnOperationEnd ooe;
    /**
     * Sent on each execute call; it is not final, but nothing in the class reassigns it after
     * construction.
     */
    private RequestParams params;

    /**
     * Creates a new lock meeting  command
     */
    public LockMeetingOperation(RequestParams params, MavNetworkManager networkManager,
            OnOperationEnd ooe) {
        this.params = params;
        this.networkManager = networkManager;
        this.ooe = ooe;
    }

    @Override
    public String execute() {
        networkManager
                .lockMeeting(params,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Logi.debug(
                                        "Lock meeting success!!!!"
                                                + "  response: "
                                                + response
                                                .toString());
                                if (ooe != null) {
                                    ooe.onEnd("", true, null);
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError err) {
                                Logi.debug(
                                        "Lock meeting ERROR!!!! " + err.toString());
                                // Error details are logged under the fixed label "Lock Meeting".
                                Logi.printErrorDetails("Lock Meeting", err);
                                if (ooe != null) {
                                    // The error is not passed on; the callback sees only false.
                                    ooe.onEnd("", false, null);
                                }
                            }
                        });

        // Null before any response; the caller must wait for ooe.
        return null;
    }

    /**
     * Listeners read ooe when they fire, so swapping the callback also redirects a response that
     * is still pending.
     */
    public void setOnEnd(OnOperationEnd ooe) {
        this.ooe = ooe;
    }

}
