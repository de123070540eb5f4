/*
 * Sends the delete-meeting request with its boolean flag set to true and reports the outcome to an
 * optional end listener. The success callback gets a plain-string response. Both paths call onEnd
 * with an empty string and no third value, and execute returns null, so the outcome is known only
 * through the listener.
 */
package com.norlerel.meetingsdk.commands;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norlerel.meetingsdk.network.MavNetworkManager;
import com.norlerel.meetingsdk.network.RequestParams;
import com.norlerel.meetingsdk.utils.Logi;

public class DeleteAllOperation implements MeetingOperation {
            
    private final RequestParams params;
    private MavNetworkManager networkManager;
    private OnOperationEnd ooe;

    public DeleteAllOperation( RequestParams params, MavNetworkManager mnm, OnOperationEnd ooe) {
        
        this.params = params;
        networkManager = mnm;
        this.ooe = ooe;
    }

    @Override
    public String execute() {
       
        // The true flag is what separates this from DeleteSessionOperation, which calls
        // deleteMeeting with false.
        networkManager.deleteMeeting(params, true, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logi.debug("DELETE ALL query success!!!!  response: " + response.toString());
                if (ooe != null) {
                    ooe.onEnd("", true, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logi.debug("DELETE ALL query ERROR!!!! " + error.toString());
                Logi.printErrorDetails("DeleteMeeting", error);
                if (ooe != null) {
                    ooe.onEnd("", false, null);
                }

            }
        });
       
        return null;
    }
    
    /**
     * Takes effect even for a request already sent, as the callbacks read the field when invoked.
     */
    public void setOnEnd(OnOperationEnd ooe) {
        this.ooe = ooe;
    }
}
