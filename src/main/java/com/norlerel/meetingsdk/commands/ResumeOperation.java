/*
 * Sends a resume request through MavNetworkManager.resume with the stored request parameters and
 * reports the outcome to an OnOperationEnd callback. execute registers a string success listener
 * and an error listener and returns null at once. Both outcomes are logged. The callback gets an
 * empty output, a success flag and a null error. The callback can only be supplied through the
 * constructor.
 */
package com.norlerel.meetingsdk.commands;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norlerel.meetingsdk.network.MavNetworkManager;
import com.norlerel.meetingsdk.network.RequestParams;
import com.norlerel.meetingsdk.utils.Logi;

/**
 * Resume/Continue Operation
 * <p/>
 * <ul>
 * <li/>Responsibilities:  perform resume by sending a dedicated HTTP Query to backend
 * <li/>Collaborators:  {@link com.norlerel.meetingsdk.network.MavNetworkManager#resume}
 * </ul>
 */
public class ResumeOperation implements MeetingOperation {

    private MavNetworkManager networkManager;
    private OnOperationEnd ooe;
    /**
     * Sent on each execute call; nothing in the class reassigns it after construction.
     */
    private RequestParams params;

    /**
     * Creates a new resume meeting command
     */
    public ResumeOperation(RequestParams params, MavNetworkManager networkManager,
            OnOperationEnd ooe) {
        this.params = params;
        this.networkManager = networkManager;
        this.ooe = ooe;
    }
    @Override
    public String execute() {

        networkManager.resume(params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logi.debug("RESUME query success!!!!"+ "  response: " + response.toString());
                        if (ooe != null) {
                            ooe.onEnd("", true, null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError err) {
                        Logi.debug("RESUME  query ERROR!!!! "+ err.toString());
                        // Error details are logged under the fixed label "Resume".
                        Logi.printErrorDetails("Resume", err);
                        if (ooe != null) {
                            // The callback receives false with no error object.
                            ooe.onEnd("", false, null);
                        }
                    }
                });
        // Null straight away; the result arrives later through ooe.
        return null;
    }
}
