/*
 * Starts a screen-share session for a meeting by calling the network manager's startMeeting with
 * the meeting and user identifiers, then stores URLs from the JSON reply on the Meeting. On
 * success, the session resource URL and the URL of the participant whose address matches the
 * meeting's line info are written to the meeting, and the listener gets onEnd(sessionURL, true,
 * meeting). A missing session object, a JSON parse error or a network error each give onEnd("",
 * false, null). execute returns null, and the getters and setters let the meeting, network manager
 * and user info be replaced before execute is called.
 */
package com.norlerel.meetingsdk.commands;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norlerel.meetingsdk.models.Meeting;
import com.norlerel.meetingsdk.models.UserInfo;
import com.norlerel.meetingsdk.network.MavNetworkManager;
import com.norlerel.meetingsdk.utils.Logi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateScreenShareSessionOperation implements MeetingOperation {

    private Meeting meeting;
    private MavNetworkManager networkManager;
    private UserInfo userInfo;
    private OnOperationEnd ooe;

    public CreateScreenShareSessionOperation(Meeting m, MavNetworkManager mnm, UserInfo ui, OnOperationEnd ooe) {
        meeting = m;
        networkManager = mnm;
        userInfo = ui;
        this.ooe = ooe;
    }

    @Override
    public String execute() {

        // The end listener is passed to startMeeting as well as being handled in the callbacks
        // below. The eighth argument is true here, and the ninth comes from the meeting's
        // isScreenSharePublisher flag.
        networkManager.startMeeting(meeting.getmId(),
                meeting.getMeetingName(),
                meeting.getLineInfo(),
                meeting.getDisplayName(),
                userInfo.getxSessionId(),
                userInfo.getClientId(),
                userInfo.getTuid(),
                true,
                meeting.isScreenSharePublisher(),
                ooe,
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Logi.debug("CreateScreenShareSessionOperation query success!!!!  response: " + response.toString());

                    try {

                        // Without entConfSessionInformation nothing is stored and failure is
                        // reported.
                        if (!response.isNull("entConfSessionInformation")) {
                            // getJSONObject and getString throw JSONException when resourceURL or
                            // participant is absent; that lands in the catch below and reports
                            // failure.
                            JSONObject entConfSessionInformation = response.getJSONObject("entConfSessionInformation");
                            String sendOfferURL = entConfSessionInformation.getString("resourceURL");
                            Logi.debug("got screenshare OfferURL: " + sendOfferURL);
                            
                            //We need the participantURL
                            JSONArray participants = entConfSessionInformation.getJSONArray("participant");
                            String participantURL = "";
                            // Each entry's raw address is compared with the meeting's line info
                            // without normalization, and the last matching entry wins. For
                            // example, with addresses A and B and line info B, participantURL
                            // becomes B's resourceURL. With no match it stays empty and only a log
                            // line follows.
                            for (int i = 0; i < participants.length(); i++) {
                                JSONObject p = participants.getJSONObject(i);
                                String lineId = p.getString("address");
                                if (lineId.equals(meeting.getLineInfo())) {
                                    participantURL = p.getString("resourceURL");
                                }
                            }

                            
                            Logi.debug("entConfSessionInformation SS sendOfferURL: " + sendOfferURL);
                            Logi.debug("entConfSessionInformation SS participantURL: " + participantURL);
                            
                            // An empty participant URL does not stop the flow: it is still stored
                            // on the meeting and success is still reported.
                            if (null == participantURL || participantURL.equals("")) {
                                Logi.debug("NOT PARTICIPANT URL. This is not right. lineInfo: " + meeting.getLineInfo());
                            }

                            if (meeting != null) {
                                meeting.setScreenShareURL(sendOfferURL);
                                meeting.setSSparticipantURL(participantURL);
                            }

                            if (ooe != null) {
                                ooe.onEnd(sendOfferURL, true, meeting);
                            }
                        } else if (ooe != null) {
                            ooe.onEnd("", false, null);
                        }
                    } catch (JSONException e) {
                        Logi.exception(e);
                        if (ooe != null) {
                            ooe.onEnd("", false, null);
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Logi.debug("startMeeting query ERROR!!!! : " + error.toString());
                    Logi.printErrorDetails("ScreenShare - startMeeting", error);
                    if (ooe != null) {
                        ooe.onEnd("", false, null);
                    }
                }
            });
        return null;
    }

    /**
     * The callbacks read this field when they fire, so a listener set after execute still receives
     * the result.
     */
    public void setOnEnd(OnOperationEnd ooe) {
        this.ooe = ooe;
    }

    public Meeting getMeeting() {
        return meeting;
    }

    public void setMeeting(Meeting m) {
        meeting = m;
    }

    public MavNetworkManager getNetworkManager() {
        return networkManager;
    }

    public void setNetworkManager(MavNetworkManager networkManager) {
        this.networkManager = networkManager;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
