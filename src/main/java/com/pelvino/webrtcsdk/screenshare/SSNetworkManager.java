/*
 * Starts a screen-share conference session on a background thread and keeps what is needed to
 * delete it later. StartScreenShare builds a nested JSON request body and posts it through
 * HTTPStartScreenShare, then reads the reply and passes it to getResourceURL. getResourceURL
 * stores the session's resource URL. The two volatile fields are written by that worker thread and
 * read by deleteSession, which may run on any thread. deleteSession only acts once a request
 * object exists, and resourceURL stays null until a reply has been parsed.
 */
package com.pelvino.webrtcsdk.screenshare;

import com.pelvino.webrtcsdk.Dlog;
import com.pelvino.webrtcsdk.WebRtcHttpUtil;
import com.pelvino.webrtcsdk.WebRtcImpl;
import com.pelvino.webrtcsdk.WebRtcUtils;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SSNetworkManager {

    private static String TAG = "SSNetworkManager";
    /**
     * Set only by getResourceURL; volatile so deleteSession on another thread sees the worker
     * thread's write.
     */
    private volatile String resourceURL = null;
    /**
     * Reassigned by every StartScreenShare call, so after overlapping calls it holds whichever
     * request was created last.
     */
    private volatile HTTPStartScreenShare screenShare = null;

    /**
     * Returns at once; each call starts its own thread that builds, sends and finishes the
     * request.
     */
    public void StartScreenShare(final String i_meetingId, final String i_sdp, final String i_displayName, String i_resourceURL, final boolean i_isOriginator) {
        new Thread() {
            @Override
            public void run() {
                String meetingId = i_meetingId;
                String sdp = i_sdp;
                String displayName = i_displayName;
                // A fresh GUID per request, sent as clientCorrelator.
                String clientCorrelator = WebRtcUtils.GUID();
                // For meeting "123" this gives "123@" plus the value getDomain returns for the
                // login fqdn; it becomes the attachment's "cid:" href.
                String attachmentId = meetingId+"@"+ WebRtcHttpUtil.getDomain(WebRtcImpl.mLoginInfo.fqdn, "https://", "http://");
                JSONObject entConfJson = null, conferenceJson = null, bridge = null, participant = null, att = null, link = null, offer = null;
                JSONArray participantArray = null;

                try {
                    bridge = new JSONObject();
                    bridge.put("address", "conference.user@mail.example"); // bridge address
                    bridge.put("name", "WRG conf"); // bridge name

                    participant = new JSONObject();
                    participant.put("address", "conference.user@mail.example");  // originator address
                    participant.put("name", displayName);
                    participant.put("isOriginator", i_isOriginator);

                    participantArray = new JSONArray();
                    participantArray.put(participant);

                    link = new JSONObject();
                    link.put("rel", "attachment");
                    link.put("href", "cid:" + attachmentId);

                    att = new JSONObject();
                    att.put("contentType", "application/xml");
                    att.put("link", link);

                    offer = new JSONObject();
                    offer.put("sdp", sdp);

                    // The body nests under entConfSessionInformation, the same key getResourceURL
                    // reads back from the reply.
                    entConfJson = new JSONObject();
                    entConfJson.put("subject", "WebRTC Meet Me");
                    entConfJson.put("bridge", bridge);
                    entConfJson.put("participant", participantArray);
                    entConfJson.put("attachment", att);
                    entConfJson.put("clientCorrelator", clientCorrelator);
                    entConfJson.put("featureType", "ScreenShare");
                    entConfJson.put("offer", offer);

                    conferenceJson = new JSONObject();
                    conferenceJson.put("entConfSessionInformation", entConfJson);
                    Dlog.log(TAG, "the SDP to send: " + sdp);
                    Dlog.log(TAG, "body json: " + conferenceJson.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // For example fqdn F and tuid T give F/entconf/v1/T/sessions.
                String url = WebRtcImpl.mLoginInfo.fqdn + "/entconf/v1/" + WebRtcImpl.mLoginInfo.tuid + "/sessions";
                Dlog.log(TAG, "url: " + url);
                try {
                    // If this constructor throws IOException, the assignment does not happen and
                    // the field keeps its earlier value.
                    screenShare = new HTTPStartScreenShare(url,
                            "UTF-8",
                            WebRtcImpl.mLoginInfo.clientId, i_meetingId,
                            WebRtcImpl.mLoginInfo.sessionId, "*/*", conferenceJson.toString(), i_isOriginator);

                    Dlog.log(TAG, "End of network");

                } catch(IOException e) {
                    Dlog.error(TAG, e);
                }
                finally {
                    try {
                        // the request may have failed before any connection was created
                        if (screenShare != null) {
                            // finish returns the reply body; only a non-null reply is parsed.
                            String response = screenShare.finish();
                            if(response != null) {
                                getResourceURL(response);
                            }
                        }
                    } catch(IOException e) {
                        Dlog.error(TAG, e);
                    }
                }
            }
        }.start();
    }

    /**
     * Reads entConfSessionInformation.resourceURL from the reply; on malformed JSON or a missing
     * key the trace is printed and resourceURL keeps its previous value.
     */
    private void getResourceURL(String response) {

        try {
            JSONObject responseJSON = new JSONObject(response);
            JSONObject sessionInfoJSON = responseJSON.getJSONObject("entConfSessionInformation");
            resourceURL = sessionInfoJSON.getString("resourceURL");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public void deleteSession() {
        // Copies the field to a local so a reassignment on the worker thread cannot slip in
        // between the null check and the call; resourceURL is passed as stored, possibly still
        // null.
        HTTPStartScreenShare current = screenShare;
        if (current != null) {
            current.deleteSession(resourceURL);
        }
    }
}
