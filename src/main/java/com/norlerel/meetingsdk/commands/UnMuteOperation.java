/*
 * Asks the server to unmute through the network manager and reports the outcome to an optional
 * OnOperationEnd. The callback gets no response text and no error object either way; failures are
 * only logged.
 */
package com.norlerel.meetingsdk.commands;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norlerel.meetingsdk.network.MavNetworkManager;
import com.norlerel.meetingsdk.network.RequestParams;
import com.norlerel.meetingsdk.utils.Logi;

public class UnMuteOperation implements MeetingOperation {

	private RequestParams params;
	private OnOperationEnd ooe;
	private MavNetworkManager networkManager;
	
	public UnMuteOperation(RequestParams params, MavNetworkManager networkManager, OnOperationEnd ooe) {
		this.params = params;
		this.networkManager = networkManager;
		this.ooe = ooe;
	}
	@Override
	public String execute() {
		networkManager.unMute(params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Logi.debug("UN-MUTE query success!!!!  response: " + response.toString());
				// The callback may be null, so the request can run without anyone waiting on it.
				if (ooe != null) {
					ooe.onEnd("", true, null);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Logi.debug("UN-MUTE  query ERROR!!!! ");
				Logi.printErrorDetails("UN-MUTE", error);
				if (ooe != null) {
					// The Volley error is logged above but not passed on, so the caller sees only
					// success == false.
					ooe.onEnd("", false, null);
				}
			}
		});
		return null;
	}

}
