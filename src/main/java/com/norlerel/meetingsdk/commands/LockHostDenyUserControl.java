/*
 * Asks the backend, through MavNetworkManager.hostDenyUser, to deny the user named by userToGrant,
 * and reports the outcome to an OnOperationEnd callback. execute passes the stored parameters and
 * user to the manager with a JSON-object success listener and an error listener, then returns null
 * at once. Both outcomes are logged. The callback receives an empty output, a success flag and, in
 * both cases, a null error, so a caller learns whether the call failed but not why.
 */
package com.norlerel.meetingsdk.commands;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norlerel.meetingsdk.network.MavNetworkManager;
import com.norlerel.meetingsdk.network.RequestParams;
import com.norlerel.meetingsdk.utils.Logi;

import org.json.JSONObject;

/**
 * host deny user Operation
 */
public class LockHostDenyUserControl implements MeetingOperation {

    private MavNetworkManager networkManager;
    private OnOperationEnd ooe;
    private final RequestParams params;
    /**
     * Identifies the user being denied, despite the name; it also goes into the error log label so
     * a failure can be traced to that user.
     */
    private String userToGrant ;

    /**
     * Creates a new host deny user  command
     */
    public LockHostDenyUserControl(RequestParams params, String userToGrant , MavNetworkManager networkManager,
            OnOperationEnd ooe) {
        this.params = params;
        this.networkManager = networkManager;
        this.ooe = ooe;
        this.userToGrant = userToGrant;
    }

    @Override
    public String execute() {
        networkManager
                .hostDenyUser(params, userToGrant,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Logi.debug(
                                        "Lock deny user query success!!!!"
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
                                        "Lock deny user query ERROR!!!! " + err.toString());
                                // The label joins the operation and the user, so a user "u1" is
                                // logged as "Lock deny user - u1".
                                Logi.printErrorDetails("Lock deny user - " + userToGrant, err);
                                if (ooe != null) {
                                    // The Volley error is logged but not forwarded; onEnd receives
                                    // null as its error.
                                    ooe.onEnd("", false, null);
                                }
                            }
                        });

        // Returned before any response exists; the outcome reaches the caller only through ooe.
        return null;
    }

    /**
     * Listeners read ooe when they run, so this can replace the callback even after execute has
     * been called.
     */
    public void setOnEnd(OnOperationEnd ooe) {
        this.ooe = ooe;
    }

}
