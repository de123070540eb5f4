/*
 * Deletes a meeting session through deleteMeeting with its flag set to false, after first checking
 * that the request parameters carry a URL. A null or empty URL means no request is sent and
 * failure is reported at once. Otherwise, success gives onEnd("", true, null) and a network error
 * gives onEnd("", false, error) with a MavResponseError attached.
 */
package com.norlerel.meetingsdk.commands;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norlerel.meetingsdk.MavResponseError;
import com.norlerel.meetingsdk.network.MavNetworkManager;
import com.norlerel.meetingsdk.network.RequestParams;
import com.norlerel.meetingsdk.utils.Logi;

public class DeleteSessionOperation implements MeetingOperation {
            
    private final RequestParams params;
    private MavNetworkManager networkManager;
    private OnOperationEnd ooe;

    public DeleteSessionOperation( RequestParams params, MavNetworkManager mnm, OnOperationEnd ooe) {
        
        this.params = params;
        networkManager = mnm;
        this.ooe = ooe;
    }

    @Override
    public String execute() {

        // TextUtils.isEmpty treats null and "" alike, so both skip the request, and the failure is
        // reported synchronously before execute returns.
        if(TextUtils.isEmpty(params.getUrl())) {
            Logi.warning("Skip DELETE request - sessionURL is null");
            ooe.onEnd("", false, null);
        }
        else {
            networkManager.deleteMeeting(params, false, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Logi.debug("DELETE query success!!!!  response: " + response.toString());
                    if (ooe != null) {
                        ooe.onEnd("", true, null);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logi.debug("DELETE  query ERROR!!!! " + error.toString());
                    // The error is wrapped with a fixed message, so the listener receives a
                    // MavResponseError rather than the raw Volley error.
                    MavResponseError e = new MavResponseError(error, "Failed to delete session");
                    Logi.printErrorDetails(e);
                    if (ooe != null) {
                        ooe.onEnd("", false, e);
                    }

                }
            });
        }
       
        return null;
    }
    
    public void setOnEnd(OnOperationEnd ooe) {
        this.ooe = ooe;
    }
}
