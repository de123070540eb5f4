package com.pelvino.webrtcsdk;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvino.webrtcsdk.screenshare.ScreenSharingActivity;
import java.util.List;

public final class WebRtcImpl extends WebRTC
{
    private static String TAG = "WebRtcImpl";

    protected UiNotifier mUiNotifier = null;
    protected GroupCallICEBrokenReceiver mGroupCallICEBrokenReceiver = null;
    protected ActiveMediaPlayoutAfterUnHoldReceiver mActiveMediaPlayoutAfterUnHoldReceiver = null;
    protected SDKConnectionStatusChangeReceiver mSDKConnectionStatusChangeReceiver = null;

    protected static WebRtcSdkInterface mJniWrapper = null;
    protected static WEBRTC_STATE mStatus = WEBRTC_STATE.WEBRTC_STATE_IDLING;
    protected static Context mContext;
    public static WebRtcLoginInfo mLoginInfo = new WebRtcLoginInfo();
    protected static Handler mHandler = new Handler();

    /**
     * Holds a ConnectivityManager network type, or -1 after a no-connectivity broadcast.
     */
    protected int mCurrentConnectionBearer = -1; // -1:Disconnected
    protected long mLastBearerChangeTimestamp = 0;
    protected boolean mWebSocketClosingTriageIsPending = false;
    /**
     * A nonzero value makes a same-bearer mobile broadcast with no calls re-check the websocket,
     * after which it is reset to 0.
     */
    protected long mWebSocketMissedPongsWebSocketCheck = 0;
    /**
     * Delay in ms before the missed-handoff check runs.
     */
    private static long MISSED_HANDOFF_WINDOW = 3000;

    private WebRTCConfig mConfig;

    private Runnable mWebSocketClosingTriage;
    private Runnable mHandleMissedHandoff;

    /**
     * Like the other ucc methods, this requires the ACTIVE state. OK means the request was queued
     * on WebRtcHttpManager, not that it completed. An empty reqID falls back to the login tuid.
     */
    @Override
    public WEBRTC_STATUS_CODE uccUpdateVMEmail(String reqID, List<String> userEmail)
    {
        Dlog.log(TAG, "uccUpdateVMEmail " + mStatus + " lineInfo:" + reqID + " ,emails:" + userEmail);

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        if (TextUtils.isEmpty(reqID))
            reqID = mLoginInfo.tuid;

        String param = WebRtcHttpCommon.getUpdateVMEmail(userEmail);
        WebRtcUrlInfo content = WebRtcHttpBuilder.get(WebRtcHttpRequestType.UpdateVMEmail, reqID, param);
        if (content.isBuildError)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        WebRtcHttpManager.getInstance().add(content);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public WEBRTC_STATUS_CODE uccChangeVMPin(String reqID, int oldPin, int newPin)
    {
        Dlog.log(TAG, "uccChangeVMPin " + mStatus + " lineInfo:" + reqID + " ,oldPin:" + oldPin + " ,newPin:" + newPin);

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        if (TextUtils.isEmpty(reqID))
            reqID = mLoginInfo.tuid;

        // Negative pins are rejected and zero is allowed. Pins are sent as decimal strings, so
        // leading zeros are lost: a pin written as 0123 arrives as int 123 and is sent as "123".
        if (oldPin < 0 || newPin < 0)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        String param = WebRtcHttpCommon.getChangeVMPin("" + oldPin, "" + newPin);
        WebRtcUrlInfo content = WebRtcHttpBuilder.get(WebRtcHttpRequestType.ChangeVMPin, reqID, param);
        if (content.isBuildError)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        WebRtcHttpManager.getInstance().add(content);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public WEBRTC_STATUS_CODE uccAddToPNBList(String reqID, String phoneNumber, int commEventType, int preferenceDisposition)
    {
        Dlog.log(TAG, "uccAddToPNBList " + mStatus + " msisdn:" + reqID + " ,callerNumber:" + phoneNumber +
                " ,commEventType:" + commEventType + " ,preferenceDisposition:" + preferenceDisposition);

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        // Unlike the voicemail calls, the PNB calls have no tuid fallback, so an empty reqID
        // fails.
        if (TextUtils.isEmpty(reqID) || TextUtils.isEmpty(phoneNumber))
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        String param = WebRtcHttpCommon.getAddToPNBList(phoneNumber, commEventType, preferenceDisposition);
        WebRtcUrlInfo content = WebRtcHttpBuilder.get(WebRtcHttpRequestType.AddToPNBList, reqID, param);
        if (content.isBuildError)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        content.extras = reqID;
        WebRtcHttpManager.getInstance().add(content);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }


    @Override
    public WEBRTC_STATUS_CODE uccDeletePNBNumber(String reqID, int pNBID)
    {
        Dlog.log(TAG, "uccDeletePNBNumber " + mStatus + " msisdn:" + reqID + " ,userPrefId:" + pNBID);

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        if (TextUtils.isEmpty(reqID))
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        // pNBID is sent as its decimal string, e.g. 42 becomes "42".
        WebRtcUrlInfo content = WebRtcHttpBuilder.get(WebRtcHttpRequestType.DeletePNBNumber, reqID, "" + pNBID);
        if (content.isBuildError)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        content.extras = reqID;
        WebRtcHttpManager.getInstance().add(content);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public WEBRTC_STATUS_CODE uccGetPNBList(String reqID)
    {
        Dlog.log(TAG, "uccGetPNBList " + mStatus + " msisdn:" + reqID);

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        if (TextUtils.isEmpty(reqID))
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        WebRtcUrlInfo content = WebRtcHttpBuilder.get(WebRtcHttpRequestType.GetPNBList, reqID);
        if (content.isBuildError)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        content.extras = reqID;
        WebRtcHttpManager.getInstance().add(content);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public WEBRTC_STATUS_CODE uccGetPNBFromTransaction(String reqID, String tId)
    {
        Dlog.log(TAG, "uccGetPNBFromTransaction " + mStatus + " msisdn:" + reqID + " transactionId:" + tId);

        if (mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_NOTACTIVATED;

        if (TextUtils.isEmpty(reqID))
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        WebRtcUrlInfo content = WebRtcHttpBuilder.get(WebRtcHttpRequestType.GetPNBFromTransaction, reqID, tId);
        if (content.isBuildError)
            return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OPERATIONFAILED;

        // Both ids are joined with "##", e.g. reqID "100" and tId "t7" give "100##t7".
        content.extras = reqID + "##" + tId;
        WebRtcHttpManager.getInstance().add(content);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }

    @Override
    public WEBRTC_STATUS_CODE startScreenShare(String meetingId) {
        Log.d(TAG, "START Screen share");
        // No state check is made here, unlike the ucc methods. OK is returned as soon as the
        // activity is started.
        Intent intent = new Intent(getContext(), ScreenSharingActivity.class);

        intent.putExtra("meetingId", meetingId);
        intent.putExtra("meetingTitle", "The meeting title");
        intent.putExtra("meetingName", TAG);
        intent.putExtra("isOriginator", true);
        // Required by Android when starting an activity from a Context that may not be an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }
    @Override
    public WEBRTC_STATUS_CODE endScreenShare(String meetingId, String meetingTitle) {
        Log.d("Mav", "END Screen share");
        return WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK;
    }


    public boolean afterScreenShareActivityResaultOK(final int requestCode, final int resultCode, final Intent data)
    {
        return false;
    }

    /**
     * Registers each receiver at most once: a non-null field means it is already registered, so
     * repeat calls do nothing. The two in-app actions go through LocalBroadcastManager, while
     * connectivity changes are system broadcasts and need the Context. An exception is logged and
     * swallowed, and receivers registered before it stay registered.
     */
    protected void registerIntentReceiver()
    {
        try
        {
            if (mGroupCallICEBrokenReceiver == null)
            {
                mGroupCallICEBrokenReceiver = new GroupCallICEBrokenReceiver();
                IntentFilter newIntentFilter = new IntentFilter("MAV_MEETING_RTP_DISCONNECTED");
                LocalBroadcastManager.getInstance(mContext).registerReceiver(mGroupCallICEBrokenReceiver, newIntentFilter);
            }

            if (mActiveMediaPlayoutAfterUnHoldReceiver == null)
            {
                mActiveMediaPlayoutAfterUnHoldReceiver = new ActiveMediaPlayoutAfterUnHoldReceiver();
                IntentFilter newIntentFilter = new IntentFilter("PLAYING_AFTER_UNHOLD");
                LocalBroadcastManager.getInstance(mContext).registerReceiver(mActiveMediaPlayoutAfterUnHoldReceiver, newIntentFilter);
            }

            if (mSDKConnectionStatusChangeReceiver == null)
            {
                mSDKConnectionStatusChangeReceiver = new SDKConnectionStatusChangeReceiver();
                IntentFilter newIntentFilter = new IntentFilter();
                newIntentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                mContext.registerReceiver(mSDKConnectionStatusChangeReceiver, newIntentFilter);
            }
        }

        catch (Exception e)
        {
            Dlog.log(TAG, "registerIntentReceiver exception: " + e);
        }
    }

    /**
     * Mirrors registerIntentReceiver and must use the same manager that registered each receiver.
     * Nulling each field lets a later register call add the receiver again. An exception here
     * skips the receivers that follow it.
     */
    protected void unregisterIntentReceiver()
    {
        try
        {
            if (mGroupCallICEBrokenReceiver != null)
            {
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mGroupCallICEBrokenReceiver);
                mGroupCallICEBrokenReceiver = null;
            }

            if (mActiveMediaPlayoutAfterUnHoldReceiver != null)
            {
                LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mActiveMediaPlayoutAfterUnHoldReceiver);
                mActiveMediaPlayoutAfterUnHoldReceiver = null;
            }

            if (mSDKConnectionStatusChangeReceiver != null)
            {
                mContext.unregisterReceiver(mSDKConnectionStatusChangeReceiver);
                mSDKConnectionStatusChangeReceiver = null;
            }
        }

        catch (Exception e)
        {
            Dlog.log(TAG, "unregisterIntentReceiver exception: " + e);
        }
    }

    protected class DelayStartNwAdaptor implements Runnable
    {
        public int tryCount = -1;

        @Override
        public void run()
        {
            // The "trying" status is reported on every attempt except when retryCount equals
            // ReconnectAttempts - 1.
            if (mLoginInfo.retryCount != mConfig.ReconnectAttempts - 1)
                mUiNotifier.uccOnHandoffStatus("trying");

            // StartNetworkAdaptor runs on its own thread so the posting thread is not blocked. Its
            // result is only logged.
            final Thread startNwAdaptorThread = new Thread()
            {
                public void run()
                {
                    try
                    {
                        Dlog.log(TAG, "DelayStartNwAdaptor StartNetworkAdaptor wifi:" + mConfig.ReconnectWifiMode);
                        boolean ret = mJniWrapper.StartNetworkAdaptor(mConfig.ReconnectWifiMode);
                        Dlog.log(TAG, "DelayStartNwAdaptor StartNetworkAdaptor wifi:" + mConfig.ReconnectWifiMode + ", isIpFound:" + ret);
                    }

                    catch (Exception e)
                    {
                        Dlog.error(TAG, e);
                    }
                }
            };

            startNwAdaptorThread.start();
        }
    }

    /**
     * On an RTP-disconnected broadcast, forces a websocket check, but only while the login is
     * activated.
     */
    private class GroupCallICEBrokenReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Dlog.log(TAG, " GroupCallICEBrokenReceiver onReceive()"+ " intent="+intent.getAction());
            if(intent != null && intent.getAction() != null && intent.getAction().equals("MAV_MEETING_RTP_DISCONNECTED"))
            {
                if (!mLoginInfo.isActivated) return;
                mJniWrapper.WebSocketCheck(true);
            }
        }
    }

    /**
     * Delivers unhold indications that were held back during a transfer. Each call is notified
     * once, because its flag is cleared after notifying.
     */
    private class ActiveMediaPlayoutAfterUnHoldReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Dlog.log(TAG, " ActiveMediaPlayoutAfterUnHoldReceiver onReceive()"+ " intent="+intent.getAction());
            if(intent != null && intent.getAction() != null && intent.getAction().equals("PLAYING_AFTER_UNHOLD"))
            {
                List<String> callIds = WebRtcSessionController.getCallIds();
                if (callIds != null && callIds.size() > 0)
                {
                    for (int i = 0; i < callIds.size(); i++)
                    {
                        String callId = callIds.get(i);

                        WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(callId);

                        if (callInfo != null && callInfo.unHoldIndicationDelayedInTransfer == true)
                        {
                            mUiNotifier.uccOnReceivedCallUnhold(callId);
                            callInfo.unHoldIndicationDelayedInTransfer = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Reacts to system connectivity changes only while the state is active. It tracks the bearer,
     * resolves a pending websocket closing triage, and decides whether to re-check the websocket.
     */
    private class SDKConnectionStatusChangeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            Dlog.log(TAG, "SDKConnectionStatusChangeReceiver(): onReceive(): action is " + action);

            if(!action.equals("android.net.conn.CONNECTIVITY_CHANGE"))
            {
                return;
            }

            // Stamped for every connectivity broadcast, even while not active, so it always
            // reflects the latest bearer change.
            mLastBearerChangeTimestamp = System.currentTimeMillis();

            if(mStatus != WEBRTC_STATE.WEBRTC_STATE_ACTIVE)
            {
                Dlog.log(TAG, "SDKConnectionStatusChangeReceiver(): Registration state != WEBRTC_STATE_ACTIVE => not to process connection state!");
                return;
            }

            // Must be read before networkInfo overwrites mCurrentConnectionBearer, because the
            // comparison below depends on the old value.
            int prevConnectionBearer = mCurrentConnectionBearer;
            boolean newConnectionBearerStatus = true;
            boolean originatingNetworkChanged = false;

            // Defaults to false when the extra is absent, so such a broadcast is treated as
            // connected.
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

            if(noConnectivity)
            {
                newConnectionBearerStatus = false;
            }

            // With no NetworkInfo the bearer keeps its old value, so prev equals current and the
            // same-bearer branch runs.
            if(networkInfo != null)
            {
                mCurrentConnectionBearer = networkInfo.getType();
            }

            List<String> callIds = WebRtcSessionController.getCallIds();

            /**
             * ConnectionBearer Changed
             */
            if(newConnectionBearerStatus)
            {
                Dlog.log(TAG, "SDKConnectionStatusChangeReceiver(): Received connectivity action indication. CONNECTED! mCurrentConnectionBearer "+ WebRtcImpl.this.getConnectionType(prevConnectionBearer)+" changes to " + WebRtcImpl.this.getConnectionType(mCurrentConnectionBearer));

                if(prevConnectionBearer != mCurrentConnectionBearer)
                {
                    // A bearer switch only triggers a websocket re-check when the login is
                    // activated.
                    originatingNetworkChanged = mLoginInfo.isActivated;
                }

                // Same mobile bearer after missed websocket pongs and no calls: re-check the websocket.
                else
                {
                    if(mCurrentConnectionBearer == ConnectivityManager.TYPE_MOBILE)
                    {
                        if(mWebSocketMissedPongsWebSocketCheck > 0 && callIds.size() == 0)
                        {
                            originatingNetworkChanged = true;
                            // Reset so that one batch of missed pongs causes only one re-check.
                            mWebSocketMissedPongsWebSocketCheck = 0;
                        }
                    }
                }
            }

            /**
             * ConnectionBearer Disconnected
             */
            else
            {
                Dlog.log(TAG,"SDKConnectionStatusChangeReceiver():"+ "Received connectivity action indication. DISCONNECTED! ");

                // -1 is the disconnected marker, the same value the field starts with.
                mCurrentConnectionBearer = -1;
            }

            if(mWebSocketClosingTriageIsPending == true)
            {
                // Cancel the scheduled triage before clearing the flag, so the triage is resolved
                // here and not also by the delayed runnable.
                mHandler.removeCallbacks(mWebSocketClosingTriage);
                mWebSocketClosingTriageIsPending = false;

                boolean hasCallIds = false;

                if(callIds != null && callIds.size() > 0)
                {
                    hasCallIds = true;
                }

                if(hasCallIds)
                {
                    onReceivedSessionExpired(true, false);
                }

                else
                {
                    if(mJniWrapper != null)
                    {
                        // With no bearer, the check runs only if at least 500 ms have passed since
                        // the last websocket creation failure. For example, a failure at t=1000
                        // and a broadcast at t=1400 skips it, while one at t=1600 runs it.
                        if(mCurrentConnectionBearer != -1 || ((System.currentTimeMillis() - mLoginInfo.lastWebSocketCreationFailureTimestamp) >= 500))
                        {
                            // Cleared so this WebSocketCheck(false) is not followed by a
                            // WebSocketCheck(true) in the block below.
                            originatingNetworkChanged = false;
                            mJniWrapper.WebSocketCheck(false);
                        }
                    }
                }
            }

            else if(mCurrentConnectionBearer == ConnectivityManager.TYPE_WIFI){
                // Reached only when no closing triage was pending and the new bearer is wifi.
                long timeSinceLastHandoff =  System.currentTimeMillis() - mLoginInfo.lastBearerRecoveryStartedTimestamp;

                Dlog.log(TAG, "SDKConnectionStatusChangeReceiver(): Device and Android version info: " + WebRtcUtils.getBuildString() + " timeSinceLastHandoff: " + timeSinceLastHandoff + " numActiveCalls: " + callIds.size());

                /** Schedule a missed-handoff check on this device model while calls are active. */
                if (WebRtcUtils.getBuildString().contains("Google Pixel 3") && callIds.size() > 0 && timeSinceLastHandoff > 5000)
                {
                    // Applies only to one device model matched by build string, with calls active
                    // and the last recovery started more than 5000 ms ago. Removing first keeps a
                    // single pending check, so each new broadcast pushes it to
                    // MISSED_HANDOFF_WINDOW ms after the latest one.
                    mHandler.removeCallbacks(mHandleMissedHandoff);
                    mHandler.postDelayed(mHandleMissedHandoff, MISSED_HANDOFF_WINDOW);
                }
            }

            /**
             * Re-check the websocket after a network change.
             */
            {
                if (originatingNetworkChanged)
                {
                    // A websocket created less than 300 ms ago has its re-check deferred by 500
                    // ms. For example, created at t=0 and broadcast at t=200 gives a check at
                    // t=700.
                    if (System.currentTimeMillis() - mLoginInfo.lastWebSocketCreationSuccessTimestamp < 300)
                    {
                        mHandler.postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                mJniWrapper.WebSocketCheck(true);
                            }

                        }, 500);
                    }

                    else
                    {
                        mJniWrapper.WebSocketCheck(true);
                    }
                }
            }
        }
    }

    /**
     * Used only for logging. Unknown types fall back to a numbered label, e.g. the disconnected
     * value -1 gives "TYPE_HIDDEN(-1)".
     */
    private String getConnectionType(int type)
    {
        if(type == ConnectivityManager.TYPE_MOBILE)
        {
            return "TYPE_MOBILE";
        }
        else if(type == ConnectivityManager.TYPE_WIFI)
        {
            return "TYPE_WIFI";
        }
        else if(type == ConnectivityManager.TYPE_VPN){
            return "TYPE_VPN";
        }
        else if(type == ConnectivityManager.TYPE_MOBILE_MMS)
        {
            return "TYPE_MOBILE_MMS";
        }
        else if(type == ConnectivityManager.TYPE_MOBILE_SUPL)
        {
            return "TYPE_MOBILE_SUPL";
        }
        else if(type == ConnectivityManager.TYPE_MOBILE_DUN)
        {
            return "TYPE_MOBILE_DUN";
        }
        else if(type == ConnectivityManager.TYPE_MOBILE_HIPRI)
        {
            return "TYPE_MOBILE_HIPRI";
        }
        else if(type == ConnectivityManager.TYPE_WIMAX)
        {
            return "TYPE_WIMAX";
        }
        else if(type == ConnectivityManager.TYPE_BLUETOOTH)
        {
            return "TYPE_BLUETOOTH";
        }
        else if(type == ConnectivityManager.TYPE_DUMMY)
        {
            return "TYPE_DUMMY";
        }
        else if(type == ConnectivityManager.TYPE_ETHERNET)
        {
            return "TYPE_ETHERNET";
        }
        else {
            return "TYPE_HIDDEN(" + type + ")";
        }
    }
}
