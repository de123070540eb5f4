/*
 * Sends one request that adds a list of participants to a meeting through the network manager,
 * then reports the outcome to an optional end listener. execute returns null; the result comes
 * only through the success or error callback. Each callback calls onEnd with an empty string, a
 * success flag and no third value, so nothing from the response reaches the listener.
 */
package com.norlerel.meetingsdk.commands;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norlerel.meetingsdk.network.MavNetworkManager;
import com.norlerel.meetingsdk.network.RequestParams;
import com.norlerel.meetingsdk.utils.Logi;

import java.util.List;

import org.json.JSONObject;

public class AddParticipantListOperation implements MeetingOperation {
            
    private final RequestParams params;
    private MavNetworkManager networkManager;
    private List<String> participantIdList;
    private OnOperationEnd ooe;
    

    public AddParticipantListOperation(RequestParams params, MavNetworkManager mnm, List<String> participantIdList, OnOperationEnd ooe){
        this.params = params;
        networkManager = mnm;
        this.participantIdList = participantIdList;
        this.ooe = ooe;
    }
    
    @Override
    public String execute() {
        networkManager.addParticipantList(params, participantIdList, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logi.debug("Add Participant List success!!!!  response: " + response.toString());
                if (ooe != null) {
                    ooe.onEnd("", true, null);
                }
                
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logi.debug("Add Participant List query ERROR!!!! " + error.toString());
                // The error path logs the whole id list, so a failed request can be matched to the
                // ids it carried.
                Logi.printErrorDetails("Add Participant List - " + participantIdList, error);
                if (ooe != null) {
                    ooe.onEnd("", false, null);
                }

            }
        });
        
        return null;
    }
    
    /**
     * Swapping the listener also affects a request already in flight, because both callbacks read
     * this field when they run rather than capturing it at execute time.
     */
    public void setOnEnd(OnOperationEnd ooe) {
        this.ooe = ooe;
    }
}
