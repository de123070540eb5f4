/*
 * Raises or lowers a hand by calling MavNetworkManager.raiseLowerHand with the stored parameters
 * and the shouldRaisingHand flag, then reports the outcome to an OnOperationEnd callback. The flag
 * is fixed at construction, so one instance always requests the same direction. execute returns
 * null at once, and the result comes through the success or error listener. The callback gets an
 * empty output, a success flag and a null error. There is no setter, so the callback comes only
 * from the constructor.
 */
package com.norlerel.meetingsdk.commands;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norlerel.meetingsdk.network.MavNetworkManager;
import com.norlerel.meetingsdk.network.RequestParams;
import com.norlerel.meetingsdk.utils.Logi;

/**
 * RaiseLowerHandOperation Operation
 * <p/>
 * <ul>
 * <li/>Responsibilities:  perform raise hand (toggle) by sending a dedicated HTTP Query to backend
 * <li/>Collaborators:  {@link com.norlerel.meetingsdk.network.MavNetworkManager#raiseLowerHand}
 * </ul>
 */
public class RaiseLowerHandOperation implements MeetingOperation {
    private MavNetworkManager networkManager;
    private OnOperationEnd ooe;
    private RequestParams params;
    /**
     * The initializer false is always overwritten by the constructor; this value is passed to
     * raiseLowerHand on every execute.
     */
    private boolean shouldRaisingHand = false;

    /**
     * Creates a new raise/lower hand  command
     */
    public RaiseLowerHandOperation(RequestParams params, boolean shouldRaisingHand,
            MavNetworkManager networkManager, OnOperationEnd ooe) {
        this.params = params;
        this.shouldRaisingHand = shouldRaisingHand;
        this.networkManager = networkManager;
        this.ooe = ooe;
    }

    @Override
    public String execute() {
        networkManager.raiseLowerHand(params, shouldRaisingHand,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logi.debug(
                                "RaiseHand query success!!!!" + "  response: " + response
                                        .toString());
                        if (ooe != null) {
                            ooe.onEnd("", true, null);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError err) {
                        Logi.debug("RaiseHand  query ERROR!!!! " + err.toString());
                        // The flag is added to the label, so a failed raise is logged as
                        // "RaiseHand - true" and a failed lower as "RaiseHand - false".
                        Logi.printErrorDetails("RaiseHand - " + shouldRaisingHand, err);
                        if (ooe != null) {
                            // The error is logged but not forwarded to the callback.
                            ooe.onEnd("", false, null);
                        }
                    }
                });

        // Null straight away; the outcome comes later through ooe.
        return null;
    }
}
