/*
 * Sends a hold request built from the given request parameters and reports the outcome to an
 * optional end listener. execute returns null, and the string response is only logged. The
 * listener learns success or failure through onEnd with an empty string and no third value.
 */
package com.norlerel.meetingsdk.commands;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norlerel.meetingsdk.network.MavNetworkManager;
import com.norlerel.meetingsdk.network.RequestParams;
import com.norlerel.meetingsdk.utils.Logi;

public class HoldOperation implements MeetingOperation {

    private RequestParams params;
    private MavNetworkManager networkManager;
    private OnOperationEnd ooe;

    public HoldOperation(RequestParams params, MavNetworkManager mnm, OnOperationEnd endListener) {
        this.params = params;
        networkManager = mnm;
        ooe = endListener;
    }

    @Override
    public String execute() {
        networkManager.hold(params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Logi.debug("HOLD query success!!!!  response: " + response.toString());
                if (ooe != null) {
                    ooe.onEnd("", true, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logi.debug("HOLD  query ERROR!!!! " + error.toString());
                // Failure details go to printErrorDetails under the Hold label; the listener is
                // not given the error itself.
                Logi.printErrorDetails("Hold", error);
                if (ooe != null) {
                    ooe.onEnd("", false, null);
                }
            }
        });
        return null;
    }
}
