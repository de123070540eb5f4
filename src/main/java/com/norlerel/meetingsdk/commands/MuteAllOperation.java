/*
 * Mutes or unmutes everyone by calling MavNetworkManager.muteAll with the stored parameters and
 * the isMute flag, then reports the outcome to an OnOperationEnd callback. execute returns null at
 * once, and the outcome arrives later through the manager's success or error listener. Both paths
 * log the outcome. The callback gets an empty output, a success flag and a null error. The network
 * manager is exposed through a getter and a setter, and a replacement is used only by later
 * execute calls.
 */
package com.norlerel.meetingsdk.commands;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norlerel.meetingsdk.network.MavNetworkManager;
import com.norlerel.meetingsdk.network.RequestParams;
import com.norlerel.meetingsdk.utils.Logi;

/**
 * MuteAllOperation Operation
 * <p/>
 * <ul>
 * <li/>Responsibilities:  perform mute all by sending a dedicated HTTP Query to backend
 * <li/>Collaborators:  {@link MavNetworkManager#muteAll}
 * </ul>
 */
public class MuteAllOperation implements MeetingOperation {
    private MavNetworkManager networkManager;
    private OnOperationEnd ooe;
    private final RequestParams params;
    /**
     * Passed straight to muteAll; fixed at construction, so one instance always sends the same
     * value.
     */
    private boolean isMute;

    /**
     * Creates a new mute all command
     */
    public MuteAllOperation(RequestParams params, boolean isMute,
            MavNetworkManager networkManager, OnOperationEnd ooe) {
        this.params = params;
        this.networkManager = networkManager;
        this.ooe = ooe;
        this.isMute = isMute;
    }

    @Override
    public String execute() {
        networkManager.muteAll(params, isMute,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Logi.debug("MUTE ALL query success!!!!" + "  response: " + response
                                .toString());
                        if (ooe != null) {
                            ooe.onEnd("", true, null);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError err) {
                        Logi.debug("MUTE ALL query ERROR!!!! " + err.toString());
                        // The detailed error log uses the fixed label "Mute All", whichever way
                        // isMute is set.
                        Logi.printErrorDetails("Mute All", err);
                        if (ooe != null) {
                            // The callback receives false with a null error; the cause is only in
                            // the log.
                            ooe.onEnd("", false, null);
                        }
                    }
                });

        // Always null; the result comes later through ooe.
        return null;
    }

    public void setOnEnd(OnOperationEnd ooe) {
        this.ooe = ooe;
    }

    public MavNetworkManager getNetworkManager() {
        return networkManager;
    }

    /**
     * A request already handed to the old manager keeps its listeners, so it still reports to ooe.
     */
    public void setNetworkManager(MavNetworkManager networkManager) {
        this.networkManager = networkManager;
    }

}
