/*
 * Asks the backend to make a user invisible by calling MavNetworkManager.hostMakeUserInvisible
 * with the stored request parameters, and reports the outcome to an OnOperationEnd callback. Only
 * the parameters and two listeners are passed, so any choice of user must travel inside params.
 * execute returns null at once, and the result arrives later through the string success listener
 * or the error listener. Both outcomes are logged. The callback gets an empty output, a success
 * flag and a null error.
 */
package com.norlerel.meetingsdk.commands;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norlerel.meetingsdk.network.MavNetworkManager;
import com.norlerel.meetingsdk.network.RequestParams;
import com.norlerel.meetingsdk.utils.Logi;

/**
 * Make user  invisible Operation
 * <p/>
 * <ul>
 * <li/>Responsibilities:  make a user invisible by sending a dedicated HTTP Query to backend
 * <li/>Collaborators:  {@link MavNetworkManager#hostMakeUserInvisible}
 * </ul>
 */
public class MakeInvisibleOperation implements MeetingOperation {

    private MavNetworkManager networkManager;
    private OnOperationEnd ooe;
    /**
     * Final; the same parameters, and so the same target, are sent on every execute call.
     */
    private final RequestParams params;

    /**
     * Creates a new make user invisible  command
     */
    public MakeInvisibleOperation(RequestParams params, MavNetworkManager networkManager,
            OnOperationEnd ooe) {
        this.params = params;
        this.networkManager = networkManager;
        this.ooe = ooe;
    }

    @Override
    public String execute() {
        networkManager
                .hostMakeUserInvisible(params,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Logi.debug(
                                        "make user invisible query success!!!!"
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
                                        "make user invisible query ERROR!!!! " + err.toString());
                                // Error details are logged with the label "make user invisible ",
                                // trailing space included.
                                Logi.printErrorDetails("make user invisible ", err);
                                if (ooe != null) {
                                    // The callback receives false and no error object.
                                    ooe.onEnd("", false, null);
                                }
                            }
                        });

        // Null before the request completes; the outcome comes through ooe.
        return null;
    }

    /**
     * Listeners read ooe when they fire, so a callback set after execute still receives the
     * result.
     */
    public void setOnEnd(OnOperationEnd ooe) {
        this.ooe = ooe;
    }

}
