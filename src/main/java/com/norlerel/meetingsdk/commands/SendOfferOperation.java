/*
 * Sends the local SDP offer to the server and, when the reply carries an answer, applies that
 * answer to the WebRTC manager as the remote description. execute only starts the request and
 * returns null, so results reach the caller later through the OnOperationEnd callback. Every path
 * (null SDP, missing answer, JSON parse error, network error, success) ends by calling ooe.onEnd.
 * On success the answer is handed to webrtcManager before the caller is told, so the remote
 * description is already being set when onEnd runs.
 */
package com.norlerel.meetingsdk.commands;

import androidx.annotation.NonNull;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norlerel.meetingsdk.MavResponseError;
import com.norlerel.meetingsdk.network.MavNetworkManager;
import com.norlerel.meetingsdk.network.NetworkStateObserver;
import com.norlerel.meetingsdk.network.RequestParams;
import com.norlerel.meetingsdk.utils.Logi;
import com.norlerel.meetingsdk.webrtc.BaseSdpObserver;
import com.norlerel.meetingsdk.webrtc.WebRTCMeetingManager;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SessionDescription;

public class SendOfferOperation extends BaseNetworkOperation implements MeetingOperation {

	public final static String errorMsgNoInternet = "NO_INTERNET";
	private final RequestParams params;
	private final boolean isScreenShare;
	private final boolean isOriginator;
	private SessionDescription sdp = null;
	private OnOperationEnd ooe;
	private WebRTCMeetingManager webrtcManager;
	private MavNetworkManager networkManager;
	private BaseSdpObserver remoteSdpObserver;
	private int retry = 0;
	
	public SendOfferOperation(RequestParams params, SessionDescription sessionDescription, boolean isScreenShare,
                              boolean isOriginator, MavNetworkManager networkManager, NetworkStateObserver networkState,
                              WebRTCMeetingManager webrtcManager, BaseSdpObserver remoteSdpObserver,
                              @NonNull OnOperationEnd ooe) {
		super(networkState);
		this.params = params;
		this.isScreenShare = isScreenShare;
		this.isOriginator = isOriginator;
		this.networkManager = networkManager;
		this.ooe = ooe;
		this.webrtcManager = webrtcManager;
		this.sdp = sessionDescription;
		this.remoteSdpObserver = remoteSdpObserver;
	}
	
	@Override
	public String execute() {
		Logi.debug("SOO | sendOffer start " + ((isScreenShare)? "Screen Share" : "Audio/Video"));

			// A null description means there is nothing to send, so failure is reported at once
			// and no network request is made.
			if (sdp == null) {
				Logi.error("SOO | sdp is null, can't send offer, probably cause peerconnection == null " );
				MavResponseError error = new MavResponseError("Failed to Send Offer, sdp is null!");
				Logi.printErrorDetails(error);
				ooe.onEnd("", false, error);
			} else {
				// Only the SDP text goes over the wire; the screen-share and originator flags are
				// passed along so the server can tell the two offer kinds apart.
				networkManager.sendOffer(params, sdp.description, isScreenShare, isOriginator, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Logi.debug("offer sent query success!!!!  response: " + response.toString());
						try {

							// isNull is true both when the key is absent and when it holds JSON
							// null, so either case ends as a missing-answer failure rather than an
							// exception.
							if (!response.isNull("wrtcsOfferAnswer")) {
								// If "answer" or its "sdp" field is absent, these getters throw
								// JSONException, which the catch below turns into a failure.
								JSONObject wrtcsOfferAnswer = response.getJSONObject("wrtcsOfferAnswer");
								JSONObject answerObj = wrtcsOfferAnswer.getJSONObject("answer");
								String answer = answerObj.getString("sdp");
								//Remove "a=mid:(null)" lines from the answer
								String fixedAnswer = answer.replace("a=mid:(null)\r\n", "");
								// The cleaned text is used here, e.g. "v=0\r\na=mid:(null)\r\n"
								// becomes "v=0\r\n"; a line without the trailing CRLF is left in
								// place.
								SessionDescription remoteSdp = new SessionDescription(SessionDescription.Type.ANSWER, fixedAnswer);
								webrtcManager.onRemoteDescription(remoteSdp, remoteSdpObserver);
								// The caller gets the raw answer, not the cleaned one, and the
								// webrtc manager in the third slot that failure paths use for an
								// error.
								ooe.onEnd(answer, true, webrtcManager);
							} else {
								ooe.onEnd("", false, new MavResponseError("Failed to Send Offer, answer is missing!"));
							}
							//Reset retry counter after a successful response
							retry = 0;
						} catch (JSONException e) {
							Logi.error("offer sent parsing response error:" + e.getMessage());
							Logi.exception(e);
							// The error argument is null here, unlike the other failure paths, so
							// a callback cannot tell a parse error apart by its type.
							ooe.onEnd("", false, null);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Logi.debug("SOO | offer sent query ERROR!!!! message:  " + error.getMessage());
						Logi.debug("SOO | offer sent error: " + error.networkResponse);
						// Wraps the Volley error so the caller gets the same MavResponseError type
						// as on the null-SDP path.
						MavResponseError mavError = new MavResponseError(error, "Failed to Send Offer");
						Logi.printErrorDetails(mavError);
						ooe.onEnd("", false, mavError);
					}
				});
			}
		return null;
	}
}
