/*
 * Asks the server, through the network manager, to place a call to the given telephone number,
 * then reports success or failure to an optional end listener. execute returns null; the outcome
 * arrives only via onEnd, which never carries response data or an error object here.
 */
package com.norlerel.meetingsdk.commands;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norlerel.meetingsdk.network.MavNetworkManager;
import com.norlerel.meetingsdk.network.RequestParams;
import com.norlerel.meetingsdk.utils.Logi;

import org.json.JSONObject;

public class CallMeOperation implements MeetingOperation {

    private RequestParams params;
    private MavNetworkManager networkManager;
    private OnOperationEnd ooe;
    private final String tel;

    public CallMeOperation(RequestParams params, String tel, MavNetworkManager mnm, OnOperationEnd endListener) {
        this.params = params;
        networkManager = mnm;
        ooe = endListener;
        this.tel = tel;
    }

    @Override
    public String execute() {
        networkManager.callMe(params, tel, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logi.debug("CALLME query success!!!!  response: " + response.toString());
                if (ooe != null) {
                    ooe.onEnd("", true, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logi.debug("CALLME query ERROR!!!! " + error.toString());
                // The error is logged twice before the listener is told of the failure: once as a
                // one-line summary and once through printErrorDetails under the CALLME label.
                Logi.printErrorDetails("CALLME", error);
                if (ooe != null) {
                    ooe.onEnd("", false, null);
                }
            }
        });
        return null;
    }
}
