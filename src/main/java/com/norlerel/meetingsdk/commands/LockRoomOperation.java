/*
 * Sets the room lock state by calling MavNetworkManager.lockRoom with the stored parameters and
 * the isLocked flag, then reports the outcome to an OnOperationEnd callback. The flag is fixed at
 * construction, so one instance always requests the same state. execute returns null without
 * waiting for a reply. The callback receives an empty output, a success flag and a null error, and
 * both outcomes are also logged.
 */
package com.norlerel.meetingsdk.commands;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norlerel.meetingsdk.network.MavNetworkManager;
import com.norlerel.meetingsdk.network.RequestParams;
import com.norlerel.meetingsdk.utils.Logi;

/**
 * LockRoomOperation
 * <p/>
 * lock the room
 */
public class LockRoomOperation implements MeetingOperation {
    private MavNetworkManager networkManager;
    private OnOperationEnd ooe;
    private final RequestParams params;
    /**
     * The initializer false is always overwritten by the constructor argument; this value is the
     * state sent to lockRoom on every execute.
     */
    private boolean isLocked = false;

    /**
     * Creates a new lock room  command
     */
    public LockRoomOperation(boolean isLocked , RequestParams params, MavNetworkManager networkManager,
            OnOperationEnd ooe) {
        this.params = params;
        this.networkManager = networkManager;
        this.ooe = ooe;
        this.isLocked = isLocked;
    }

    @Override
    public String execute() {
        networkManager
                .lockRoom(params,isLocked,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Logi.debug(
                                        "Lock room query success!!!!"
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
                                        "Lock room query ERROR!!!! " + err.toString());
                                // The label leaves out isLocked, so in the detailed error log a
                                // failed lock and a failed unlock look alike.
                                Logi.printErrorDetails("Lock Room", err);
                                if (ooe != null) {
                                    // The error object is dropped here; only the log keeps the
                                    // details.
                                    ooe.onEnd("", false, null);
                                }
                            }
                        });

        // Always null; the result comes through ooe once the manager calls a listener.
        return null;
    }

    public void setOnEnd(OnOperationEnd ooe) {
        this.ooe = ooe;
    }

}
