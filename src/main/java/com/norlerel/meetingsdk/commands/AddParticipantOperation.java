/*
 * Adds a single participant to a meeting through the network manager and reports the outcome to an
 * optional end listener. execute returns null, and success or failure is reported only from the
 * callbacks as onEnd("", true or false, null). Nothing from the response is passed on.
 */
package com.norlerel.meetingsdk.commands;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norlerel.meetingsdk.network.MavNetworkManager;
import com.norlerel.meetingsdk.network.RequestParams;
import com.norlerel.meetingsdk.utils.Logi;

import org.json.JSONObject;

public class AddParticipantOperation implements MeetingOperation {
            
    private final RequestParams params;
    private MavNetworkManager networkManager;
    private String participantId;
    private OnOperationEnd ooe;

    public AddParticipantOperation(RequestParams params, MavNetworkManager mnm, String participantId, OnOperationEnd ooe)
    {
        this.params = params;
        networkManager =mnm;
        this.participantId = participantId;
        this.ooe = ooe;
        
    }
    
    @Override
    public String execute() {
        // The same participant id is supplied for both of the two id arguments of addParticipant.
        networkManager.addParticipant(params, participantId, participantId, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logi.debug("Add Participant success!!!!  response: " + response.toString());
                if (ooe != null) {
                    ooe.onEnd("", true, null);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logi.debug("Add Participant  query ERROR!!!! " + error.toString());
                Logi.printErrorDetails("Add Participant - " + participantId, error);
                if (ooe != null) {
                    ooe.onEnd("", false, null);
                }

            }
        });
        

        return null;
    }
    
    /**
     * A listener set here is the one the callbacks use, even after execute has run, since they
     * read the field on each call.
     */
    public void setOnEnd(OnOperationEnd ooe) {
        this.ooe = ooe;
    }
}
