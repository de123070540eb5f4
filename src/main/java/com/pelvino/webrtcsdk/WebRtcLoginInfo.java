/*
 * Holds the state of one login and registration session: identity, line lists, OAuth-style tokens,
 * push-notification details, notification-channel and registration URLs, and many flags and
 * timestamps that track registration, re-registration, sign-out and websocket health. toXml writes
 * a subset of these fields into a sessioninfo XML string, and parse reads that string back, so the
 * two must keep the same tag names. List fields are comma-joined and then base64-encoded, and
 * nested line XML is base64-encoded too. CWL enable/disable changes are queued by updateCWLStatus
 * and applied to both CWL lists by alignWithUpdatedCWLStatus, which parse also calls after
 * loading. normalize turns null strings into empty strings before serialization, and reset returns
 * many fields to empty defaults.
 */
package com.pelvino.webrtcsdk;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Stores the login and registration session information.
 */

public final class WebRtcLoginInfo {

    /**
     * Log tag passed to Dlog by reset and by the setters that log their new value.
     */
    private static final String TAG = WebRtcLoginInfo.class.getSimpleName();

    public String fqdn;
    protected String code;
    protected String displayName;
    protected String friendlyName;
    protected String nativeLine;
    /**
     * Plain line numbers, not structured objects. toXml stores them comma-joined and
     * base64-encoded under regapicwlinfos. parse appends only values not already present, so
     * loading into a non-empty list merges the two rather than replacing it.
     */
    protected List<String> regApiCwlInfos = new ArrayList<>();
    /**
     * Same storage and merge rules as regApiCwlInfos, under the regapididinfos tag.
     */
    protected List<String> regApiDidInfos = new ArrayList<>();
    protected String faxLine;

    /**
     * Structured CWL entries. Unlike the regApi lists, parse replaces this whole list when cwlsxml
     * is present and keeps the old list when that tag is absent.
     */
    protected List<WebRtcHttpCommon.CwlInfo> lineInfoCwlInfos = new ArrayList<>();
    protected List<WebRtcHttpCommon.DidInfo> lineInfoDidInfos = new ArrayList<>();


    public String sessionId;
    public String clientId;
    public String userAgent;
    public String lineId;
    protected String did;
    /**
     * Filled together with fid from the single fid tag in parse. isSelfInfoAvailable treats a
     * non-empty value as proof that self info is known.
     */
    public String tuid;
    protected String fid;
    protected String accessToken;
    protected String refreshToken;
    protected String tokenLifetime;
    protected boolean pnsEnabled;
    protected String pushToken;
    protected String deviceUUID;
    protected String serviceName;
    protected String osType;
    protected String notifyChannel_callbackUrl;
    protected String notifyChannel_resourceURL;
    protected String notifyChannel_dataURL;
    protected String reg_resourceUrl;        //   resource url to query registration information
    protected String guestMeetingId;
    protected String encBlob;
    /**
     * parse sets this to -1 when the tag is missing. toXml writes the current clock time instead
     * of this field, so the value read back is the moment of the last save.
     */
    protected long when;   //millis of when this login info was saved

    protected boolean isGuestInit;     // means guest user
    protected boolean isGuestMode;     // means if user has access to support guest member to join conference


    /**
     * Starts as an empty string and is set back to empty by reset.
     */
    protected String didWhichMatchesSIM = "";

    protected boolean isRegisterBySessionId;

    protected boolean isReRegister;
    protected boolean isRelaunch;      // app relaunched with a stored session, checked by IsSessionAvailable
    protected boolean registerFailed;
    protected boolean isSessionExpired;
    protected boolean isUnregisterFailed;
    protected List<WebRtcHttpRequestType> signoutStage = new ArrayList<>();
    public boolean isActivated;
    public boolean wasDeactivation;
    /**
     * -1 both at construction and after reset.
     */
    protected int retryCount = -1;
    protected long lastBearerRecoveryStartedTimestamp;
    private boolean isHandOffEnabled;
    public boolean isLastRegFailureDueToTimeout;
    private boolean isNLUpdatedInReRegister;
    private boolean isPushTokenUpdatedInReRegister;
    protected boolean newFqdnWasForced;
    public String registrationApiCalledName;
    public String replacedSessionId = "";
    public long lastRegistrationSuccessTimestamp;
    public long lastRegistrationLostEventTimestamp;
    public boolean webSocketCreatedSuccessfully;
    public int numConsecutiveWebsocketCreationFailures;
    public long lastWebSocketCreationFailureTimestamp;
    public long lastWebSocketCreationSuccessTimestamp;
    public String lastKnownServerCorrelatorForMTCallReReg = "";
    public long lastServerCorrelatorForMTCallReRegTimestamp;
    public long lastRegExpiredAndTerminatedPNSTimestamp;
    public boolean userProfileChange;
    protected boolean dndEnabledInRequest;
    public String pnsContextOID;

    /**
     * Strings are set to "" rather than null, so later reads and toXml never meet null for these
     * fields. Lists are cleared in place, and that includes cwlInfosUpdated, so any queued CWL
     * status changes are dropped. Fields not listed here, such as did, fid, when, isRelaunch,
     * wasDeactivation and the websocket counters and timestamps, keep their current values.
     */
    protected void reset() {
        Dlog.log(TAG, "reset");
        fqdn = "";
        code = "";
        displayName = "";
        friendlyName = "";
        tuid = "";
        lineId = "";
        sessionId = "";
        clientId = "";
        userAgent = "";
        nativeLine = "";
        regApiCwlInfos.clear();
        regApiDidInfos.clear();
        faxLine = "";
        lineInfoCwlInfos.clear();
        lineInfoDidInfos.clear();
        cwlInfosUpdated.clear();
        isGuestInit =false;
        isGuestMode = false;
        guestMeetingId = "";
        encBlob = "";
        accessToken = "";
        refreshToken = "";
        tokenLifetime = "";
        reg_resourceUrl = "";
        notifyChannel_callbackUrl = "";
        notifyChannel_resourceURL = "";
        notifyChannel_dataURL = "";

        pushToken = "";
        deviceUUID = "";
        serviceName = "";
        osType = "";
        pnsEnabled = false;

        dndEnabledInRequest = false;
        didWhichMatchesSIM = "";

        isReRegister = false;
        registerFailed = false;
        isSessionExpired = false;
        isUnregisterFailed = false;
        signoutStage.clear();
        isRegisterBySessionId = false;
        isActivated = false;
        retryCount = -1;
        isHandOffEnabled = false;
        isNLUpdatedInReRegister = false;
        isPushTokenUpdatedInReRegister = false;
        isLastRegFailureDueToTimeout = false;
        pnsContextOID = "";
        registrationApiCalledName = "";
        replacedSessionId = "";
        lastRegistrationSuccessTimestamp = 0;
        lastRegistrationLostEventTimestamp = 0;
        newFqdnWasForced = false;
        lastKnownServerCorrelatorForMTCallReReg = "";
        lastServerCorrelatorForMTCallReRegTimestamp = 0;
        lastRegExpiredAndTerminatedPNSTimestamp = 0;
        userProfileChange = false;
    }

    /*
    Self info is available once a tuid is known.
     */
    public boolean isSelfInfoAvailable() {
        // TextUtils.isEmpty treats null and "" alike, so a tuid that was never set and one cleared
        // by reset both give false.
        if(!TextUtils.isEmpty(tuid)) {
            return true;
        } else {
            return false;
        }
    }



    /*
    Use CWLStatus response output as source of truth for which extra CWLs should be shown.
     */

    protected List<CWLLineStatusUpdate> cwlInfosUpdated = new ArrayList<>();

    /**
     * One pending CWL status change. The class is an inner class, not a static nested one, so each
     * instance also holds a reference to its enclosing WebRtcLoginInfo.
     */
    private final class CWLLineStatusUpdate {
        String cwlNumber;
        boolean isEnabled;
        CWLLineStatusUpdate(String cwlNumber, boolean isEnabled) {
            this.cwlNumber = cwlNumber;
            this.isEnabled = isEnabled;
        }
    }

    /**
     * Inserts or updates a pending status for a CWL number. If a matching number is already
     * queued, only its flag is overwritten, so the last call for a number wins. The change has no
     * effect on the CWL lists until alignWithUpdatedCWLStatus runs.
     */
    public void updateCWLStatus(String cwlLine, boolean isEnabled) {

        boolean existInCWLStatus = false;

        if(cwlInfosUpdated != null) {
            for(int i = 0; i < cwlInfosUpdated.size(); i++) {
                // PhoneNumberUtils.compare is a loose phone-number match rather than string
                // equality, so two numbers that differ only in formatting can hit the same queued
                // entry.
                if(PhoneNumberUtils.compare(cwlLine, cwlInfosUpdated.get(i).cwlNumber)) {
                    cwlInfosUpdated.get(i).isEnabled = isEnabled;
                    existInCWLStatus = true;
                    break;
                }
            }

            if(!existInCWLStatus) {
                cwlInfosUpdated.add(new CWLLineStatusUpdate(cwlLine, isEnabled));
            }
        } else {
            // Covers the case where the queue field was set to null: a new list is created that
            // holds only this update.
            cwlInfosUpdated = new ArrayList<>();
            cwlInfosUpdated.add(new CWLLineStatusUpdate(cwlLine, isEnabled));
        }

    }

    /**
     * For each queued update, the method looks for the first matching number in lineInfoCwlInfos
     * and again in regApiCwlInfos. If the number is missing and the update enables it, the number
     * is added; if it is present and the update disables it, that one entry is removed. Other
     * combinations leave the list unchanged. For example, a queued update ("5551234", false)
     * applied to regApiCwlInfos ["5551234", "5559876"] removes index 0 and leaves ["5559876"].
     * Only the first match is removed, so later duplicates stay.
     */
    public void alignWithUpdatedCWLStatus() {


        if(cwlInfosUpdated != null) {

            boolean found = false;
            // These indices are reused across iterations and reset at the start of each list's
            // search; -1 in the log means no match was found.
            int lineInfoIndex = -1;
            int regIndex = -1;
            for(int i = 0; i < cwlInfosUpdated.size(); i++) {

                //Apply CWL status to lineinfo side
                found = false;
                lineInfoIndex = -1;
                for(int j = 0; j < lineInfoCwlInfos.size(); j++) {
                    if(PhoneNumberUtils.compare(lineInfoCwlInfos.get(j).line, cwlInfosUpdated.get(i).cwlNumber)) {
                        found = true;
                        lineInfoIndex = j;
                        break;
                    }
                }
                Dlog.log(TAG, "alignWithUpdatedCWLStatus lineInfoFoundIndex " + lineInfoIndex );
                if(!found && cwlInfosUpdated.get(i).isEnabled) {
                    //add extra needed.
                    WebRtcHttpCommon.CwlInfo cwlInfo = new WebRtcHttpCommon.CwlInfo();
                    cwlInfo.line = cwlInfosUpdated.get(i).cwlNumber;
                    lineInfoCwlInfos.add(cwlInfo);
                    Dlog.log(TAG, "alignWithUpdatedCWLStatus added to lineInfoCwlInfos: " + cwlInfosUpdated.get(i).cwlNumber);

                } else if(found && !cwlInfosUpdated.get(i).isEnabled) {
                    //remove extra needed
                    lineInfoCwlInfos.remove(lineInfoIndex);
                    Dlog.log(TAG, "alignWithUpdatedCWLStatus removed from lineInfoCwlInfos: " + cwlInfosUpdated.get(i).cwlNumber);

                }

                //Apply CWL status to regapi side
                found = false;
                regIndex = -1;
                for(int j = 0; j < regApiCwlInfos.size(); j++) {
                    if(PhoneNumberUtils.compare(regApiCwlInfos.get(j), cwlInfosUpdated.get(i).cwlNumber)) {
                        found = true;
                        regIndex = j;
                        break;
                    }
                }
                Dlog.log(TAG, "alignWithUpdatedCWLStatus regInfoFoundIndex " + regIndex );

                if(!found && cwlInfosUpdated.get(i).isEnabled) {
                    //add extra needed.
                    regApiCwlInfos.add(cwlInfosUpdated.get(i).cwlNumber);
                    Dlog.log(TAG, "alignWithUpdatedCWLStatus added to regApiCwlInfos: " + cwlInfosUpdated.get(i).cwlNumber);

                } else if(found && !cwlInfosUpdated.get(i).isEnabled) {
                    //remove extra needed
                    regApiCwlInfos.remove(regIndex);
                    Dlog.log(TAG, "alignWithUpdatedCWLStatus removed from lineInfoCwlInfos: " + cwlInfosUpdated.get(i).cwlNumber);

                }
            }
            // Clearing the queue at the end means each update is applied once. A later parse or
            // call therefore does not re-apply stale changes.
            cwlInfosUpdated.clear();
        }
    }

    /**
     * Extracts an identifier from the registration resource URL through
     * WebRtcHttpUtil.getSessionId. The result is never null: a null URL or a null result from the
     * helper both give "".
     */
    protected String getRegistrationId() {
        String regId = "";
        if(reg_resourceUrl != null) {
            regId = WebRtcHttpUtil.getSessionId(reg_resourceUrl);
            if(regId != null) {
                return regId;
            }
        }
        return "";
    }

    /**
     * Same derivation as getRegistrationId, but applied to the notification channel resource URL;
     * it also returns "" instead of null.
     */
    protected String getChannelId() {
        String channelId = "";
        if(notifyChannel_resourceURL != null) {
            channelId = WebRtcHttpUtil.getSessionId(notifyChannel_resourceURL);
            if(channelId != null) {
                return channelId;
            }
        }
        return "";
    }

    //Replaces missing push values with empty strings.
    protected void validatePushToken() {
        // normalize covers these same four fields, so this method only matters when it is called
        // on its own.
        if(pushToken == null) {
            pushToken = "";
        }

        if(deviceUUID == null) {
            deviceUUID = "";
        }

        if(serviceName == null) {
            serviceName ="";
        }

        if(osType == null) {
            osType = "";
        }
    }

    /**
     * The handoff flag is private, and reads and writes go through this pair of methods. The
     * setter logs every change.
     */
    protected void enableHandOff(boolean isHandOffEnabled) {
        Dlog.log(TAG, "enableHandOff " + isHandOffEnabled);
        this.isHandOffEnabled = isHandOffEnabled;
    }
    protected boolean isHandOffEnabled() {
        return this.isHandOffEnabled;
    }

    /**
     * Flag kept only in memory: toXml does not write it, so parse never restores it. It is cleared
     * by reset.
     */
    protected void setNLUpdatedInReRegister(final boolean isNLUpdatedInReRegister) {
        Dlog.log(TAG, "setNLUpdatedInReRegister " + isNLUpdatedInReRegister);

        this.isNLUpdatedInReRegister = isNLUpdatedInReRegister;
    }

    protected boolean isNLUpdatedInReRegister() {
        return this.isNLUpdatedInReRegister;
    }

    /**
     * Also kept only in memory and cleared by reset, like the network-location flag above.
     */
    protected void setPushTokenUpdatedInReRegister(final boolean isPushTokenUpdatedInReRegister) {
        Dlog.log(TAG, "setPushTokenUpdatedInReRegister " + isPushTokenUpdatedInReRegister);

        this.isPushTokenUpdatedInReRegister = isPushTokenUpdatedInReRegister;
    }

    protected boolean isPushTokenUpdatedInReRegister() {
        return this.isPushTokenUpdatedInReRegister;
    }


    /**
     * Returns false and changes no fields when WebRtcUnrollXml yields an empty map. Otherwise each
     * field is overwritten with its map value, which is null when a tag is absent; normalize at
     * the end turns those nulls into "". Runtime flags that toXml does not write, such as
     * isReRegister or retryCount, are left as they are, and userAgent is not read at all.
     */
    protected boolean parse(String xml) {
        HashMap<String, String> values = WebRtcUnrollXml.parse(
                WebRTCCommon.WEBRTC_CALLBACK_TYPE.None, false, xml);
        if (values.size() == 0) {
            return false;
        }


        fqdn = values.get("fqdn");

        code = values.get("code");
        displayName = values.get("displayname");

        friendlyName = values.get("friendlyname");

        nativeLine = values.get("nativeline");

        // This tag is camel-cased to match the faxLine tag that toXml writes, while the other tags
        // are lower-case.
        faxLine = values.get("faxLine");



        // The stored value is base64 of a comma-joined list, so decoding and splitting on commas
        // reverses what toXml did. A number that itself contained a comma would come back as two
        // entries.
        String regApiCwlInfosXML = WebRtcUtils.base64Decode(values.get("regapicwlinfos"));
        if (!TextUtils.isEmpty(regApiCwlInfosXML)) {
            String[] _cwlInfos = regApiCwlInfosXML.split(",");
            if ((_cwlInfos != null) && (_cwlInfos.length != 0)) {
                for (final String _cwlInfo : _cwlInfos) {
                    if (!regApiCwlInfos.contains(_cwlInfo)) {
                        regApiCwlInfos.add(_cwlInfo);
                    }
                }
            }
        }

        String lineInfoCwlXML = WebRtcUtils.base64Decode(values.get("cwlsxml"));
        if (!TextUtils.isEmpty(lineInfoCwlXML)) {

            // Replaces the whole list with the parsed result instead of merging, unlike the regApi
            // lists above.
            lineInfoCwlInfos = MyXmlPullParser.parserCwlInfoList(lineInfoCwlXML);
        }

        // Runs after both CWL lists are loaded, so queued status changes override what was stored.
        // If it ran earlier, the stored lists would overwrite those changes.
        alignWithUpdatedCWLStatus();


        String regApiDidInfosXML = WebRtcUtils.base64Decode(values.get("regapididinfos"));
        if (!TextUtils.isEmpty(regApiDidInfosXML)) {
            String[] _didInfos = regApiDidInfosXML.split(",");
            if ((_didInfos != null) && (_didInfos.length != 0)) {
                for (final String _didInfo : _didInfos) {
                    if (!regApiDidInfos.contains(_didInfo)) {
                        regApiDidInfos.add(_didInfo);
                    }
                }
            }
        }


        String lineInfoDidXML = WebRtcUtils.base64Decode(values.get("didsxml"));
        if (!TextUtils.isEmpty(lineInfoDidXML)) {

            // Replaces the whole DID list when didsxml is present; no queued-status step exists
            // for DIDs.
            lineInfoDidInfos = MyXmlPullParser.parserDidInfoList(lineInfoDidXML);
        }

        sessionId = values.get("sessionid");

        clientId = values.get("clientid");

        lineId = values.get("lineid");

        did = values.get("did");

        // The single fid tag feeds both tuid and fid, so the two always match right after parse.
        tuid = values.get("fid");
        fid = tuid;

        accessToken = values.get("accesstoken");
        refreshToken = values.get("refreshtoken");
        tokenLifetime = values.get("tokenlifetime");

        // A missing or unreadable value gives false through the default passed to getBoolean.
        pnsEnabled = WebRtcUtils.getBoolean(values.get("pnsenabled"), false);

        pushToken = values.get("pushtoken");

        deviceUUID = values.get("deviceuuid");

        serviceName = values.get("servicename");

        osType = values.get("ostype");

        notifyChannel_callbackUrl = values.get("notifychannel_callbackurl");

        notifyChannel_resourceURL = values.get("notifychannel_resourceurl");

        notifyChannel_dataURL = values.get("notifychannel_dataurl");
        reg_resourceUrl = values.get("reg_resourceurl");

        // Reads the tag that toXml fills from isGuestMode. isGuestInit is not serialized and keeps
        // its current value.
        isGuestMode = WebRtcUtils.getBoolean( values.get("guestmode"),false);

        guestMeetingId = values.get("guestmeetingid");
        encBlob = values.get("encblob");

        when = WebRtcUtils.getLong(values.get("when"), -1);

        // Runs last so that every tag missing from the input ends up as "" rather than null.
        normalize();


        return true;
    }

    /*
    Replaces null values with empty strings.
     */
    protected void normalize() {
        // Covers every string field that toXml writes, plus userAgent, pnsContextOID and a few
        // registration-tracking strings. Lists and primitive fields are not touched.
        if (fqdn == null) {
            fqdn = "";
        }

        if (code == null) {
            code = "";
        }

        if (displayName == null) {
            displayName = "";
        }

        if (friendlyName == null) {
            friendlyName = "";
        }

        if (nativeLine == null) {
            nativeLine = "";
        }

        if (faxLine == null) {
            faxLine = "";
        }

        if (sessionId == null) {
            sessionId = "";
        }

        if (clientId == null) {
            clientId = "";
        }

        if (userAgent == null) {
            userAgent = "";
        }

        if (lineId == null) {
            lineId = "";
        }

        if (did == null) {
            did = "";
        }

        if (tuid == null) {
            tuid = "";
        }

        if (fid == null) {
            fid = "";
        }

        if (accessToken == null) {
            accessToken = "";
        }

        if (refreshToken == null) {
            refreshToken = "";
        }

        if (tokenLifetime == null) {
            tokenLifetime = "";
        }

        if(pushToken == null) {
            pushToken = "";
        }

        if(deviceUUID == null) {
            deviceUUID = "";
        }

        if(serviceName == null) {
            serviceName = "";
        }

        if(osType == null) {
            osType = "";
        }


        if (notifyChannel_callbackUrl == null) {
            notifyChannel_callbackUrl = "";
        }

        if (notifyChannel_resourceURL == null) {
            notifyChannel_resourceURL = "";
        }

        if (notifyChannel_dataURL == null) {
            notifyChannel_dataURL = "";
        }

        if (reg_resourceUrl == null) {
            reg_resourceUrl = "";
        }

        if (guestMeetingId == null) {
            guestMeetingId = "";
        }

        if (encBlob == null) {
            encBlob = "";
        }

        if(pnsContextOID == null) {
            pnsContextOID = "";
        }

        if (registrationApiCalledName == null) {
            registrationApiCalledName = "";
        }

        if (replacedSessionId == null) {
            replacedSessionId = "";
        }

        if (lastKnownServerCorrelatorForMTCallReReg == null) {
            lastKnownServerCorrelatorForMTCallReReg = "";
        }

    }

    /**
     * Calls normalize first, so no literal "null" is appended; this also changes the object's own
     * fields. Tags are written in a fixed order, and the four list sections are left out when
     * their list is empty. Some values are wrapped with WebRtcUtils.CDATA, while others, such as
     * code, sessionid, the tokens, pushtoken, guestmeetingid and encblob, are appended as they
     * are.
     */
    protected String toXml() {
        normalize();

        StringBuffer buffer = new StringBuffer();
        buffer.append("<sessioninfo>");

        buffer.append("<fqdn>");
        buffer.append(WebRtcUtils.CDATA(fqdn));
        buffer.append("</fqdn>");

        buffer.append("<code>");
        buffer.append(code);
        buffer.append("</code>");

        buffer.append("<displayname>");
        buffer.append(WebRtcUtils.CDATA(displayName));
        buffer.append("</displayname>");

        buffer.append("<friendlyname>");
        buffer.append(WebRtcUtils.CDATA(friendlyName));
        buffer.append("</friendlyname>");


        buffer.append("<nativeline>");
        buffer.append(WebRtcUtils.CDATA(nativeLine));
        buffer.append("</nativeline>");

        // Example: ["111","222"] becomes "111,222", which is then base64-encoded and wrapped in
        // CDATA. parse decodes it and splits on commas to get the list back.
        if (!((regApiCwlInfos == null) || (regApiCwlInfos.size() == 0))) {
            String regApiCWLsXMLData = "";
            for (final String _cwlInfo : regApiCwlInfos) {
                if (regApiCWLsXMLData.length() != 0) {
                    regApiCWLsXMLData += ",";
                }
                regApiCWLsXMLData += _cwlInfo;
            }
            regApiCWLsXMLData = WebRtcUtils.base64Encode(regApiCWLsXMLData, true);
            buffer.append("<regapicwlinfos>");
            buffer.append(WebRtcUtils.CDATA(regApiCWLsXMLData));
            buffer.append("</regapicwlinfos>");
        }
        buffer.append("<faxLine>");
        buffer.append(WebRtcUtils.CDATA(faxLine));
        buffer.append("</faxLine>");

        if (!((regApiDidInfos == null) || (regApiDidInfos.size() == 0))) {
            String regApiDIDsXMLData = "";
            for (final String _didInfo : regApiDidInfos) {
                if (regApiDIDsXMLData.length() != 0) {
                    regApiDIDsXMLData += ",";
                }
                regApiDIDsXMLData += _didInfo;
            }
            regApiDIDsXMLData = WebRtcUtils.base64Encode(regApiDIDsXMLData, true);
            buffer.append("<regapididinfos>");
            buffer.append(WebRtcUtils.CDATA(regApiDIDsXMLData));
            buffer.append("</regapididinfos>");
        }

        // Each CwlInfo writes its own XML fragment. The fragments are joined inside a cwls
        // element, and the result is base64-encoded so it sits inside this document as one opaque
        // value. parse passes the decoded text to MyXmlPullParser.parserCwlInfoList.
        if (!((lineInfoCwlInfos == null) || (lineInfoCwlInfos.size() == 0))) {

            String infosXMLData = "";
            for (final WebRtcHttpCommon.CwlInfo _cwlInfo : lineInfoCwlInfos) {
                infosXMLData += _cwlInfo.toXml();
            }
            // Skips the tag when every entry returned an empty fragment, so parse never receives
            // an empty cwls element.
            if (!TextUtils.isEmpty(infosXMLData)) {
                infosXMLData = "<cwls>" + infosXMLData + "</cwls>";
                infosXMLData = WebRtcUtils.base64Encode(infosXMLData, true);
                buffer.append("<cwlsxml>");
                buffer.append(WebRtcUtils.CDATA(infosXMLData));
                buffer.append("</cwlsxml>");
            }
        }




        // Same encoding as the CWL section, with a dids wrapper; parse reads it through
        // MyXmlPullParser.parserDidInfoList.
        if (!((lineInfoDidInfos == null) || (lineInfoDidInfos.size() == 0))) {

            String infosXMLData = "";
            for (final WebRtcHttpCommon.DidInfo _didInfo : lineInfoDidInfos) {
                infosXMLData += _didInfo.toXml();
            }
            if (!TextUtils.isEmpty(infosXMLData)) {
                infosXMLData = "<dids>" + infosXMLData + "</dids>";
                infosXMLData = WebRtcUtils.base64Encode(infosXMLData, true);
                buffer.append("<didsxml>");
                buffer.append(WebRtcUtils.CDATA(infosXMLData));
                buffer.append("</didsxml>");
            }
        }



        buffer.append("<sessionid>");
        buffer.append(sessionId);
        buffer.append("</sessionid>");

        buffer.append("<clientid>");
        buffer.append(clientId);
        buffer.append("</clientid>");


        buffer.append("<lineid>");
        buffer.append(lineId);
        buffer.append("</lineid>");


        buffer.append("<did>");
        buffer.append(did);
        buffer.append("</did>");

        buffer.append("<fid>");
        buffer.append(fid);
        buffer.append("</fid>");


        buffer.append("<accesstoken>");
        buffer.append(accessToken);
        buffer.append("</accesstoken>");

        buffer.append("<refreshtoken>");
        buffer.append(refreshToken);
        buffer.append("</refreshtoken>");

        buffer.append("<tokenlifetime>");
        buffer.append(tokenLifetime);
        buffer.append("</tokenlifetime>");

        // A boolean is appended as true or false, and parse reads it back through
        // WebRtcUtils.getBoolean.
        buffer.append("<pnsenabled>");
        buffer.append(pnsEnabled);
        buffer.append("</pnsenabled>");

        buffer.append("<pushtoken>");
        buffer.append(pushToken);
        buffer.append("</pushtoken>");

        buffer.append("<deviceuuid>");
        buffer.append(deviceUUID);
        buffer.append("</deviceuuid>");

        buffer.append("<servicename>");
        buffer.append(WebRtcUtils.CDATA(serviceName));
        buffer.append("</servicename>");

        buffer.append("<ostype>");
        buffer.append(WebRtcUtils.CDATA(osType));
        buffer.append("</ostype>");

        buffer.append("<notifychannel_callbackurl>");
        buffer.append(WebRtcUtils.CDATA(notifyChannel_callbackUrl));
        buffer.append("</notifychannel_callbackurl>");

        buffer.append("<notifychannel_resourceurl>");
        buffer.append(WebRtcUtils.CDATA(notifyChannel_resourceURL));
        buffer.append("</notifychannel_resourceurl>");

        buffer.append("<notifychannel_dataurl>");
        buffer.append(WebRtcUtils.CDATA(notifyChannel_dataURL));
        buffer.append("</notifychannel_dataurl>");

        buffer.append("<reg_resourceurl>");
        buffer.append(WebRtcUtils.CDATA(reg_resourceUrl));
        buffer.append("</reg_resourceurl>");

        buffer.append("<guestmode>");
        buffer.append(isGuestMode);
        buffer.append("</guestmode>");

        buffer.append("<guestmeetingid>");
        buffer.append(guestMeetingId);
        buffer.append("</guestmeetingid>");

        buffer.append("<encblob>");
        buffer.append(encBlob);
        buffer.append("</encblob>");

        buffer.append("<when>");
        // The save time is written here instead of the when field, so each call produces a fresh
        // timestamp.
        buffer.append(System.currentTimeMillis());
        buffer.append("</when>");

        buffer.append("</sessioninfo>");
        return buffer.toString();

    }

    /**
     * Diagnostic text only. parse expects the toXml format and cannot read this string back.
     */
    @Override
    public String toString() {
        return "WebRtcLoginInfo{" +
                "fqdn='" + fqdn + '\'' +
                ", code='" + code + '\'' +
                ", displayName='" + displayName + '\'' +
                ", friendlyName='" + friendlyName + '\'' +
                ", nativeLine='" + nativeLine + '\'' +
                ", regApiCwlInfos='" + regApiCwlInfos + '\'' +
                ", regApiDidInfos='" + regApiDidInfos + '\'' +
                ", faxLine='" + faxLine + '\'' +
                ", lineInfoCwlInfos='" + lineInfoCwlInfos + '\'' +
                ", lineInfoDidInfos='" + lineInfoDidInfos + '\'' +
                ", sessionId='" + sessionId + '\'' +
                ", clientId='" + clientId + '\'' +
                ", lineId='" + lineId + '\'' +
                ", did='" + did + '\'' +
                ", fid='" + fid + '\'' +
                ", accessToken='" + accessToken + '\'' +
                ", refreshToken='" + refreshToken + '\'' +
                ", tokenLifetime='" + tokenLifetime + '\'' +
                ", pnsEnabled=" + pnsEnabled +
                ", pushToken='" + pushToken + '\'' +
                ", deviceUUID='" + deviceUUID + '\'' +
                ", serviceName='" + serviceName + '\'' +
                ", osType='" + osType + '\'' +
                ", notifyChannel_callbackUrl='" + notifyChannel_callbackUrl + '\'' +
                ", notifyChannel_resourceURL='" + notifyChannel_resourceURL + '\'' +
                ", notifyChannel_dataURL='" + notifyChannel_dataURL + '\'' +
                ", reg_resourceUrl='" + reg_resourceUrl + '\'' +
                ", isGuestMode=" + isGuestMode +
                ", when=" + when +
                ", tuid='" + tuid + '\'' +
                ", isGuestInit=" + isGuestInit +
                ", guestMeetingId=" + guestMeetingId +
                ", encBlob=" + encBlob +
                ", isRegisterBySessionId=" + isRegisterBySessionId +
                ", isReRegister=" + isReRegister +
                ", registerFailed=" + registerFailed +
                ", isSessionExpired=" + isSessionExpired +
                ", isUnregisterFailed=" + isUnregisterFailed +
                ", signoutStage=" + signoutStage +
                ", isActivated=" + isActivated +
                '}';
    }
}
