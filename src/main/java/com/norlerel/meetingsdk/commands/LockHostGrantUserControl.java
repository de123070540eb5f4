/*
 * Asks the backend, through MavNetworkManager.hostGrantUser, to grant the user named by
 * userToGrant, and reports the outcome to an OnOperationEnd callback. execute hands the stored
 * parameters and user to the manager with a JSON-object success listener and an error listener,
 * then returns null at once. Both outcomes are logged. The callback receives an empty output, a
 * success flag and a null error. The network manager can be read or replaced through its
 * accessors, and a replacement is used only by execute calls made afterwards.
 */
package com.norlerel.meetingsdk.commands;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norlerel.meetingsdk.network.MavNetworkManager;
import com.norlerel.meetingsdk.network.RequestParams;
import com.norlerel.meetingsdk.utils.Logi;

import org.json.JSONObject;

/**
 * host grant user Operation
 */
public class LockHostGrantUserControl implements MeetingOperation {

    private MavNetworkManager networkManager;
    private OnOperationEnd ooe;
    /**
     * The user to grant; unlike in the deny operation, it is left out of the error log label.
     */
    private String userToGrant ;
    private final RequestParams params;

    /**
     * Creates a new host grant user  command
     */
    public LockHostGrantUserControl(RequestParams params, String userToGrant , MavNetworkManager networkManager,
            OnOperationEnd ooe) {
        this.params = params ;
        this.networkManager = networkManager;
        this.ooe = ooe;
        this.userToGrant = userToGrant;
    }

    @Override
    public String execute() {
        networkManager
                .hostGrantUser(params, userToGrant,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Logi.debug(
                                        "Lock grant host query success!!!!"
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
                                        "Lock grant host query ERROR!!!! " + err.toString());
                                // The label is fixed, so failures for different users look the
                                // same in the detailed error log.
                                Logi.printErrorDetails(
                                        "Lock grant host", err);
                                if (ooe != null) {
                                    // Failure reaches the callback with a null error; the details
                                    // exist only in the log.
                                    ooe.onEnd("", false, null);
                                }
                            }
                        });

        // Returned before the response; the outcome is reported only through ooe.
        return null;
    }

    public void setOnEnd(OnOperationEnd ooe) {
        this.ooe = ooe;
    }


    public MavNetworkManager getNetworkManager() {
        return networkManager;
    }

    /**
     * Only execute calls made after this use the new manager; a request already handed to the old
     * one still reports through its listeners to the current ooe.
     */
    public void setNetworkManager(MavNetworkManager networkManager) {
        this.networkManager = networkManager;
    }
}
