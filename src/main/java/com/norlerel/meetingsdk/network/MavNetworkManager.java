package com.norlerel.meetingsdk.network;

import android.content.Context;

import androidx.annotation.NonNull;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.norlerel.meetingsdk.commands.OnOperationEnd;
import com.norlerel.meetingsdk.utils.Logi;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the REST requests of the conference service.
 * Uses Volley for the formulation of http POST/PUT/DELETE requests.
 *
 */


public class MavNetworkManager {


    public static String BASE_URL_HTTP = "https://203.0.113.10:8085";


    private static final int SHORT_TIMEOUT = 3000;
    private static final int LONG_TIMEOUT = 10000;


    private RequestQueue queue;
    private RetryPolicy policy = new DefaultRetryPolicy(SHORT_TIMEOUT, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);


    /**
     * Constructor. Receives the app Context and uses it to initialize the queue.
     *
     * @param context application context
     */

    public MavNetworkManager(Context context) {
        queue = Volley.newRequestQueue(context);
    }

    public MavNetworkManager(RequestQueue queue) {
        this.queue = queue;
    }


    /**
     * Sends a JSON-POST request to create a new conference session.
     *
     * @param mId meeting ID, sent in the P-Mav-Meeting-ID header
     * @param subject meeting subject
     * @param conferenceName address of the bridge and of the originator participant
     * @param originatorName name of the originator
     * @param session_ID session-id provided by the user
     * @param clientID client-id provided by the user
     * @param tuid TUID used in the sessions URL
     * @param isScreenShare indicates if this is a ScreenShare operation
     * @param isPublisher indicates if this is a ScreenShare publisher (only relevant to ScreenShare)
     * @param onOperationEnd callback
     * @param listener volley listener
     * @param errorListener volley error listener
     */
     public void startMeeting(String mId,
                              String subject,
                              String conferenceName,
                              String originatorName,
                              String session_ID,
                              String clientID,
                              String tuid,
                              boolean isScreenShare,
                              boolean isPublisher,
                              OnOperationEnd onOperationEnd,
                              Response.Listener<JSONObject> listener,
                              Response.ErrorListener errorListener) {

        Logi.debug ("Start Conference");
        JSONObject main_json = new JSONObject();
        JSONObject bridge_json = new JSONObject();

        try {
            bridge_json.put("address", conferenceName);
            bridge_json.put("name", "WRG Conf");
        } catch (JSONException e) {
            Logi.exception(e);
            onOperationEnd.onEnd("Failed to build bridge", false, null);
            return;
        }

        JSONArray participants_array = new JSONArray();

        JSONObject participant_json = new JSONObject();


        try {

            participant_json.put("address", conferenceName);
            participant_json.put("name", originatorName);
            participant_json.put("isOriginator", true);
            participants_array.put(participant_json);


        } catch (JSONException e) {
            e.printStackTrace();
            onOperationEnd.onEnd("Failed to build participants", false, null);
            return;
        }

        JSONObject sessionInfo_json = new JSONObject();
        try {
            sessionInfo_json.put("subject", subject);
            sessionInfo_json.put("bridge", bridge_json);
            sessionInfo_json.put("participant", participants_array);
            sessionInfo_json.put("clientCorrelator", getClientCorrelator());

            if (isScreenShare)
                sessionInfo_json.put("featureType", "ScreenShare");

        } catch (JSONException e) {
            Logi.exception(e);
            onOperationEnd.onEnd("Failed to build entConfSessionInformation", false, null);
            return;
        }


        try {
            main_json.put("entConfSessionInformation", sessionInfo_json);
        } catch (JSONException e) {
            Logi.exception(e);
            onOperationEnd.onEnd("Failed to build mainJSON", false, null);
            return;
        }


        if (tuid == null) {
            onOperationEnd.onEnd("Failed to start meeting - TUID is null", false, null);
            return;
        }

        String baseUrl = "/entconf/v1/";

        String url = BASE_URL_HTTP + baseUrl + tuid + "/sessions";


        Logi.debug("Sending to URL: " + url);
        Logi.debug("Content: " + main_json.toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, main_json, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Logi.debug("query meetingID: " + mId);

                Map<String, String> params = new HashMap<>();
                params.put("X-Session-ID", session_ID);
                Logi.debug("X-Session-ID: " + session_ID);
                params.put("X-Application-Categor", "edigits");
                params.put("X-Client-ID", clientID);
                Logi.debug("X-Client-ID: " + clientID);
                params.put("P-Mav-Meeting-ID", mId);
                Logi.debug("P-Mav-Meeting-ID: " + mId);




                //Start Screen Share**************************
                if(isScreenShare){

                    params.put("P-Mav-SS-Publisher",""+isPublisher);
                    Logi.debug("P-Mav-SS-Publisher: " + isPublisher);

                }
                //End Screen Share***************************



                return params;
            }

            // Adds the response headers to the parsed JSON body under "headers"
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {

                try {
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));

                    JSONObject json = new JSONObject(jsonString);
                    json.put("headers", new JSONObject(response.headers));

                    return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    return Response.error(new ParseError(je));
                }
            }
        };


       setPolicyRequestTimeout(request, 1);

        queue.add(request);
    }



    /**
     * Send a JSON PUT request with SDP offer
     * @param reqestParams used for extracting the full URL, the SessionID & the ClientID
     * @param sdpOffer    SDP offer sent by this library
     * @param isScreenShare indicates if this is a ScreenShare operation
     * @param isPublisher indicates if this is a ScreenShare publisher (only relevant to ScreenShare)
     * @param listener volley listener
     * @param errorListener volley error listener
     */

    public void sendOffer(RequestParams reqestParams ,
                          String sdpOffer,

                          boolean isScreenShare,
                          boolean isPublisher,
                          Response.Listener<JSONObject> listener,
                          Response.ErrorListener errorListener){

        Logi.debug ("NM | Start Sending offer");


        JSONObject offer_json = new JSONObject();

        try {
            offer_json.put("type", "Local");
            offer_json.put("sdp", sdpOffer);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject wrapper_json = new JSONObject();

        try {
            wrapper_json.put("offer", offer_json);
        } catch (JSONException e1) {
            Logi.exception(e1);
        }



        JSONObject main_json = new JSONObject();

        try {
            main_json.put("wrtcsOfferAnswer", wrapper_json);

        } catch (JSONException e) {
            Logi.exception(e);
        }




        String url = reqestParams.getUrl()+ "/offer";

        Logi.debug("Sending to URL: " + url);
        Logi.debug("Content: " + main_json.toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.PUT, url, main_json, listener, errorListener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = getBaseHeaderMap(reqestParams);


                //Start Screen Share**************************
                if(isScreenShare){

                    params.put("P-Mav-SS-Publisher",""+isPublisher);
                    Logi.debug("P-Mav-SS-Publisher: " + isPublisher);

                }
                //End Screen Share****************************

                return params;
            }
        };



        setPolicyRequestTimeout(request, 0);

        queue.add(request);
    }

    /**
     * sends a DELETE request for deleting an end-point  url of a meeting.
     *
     * @param requestParams   used for extracting the full URL, the SessionID & the ClientID
     * @param iDeleteAllParticipants indicates whether to delete all participants (host) or remove
     *                              only himself from the conference (participant)
     * @param listener volley listener
     * @param errorListener volley error listener
     */

    public void deleteMeeting(RequestParams requestParams, boolean iDeleteAllParticipants, Response.Listener<String> listener, Response.ErrorListener errorListener){

        String url = requestParams.getUrl();

        Logi.debug("DELETE Sending to URL: " + url);

        StringRequest request = new StringRequest(Request.Method.DELETE, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                Map<String, String> params = getBaseHeaderMap(requestParams);

                if (requestParams.isScreenShare()) {
                    params.put("P-Mav-SS-Publisher", "" + requestParams.isScreenSharePublisher());
                    Logi.debug("P-Mav-SS-Publisher: " + requestParams.isScreenSharePublisher());
                }


                if(iDeleteAllParticipants){
                    params.put("X-Reason", "SIP;cause=200;text=\"Call completed\"");
                    Logi.debug("X-Reason: SIP;cause=200;text=\"Call completed\"");

                }else{
                    params.put("X-Reason", "SIP;cause=410;text=\"Host left conference\"");
                    Logi.debug("X-Reason: SIP;cause=410;text=\"Host left conference\"");


                }


                return params;
            }
        };

        request.setRetryPolicy(policy);
        queue.add(request);

    }


    /**
     * the reject API allow the User to reject or delete the meeting
     *
     * @param requestParams  for extracting the full URL, the SessionID & the ClientID
     * @param listener volley listener
     * @param errorListener volley error listener
     */
    public void rejectMeeting (RequestParams requestParams, Response.Listener<String> listener, Response.ErrorListener errorListener){

        Logi.debug("Start Reject ");
        String url = requestParams.getUrl();
        Logi.debug("Reject Sending to URL: " + url);

        StringRequest request = new StringRequest(Request.Method.DELETE, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getBaseHeaderMap(requestParams);

            }
        };

        request.setRetryPolicy(policy);
        queue.add(request);

    }


    /**
     * Sends a CallMe request for the given address, using a known sessionID & clientID
     *
     * @param requestParams  for extracting the full URL, the SessionID & the ClientID
     * @param address   URI of the participant
     * @param listener volley listener
     * @param errorListener volley error listener
     */
    public void callMe(RequestParams requestParams,  String address, Response.Listener<JSONObject> listener,
                             Response.ErrorListener errorListener) {

        Logi.debug("Start callMe");
        JSONObject participantInformation_json = new JSONObject();

        try {
            participantInformation_json.put("address", address);
            participantInformation_json.put("actionType", "CallMe");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject main_json = new JSONObject();
        try {
            main_json.put("participantInformation", participantInformation_json);

        } catch (JSONException e) {
            Logi.exception(e);
        }

        String url = requestParams.getUrl() + "/participants";
        Logi.debug("callMe Sending to URL: " + url);
        Logi.debug("callMe Content: " + main_json.toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, main_json, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getBaseHeaderMap(requestParams);

            }
        };
        request.setRetryPolicy(policy);
        queue.add(request);
    }


    /**
     * Sends a mute request
     *
     * @param requestParams   used for extracting the full URL, the SessionID & the ClientID
     * @param listener volley listener
     * @param errorListener volley error listener
     */

    public void mute(RequestParams requestParams,   Response.Listener<String> listener, Response.ErrorListener errorListener) {


        Logi.debug("Start MUTE ");


        JSONObject main_json = new JSONObject();

        String url = requestParams.getUrl()+ "/mute";

        Logi.debug("MUTE Sending to URL: " + url);
        Logi.debug("MUTE Content: " + main_json.toString());
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getBaseHeaderMap(requestParams);
            }
        };
         request.setRetryPolicy(policy);
        queue.add(request);
    }

    /**
     * Send a UNMUTE request
     *
     * @param requestParams   used for extracting the full URL, the SessionID & the ClientID
     * @param listener volley listener
     * @param errorListener volley error listener
     */


    public void unMute(RequestParams requestParams, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        Logi.debug("Start UN-MUTE ");
        JSONObject main_json = new JSONObject();
        String url = requestParams.getUrl()+ "/unmute";

        Logi.debug("UN-MUTE Sending to URL: " + url);
        Logi.debug("UN-MUTE Content: " + main_json.toString());

        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return getBaseHeaderMap(requestParams);
            }
        };
     request.setRetryPolicy(policy);
        queue.add(request);
    }

    /**
     * Send a HOLD request
     *
     * @param requestParams  for extracting the full URL, the SessionID & the ClientID
     * @param listener volley listener
     * @param errorListener volley error listener
     */

    public void hold(RequestParams requestParams,
                     Response.Listener<String> listener, Response.ErrorListener errorListener) {

        Logi.debug("Start HOLD ");
        JSONObject main_json = new JSONObject();


        String url = requestParams.getUrl()+ "/hold";
        Logi.debug("HOLD Sending to URL: " + url);
        Logi.debug("HOLD Content: " + main_json.toString());

        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return getBaseHeaderMap(requestParams);

            }
        };
        request.setRetryPolicy(policy);
        queue.add(request);
    }

    /**
     * Send a RESUME request
     *
     * @param requestParams  for extracting the full URL, the SessionID & the ClientID
     * @param listener volley listener
     * @param errorListener volley error listener
     */


    public void resume(RequestParams requestParams,
                       Response.Listener<String> listener, Response.ErrorListener errorListener) {

        Logi.debug("Start RESUME ");
        JSONObject main_json = new JSONObject();

        String url = requestParams.getUrl()+ "/resume";

        Logi.debug("RESUME Sending to URL: " + url);
        Logi.debug("RESUME Content: " + main_json.toString());

        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return getBaseHeaderMap(requestParams);
            }
        };
        request.setRetryPolicy(policy);
        queue.add(request);
    }


    /**
     * Send a MUTE ALL request
     *
     * @param requestParams  for extracting the full URL, the SessionID & the ClientID
     * @param isMuteAll - true on mute all, false on un-mute all
     * @param listener volley listener
     * @param errorListener volley error listener
     */

    public void muteAll(RequestParams requestParams, boolean isMuteAll, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        Logi.debug("Start MUTE ALL");
        JSONObject main_json = new JSONObject();

         String url = requestParams.getUrl()+ "/conferenceControl";

        Logi.debug("MUTE ALL Sending to URL: " + url);
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return getBaseHeaderMap(requestParams);

            }

            @Override
            public byte[] getBody() throws AuthFailureError {

                JSONObject conference_json = new JSONObject();
                try {
                    conference_json.put("muteAllParticipants", isMuteAll);   //isMuteAll is true if want to mute all . on un-mute all receive false
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    main_json.put("conferenceControlInfo", conference_json);
                } catch (JSONException e) {
                    Logi.exception(e);
                }

                Logi.debug("MUTE ALL Content: " + main_json.toString());

                return main_json.toString().getBytes();
            }
        };
        request.setRetryPolicy(policy);
        queue.add(request);
    }

    /**
     * Send a JOIN request, setting the participant session status to Connected
     *
     * @param requestParams  for extracting the full URL, the SessionID & the ClientID
     * @param listener volley listener
     * @param errorListener volley error listener
     */
    public void join(RequestParams requestParams, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        Logi.debug("Start JOIN ");
        JSONObject main_json = new JSONObject();

        String url = requestParams.getUrl()+ "/status";

        Logi.debug("JOIN Sending to URL: " + url);
        StringRequest request = new StringRequest(Request.Method.PUT, url, listener, errorListener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return getBaseHeaderMap(requestParams);
            }

            @Override
            public byte[] getBody() throws AuthFailureError {

                JSONObject status_json = new JSONObject();
                try {
                    status_json.put("status", "Connected");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    main_json.put("participantSessionStatus", status_json);
                } catch (JSONException e) {
                    Logi.exception(e);
                }

                String requestBody = main_json.toString();
                Logi.debug("JOIN Content: " + requestBody);

                return requestBody.getBytes();
            }
        };
        request.setRetryPolicy(policy);
        queue.add(request);
    }



    public void addParticipant(RequestParams requestParams, String address, String name, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        Logi.debug("Start addParticipant ");

        JSONObject participantInformation_json = new JSONObject();

        try {
            participantInformation_json.put("address", address);

            participantInformation_json.put("clientCorrelator", getClientCorrelator());
            participantInformation_json.put("name", name);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject main_json = new JSONObject();
        try {
            main_json.put("participantInformation", participantInformation_json);

        } catch (JSONException e) {
            Logi.exception(e);
        }

        String url = requestParams.getUrl() + "/participants";
        Logi.debug("addParticipant Sending to URL: " + url);
        Logi.debug("addParticipant Content: " + main_json.toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, main_json, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return getBaseHeaderMap(requestParams);
            }
        };

        request.setRetryPolicy(policy);
        queue.add(request);

    }

    public void addParticipantList(RequestParams requestParams, List<String> participantAddressList, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        Logi.debug("Start addParticipantList ");

        JSONObject main_json = new JSONObject();
        JSONArray participantArray = new JSONArray();


        JSONObject participantList_json = new JSONObject();


        try {
            for (String participantAddress : participantAddressList) {
                JSONObject participantInformation_json = new JSONObject();

                participantInformation_json.put("address", participantAddress);
                participantInformation_json.put("clientCorrelator", getClientCorrelator());
                participantInformation_json.put("name", participantAddress);


                participantArray.put(participantInformation_json);
            }

            participantList_json.put("participant", participantArray);
            main_json.put("participantList", participantList_json);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = requestParams.getUrl() + "/participants";
        Logi.debug("addParticipantList Sending to URL: " + url);
        Logi.debug("addParticipantList Content: " + main_json.toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, main_json, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return getBaseHeaderMap(requestParams);
            }
        };

        request.setRetryPolicy(policy);
        queue.add(request);

    }


    /**
     * Send a LOCK MEETING request
      * @param requestParams for extracting the full URL, the SessionID & the ClientID
     * @param lock true to lock, false to unlock
     * @param listener volley listener
     * @param errorListener volley error listener

     */

    public void lockRoom(RequestParams requestParams, boolean lock ,Response.Listener<String> listener, Response.ErrorListener errorListener) {

        Logi.debug("Start Lock Room");
        JSONObject main_json = new JSONObject();

        String url = requestParams.getUrl() + "/conferenceControl";

        Logi.debug("Lock Room Sending to URL: " + url);
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {


                return getBaseHeaderMap(requestParams);
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {


                String stringHeaders = "headers";
                try {
                    String jsonString = new String(
                            response.data,
                            HttpHeaderParser.parseCharset(response.headers));

                    JSONObject json = new JSONObject(jsonString);
                    json.put(stringHeaders, new JSONObject(response.headers));
                   return Response.success(json.toString(),
                            HttpHeaderParser.parseCacheHeaders(response));

                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException je) {
                    return Response.error(new ParseError(je));
                }
            }


            @Override
            public byte[] getBody() throws AuthFailureError {




                JSONObject lock_room_json = new JSONObject();
                try {
                    lock_room_json.put("lockConference", lock);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    main_json.put("conferenceControlInfo", lock_room_json);
                } catch (JSONException e) {
                    Logi.exception(e);
                }

                Logi.debug("Lock room Content: " + main_json.toString());
                return main_json.toString().getBytes();
            }
        };


        request.setRetryPolicy(policy);
        queue.add(request);
    }


    public void lockMeeting(RequestParams requestParams, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        Logi.debug("Start Lock Room");
        JSONObject main_json = new JSONObject();

        String url = requestParams.getUrl() + "/conferenceControl";

        Logi.debug("Lock Meeting Sending to URL: " + url);
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {


                return getBaseHeaderMap(requestParams);
            }


            @Override
            public byte[] getBody() throws AuthFailureError {

                JSONObject lock_room_json = new JSONObject();
                try {
                    lock_room_json.put("lockConference", true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    main_json.put("conferenceControlInfo", lock_room_json);
                } catch (JSONException e) {
                    Logi.exception(e);
                }

                Logi.debug("Lock room Content: " + main_json.toString());
                return main_json.toString().getBytes();
            }
        };


        request.setRetryPolicy(policy);
        queue.add(request);
    }

    /**
     * Send a notification to host request
     *
     * @param requestParams  for extracting the full URL, the SessionID & the ClientID
     * @param listener volley listener
     * @param errorListener volley error listener

     */

    public void lockedNotifyHost(RequestParams requestParams,
                                    Response.Listener<String> listener, Response.ErrorListener errorListener) {

        Logi.debug("Start Lock Room");
        JSONObject main_json = new JSONObject();


        String url = requestParams.getUrl() + "/requestControl";

        Logi.debug("Lock Room notify host Sending to URL: " + url);
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {


                return getBaseHeaderMap(requestParams);
            }


            @Override
            public byte[] getBody() throws AuthFailureError {

                JSONObject lock_room_json = new JSONObject();
                try {
                    lock_room_json.put("control", "Request");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    main_json.put("SessionControl", lock_room_json);
                } catch (JSONException e) {
                    Logi.exception(e);
                }

                Logi.debug("Lock room Content: " + main_json.toString());
                return main_json.toString().getBytes();
            }
        };

        request.setRetryPolicy(policy);
        queue.add(request);
    }

    /**
     * Send a host grant user request
     *
     * @param requestParams  for extracting the full URL, the SessionID & the ClientID
     * @param participantAddress the requester participant uri
     * @param listener volley listener
     * @param errorListener volley error listener
     */
    public void hostGrantUser(RequestParams requestParams, String participantAddress, Response.Listener<JSONObject> listener,
                                    Response.ErrorListener errorListener) {

        Logi.debug("Start lock host grant user ");

        JSONObject sessionControl_json = new JSONObject();

        try {
            sessionControl_json.put("control", "Granted");
            sessionControl_json.put("participant", participantAddress);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject main_json = new JSONObject();
        try {
            main_json.put("sessionControl", sessionControl_json);

        } catch (JSONException e) {
            Logi.exception(e);
        }

        String url = requestParams.getUrl() + "/grantControl";
        Logi.debug("hostGrantUser Sending to URL: " + url);
        Logi.debug("hostGrantUser Content: " + main_json.toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, main_json, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return getBaseHeaderMap(requestParams);
            }
        };

        request.setRetryPolicy(policy);
        queue.add(request);
    }


    /***
     * Send a host deny user request
     *
     * @param requestParams  for extracting the full URL, the SessionID & the ClientID
     * @param participantAddress id of the requester
     * @param listener volley listener
     * @param errorListener volley error listener
     */
    public void hostDenyUser(RequestParams requestParams, String participantAddress, Response.Listener<JSONObject> listener,
                                   Response.ErrorListener errorListener) {

        Logi.debug("Start lock host grant user ");

        JSONObject sessionControl_json = new JSONObject();

        try {
            sessionControl_json.put("control", "Deny");
            sessionControl_json.put("participant", participantAddress);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject main_json = new JSONObject();
        try {
            main_json.put("sessionControl", sessionControl_json);

        } catch (JSONException e) {
            Logi.exception(e);
        }

        String url = requestParams.getUrl() + "/grantControl";
        Logi.debug("hostGrantUser Sending to URL: " + url);
        Logi.debug("hostGrantUser Content: " + main_json.toString());

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, main_json, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return getBaseHeaderMap(requestParams);
            }
        };

        request.setRetryPolicy(policy);
        queue.add(request);
    }


    public void hostMakeUserInvisible(final RequestParams requestParams, Response.Listener<String> listener,
                                             Response.ErrorListener errorListener) {

        Logi.debug("Start make user invisible");


        String url = requestParams.getUrl();
        Logi.debug("hostMakeUserInvisible Sending to URL: " + url);
        StringRequest request = new StringRequest(Request.Method.PUT, url, listener, errorListener) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return getBaseHeaderMap(requestParams);

            }

            @Override
            public byte[] getBody() throws AuthFailureError {

                JSONObject muteUserJson = new JSONObject();
                try {
                    muteUserJson.put("invisible", !requestParams.isVisible());
                } catch (JSONException e) {
                    Logi.exception(e);
                }

                String requestBody = muteUserJson.toString();
                Logi.debug("Make Invisible user Content: " + requestBody);
                return requestBody.getBytes();
            }
        };

        queue.add(request);
    }

    /**
     * Send change host request
     * @param requestParams  for extracting the full URL, the SessionID & the ClientID
     * @param participantURI  URI of the new host
     * @param listener volley listener
     * @param errorListener volley error listener
     */
    public void changeHost(RequestParams requestParams, String participantURI,  Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {

        Logi.debug("Start changeHost request");
        JSONObject main_json = new JSONObject();

        String url = requestParams.getUrl() + "/conferenceControl";

        Logi.debug("Change Host Sending to URL: " + url);
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return getBaseHeaderMap(requestParams);
            }


            @Override
            public byte[] getBody() throws AuthFailureError {

                JSONObject changeHost_json = new JSONObject();
                try {
                    changeHost_json.put("changeHost", participantURI);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    main_json.put("conferenceControlInfo", changeHost_json);
                } catch (JSONException e) {
                    Logi.exception(e);
                }

                Logi.debug("Change Host Body: " + main_json.toString());
                return main_json.toString().getBytes();
            }
        };

        request.setRetryPolicy(policy);
        queue.add(request);

    }


    /**
     *  Send a record request
     *
     * @param requestParams for extracting the full URL, the SessionID & the ClientID
     * @param recordAction  record action to send
     * @param listener volley listener
     * @param errorListener volley error listener
     */

    public void record(RequestParams requestParams, String recordAction, Response.Listener<String> listener,
                       Response.ErrorListener errorListener) {

        Logi.debug("Record request - " + recordAction);
        JSONObject main_json = new JSONObject();

        String url = requestParams.getUrl() + "/conferenceControl";

        Logi.debug("Record request sending to URL: " + url);
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");

                headers.put("X-Session-ID", requestParams.getSessionId());
                Logi.debug("Record X-Session-ID: " + requestParams.getSessionId());

                headers.put("X-Client-ID", requestParams.getClientId());
                Logi.debug("Record X-Client-ID: " + requestParams.getClientId());


                headers.put("P-Mav-Meeting-ID", requestParams.getmId());
                Logi.debug("Record P-Mav-Meeting-ID: " + requestParams.getmId());

                return headers;
            }



            @Override
            public byte[] getBody() throws AuthFailureError {

                JSONObject recordInfo_json = new JSONObject();
                try {
                    recordInfo_json.put("recordAction", recordAction);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    main_json.put("conferenceControlInfo", recordInfo_json);
                } catch (JSONException e) {
                    Logi.exception(e);
                }

                Logi.debug("Change Host Body: " + main_json.toString());
                return main_json.toString().getBytes();
            }
        };

        request.setRetryPolicy(policy);
        queue.add(request);

    }


    /**
     * Send remove a participant request
     *
     * @param requestParams  for extracting the full URL, the SessionID & the ClientID
     * @param participantURI uri of the participant to remove
     * @param listener volley listener
     * @param errorListener volley error listener
     */
    public void removeParticipant(RequestParams requestParams, String participantURI, Response.Listener<JSONObject> listener,
                                  Response.ErrorListener errorListener) {

        Logi.debug("Start removeParticipant request");
        JSONObject main_json = new JSONObject();

        String url = requestParams.getUrl() + "/conferenceControl";

        Logi.debug("Change Host Sending to URL: " + url);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, main_json, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {


                return getBaseHeaderMap(requestParams);
            }


            @Override
            public byte[] getBody() {

                JSONArray participantList_array = new JSONArray();


                JSONObject removeParticipant_json = new JSONObject();
                try {
                    participantList_array.put(participantURI);

                    removeParticipant_json.put("removeParticipants", participantList_array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    main_json.put("conferenceControlInfo", removeParticipant_json);
                } catch (JSONException e) {
                    Logi.exception(e);
                }

                Logi.debug("Change Host Body: " + main_json.toString());
                return main_json.toString().getBytes();
            }
        };

        request.setRetryPolicy(policy);
        queue.add(request);

    }

    /**
     * send raise lower hand request
     *
     * @param requestParams  for extracting the full URL, the SessionID & the ClientID
     * @param shouldRaisingHand boolean raise/lower
     * @param listener volley listener
     * @param errorListener volley error listener
     */


    public void raiseLowerHand(RequestParams requestParams, boolean shouldRaisingHand, Response.Listener<String> listener,
                               Response.ErrorListener errorListener) {

        Logi.debug("Start Raise Lower Hand request");
        JSONObject main_json = new JSONObject();

        String url = requestParams.getUrl() + "/conferenceControl";

        Logi.debug("Raise Lower Hand Sending to URL: " + url);
        StringRequest request = new StringRequest(Request.Method.POST, url, listener, errorListener) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {

                return getBaseHeaderMap(requestParams);
            }


            @Override
            public byte[] getBody() throws AuthFailureError {

                JSONObject RaiseLowerHand_json = new JSONObject();
                try {
                    RaiseLowerHand_json.put("raiseLowerHand", shouldRaisingHand);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    main_json.put("conferenceControlInfo", RaiseLowerHand_json);
                } catch (JSONException e) {
                    Logi.exception(e);
                }

                Logi.debug("Raise Lower Hand Body: " + main_json.toString());
                return main_json.toString().getBytes();
            }
        };

        request.setRetryPolicy(policy);
        queue.add(request);

    }


    /**
     * Configure Volley policy for the REQUEST timeout and number of retries in a case of timeout
     * @param request VOLLEY reqest
     * @param numOfRetries num of re-sending this request
     */
    private void setPolicyRequestTimeout(JsonObjectRequest request, int numOfRetries) {

        DefaultRetryPolicy mPoyerPolicy = new DefaultRetryPolicy(LONG_TIMEOUT, numOfRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(mPoyerPolicy);
    }


    /**
     * Creates a map with Headers parameters
     * @param requestParams requestParams object

     * @return map of headers
     */
    @NonNull
    private HashMap<String, String> getBaseHeaderMap(RequestParams requestParams) {
        HashMap<String, String> params = new HashMap<>();
        params.put("X-Session-ID", requestParams.getSessionId());
        Logi.debug("X-Session-ID: " + requestParams.getSessionId());
        params.put("X-Application-Categor", "edigits");
        params.put("X-Client-ID", requestParams.getClientId());
        Logi.debug("X-Client-ID: " + requestParams.getClientId());
        params.put("P-Mav-Meeting-ID", requestParams.getmId());
        Logi.debug("P-Mav-Meeting-ID: " + requestParams.getmId());
        return params;
    }




    /**
     * Builds a pseudo-random string for the clientCorrelator.
     */
    @NonNull
    private String getClientCorrelator() {
        Random random = new Random();

        return "b2275e33-" + (random.nextInt(10000) + 1000) + "-497a-" + (random.nextInt(10000) + 1000) + "-de814896a685";
    }



}
