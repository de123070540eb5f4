/*
 * Removes a participant from the meeting by calling MavNetworkManager.removeParticipant with the
 * stored parameters and the participant URI, then reports the outcome to an OnOperationEnd
 * callback. The success listener takes a JSON object, which is only logged. execute returns null
 * at once. The callback gets an empty output, a success flag and a null error. There is no setter,
 * so the callback is fixed at construction.
 */
package com.norlerel.meetingsdk.commands;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norlerel.meetingsdk.network.MavNetworkManager;
import com.norlerel.meetingsdk.network.RequestParams;
import com.norlerel.meetingsdk.utils.Logi;

import org.json.JSONObject;

/**
 * RemoveParticipantOperation
 *
 * Remove a participant from the meeting
 *
 */
public class RemoveParticipantOperation implements MeetingOperation {

    private MavNetworkManager networkManager;
    private OnOperationEnd ooe;
    private RequestParams params;
    /**
     * The participant to remove; it is also added to the error log label so failures can be traced
     * to that participant.
     */
    private String participantURI;
    /**
     * Creates a new remove participant  command
     */
    public RemoveParticipantOperation(RequestParams params,String participantURI,MavNetworkManager networkManager, OnOperationEnd ooe) {
        this.params = params;
        this.participantURI = participantURI ;
        this.networkManager = networkManager;
        this.ooe = ooe;
    }

    @Override
    public String execute() {
        networkManager
                .removeParticipant(params,participantURI, new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Logi.debug("Remove Participant success!!!!"  + "  response: " + response.toString());
                                if (ooe != null) {
                                    ooe.onEnd("", true, null);
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError err) {
                                Logi.debug("Remove Participant  query ERROR!!!! " + err.toString());
                                // The label joins the operation and the URI, so a URI "p1" logs as
                                // "Remove Participant - p1".
                                Logi.printErrorDetails("Remove Participant - " + participantURI, err);
                                if (ooe != null) {
                                    // Only the failure flag is forwarded; the Volley error stays
                                    // in the log.
                                    ooe.onEnd("", false, null);
                                }
                            }
                        });
        // Always null; the outcome comes later through ooe.
        return null;
    }
}
