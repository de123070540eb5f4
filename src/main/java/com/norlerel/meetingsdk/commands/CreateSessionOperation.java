/*
 * Creates the main meeting session by calling startMeeting with the meeting and user identifiers.
 * It then reads the JSON reply to find the session resource URL and the participant URL for the
 * meeting's line, and saves both on the Meeting. On success the listener receives the participant
 * URL, not the session URL, as onEnd's string. Failures are told apart by that string: "locked"
 * when the reply's X-Reason header holds 103, and "Failed to create session" for any other missing
 * session or parse error. A network error also passes a MavResponseError as the third argument.
 * execute returns null.
 */
package com.norlerel.meetingsdk.commands;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norlerel.meetingsdk.MavResponseError;
import com.norlerel.meetingsdk.models.Meeting;
import com.norlerel.meetingsdk.models.Participant;
import com.norlerel.meetingsdk.models.UserInfo;
import com.norlerel.meetingsdk.network.MavNetworkManager;
import com.norlerel.meetingsdk.utils.Logi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateSessionOperation implements MeetingOperation {

    private Meeting meeting;
    private UserInfo userInfo;
    private MavNetworkManager networkManager;
    private OnOperationEnd ooe;
    private boolean isScreenShare = false;

    public CreateSessionOperation(Meeting m, UserInfo ui, MavNetworkManager mnm, OnOperationEnd endListener) {
        meeting = m;
        userInfo = ui;
        networkManager = mnm;
        ooe = endListener;
    }

    @Override
    public String execute() {

        // Here the eighth and ninth startMeeting arguments are fixed to false and true, where the
        // screen-share operation passes true and the meeting's publisher flag.
        networkManager.startMeeting(meeting.getmId(),
                meeting.getMeetingName(),
                meeting.getLineInfo(),
                meeting.getDisplayName(),
                userInfo.getxSessionId(),
                userInfo.getClientId(),
                userInfo.getTuid(),
                false,
                true,
                ooe,
                new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logi.debug("query success!!!! response: " + response.toString());

                try {
                    if (!response.isNull("entConfSessionInformation")) {
                        JSONObject entConfSessionInformation = response.getJSONObject("entConfSessionInformation");
                        String sendOfferURL = entConfSessionInformation.getString("resourceURL");

                        JSONArray participants = entConfSessionInformation.getJSONArray("participant");
                        String participantURL = "";
                        for (int i = 0; i < participants.length(); i++) {
                            JSONObject p = participants.getJSONObject(i);
                            // Addresses are normalized with Participant.normalizeId before being
                            // compared with the line info. A later match overwrites an earlier
                            // one, so with two matching entries the second resourceURL is kept.
                            String lineId = Participant.normalizeId(p.getString("address"));
                            if (meeting.getLineInfo().equals(lineId)) {
                                participantURL = p.getString("resourceURL");
                            }
                        }

                        Logi.debug("entConfSessionInformation sendOfferURL: " + sendOfferURL);
                        Logi.debug("entConfSessionInformation participantURL: " + participantURL);

                        // An empty participant URL is only logged as an error; both URLs are still
                        // stored and success is reported with the empty string.
                        if (TextUtils.isEmpty(participantURL)) {
                            Logi.error("CreateSessionOperation    |   participantURL is empty");
                        }

                        meeting.setMeetingSessionURL(sendOfferURL);
                        meeting.setParticipantURL(participantURL);

                        if (ooe != null) {
                            ooe.onEnd(participantURL, true, null);
                        }

                    } else {
                        // reason code 103 in the X-Reason header means the meeting is locked
                        if (!response.isNull("headers") && !response.getJSONObject("headers").isNull("X-Reason") && response.getJSONObject("headers").getString("X-Reason").contains("103")) {
                            // The "locked" string lets callers tell this case apart; any other
                            // reason is logged and reported to the listener as a failure.
                            if (ooe != null) ooe.onEnd("locked", false, null);
                        }
                        else {
                            // Reached when headers or X-Reason is missing, or when the reason does
                            // not contain 103; for example, a reply with X-Reason "104" ends here
                            // as a generic failure.
                            Logi.debug("entConfSessionInformation is null ");
                            if (ooe != null) ooe.onEnd("Failed to create session", false, null);
                        }
                    }
                } catch (JSONException e) {
                    // A parse error is logged and reported to the end listener as a failure.
                    Logi.exception(e);
                    if (ooe != null) ooe.onEnd("Failed to create session", false, null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logi.debug("startMeeting query ERROR!!!! : " + error.toString());
                // The Volley error is wrapped with a fixed message and logged, and the same object
                // is handed to the listener as onEnd's third argument.
                MavResponseError e = new MavResponseError(error, "Failed to create session");
                Logi.printErrorDetails(e);
                if (ooe != null) {
                    ooe.onEnd("Failed to create session: URL:" , false, e);
                }
            }

        });
        return null;
    }

    /**
     * Replacing the listener affects callbacks still pending, since they read the field when they
     * run.
     */
    public void setOnEnd(OnOperationEnd ooe) {
        this.ooe = ooe;
    }
}
