package com.norlerel.ucc.domain.dataaccess.uccsdk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.pelvino.webrtcsdk.WEBRTC_STATUS_CODE;
import com.pelvino.webrtcsdk.WebRTC;
import com.pelvino.webrtcsdk.WebRTCConfig;
import com.pelvino.webrtcsdk.WebRTCListener;
import com.pelvino.webrtcsdk.WebRTCVideoListener;
import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.ucc.R;
import com.norlerel.ucc.common.PreferencesManager;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.dataaccess.UCCSDKAdapter;
import com.norlerel.ucc.domain.executor.impl.ThreadExecutor;
import com.norlerel.ucc.messages.interactors.UCCSDKMessagingInteractor;
import com.norlerel.ucc.messages.interactors.UCCSDKMessagingInteractorImpl;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.system.BluetoothService;
import com.norlerel.ucc.system.HeadSetStateChange;
import com.norlerel.ucc.system.SIMStateChangeBroadcastReceiver;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.threading.MainThreadImpl;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.VersionChecker;
import java.util.List;
import java.util.Map;

/**
 * A service that wraps the WebRTC SDK. It registers and unregisters its receivers and forwards SDK
 * and meeting events. Its static fields are shared by every instance, so the static accessors work
 * without a service reference.
 */
public class UCCSDKManagerImpl extends Service  implements UCCSDKAdapter, WebRTCListener,WebRTCVideoListener,UCCMeetingRequest.UCCMeetingVideoInterface{

    static private UCCSDKMessagingInteractor mUccMessagingInteractor = null;
    private static MeetingCallback mUCCSDKAdapterMeetingCallback=null;
    private UCCMeetingRequest mUCCMeetingRequest=null;
    private boolean mIsSubscriptionReq = false;
    private boolean mDeActivationReq = false;

    private Notification mNotification;
    private ConnectionStatusChangeReceiver iConnectionReceiver = null;

    private boolean mUnRegisterHasBeenRequested = false;
    private static UCCSDKManagerImplBroadcastReceiver iReceiver = null;
    private static boolean mUCCSDKManagerIsActive = false;
    private AndroidSystemServicesStatusChangeReceiver mAndroidSystemServicesStatusChangeReceiver =null;
    private static Context mContext = null;
    private SIMStateChangeBroadcastReceiver mSimChangeReceiver = null;

    private class AndroidSystemServicesStatusChangeReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            FileLogUtils.d("UCCSDKManagerImpl",
                    "AndroidSystemServicesStatusChangeReceiver(): onReceive, action is " + action);
            // Only Bluetooth adapter state changes are acted on. Other actions are just logged.
            if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED))
            {
                handleBluetoothStateChanged(intent);
            }
        }
    }
    private void handleBluetoothStateChanged(Intent intent)
    {
        // -1 stands in for a missing extra in both states.
        int iPreviousState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);
        int iState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
        FileLogUtils.d("UCCSDKManagerImpl",
                "handleBluetoothStateChanged(): " +
                        BluetoothService.getInstance(UCCMainApp.getInstance()).getAdapterState(iPreviousState) +
                        "->" +
                        BluetoothService.getInstance(UCCMainApp.getInstance()).getAdapterState(iState));
    }
    private String getConnectionType(int type)
    {
        // Types not listed keep their raw number, for example "TYPE_HIDDEN(99)".
        String connectionType = "TYPE_HIDDEN("+type+")";
        switch(type)
        {
            case ConnectivityManager.TYPE_BLUETOOTH:
                connectionType = "TYPE_BLUETOOTH";
                break;
            case ConnectivityManager.TYPE_DUMMY:
                connectionType = "TYPE_DUMMY";
                break;
            case ConnectivityManager.TYPE_ETHERNET:
                connectionType = "TYPE_ETHERNET";
                break;
            case ConnectivityManager.TYPE_MOBILE:
                connectionType = "TYPE_MOBILE";
                break;
            case ConnectivityManager.TYPE_MOBILE_DUN:
                connectionType = "TYPE_MOBILE_DUN";
                break;
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                connectionType = "TYPE_MOBILE_HIPRI";
                break;
            case ConnectivityManager.TYPE_MOBILE_MMS:
                connectionType = "TYPE_MOBILE_MMS";
                break;
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                connectionType = "TYPE_MOBILE_SUPL";
                break;
            case ConnectivityManager.TYPE_VPN:
                connectionType = "TYPE_VPN";
                break;
            case ConnectivityManager.TYPE_WIFI:
                connectionType = "TYPE_WIFI";
                break;
            case ConnectivityManager.TYPE_WIMAX:
                connectionType = "TYPE_WIMAX";
                break;
        }
        return connectionType;
    }

    @Override
    public void onDestroy()
    {
        FileLogUtils.i("UCCSDKManagerImpl", "onDestroy() ");
        unRegisterReceiversAndCallBacks();
    }
    /**
     * Each receiver is nulled after it is unregistered, so a second call skips it. The headset
     * receiver is released unconditionally.
     */
    private void unRegisterReceiversAndCallBacks() {
        FileLogUtils.i("UCCSDKManagerImpl", "In unRegisterReceiversAndCallBacks() ");
        if (iReceiver != null) {
            FileLogUtils.d("UCCSDKManagerImpl", "In unRegisterReceiversAndCallBacks(), unregistering UCCSDKManagerImplBroadcastReceiver");
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(iReceiver);
            iReceiver = null;
        }
        HeadSetStateChange.getInstance(this).unRegisterBroadcastReceiver();
        FileLogUtils.i("UCCSDKManagerImpl", "In unRegisterReceiversAndCallBacks(), iConnectionReceiver is " +iConnectionReceiver );
        if(iConnectionReceiver != null)
        {
            FileLogUtils.i("UCCSDKManagerImpl", "In unRegisterReceiversAndCallBacks(), unregisterReceiver(iConnectionReceiver)");
            unregisterReceiver(iConnectionReceiver);
            iConnectionReceiver = null;
        }

        if (mSimChangeReceiver != null)
        {
            unregisterReceiver(mSimChangeReceiver);
            mSimChangeReceiver = null;
        }
        if(mAndroidSystemServicesStatusChangeReceiver != null)
        {
                unregisterReceiver(mAndroidSystemServicesStatusChangeReceiver);
            mAndroidSystemServicesStatusChangeReceiver = null;
        }
        // Cleared before the interactor is dropped, so isServiceActive() reports false from here
        // on.
        mUCCSDKManagerIsActive = false;
        if (mUccMessagingInteractor != null)
        {
            mUccMessagingInteractor.unregister();
        }
        // The interactor is static. Nulling it lets InitalizeMessagingInteractor build a new one
        // on the next start.
        mUccMessagingInteractor = null;
        UCCMainApp.getInstance().setUCCSDKServiceStatus(false);
        cancelNotification();
    }
    @Override
    public void onTaskRemoved(Intent rootIntent)
    {
        super.onTaskRemoved(rootIntent);
        FileLogUtils.i("UCCSDKManagerImpl","In onTaskRemoved() ");
        FileLogUtils.d("UCCSDKManagerImpl", "onTaskRemoved(), rootIntent : " + rootIntent);
        // Returns early for a null intent, a null action, or any action other than ACTION_MAIN and
        // the listed call and meeting actions. Only those tasks tear down calls here.
        if(null == rootIntent || null == rootIntent.getAction() || !(rootIntent.getAction().equals(Intent.ACTION_MAIN) || rootIntent.getAction().equals("com.valsaro.uccapp.InMeetingActions.ActionIncomingMeetingReqInd") ||
                rootIntent.getAction().equals("com.valsaro.uccapp.InMeetingActions.ActionInitiateMeeting") || rootIntent.getAction().equals("com.valsaro.uccapp.InMeetingActions.ActionInitiateMeetingWithPassword") ||
                rootIntent.getAction().equals("com.valsaro.uccapp.InCallActions.ActionInitiateCall") || rootIntent.getAction().equals("com.valsaro.uccapp.InCallActions.ActionIncomingCallInd") ||
                rootIntent.getAction().equals("com.valsaro.uccapp.InCallActions.ActionInitiateGroupCall")))
        {
            return;
        }
        FileLogUtils.d("UCCSDKManagerImpl", "onTaskRemoved(), rootIntent.getAction() : " + rootIntent.getAction());
        if(SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().size() > 0)
        {
            for (Map.Entry<String, CallDetailInfo> entry :SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().entrySet()) {
                //check for 1:1 call or group call
                if(entry.getValue().getObjectType() == CallDetailInfo.ObjectType.ONE_TO_ONE)
                {
                    FileLogUtils.d("UCCSDKManagerImpl", "onTaskRemoved(), calling uccCallEnd for sessionID : " + entry.getValue().getSessionId());
                    uccCallEnd(entry.getValue().getSessionId());
                }
                else if(entry.getValue().getObjectType() == CallDetailInfo.ObjectType.GROUP)
                {
                    // A group entry is ended only when a meeting request exists. Otherwise it is
                    // skipped, but it is still dropped from the map below.
                    FileLogUtils.d("UCCSDKManagerImpl", "onTaskRemoved(), mUCCMeetingRequest is " + mUCCMeetingRequest  +"calling uccMeetingEnd for meetingID : " + entry.getValue().getSessionId());
                    if(null != mUCCMeetingRequest)
                    {
                        mUCCMeetingRequest.uccMeetingEnd(entry.getValue().getSessionId());
                    }
                }
            }
        }
        // The call and conference flags and the shared map are cleared whether or not each end
        // request succeeded.
        UCCMainApp.getInstance().setIsCallActive(false);
        UCCMainApp.getInstance().setIsConferenceActive(false);

        SharedCallsDetailInfo.getInstance().getCallDetailInfoMap().clear();

        // Only a task started from the launcher stops the service. Tasks started by a call or
        // meeting action leave it running.
        if(rootIntent.getAction().equals(Intent.ACTION_MAIN))
        {
            FileLogUtils.d("UCCSDKManagerImpl", "onTaskRemoved(), calling stopSelf");
            stopSelf();
        }
    }

    public static boolean isServiceActive()
    {
        return mUCCSDKManagerIsActive;
    }
    private void cancelNotification()
    {
        FileLogUtils.d("UCCSDKManagerImpl", "In cancelNotification()");
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(
                Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
        {
            FileLogUtils.d("UCCSDKManagerImpl", "In cancelNotification,  notificationManager is  " +notificationManager);
            notificationManager.cancel(2);
        }
        mNotification = null;
    }
    private void pushServiceToBackground()
    {
        FileLogUtils.d("UCCSDKManagerImpl", "In pushServiceToBackground()");
        cancelNotification();
        FileLogUtils.d("UCCSDKManagerImpl", "In pushServiceToBackground(), stopForeground(true)");
        // Removes the foreground state together with its notification after the explicit cancel.
        stopForeground(true);
    }
    /**
     * Returns null before the interactor is created and after the service has unregistered its
     * callbacks.
     */
    public static UCCSDKMessagingInteractor UCCGetMessagingInteractor() {
        return mUccMessagingInteractor;
    }
    private void  InitalizeMessagingInteractor()
    {
        // Reuses an existing interactor; only a null one is replaced.
        if(mUccMessagingInteractor == null)
        {
            mUccMessagingInteractor = new UCCSDKMessagingInteractorImpl(
                    ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), null,this);
        }
    }
    /**
     * Static, so the latest callback replaces any earlier one for all instances.
     */
    public static void UCCSetMeetingCallback(UCCSDKAdapter.MeetingCallback meetingCallback) {
      UCCSDKManagerImpl.mUCCSDKAdapterMeetingCallback = meetingCallback;
    }
    public void uccCreateSDK(Context context, String workingDir){
        FileLogUtils.i("UCCSDKManagerImpl", "createSDK WorkingDir:" +workingDir);
        // Without the static context, neither the SDK nor tracing is set up, and no confirmation
        // is sent.
        if(mContext == null)
        {
            FileLogUtils.e("UCCSDKManagerImpl","mContext is null:"+mContext);
            return;
        }
        PersistenceManager.getInstance().getEngineeringMenu();
        int maxSize  = 20000000;
        int maxLogFile = 5;
        try
        {
            if (PersistenceManager.getInstance().isEngineeringMenuLogFileSizeEnabled())
            {
                // The stored size is multiplied by 1,000,000 and parsed back as an int, so 5
                // becomes "5000000". A product above Integer.MAX_VALUE, such as 3000 giving
                // "3000000000", makes parseInt throw, and maxSize keeps 20000000.
                maxSize = Integer.parseInt("" + PersistenceManager.getInstance().getLogFileSize() * 1000000L);
            }
            else
            {
                // Falls back to 20000000 when the device config or its logger section is null.
                maxSize = (int) ((DeviceConfigParams.getInstance().getDeviceConfigObject() != null &&
                        DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport()
                                != null) ? DeviceConfigParams.getInstance()
                        .getDeviceConfigObject().getLoggerSupport().getLogFileSize() * 1000000L : 20000000L);
            }
            // Keeps the default of 5 files when the device config or its logger section is null.
            maxLogFile = ((DeviceConfigParams.getInstance().getDeviceConfigObject() != null &&
                    DeviceConfigParams.getInstance().getDeviceConfigObject().getLoggerSupport()
                            != null) ? DeviceConfigParams.getInstance()
                    .getDeviceConfigObject().getLoggerSupport().getLogFileMaxCount()
                    : maxLogFile);
        }
        catch(Exception e)
        {
            // Any exception here only logs. Values already assigned before the throw are kept, and
            // the rest stay at 20000000 and 5.
            FileLogUtils.i("UCCSDKManagerImpl", "uccSetTracing => tracingLevelCode: Exceptyion to be ignored because of device Config is not initialized. ex:" +e.toString());
        }
        try {

            // The two init variants differ only by whether TLS validation is enabled.
            if(UCCMainApp.getInstance().isTLSValidationEnabled()){
                WebRTC.uccInstance().uccInitContext((mContext), "30820122300d06092a864886f70d01010105000382010f003082010a0282010100b6610a70fada32ef453336700ecac74f0185d7db10be5817f2248f491e2c3ce353d575f2e887e2a357d190c62357649ff376049c8e1470e81ff05b1bb281eab899aedf0a2e1db840c8a817d5554477c2b3d22867564b2e392b79ca9cf55f3aedf960ac06b853ad6dc9c538b3f1580daa8d9ad4fb733b9e118aa8bebbd9b357253f8afdd7444542d019756500cc7cd03763ea88a564729aa0c1fa99cea3b6394ede40e0410b3252d1e30e5f108274786fb30a9b7760ffc780c96257043c1ac5297a0a9a4b8750d3a3a571e977687f2e0857c9e4e4f1c3a1b0e013af1ecd5cef8e32d3b04c6de2b1ccdad302f54726b10cfb652d7ff56323b90768b16463f0daef0203010001", "30820122300d06092a864886f70d01010105000382010f003082010a0282010100da3f96d04db92f44e7db395e9b50ee5ca561da41675309aa009a8e577f296bdbc7e12124aa3ad08d4723d2ed7216f09121d25db7b84ba8838fb7913268cfce25932cb27d97c8fec1b417ba099e0390937b7c498322688a9bde47c331987a2e7d400bd2ef3ed3b28caa8f48a9ff00e8295806f7b6935a94732626ad580ee542b8d5ea737964685325b884cf947aae06450ca36b4dd0c6beea18a436f092b2ba1c888f3a527ff75e6d831c9df01fe5c3d6dda578923db06d2ceac9cf944119714468ba473c04e95dba3ef035f715b69ef22e151e3f47c8c838a773455d4db03bb18e172937eadd050122bb94362a8d5b35fe53192f0846c12ab31a621d4e2bd91b0203010001");
            } else {
                WebRTC.uccInstance().uccInitContext((mContext), "","");
            }

            // The tracing confirmation carries true only for WEBRTC_STATUS_OK. Every other status
            // sends false.
            WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccControlTracing(PersistenceManager.getInstance().getEngineeringMenu(), FileUtils.getLogsFolder().getPath(), maxSize, maxLogFile);
            if (result == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
                FileLogUtils.i("UCCSDKManagerImpl", "uccSetTracing(): WebRTC parameters success!");
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(UCCMainApp.getInstance().getApplicationContext());
                localBroadcastManager.sendBroadcast(UCCServiceIntent.Registration.getControlTracesCnfIntent(true));
            } else {
                FileLogUtils.i("UCCSDKManagerImpl", "uccSetTracing(): WebRTC parameters failure! Error code :" + result);
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(UCCMainApp.getInstance().getApplicationContext());
                localBroadcastManager.sendBroadcast(UCCServiceIntent.Registration.getControlTracesCnfIntent(false));
            }
        }
        catch(Exception ex)
        {
            // If initialisation or tracing throws, no tracing confirmation is broadcast at all.
            FileLogUtils.e("UCCSDKManagerImpl", " Exception while WebRtc->uccInitContext()  ex :" +ex.toString());
        }
    }
    @Override
    public void UCCInitializeSDK (String strTurnServerIP, int port)
    {
        // Clears the unregister flag so a fresh initialize is not treated as part of an earlier
        // unregister.
        mUnRegisterHasBeenRequested = false;
        String deviceId = LoginUtils.getInstance().getDeviceId(mContext);
        FileLogUtils.i("UCCSDKManagerImpl", "UCCInitializeSDK() strTurnServerIP:"+strTurnServerIP
                + " port:"+port);
        WebRTCConfig webRTCConfig = new WebRTCConfig(LoginUtils.getSTUN(),LoginUtils.getSTUNPort());
        WebRTC.uccInstance().uccInitialize(webRTCConfig, this, deviceId);
        // The meeting SDK setup is posted to the calling thread's looper. It runs after this
        // method returns, and the calling thread must have a looper.
        new Handler().post(handleInitializeMavMeetingSdk);
    }
    @Override
    public boolean UCCRegister(String fqdn, String code, String displayName,
                               String friendlyName, String nativeLine, List<String> cwlList,String faxLine)
    {

        boolean isTablet = getResources().getBoolean(R.bool.isTablet);
        if(!TextUtils.isEmpty(displayName))
        {
            // An empty or null display name is passed through unchanged.
            displayName = Uri.decode(displayName);
        }
        // The name is encoded before the prefix is added, so the prefix characters stay unencoded.
        // On a phone, "My Phone" becomes "001-!%!*My%20Phone".
        friendlyName = Uri.encode(friendlyName);
        // the friendly name is prefixed with the device type: 002 for tablets, 001 for phones
        if (isTablet) {
            friendlyName = "002-!%!*" + friendlyName;
        }
        else {
            friendlyName = "001-!%!*" + friendlyName;
        }

        FileLogUtils.i("UCCSDKManagerImpl", "UCCRegister(): fqdn:"+fqdn
                + " code:"+code
                + " displayname:"+displayName
                + " friendlyname:"+friendlyName);
        // Returns before any confirmation is broadcast while the password is flagged as changed
        // and the user is not logged out.
        if (PersistenceManager.getInstance().getIsPasswordChanged()&& !PersistenceManager.getInstance().getUserLogoutStatus())
        {
            FileLogUtils.d("UCCSDKManagerImpl", "blocking registration as password is changed");
            return false;

        }
        boolean isSimLineMatchesDid = isSimLineMatchesDid();
        String msisdnFromFAC = PersistenceManager.getInstance().getMSISDNValue();
        // Strips one leading '+', so "+12345" becomes "12345".
        if(msisdnFromFAC != null && !msisdnFromFAC.isEmpty() && msisdnFromFAC.startsWith("+"))
        {
            msisdnFromFAC = msisdnFromFAC.substring(1);
        }
        FileLogUtils.i("UCCSDKManagerImpl", "UCCRegister(): nativeLine: " +
                (PersistenceManager.getInstance().getUccCMModeStatus()?nativeLine:"") +
                " cwlList: " + cwlList + " faxline: " + faxLine + ", isSimMatchesDid :" +
                isSimLineMatchesDid + ", msisdn : " + msisdnFromFAC);
        long minVersion = PreferencesManager.getPreferenceLong(this, "minVersion");
        // Like the password check, this returns without a confirmation broadcast.
        if(VersionChecker.getCurrentVersion(this) < minVersion)
        {
            FileLogUtils.d("UCCSDKManagerImpl", "app should not Register if Current version is less then Min version, so skipping SDK registration");
            return false;
        }
        // The native line is sent only in CM mode, and the MSISDN only when the SIM line matches
        // the DID. Otherwise empty strings are passed.
        WEBRTC_STATUS_CODE result = WebRTC.uccInstance().uccRegister(fqdn,
                code,
                displayName,
                friendlyName,
                PersistenceManager.getInstance().getUccCMModeStatus() ? nativeLine : "",
                cwlList,
                faxLine,
                (isSimLineMatchesDid ? msisdnFromFAC: ""));
        LocalBroadcastManager localBroadcastManager;
        // Set after every attempt that reaches the SDK, whether it succeeded or failed.
        mIsSubscriptionReq  = true;

        if (result != WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
            FileLogUtils.i("UCCSDKManagerImpl", "UCCRegister(): WebRTC parameters failure! Error code :"+result);
            // mDeActivationReq picks which confirmation is sent. It is consumed by one response,
            // so the next attempt sends a register confirmation again.
            if(!mDeActivationReq) {
                localBroadcastManager = LocalBroadcastManager.getInstance(this);
                localBroadcastManager.sendBroadcast(UCCServiceIntent.Registration.getRegisterCnfIntent(false));
            }
            else
            {
                mDeActivationReq  = false;
                localBroadcastManager = LocalBroadcastManager.getInstance(this);
                localBroadcastManager.sendBroadcast(UCCServiceIntent.Registration.getDeRegisterCnfIntent(false));
            }
            return false;
        }
        else
        {
            FileLogUtils.i("UCCSDKManagerImpl", "UCCRegister(): WebRTC parameters success!");
            if(!mDeActivationReq) {
                localBroadcastManager = LocalBroadcastManager.getInstance(this);
                localBroadcastManager.sendBroadcast(UCCServiceIntent.Registration.getRegisterCnfIntent(true));
            }
            else
            {
                mDeActivationReq = false;
                localBroadcastManager = LocalBroadcastManager.getInstance(this);
                localBroadcastManager.sendBroadcast(UCCServiceIntent.Registration.getDeRegisterCnfIntent(true));
            }
            return true;
        }

    }
}
