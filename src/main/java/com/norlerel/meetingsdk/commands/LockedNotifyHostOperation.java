/*
 * Sends the host a notification through MavNetworkManager.lockedNotifyHost, using the stored
 * request parameters, and reports the outcome to an OnOperationEnd callback. execute registers a
 * string success listener and an error listener with the manager and returns null at once. The
 * success path logs the response body. The failure path logs the Volley error and its details
 * under the label "Lock notify". In both cases the callback gets an empty output and a null error,
 * so the boolean flag is its only signal.
 */
package com.norlerel.meetingsdk.commands;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norlerel.meetingsdk.network.MavNetworkManager;
import com.norlerel.meetingsdk.network.RequestParams;
import com.norlerel.meetingsdk.utils.Logi;

/**
 * locked notify host Operation
 * <p/>
 * <ul>
 * <li/>Responsibilities:  notify the host by sending a dedicated HTTP Query to backend
 * <li/>Collaborators:  {@link MavNetworkManager#lockedNotifyHost}
 * </ul>
 */
public class LockedNotifyHostOperation implements MeetingOperation {

    private MavNetworkManager networkManager;
    private OnOperationEnd ooe;
    /**
     * Final, so every execute call on one instance sends the same parameters.
     */
    private final RequestParams params;

    /**
     * Creates a new locked notify host  command
     */
    public LockedNotifyHostOperation(RequestParams params, MavNetworkManager networkManager,
            OnOperationEnd ooe) {
        this.params = params;
        this.networkManager = networkManager;
        this.ooe = ooe;
    }

    @Override
    public String execute() {
        networkManager
                .lockedNotifyHost(params,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Logi.debug(
                                        "Lock notify host query success!!!!"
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
                                        "Lock notify host query ERROR!!!! " + err.toString());
                                Logi.printErrorDetails("Lock notify", err);
                                if (ooe != null) {
                                    // No error object is forwarded; a caller that needs the reason
                                    // must rely on the log.
                                    ooe.onEnd("", false, null);
                                }
                            }
                        });

        // Null straight away; the outcome comes only through ooe.
        return null;
    }

    /**
     * Replaces the callback; this affects any listener that has not fired yet.
     */
    public void setOnEnd(OnOperationEnd ooe) {
        this.ooe = ooe;
    }

}
