/*
 * Sends a mute request through MavNetworkManager.mute with the stored request parameters and
 * reports the outcome to an OnOperationEnd callback. execute registers a string success listener
 * and an error listener and returns null immediately. Both outcomes are logged. The callback gets
 * an empty output, a success flag and a null error. The class has no setter for the callback, so
 * it can only be supplied through the constructor, and a null callback means the outcome is only
 * logged.
 */
package com.norlerel.meetingsdk.commands;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norlerel.meetingsdk.network.MavNetworkManager;
import com.norlerel.meetingsdk.network.RequestParams;
import com.norlerel.meetingsdk.utils.Logi;

/**
 * Mute Operation
 * <p/>
 * <ul>
 * <li/>Responsibilities:  perform mute by sending a dedicated HTTP Query to backend
 * <li/>Collaborators:  {@link com.norlerel.meetingsdk.network.MavNetworkManager#mute}
 * </ul>
 */
public class MuteOperation implements MeetingOperation {

    private MavNetworkManager networkManager;
    private OnOperationEnd ooe;
    /**
     * Sent on each execute call; nothing in the class changes it after construction.
     */
    private RequestParams params;

    /**
     * Creates a new mute meeting command
     */
    public MuteOperation(RequestParams params, MavNetworkManager networkManager,
            OnOperationEnd ooe) {
        this.params = params;
        this.networkManager = networkManager;
        this.ooe = ooe;
    }

    @Override
    public String execute() {
        networkManager
                .mute(params, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Logi.debug(
                                        "MUTE query success!!!!" + "  response: " + response
                                                .toString());
                                if (ooe != null) {
                                    ooe.onEnd("", true, null);
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError err) {
                                Logi.debug("MUTE  query ERROR!!!! " + err.toString());
                                // Error details are logged under the fixed label "Mute".
                                Logi.printErrorDetails("Mute", err);
                                if (ooe != null) {
                                    // Only the failure flag reaches the caller; the error object
                                    // is not forwarded.
                                    ooe.onEnd("", false, null);
                                }
                            }
                        });
        // Always null; the real outcome arrives later through ooe.
        return null;
    }
}
