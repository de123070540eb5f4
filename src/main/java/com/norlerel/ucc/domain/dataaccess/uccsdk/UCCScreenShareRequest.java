/*
 * Wraps the WebRTC SDK's screen-share calls for one-to-one sessions and for meeting (one-to-N)
 * sessions, and reports each result to the rest of the app as a local broadcast. Every SDK call's
 * status code becomes a boolean that is true only for WEBRTC_STATUS_OK. The accept calls record
 * which kind of share is active in eScreenShareType, and reject and meeting end reset it to None.
 * The two Set...Listener methods register a nested listener with the SDK. That listener stores the
 * layout it is handed and routes layout and control events to meeting or one-to-one broadcasts,
 * according to the recorded type.
 */
package com.norlerel.ucc.domain.dataaccess.uccsdk;

import android.content.Context;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvino.webrtcsdk.WEBRTC_STATUS_CODE;
import com.pelvino.webrtcsdk.WebRTC;
import com.pelvino.webrtcsdk.WebRTCSharingListener;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.UCCScreenShareServiceIntent;
import com.norlerel.ucc.util.UCCServiceIntent;

public class UCCScreenShareRequest
{
    private Context                      mContext        = null;
    private static final String          TAG           = "UCCScreenShareRequest";
    /**
     * Static, so it is shared by every instance of this class. It holds the layout most recently
     * passed to any listener's uccSetSharingLayout, and stays null until the first such callback.
     */
    private static LinearLayout         mSharingview     = null;
    /**
     * Replaced on each SetSharingListener or SetMeetingSharingListener call, so whichever was
     * called last is the one the local edit and keyboard methods act on.
     */
    private UCCSDKWebRTCSharingListener mUCCSDKWebRTCSharingListener = null;
    /**
     * Chooses the broadcast family for edit and listener events. Only One_To_N_Screen_Share
     * selects the meeting intents; None and One_To_One_Screen_Share both fall to the one-to-one
     * screen-share intents.
     */
    private ScreenShareType eScreenShareType = ScreenShareType.None;
    enum ScreenShareType {
        None,
        One_To_One_Screen_Share,
        One_To_N_Screen_Share,
    };

    public UCCScreenShareRequest(Context  context)
    {
        mContext = context;
    }

    /**
     * Returns null if no listener has yet received a layout from the SDK.
     */
    public static LinearLayout getScreenSharingRemoteView() {
        return mSharingview;
    }

    public void uccScreenShareEnd(String strSessionId)  //SSSessionId  , One to one screen share
    {
        FileLogUtils.i(TAG, "uccScreenShareEnd => sessionId: " + strSessionId);

        // Any status other than WEBRTC_STATUS_OK, of whatever kind, leaves this false and is
        // reported as a failure.
        boolean bResult = false;

        WEBRTC_STATUS_CODE eWebrtcStaus = WebRTC.uccInstance().uccScreenShareEnd(strSessionId);
        if (eWebrtcStaus == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK)
        {
            bResult = true;
            FileLogUtils.i(TAG, "uccScreenShareEnd => Success!");
        }
        else
        {
            FileLogUtils.i(TAG, "uccScreenShareEnd => Failure! error code: " + eWebrtcStaus);
        }

        // The confirmation is broadcast whether or not the SDK call succeeded, so receivers must
        // read the boolean. Unlike reject and meeting end, this method leaves eScreenShareType
        // unchanged.
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCScreenShareServiceIntent.getScreenShareEndCnfIntent(strSessionId, bResult));
    }

    public void uccScreenShareAccept(String strSessionId)
    {
        FileLogUtils.i(TAG, "uccScreenShareAccept => sessionId: " + strSessionId);

        boolean bResult = false;

        WEBRTC_STATUS_CODE eWebrtcStaus = WebRTC.uccInstance().uccScreenShareAccept(strSessionId);
        if (eWebrtcStaus == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK)
        {
            bResult = true;
            FileLogUtils.i(TAG, "uccScreenShareAccept => Success!");
        }
        else
        {
            FileLogUtils.i(TAG, "uccScreenShareAccept => Failure! error code: " + eWebrtcStaus);
        }
        // The type is recorded even when the accept failed, so later listener events still go to
        // the one-to-one intents.
        eScreenShareType = ScreenShareType.One_To_One_Screen_Share;
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCScreenShareServiceIntent.getScreenShareAcceptCnfIntent(strSessionId, bResult));
    }

    public void uccScreenShareReject(String strSessionId)
    {
        FileLogUtils.i(TAG, "uccScreenShareReject => sessionId: " + strSessionId);

        boolean bResult = false;

        WEBRTC_STATUS_CODE eWebrtcStaus = WebRTC.uccInstance().uccScreenShareReject(strSessionId);
        if (eWebrtcStaus == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK)
        {
            bResult = true;
            FileLogUtils.i(TAG, "uccScreenShareReject => Success!");
        }
        else
        {
            FileLogUtils.i(TAG, "uccScreenShareReject => Failure! error code: " + eWebrtcStaus);
        }
        // Resetting to None still routes later events to the one-to-one intents, because only
        // One_To_N is treated specially.
        eScreenShareType = ScreenShareType.None;
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCScreenShareServiceIntent.getScreenShareRejectCnfIntent(strSessionId, bResult));
    }

    public void SetSharingListener(String strSessionId)
    {
        FileLogUtils.i(TAG, "SetSharingListener => sessionId: " + strSessionId);
        // The new listener replaces the old one before registration, and it stays in the field
        // even if the SDK returns a failure.
        mUCCSDKWebRTCSharingListener = new UCCSDKWebRTCSharingListener(strSessionId);
        WEBRTC_STATUS_CODE eWebrtcStaus = WebRTC.uccInstance().uccSetSharingListener(strSessionId, mUCCSDKWebRTCSharingListener);
        if (eWebrtcStaus == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK)
        {
            FileLogUtils.i(TAG, "SetSharingListener => Success!");
        }
        else
        {
            FileLogUtils.i(TAG, "SetSharingListener => Failure! error code:" + eWebrtcStaus);
        }
    }

    public void uccLocalStartEditShareSession(String strSessionId) {
        FileLogUtils.i(TAG, "uccLocalStartEditShareSession, sessionId is : " + strSessionId);
        // With no listener registered, this stays false and a failed start-edit confirmation is
        // still broadcast.
        boolean bret = false;
        if (mUCCSDKWebRTCSharingListener != null) {
            bret = mUCCSDKWebRTCSharingListener.uccStartEditShareSession();
        }
        // Example: after uccMeetingScreenShareAccept the type is One_To_N, so the meeting intent
        // is sent. After uccScreenShareAccept or a reject, the screen-share intent is sent.
        if (eScreenShareType == ScreenShareType.One_To_N_Screen_Share) {
            FileLogUtils.i(TAG,"uccLocalStartEditShareSession:  sendBroadCast to getMeetingScreenShareStartEditCnfIntent ");
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Meeting.getMeetingScreenShareStartEditCnfIntent(strSessionId, bret));
        } else {
            FileLogUtils.i(TAG,"uccLocalStartEditShareSession:  sendBroadCast to getScreenShareStartEditCnfIntent ");
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCScreenShareServiceIntent.getScreenShareStartEditCnfIntent(strSessionId, bret));
        }
    }

    public void uccLocalStopEditShareSession(String strSessionId) {
        FileLogUtils.i(TAG, "uccLocalStopEditShareSession, sessionId is : " + strSessionId);
        // Unlike start-edit, stopping sends no confirmation broadcast, and the call is silently
        // skipped when no listener is set.
        if (mUCCSDKWebRTCSharingListener != null) {
            mUCCSDKWebRTCSharingListener.uccStopEditShareSession();
        }
    }

    public void uccLocalShowKeyboard(String strSessionId) {
        FileLogUtils.i(TAG, "uccLocalShowKeyboard, strSessionId is : " + strSessionId);
        if (mUCCSDKWebRTCSharingListener != null) {
            mUCCSDKWebRTCSharingListener.uccShowKeyboard();
        }
    }

    public void uccLocalHideKeyboard(String strSessionId) {
        FileLogUtils.i(TAG, "uccLocalHideKeyboard, strSessionId is : " + strSessionId);
        if (mUCCSDKWebRTCSharingListener != null) {
            mUCCSDKWebRTCSharingListener.uccHideKeyboard();
        }
    }

    public void uccMeetingScreenShareEnd(String meetingId) {
        FileLogUtils.i(TAG, "uccMeetingScreenShareEnd => meetingid: " + meetingId);

        boolean bResult = false;

        WEBRTC_STATUS_CODE eWebrtcStaus = WebRTC.uccInstance().uccMeetingScreenShareEnd(meetingId);
        if (eWebrtcStaus == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK)
        {
            bResult = true;
            FileLogUtils.i(TAG, "uccMeetingScreenShareEnd => Success!");
        }
        else
        {
            FileLogUtils.i(TAG, "uccMeetingScreenShareEnd => Failure! error code: " + eWebrtcStaus);
        }
        // Ending a meeting share clears the type, so listener events that arrive afterwards go to
        // the one-to-one intents.
        eScreenShareType = ScreenShareType.None;
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Meeting.getMeetingScreenShareEndReqCnfIntent(meetingId, bResult));
    }

    public void uccMeetingScreenShareAccept(String meetingId)
    {
        FileLogUtils.i(TAG, "uccMeetingScreenShareAccept => meetingid: " + meetingId);

        boolean bResult = false;

        // The meeting accept also passes the app's current activity to the SDK, which the
        // one-to-one accept does not.
        WEBRTC_STATUS_CODE eWebrtcStaus = WebRTC.uccInstance().uccMeetingScreenShareAccept(UCCMainApp.getInstance().getCurrentActivity(),meetingId);
        if (eWebrtcStaus == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK)
        {
            bResult = true;
            FileLogUtils.i(TAG, "uccMeetingScreenShareAccept => Success!");
        }
        else
        {
            FileLogUtils.i(TAG, "uccMeetingScreenShareAccept => Failure! error code: " + eWebrtcStaus);
        }
        // Set before the broadcast, and even on failure, so a layout callback arriving later is
        // routed as a meeting event.
        eScreenShareType = ScreenShareType.One_To_N_Screen_Share;
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Meeting.getMeetingScreenShareAcceptReqCnfIntent(meetingId, bResult));
    }

    public void SetMeetingSharingListener(String SSSessionId)  //SSSessionId
    {
        FileLogUtils.i(TAG, "SetMeetingSharingListener => sessionId: " + SSSessionId);
        // Writes the same field as SetSharingListener, so a meeting registration displaces a
        // one-to-one listener and the other way round.
        mUCCSDKWebRTCSharingListener = new UCCSDKWebRTCSharingListener(SSSessionId);
        WEBRTC_STATUS_CODE eWebrtcStaus = WebRTC.uccInstance().uccSetMeetingSharingListener(SSSessionId, mUCCSDKWebRTCSharingListener);
        if (eWebrtcStaus == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK)
        {
            FileLogUtils.i(TAG, "SetMeetingSharingListener => Success!");
        }
        else
        {
            FileLogUtils.i(TAG, "SetMeetingSharingListener => Failure! error code:" + eWebrtcStaus);
        }
    }

    /**
     * A non-static inner class, so each callback reads the outer eScreenShareType at the moment
     * the event arrives, not the value it had when the listener was registered.
     */
    private class UCCSDKWebRTCSharingListener extends WebRTCSharingListener
    {
        /**
         * The session id given at registration. It is attached to every broadcast this listener
         * sends.
         */
        private final String                 mSSSessionId;

        public UCCSDKWebRTCSharingListener(String SSSessionId)
        {
            mSSSessionId                 = SSSessionId;
        }

        @Override
        public void uccSetSharingLayout(LinearLayout layout)
        {
            FileLogUtils.i(TAG, "uccSetSharingLayout  eScreenShareType :" + eScreenShareType );
            // Stored statically before broadcasting, so a receiver of the layout indication can
            // fetch the view through getScreenSharingRemoteView. It overwrites any earlier layout.
            mSharingview = layout;
            if (eScreenShareType == ScreenShareType.One_To_N_Screen_Share) {
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Meeting.getMeetingScreenShareReceievedLayoutIndIntent(mSSSessionId));
            } else {
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCScreenShareServiceIntent.getScreenShareReceievedLayoutIndIntent(mSSSessionId));
            }
        }

        @Override
        public void OnUccSharingControlStatus(boolean control)
        {
            FileLogUtils.i(TAG, "OnUccSharingControlStatus control:" + control+ " eScreenShareType:"+eScreenShareType);
            // The control flag is forwarded unchanged. Only the choice of intent depends on the
            // share type.
            if (eScreenShareType == ScreenShareType.One_To_N_Screen_Share) {
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCServiceIntent.Meeting.getMeetingScreenShareReceievedControlStatusIndIntent(mSSSessionId,control));
            } else {
                LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCScreenShareServiceIntent.getScreenShareReceievedControlStatusIndIntent(mSSSessionId,control));
            }
        }
    }
}
