/*
 * Wraps the WebRTC SDK's whiteboard API so the rest of the app talks to it through local
 * broadcasts. Session calls (setup, end, accept, reject, meeting join and leave) go to the SDK
 * singleton, and each turns the returned status code into a success flag on a confirmation
 * broadcast. One listener per session is kept in a map keyed by call or meeting id. Drawing
 * commands look up that listener and are skipped when none is registered. A listener is registered
 * by accept, uccSetWBInterface or uccSetMeetingWBInterface, and removed by end, leave or
 * wbSessionEndedByRemote. The inner listener turns SDK callbacks into broadcasts and stores the
 * canvas layout and the last received shape in static fields shared by every instance.
 */
package com.norlerel.ucc.domain.dataaccess.uccsdk;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvino.webrtcsdk.WBShape;
import com.pelvino.webrtcsdk.WEBRTC_STATUS_CODE;
import com.pelvino.webrtcsdk.WebRTC;
import com.pelvino.webrtcsdk.WebRTCWBListener;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.UCCWBServiceIntent;

import java.util.HashMap;

public class UCCWBRequest
{
    private static final String TAG = "UCCWBRequest";
    private Context mContext = null;

    /**
     * Layout handed over by the SDK in uccSetWBLayout. It is static, so the latest callback from
     * any session replaces it, and it stays null until the first callback.
     */
    private static LinearLayout mWBCanvasView = null;
    /**
     * Shape that uccDrawShape sends. It must be set through setWBSendShape first, because
     * uccDrawShape calls toString on it in its log line.
     */
    private static WBShape mWBSendShape = null;
    /**
     * Attributes of the shape most recently reported by any session's uccOnShapeDrawn. Each
     * callback overwrites it.
     */
    private static WBShape mWBRecvShape = null;

    public static LinearLayout getWBCanvasView()
    {
        return mWBCanvasView;
    }

    public static void setWBSendShape(WBShape uccWBShape)
    {
        mWBSendShape = uccWBShape;
    }

    public static WBShape getWBRecvShape()
    {
        return mWBRecvShape;
    }

    /**
     * The only line widths uccSetLineWidth accepts, since it takes this enum rather than a raw
     * int.
     */
    public enum SupportedlineWidthValue {
        two(2),
        three(3),
        four(4),
        six(6),
        eight(8),
        ten(10);

        private final int numVal;

        SupportedlineWidthValue(int val)
        {
            this.numVal = val;
        }

        public int getNumVal() {
            return numVal;
        }

        /**
         * Maps a raw width to its constant, for example 6 gives six. Any other value, such as 5 or
         * 0, gives null, so callers must check before passing the result to uccSetLineWidth, which
         * calls getNumVal on it.
         */
        public static SupportedlineWidthValue forValue(int value)
        {
            switch(value)
            {
                case 2:
                    return two;
                case 3:
                    return three;
                case 4:
                    return four;
                case 6:
                    return six;
                case 8:
                    return eight;
                case 10:
                    return ten;
            }
            return null;
        }
    }


    /**
     * Shape kinds for uccSetShape. The listener receives the stored string, not the enum.
     */
    public enum SupportedShapeType
    {
        Line("Line"),
        SingleArrowLine("SingleArrowLine"),
        DoubleArrowLine("DoubleArrowLine"),
        Scribble("Scribble"),
        Highlighter("Highlighter"),
        Oval("Oval"),
        Rectangle("Rectangle"),
        Triangle("Triangle"),
        TextArea("TextArea");

        private final String strSupportedShapeTypeAs;

        SupportedShapeType(String val)
        {
            strSupportedShapeTypeAs = val;
        }

        /**
         * Returns the stored string, which is what uccSetShape forwards to the listener. Renaming
         * a constant therefore does not change what the SDK receives, as long as the string
         * argument stays the same.
         */
        public String toString()
        {
            return strSupportedShapeTypeAs;
        }
    }

    /**
     * Listeners keyed by session id. Call ids and meeting ids share this one map. A second
     * registration under the same id replaces the earlier entry, and every drawing command finds
     * its listener here.
     */
    private final HashMap<String, WebRTCWBListenerImpl> mWebRTCWBListenerImplList = new HashMap<>();

    public UCCWBRequest(Context context)
    {
        mContext = context;
    }

    /**
     * Opens a whiteboard session against the current activity. No listener is registered here. The
     * StringBuffer call id is turned into a String for the broadcast.
     */
    public void uccSetupWBSession(String phoneNum, StringBuffer callid, String lineInfo)
    {
        FileLogUtils.i(TAG, "uccSetupWBSession() uri:" + phoneNum + " callid" + callid + " LineInfo: " + lineInfo);

        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccSetupWBSession(UCCMainApp.getInstance().getCurrentActivity(),
                                                                           phoneNum,
                                                                           callid,
                                                                           lineInfo);
        boolean success;
        if(result == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK)
        {
            FileLogUtils.i(TAG, "uccSetupWBSession(): send SUCCESS!");
            success = true;
        }
        else
        {
            FileLogUtils.i(TAG, "uccSetupWBSession(): send FAILURE! Error code :" + result);
            success = false;
        }

        // The confirmation is broadcast on both outcomes, and receivers tell them apart by the
        // success flag.
        Intent wbSetupCnfIntent = UCCWBServiceIntent.getWBSetupCnfIntent(callid.toString(), phoneNum, success);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(wbSetupCnfIntent);
    }

    /**
     * Ends a session and then drops its listener whatever the SDK returned. After a failed end,
     * drawing commands for this id are ignored all the same.
     */
    public void uccEndWBSession(String callId)
    {
        FileLogUtils.i(TAG, "uccEndWBSession() callid:" + callId);

        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccEndWBSession(callId);
        boolean success;
        if(result == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK)
        {
            FileLogUtils.i(TAG, "uccEndWBSession(): send SUCCESS!");
            success = true;
        }
        else
        {
            FileLogUtils.i(TAG, "uccEndWBSession(): send FAILURE! Error code :" + result);
            success = false;
        }

        Intent wbEndCnfIntent = UCCWBServiceIntent.getWBEndCnfIntent(callId, success);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(wbEndCnfIntent);

        mWebRTCWBListenerImplList.remove(callId);
    }

    /**
     * Accepts an incoming session. A listener is registered only when the SDK returns OK, so after
     * a failed accept no drawing command for this id has any effect.
     */
    public void uccAcceptWBSession(String phoneNum, String callid)
    {
        FileLogUtils.i(TAG, "uccAcceptWBSession() callid:" + callid);

        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccAcceptWBSession(phoneNum,callid);
        boolean success;
        if(result == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK)
        {
            FileLogUtils.i(TAG, "uccAcceptWBSession(): send SUCCESS!");
            success = true;
            // Registration happens before the confirmation is broadcast, so receivers of that
            // broadcast can already issue drawing commands.
            uccSetWBInterface(callid);
        }
        else
        {
            FileLogUtils.i(TAG, "uccAcceptWBSession(): send FAILURE! Error code :" + result);
            success = false;
        }

        Intent wbAcceptCnfIntent = UCCWBServiceIntent.getWBAcceptCnfIntent(callid, success);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(wbAcceptCnfIntent);
    }

    /**
     * Rejects an incoming session. The listener map is not touched, since no listener exists for a
     * session that was never accepted.
     */
    public void uccRejectWBSession(String phonenumber, String sessionid)
    {
        FileLogUtils.i(TAG, "uccRejectWBSession() callid:" + sessionid + " uri:" + phonenumber);

        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccRejectWBSession(phonenumber, sessionid);
        boolean success;
        if(result == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK)
        {
            FileLogUtils.i(TAG, "uccRejectWBSession(): send SUCCESS!");
            success = true;
        }
        else
        {
            FileLogUtils.i(TAG, "uccRejectWBSession(): send FAILURE! Error code :" + result);
            success = false;
        }

        Intent wbRejectCnfIntent = UCCWBServiceIntent.getWBRejectCnfIntent(sessionid, success);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(wbRejectCnfIntent);
    }

    /**
     * Creates a listener and stores it before handing it to the SDK. The entry stays in the map
     * even if the SDK returns a failure, so drawing commands still reach it. The result is only
     * logged, with no broadcast.
     */
    public void uccSetWBInterface(String callId)
    {
        FileLogUtils.i(TAG, "uccSetWBInterface() callid:" + callId);

        WebRTCWBListenerImpl webRTCWBListenerImpl = new WebRTCWBListenerImpl(callId);
        // Replaces any listener already stored under this id.
        mWebRTCWBListenerImplList.put(callId, webRTCWBListenerImpl);

        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccSetWBInterface(UCCMainApp.getInstance().getCurrentActivity(),
                                                                           callId,
                                                                           webRTCWBListenerImpl);
        if(result == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK)
        {
            FileLogUtils.i(TAG, "uccSetWBInterface(): send SUCCESS!");
        }
        else
        {
            FileLogUtils.i(TAG, "uccSetWBInterface(): send FAILURE! Error code :" + result);
        }
    }
    /**
     * Forwards the viewport size to the session's listener. If none is registered, nothing happens
     * beyond the first log line.
     */
    public void uccSetViewPortSize(String sessionID, int screenWidth,int screenHeight)
    {
        FileLogUtils.i(TAG, "uccSetViewPortSize => callid:" + sessionID + " width:" + screenWidth+" height:"+screenHeight);

        WebRTCWBListenerImpl webRTCWBListenerImpl = mWebRTCWBListenerImplList.get(sessionID);
        if (webRTCWBListenerImpl != null)
        {
            FileLogUtils.d(TAG, " uccSetViewPortSize->setWebRTCWBListener => Callid: " + sessionID+ " width:" + screenWidth+" height: "+screenHeight);
            mWebRTCWBListenerImplList.get(sessionID).uccSetViewportSize(screenWidth, screenHeight);
        }
    }
    /**
     * Forwards the zoom factor in the same way. Unknown session ids are ignored.
     */
    public void uccSetZoomFactor(String sessionID, float factor)
    {
        FileLogUtils.i(TAG, "uccSetZoomFactor => factor : " + factor );

        WebRTCWBListenerImpl webRTCWBListenerImpl = mWebRTCWBListenerImplList.get(sessionID);
        if (webRTCWBListenerImpl != null)
        {
            FileLogUtils.d(TAG, "uccSetZoomFactor => factor:" + factor);
            mWebRTCWBListenerImplList.get(sessionID).uccSetZoomFactor(factor);
        }
    }

    /**
     * Switches the session's listener into or out of draw mode. Unknown ids are ignored.
     */
    public void uccSetDrawMode(boolean mode, String callId)
    {
        FileLogUtils.i(TAG, "uccSetDrawMode() mode:" + mode + " callId:" + callId);

        WebRTCWBListenerImpl webRTCWBListenerImpl = mWebRTCWBListenerImplList.get(callId);
        if(webRTCWBListenerImpl != null)
        {
            webRTCWBListenerImpl.uccSetDrawMode(mode);
        }
    }

    /**
     * Converts the shape type to its string before the lookup. A null shapetype therefore throws
     * even when no listener exists.
     */
    public void uccSetShape(SupportedShapeType shapetype, String callId)
    {
        FileLogUtils.i(TAG, "uccSetShape() eShapeType:" + shapetype + " callId:" + callId);

        String strSupportedShapeType = shapetype.toString();

        WebRTCWBListenerImpl webRTCWBListenerImpl = mWebRTCWBListenerImplList.get(callId);
        if(webRTCWBListenerImpl != null)
        {
            webRTCWBListenerImpl.uccSetShape(strSupportedShapeType);
        }
    }

    /**
     * Sets the outline color of the given shape id through the session's listener.
     */
    public void uccSetLineColor(int lineColor, String shapeid, String callId)
    {
        FileLogUtils.i(TAG, "uccSetLineColor() color:" + lineColor + " shapeid:" + shapeid + " callId:" + callId);

        WebRTCWBListenerImpl webRTCWBListenerImpl = mWebRTCWBListenerImplList.get(callId);
        if(webRTCWBListenerImpl != null)
        {
            webRTCWBListenerImpl.uccSetLineColor(lineColor, shapeid);
        }
    }

    /**
     * Sets the fill color of the given shape id. Unknown call ids are ignored.
     */
    public void uccSetFillColor(int fillColor, String shapeid, String callId)
    {
        FileLogUtils.i(TAG, "uccSetFillColor() color:" + fillColor + " shapeid:" + shapeid + " callId:" + callId);

        WebRTCWBListenerImpl webRTCWBListenerImpl = mWebRTCWBListenerImplList.get(callId);
        if(webRTCWBListenerImpl != null)
        {
            webRTCWBListenerImpl.uccSetFillColor( fillColor, shapeid);
        }
    }

    /**
     * Passes the numeric width to the listener, for example eight becomes 8. A null linewidth
     * throws in the log line before the lookup.
     */
    public void uccSetLineWidth(SupportedlineWidthValue linewidth, String shapeid, String callId)
    {
        FileLogUtils.i(TAG, "uccSetLineWidth() width:" + linewidth.getNumVal() + " shapeid:" + shapeid + " callId:" + callId);

        WebRTCWBListenerImpl webRTCWBListenerImpl = mWebRTCWBListenerImplList.get(callId);
        if(webRTCWBListenerImpl != null)
        {
            webRTCWBListenerImpl.uccSetLineWidth(linewidth.getNumVal(), shapeid);
        }
    }

    public void uccSetFont(int font, String typefaceFont, int fontColor, float fontSize, String shapeid, String callId)
    {
        FileLogUtils.i(TAG, "uccSetFont() fontStyle:" + font + " typefaceFontName:" + typefaceFont + " color:" + fontColor + " fontsize:" + fontSize + " shapeid:" + shapeid + " callId:" + callId);

        WebRTCWBListenerImpl webRTCWBListenerImpl = mWebRTCWBListenerImplList.get(callId);
        if(webRTCWBListenerImpl != null)
        {
            // The listener takes fontSize before fontColor, the reverse of this method's parameter
            // order.
            webRTCWBListenerImpl.uccSetFont( font, typefaceFont, fontSize, fontColor, shapeid);
        }
    }

    /**
     * Removes one shape by id through the session's listener.
     */
    public void uccDeleteShape(String shapeId, String callId)
    {
        FileLogUtils.i(TAG, "uccDeleteShape() shapeid:" + shapeId + " callId:" + callId);

        WebRTCWBListenerImpl webRTCWBListenerImpl = mWebRTCWBListenerImplList.get(callId);
        if(webRTCWBListenerImpl != null)
        {
            webRTCWBListenerImpl.uccDeleteShape(shapeId);
        }
    }

    /**
     * Of the drawing commands, only this one logs an error when no listener is registered.
     */
    public void uccDeleteAllShapes(String callId)
    {
        FileLogUtils.i(TAG, "uccDeleteAllShapes() callId:" + callId);

        WebRTCWBListenerImpl webRTCWBListenerImpl = mWebRTCWBListenerImplList.get(callId);
        if(webRTCWBListenerImpl != null)
        {
            webRTCWBListenerImpl.uccDeleteAllShapes();
            // Calls the listener's own callback directly, so the all-shapes-deleted broadcast goes
            // out right after the request.
            webRTCWBListenerImpl.uccOnAllShapesDeleted();
        }
        else
        {
            FileLogUtils.e(TAG, "uccDeleteAllShapes() callId=" + callId + ", mWebRTCWBListenerImpl == null");
        }
    }

    /**
     * Asks the session's listener to save the board under fileName.
     */
    public void uccSaveWB(String fileName, String callId)
    {
        FileLogUtils.i(TAG, "uccSaveWB() callId:" + callId);

        WebRTCWBListenerImpl webRTCWBListenerImpl = mWebRTCWBListenerImplList.get(callId);
        if(webRTCWBListenerImpl != null)
        {
            webRTCWBListenerImpl.uccSaveWB(fileName);
        }
    }

    /**
     * Sends the static mWBSendShape, so setWBSendShape must be called before this. The shape is
     * shared by all sessions.
     */
    public void uccDrawShape(String callId)
    {
        FileLogUtils.i(TAG, "uccDrawShape() callId:" + callId + " mWBSendShape:" + mWBSendShape.toString());

        WebRTCWBListenerImpl webRTCWBListenerImpl = mWebRTCWBListenerImplList.get(callId);
        if(webRTCWBListenerImpl != null)
        {
            webRTCWBListenerImpl.uccDrawShape(mWBSendShape);
        }
    }

    /**
     * Joins a meeting whiteboard and broadcasts the outcome. The listener for the meeting is
     * registered separately by uccSetMeetingWBInterface.
     */
    public void uccMeetingJoinWB(String meetingId)
    {
        FileLogUtils.i(TAG, "uccMeetingJoinWB() meetingid:" + meetingId);

        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccMeetingJoinWB(UCCMainApp.getInstance().getCurrentActivity(),
                                                                          meetingId);
        boolean success;
        if(result == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK)
        {
            FileLogUtils.i(TAG, "uccMeetingJoinWB(): send SUCCESS!");
            success = true;
        }
        else
        {
            FileLogUtils.i(TAG, "uccMeetingJoinWB(): send FAILURE! Error code :" + result);
            success = false;
        }

        Intent wbMeetingJoinReqCnfIntent = UCCWBServiceIntent.getWBMeetingJoinReqCnfIntent(meetingId, success);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(wbMeetingJoinReqCnfIntent);
    }

    /**
     * Leaves the meeting, broadcasts the outcome and then drops the listener stored under the
     * meeting id, whatever the result.
     */
    public void uccMeetingLeaveWB(String meetingId)
    {
        FileLogUtils.i(TAG, "uccMeetingLeaveWB() meetingid:" + meetingId);
        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccMeetingLeaveWB(meetingId);
        boolean success;
        if(result == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK)
        {
            FileLogUtils.i(TAG, "uccMeetingLeaveWB(): send SUCCESS!");
            success = true;
        }
        else
        {
            FileLogUtils.i(TAG, "uccMeetingLeaveWB(): send FAILURE! Error code :" + result);
            success = false;
        }

        Intent wbMeetingLeaveReqCnfIntent = UCCWBServiceIntent.getWBMeetingLeaveReqCnfIntent(meetingId, success);
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(wbMeetingLeaveReqCnfIntent);

        mWebRTCWBListenerImplList.remove(meetingId);
    }

    /**
     * Meeting counterpart of uccSetWBInterface. The listener is stored under the meeting id in the
     * same map before the SDK call, and stays there even on failure.
     */
    public void uccSetMeetingWBInterface(String meetingId)
    {
        FileLogUtils.i(TAG, "uccSetMeetingWBInterface() callid:" + meetingId);

        WebRTCWBListenerImpl webRTCWBListenerImpl = new WebRTCWBListenerImpl(meetingId);
        mWebRTCWBListenerImplList.put(meetingId, webRTCWBListenerImpl);

        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccSetMeetingWBInterface(UCCMainApp.getInstance().getCurrentActivity(),
                                                                                  meetingId,
                                                                                  webRTCWBListenerImpl);
        if(result == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK)
        {
            FileLogUtils.i(TAG, "uccSetMeetingWBInterface(): send SUCCESS!");
        }
        else
        {
            FileLogUtils.i(TAG, "uccSetMeetingWBInterface(): send FAILURE! Error code :" + result);
        }
    }

    /**
     * Only forgets the listener. No SDK call or broadcast is made, so later drawing commands for
     * this id are ignored.
     */
    public void wbSessionEndedByRemote(String sessionid)
    {
        FileLogUtils.i(TAG, "wbSessionEndedByRemote() callid:" + sessionid);
        mWebRTCWBListenerImplList.remove(sessionid);
    }

    /**
     * Inner class, so its callbacks write the outer class's static layout and shape fields. It
     * tags each broadcast with the session id it was created for.
     */
    private class WebRTCWBListenerImpl extends WebRTCWBListener
    {
        private String mWBessionId = null;

        public WebRTCWBListenerImpl(String sessionid)
        {
            super();
            mWBessionId = sessionid;
        }

        /**
         * Stores the layout before broadcasting, so receivers that call getWBCanvasView while
         * handling the broadcast get this layout.
         */
        @Override
        public void uccSetWBLayout(LinearLayout linearLayout)
        {
            FileLogUtils.i(TAG, "uccSetWBLayout()");
            mWBCanvasView = linearLayout;
            Intent wbReceieveLayoutIndIntent = UCCWBServiceIntent.getWBReceieveLayoutIndIntent(mWBessionId);
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(wbReceieveLayoutIndIntent);
        }

        @Override
        public void uccOnShapeDrawn(String shapeid)
        {
            FileLogUtils.i(TAG, "uccOnShapeDrawn() :" + shapeid);
            // Fetches the shape attributes before broadcasting, so getWBRecvShape returns this
            // shape while receivers handle the broadcast.
            mWBRecvShape = uccGetShapeAttributes(shapeid);
            Intent wbOnShapeDrawnIndIntent = UCCWBServiceIntent.getWBOnShapeDrawnIndIntent(shapeid, mWBessionId);
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(wbOnShapeDrawnIndIntent);
        }

        /**
         * Broadcasts a shape selection for this session.
         */
        @Override
        public void uccOnShapeSelected(String shapeid)
        {
            FileLogUtils.i(TAG, "uccOnShapeSelected() :" + shapeid);
            Intent wbOnShapeSelectedIndIntent = UCCWBServiceIntent.getWBOnShapeSelectedIndIntent(shapeid, mWBessionId);
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(wbOnShapeSelectedIndIntent);
        }

        /**
         * Broadcasts a single shape deletion for this session.
         */
        @Override
        public void uccOnShapeDeleted(String shapeid)
        {
            FileLogUtils.i(TAG, "uccOnShapeDeleted() :" + shapeid);
            Intent wbOnShapeDeletedIndIntent = UCCWBServiceIntent.getWBOnShapeDeletedIndIntent(shapeid, mWBessionId);
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(wbOnShapeDeletedIndIntent);
        }

        /**
         * Broadcasts that the board was cleared. Runs both from the SDK and directly from
         * uccDeleteAllShapes.
         */
        @Override
        public void uccOnAllShapesDeleted()
        {
            FileLogUtils.i(TAG, "uccOnAllShapesDeleted() :");
            Intent wbOnAllShapeDeltedIndIntent = UCCWBServiceIntent.getWBOnAllShapeDeletedIndIntent(mWBessionId);
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(wbOnAllShapeDeltedIndIntent);
        }

    }

}
