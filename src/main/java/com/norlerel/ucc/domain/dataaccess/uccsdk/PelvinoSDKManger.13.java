package com.norlerel.ucc.domain.dataaccess.uccsdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.pelvino.webrtcsdk.WEBRTC_STATE;
import com.pelvino.webrtcsdk.WEBRTC_STATUS_CODE;
import com.pelvino.webrtcsdk.WebRTC;
import com.pelvino.webrtcsdk.WebRTCListener;
import com.pelvino.webrtcsdk.WebRTCVideoListener;
import com.google.gson.Gson;
import com.norlerel.edison.logging.EventLogging;
import com.norlerel.edison.network.INetworkCallback;
import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.backgroundtasks.handler.UCCAppHandler;
import com.norlerel.ucc.backgroundtasks.service.UCCAppServiceIntents;
import com.norlerel.ucc.deviceconfig.DeviceConfigObject;
import com.norlerel.ucc.deviceconfig.DeviceConfigParams;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.LineInfo;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.gcm.GcmClient;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.RegistrationInformationParser;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 *  Manager for the Pelvino UCC SDK: connectivity handling, push-token registration,
 *  and the callbacks for PNB lists and meetings.
 */
public class PelvinoSDKManger implements INetworkCallback {

    private final Context mContext;
    private String mPushToken;

    //SDK registration state
    private SDKRegState mSDKRegState;

    /**
     * Connectivity handling keys off these states. FINALIZED registers again, NEEDREREGISTER
     * re-registers, INITIAL initializes and registers, and INPROGRESS holds back the delayed
     * start.
     */
    public enum SDKRegState {
        REG_STATE_INITIAL,
        REG_STATE_INPROGRESS,
        REG_STATE_REGISTERED,
        REG_STATE_NEEDREREGISTER,
        REG_STATE_FINALIZED
    }

    private String mSessionId;

    //Whether re-registration has to use the generic WRG FQDN
    private boolean isGenericFQDNReq;
    private boolean mUnRegisterHasBeenRequested;

    //Set when a de-activation has been requested
    private boolean mDeActivationReq;

    //Posted after connectivity returns while the user is logged out
    private final Runnable handleStartUccRegister;

    /**
     * Class receives push tokens and performs registration via SDK.
     */
    private class RegistrationListener implements GcmClient.OnRegistrationIdListener {

        @Override
        public void onRegistrationId(String registrationId) {
            mPushToken = registrationId;
            String appName = null;
            String platformType = null;

            // With a null token nothing is registered and nothing is broadcast, but mPushToken is
            // still overwritten with null.
            if (mPushToken != null) {
                String deviceId = LoginUtils.getInstance().getDeviceId(mContext);

                // Fetch application & platform type
                platformType = "android";
                // The service name from device config is used only when it is non-empty. In every
                // other case the app name falls back to "voip-uccapp".
                if (null != DeviceConfigParams.getInstance()) {
                    DeviceConfigObject deviceConfigObject = DeviceConfigParams.getInstance().getDeviceConfigObject();
                    //Make sure Device config object and service name is not null before using it.
                    if (null != deviceConfigObject && (null != deviceConfigObject.getServiceName() && !deviceConfigObject.getServiceName().isEmpty())) {
                        appName = deviceConfigObject.getServiceName();
                    } else {
                        appName = "voip-uccapp";
                    }
                } else {
                    appName = "voip-uccapp";
                }

                // The push token is handed to the SDK before the profile check, so it is set even
                // when registration below is skipped.
                uccSetPushToken(mPushToken, deviceId, appName, platformType);
                //Check modes of operation and collect MSISDN value
                UserProfile userInfo = PersistenceManager.getInstance().getUserProfile();
                if (userInfo == null) {
                    FileLogUtils.d("PelvinoSDKManger", " userprofile is null ");
                    // Returning here sends no register confirmation in either direction, so
                    // listeners get no result for this token.
                    return;
                }
                // A missing email becomes "" so the CWL lookup always gets a non-null user name.
                String osUserName = (TextUtils.isEmpty(userInfo.getmEmail()) ? "" : userInfo.getmEmail());

                List<String> callerNameLines;
                List<String> callerIdList = new ArrayList<>();

                //Get the Lines From CWL
                List<String> linesList = UCCMainApp.getInstance().getProfileInteractor().getLineFromCWL(true, osUserName);

                //Trim and formatting the tel-number
                for (String line : linesList) {
                    // Each CWL line becomes a tel URI with a +1 prefix. "2125550100" gives
                    // "tel:+12125550100", and "12125550100" gives "tel:+12125550100". A value that
                    // already starts with "+1" only gains "tel:".
                    line = Utils.getParseRemoteUri(line);
                    if (line != null) {
                        if (line.startsWith("1")) {
                            line = "+" + line;
                        } else if (!line.startsWith("+1")) {
                            line = "+1" + line;
                        }
                    }

                    if (line != null && !line.startsWith("tel:")) {
                        line = "tel:" + line;
                    }
                    callerIdList.add(line);
                }
                //Get the Lines List
                if (callerIdList.size() > 0) {
                    // An empty caller list goes to uccRegister as null, never as an empty list.
                    callerNameLines = callerIdList;
                } else {
                    callerNameLines = null;
                }

                //Fax line uri
                String faxLineURI = null;
                ArrayList<LineInfo> lineList = UCCMainApp.getInstance().getProfileInteractor().getAllRecordsFromLineInfoTable();

                if (null != lineList && lineList.size() > 0) {
                    // Only the first record in the line table is used to derive the fax number.
                    String lineMsisdn = lineList.get(0).getMsisdn();
                    faxLineURI = Utils.getDidNoFromRecipient(lineMsisdn);
                }

                // Only when this check passes can the persisted fax MSISDN below replace the value
                // derived from the line table. Otherwise no fax URI is sent.
                if (faxLineURI == null || !faxLineURI.isEmpty()) {

                    // A stored fax MSISDN wins over the line-table value. If none is stored, the
                    // fax URI is cleared to null, not left at the derived value.
                    String fxMsisdn = PersistenceManager.getInstance().getUccFaxLineMsisdn();
                    FileLogUtils.d("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver:onRegistrationId :  FaxLineMsisdn => " + fxMsisdn);

                    if (fxMsisdn != null && !TextUtils.isEmpty(fxMsisdn)) {

                        if (fxMsisdn.length() > 0) {

                            if (fxMsisdn.startsWith("1")) {
                                fxMsisdn = "+" + fxMsisdn;
                            } else if (!fxMsisdn.startsWith("+1")) {
                                fxMsisdn = "+1" + fxMsisdn;
                            }
                            // The number gets the same +1 rule as the caller lines, then "tel:".
                            // For example, "5551234567" gives "tel:+15551234567".
                            faxLineURI = "tel:" + fxMsisdn;

                        }
                    } else {
                        faxLineURI = null;
                    }
                } else {
                    faxLineURI = null;
                }
                // Registration uses the static values held on GcmClient, so they have to be filled
                // in before a token arrives.
                uccRegister(GcmClient.mfqdn, GcmClient.mstrAuthCode, GcmClient.mdisplayname, GcmClient.mfriendlyname, GcmClient.mnativeline, callerNameLines,faxLineURI);
            }
        }

        @Override
        public void onRegistrationError(Exception e) {
            FileLogUtils.e("PelvinoSDKManger", "UCCSDKManagerImplBroadcastReceiver:GCM registration error", e);
            // A pending de-activation turns the failure into a de-register confirmation, and the
            // flag is cleared so only one is sent.
            if (mDeActivationReq) {
                mDeActivationReq = false;
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getDeRegisterCnfIntent(false));
            } else {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Registration.getRegisterCnfIntent(false));
            }
        }
    }

    /**
     * Connection status listening Receiver
     */
    private class ConnectionStatusChangeReceiver extends BroadcastReceiver {
        /**
         * This starts at 0, which prints as TYPE_MOBILE until a NetworkInfo arrives.
         */
        private int mCurrentConnectionBearer;

        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();

            FileLogUtils.d("PelvinoSDKManger", "ConnectionStatusChangeReceiver(): onReceive(): action is " + action);
            // Once unregister has been requested, every connectivity change is ignored. That
            // includes the delayed start below.
            if (mUnRegisterHasBeenRequested) {
                FileLogUtils.d("PelvinoSDKManger", "ConnectionStatusChangeReceiver(): unRegister requested & not to process connection state!");
                return;
            }

            // Only CONNECTIVITY_ACTION is handled, and every other action is dropped.
            if (!Objects.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
                return;
            }

            // A missing EXTRA_NO_CONNECTIVITY extra counts as connected, so a broadcast with no
            // extras still goes down the reconnect path.
            final boolean networkAvailable = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            final NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            String connectionType;
            // The previous bearer is kept only for the log line. When the intent carries no
            // NetworkInfo, the old bearer stays current.
            int previousBearer = mCurrentConnectionBearer;
            if (networkInfo != null) {
                mCurrentConnectionBearer = networkInfo.getType();
            }

            if (networkAvailable) {
                connectionType = "ConnectionStatusChangeReceiver(): Received connectivity action indication. CONNECTED! mCurrentConnectionBearer " + getConnectionType(previousBearer) + " changes to " + getConnectionType(mCurrentConnectionBearer);
                FileLogUtils.i("PelvinoSDKManger", "" + connectionType);

                boolean userLogoutStatus = PersistenceManager.getInstance().getUserLogoutStatus();
                FileLogUtils.i("PelvinoSDKManger", "ConnectionStatusChangeReceiver    WebRTC.uccInstance().uccState() = " + WebRTC.uccInstance().uccState());
                //Only act when no media session is active
                if (!UCCMainApp.getInstance().isMediaActive()) {
                    FileLogUtils.i("PelvinoSDKManger", "ConnectionStatusChangeReceiver(): imSDKRegState is " + mSDKRegState);
                    // From FINALIZED the cached session id is dropped and registration runs again
                    // from the stored session info. The logout status is not checked here.
                    if (mSDKRegState == SDKRegState.REG_STATE_FINALIZED) {
                        FileLogUtils.i("PelvinoSDKManger", "ConnectionStatusChangeReceiver(): initialize SDK here and uccRegisterAgain !");
                        mSessionId = null;
                        //UCC SDK registration again from REG_STATE_FINALIZED
                        String uccsessionInfo = PersistenceManager.getInstance().getUCCSessionInfo();
                        if (!TextUtils.isEmpty(uccsessionInfo)) {
                            mSDKRegState = SDKRegState.REG_STATE_INPROGRESS;
                            // Registration again passes an empty FQDN and no caller or fax lines.
                            uccRegisterAgain(uccsessionInfo, "", false, null,null);
                        } else {
                            FileLogUtils.i("PelvinoSDKManger", "ConnectionStatusChangeReceiver(): uccRegisterAgain empty session info !");
                        }
                    } else if (mSDKRegState == SDKRegState.REG_STATE_NEEDREREGISTER) {
                        //Re-Registration Case: REG_STATE_NEEDREREGISTER
                        if (TextUtils.isEmpty(mSessionId)) {
                            // The persisted session id is used only when none is held in memory.
                            mSessionId = PersistenceManager.getInstance().getUCCSessionId();
                        }
                        if (!userLogoutStatus) {
                            FileLogUtils.i("PelvinoSDKManger", "ConnectionStatusChangeReceiver():re-register");
                            // An empty FQDN is passed unless the generic WRG FQDN was requested.
                            String fqdnURL = "";
                            if (isGenericFQDNReq) {
                                fqdnURL = LoginUtils.getInstance().getWRGFqdnURL();
                            }
                            FileLogUtils.i("PelvinoSDKManger", "ConnectionStatusChangeReceiver():re-register with FQDN : " + fqdnURL);

                            // CM mode re-registers with the stored MSISDN, and DM mode passes
                            // null.
                            boolean result = PersistenceManager.getInstance().getUccCMModeStatus();
                            if (result) {
                                String mSISDN = PersistenceManager.getInstance().getMSISDNValue();
                                FileLogUtils.i("PelvinoSDKManger", "ConnectionStatusChangeReceiver():re-register => CM Mode is active");
                                uccReRegister(mSessionId, mSISDN, fqdnURL, false, "", "");
                            } else {
                                FileLogUtils.i("PelvinoSDKManger", "ConnectionStatusChangeReceiver():re-register => DM Mode is active");
                                uccReRegister(mSessionId, null, fqdnURL, false, "", "");
                            }
                        }
                    } else if (!UCCMainApp.getInstance().isAppInBackground() && mSDKRegState == SDKRegState.REG_STATE_INITIAL &&
                            WebRTC.uccInstance().uccState() == WEBRTC_STATE.WEBRTC_STATE_IDLING) {
                        //REG_STATE_INITIAL -- App in foreground and UCC SDK idling.
                        if (TextUtils.isEmpty(mSessionId)) {
                            // This branch is reached only with the app in the foreground, the
                            // state still INITIAL and the SDK idling. It needs both a session id
                            // and session info, and is skipped after logout.
                            mSessionId = PersistenceManager.getInstance().getUCCSessionId();
                        }
                        if (!userLogoutStatus && !TextUtils.isEmpty(mSessionId)) {
                            String uccsessionInfo = PersistenceManager.getInstance().getUCCSessionInfo();
                            if (!TextUtils.isEmpty(uccsessionInfo)) {
                                // The state is marked in progress before initializing, so an
                                // overlapping connectivity event cannot start a second
                                // registration.
                                mSDKRegState = SDKRegState.REG_STATE_INPROGRESS;
                                handleStartUccInitialize();
                                // Session info is read again after initialization, so the call
                                // uses the value stored at that point rather than the one checked
                                // above.
                                uccsessionInfo = PersistenceManager.getInstance().getUCCSessionInfo();
                                uccRegisterAgain(uccsessionInfo, "", false, null,null);
                            } else {
                                FileLogUtils.i("PelvinoSDKManger", "ConnectionStatusChangeReceiver():uccRegisterAgain() empty session info !");
                            }
                        }
                    }
                }

                // This runs whether or not media is active, and is skipped only while a
                // registration is in progress. That is why each branch above sets
                // REG_STATE_INPROGRESS before calling into the SDK. The Handler is bound to the
                // looper of the thread running onReceive, and the start is posted 1000 ms later.
                if (userLogoutStatus && (mSDKRegState != SDKRegState.REG_STATE_INPROGRESS)) {
                    Handler handler = new Handler();
                    handler.postDelayed(handleStartUccRegister, 1000);
                }

            }
            else {
                connectionType = "ConnectionStatusChangeReceiver():Received connectivity action indication. DISCONNECTED! ";
                FileLogUtils.i("PelvinoSDKManger", "" + connectionType);
                // The value -1 marks "no bearer". The next connect then logs the previous bearer
                // as "TYPE_HIDDEN(-1)".
                mCurrentConnectionBearer = -1;
            }
        }
        /**
         * Return string representation of connection type.
         *
         * @return Return string representation of connection type.
         */
        private String getConnectionType(int connectionValue) {
            // The cases mirror the ConnectivityManager.TYPE_* values, for example 1 is TYPE_WIFI
            // and 17 is TYPE_VPN. Any other value, including -1, is printed as TYPE_HIDDEN(n).
            String connectionBearer = "";
            switch (connectionValue) {
                case 0:
                    connectionBearer = "TYPE_MOBILE";
                    break;
                case 1:
                    connectionBearer = "TYPE_WIFI";
                    break;
                case 6:
                    connectionBearer = "TYPE_WIMAX";
                    break;
                case 9:
                    connectionBearer = "TYPE_ETHERNET";
                    break;
                case 7:
                    connectionBearer = "TYPE_BLUETOOTH";
                    break;
                case 8:
                    connectionBearer = "TYPE_DUMMY";
                    break;
                case 17:
                    connectionBearer = "TYPE_VPN";
                    break;
                case 2:
                    connectionBearer = "TYPE_MOBILE_MMS";
                    break;
                case 3:
                    connectionBearer = "TYPE_MOBILE_SUPL";
                    break;
                case 4:
                    connectionBearer = "TYPE_MOBILE_DUN";
                    break;
                case 5:
                    connectionBearer = "TYPE_MOBILE_HIPRI";
                    break;
                default:
                    connectionBearer = "TYPE_HIDDEN(" + connectionValue + ")";
                    break;
            }
            return connectionBearer;
        }
    }

    private class WebRtcCallBackImpl implements WebRTCListener, WebRTCVideoListener, UCCMeetingVideoInterface {

        @Override
        public void uccOnMeetingHostInfo(String meetingId, String hostUri) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnMeetingHostInfo => meetingId : " + meetingId + " hostUri : " + hostUri);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Meeting.getScheduleMeetingHostInfoIndIntent(meetingId, hostUri));
        }

        //----------------------PNB releated methods------------------------------------------------------------

        /**
         * API to add a MSISDN to PNB List
         *
         * @param msisdn                MSISDN to be added to PNB List.
         * @param callerId              Description/Caller's name that need to be added.
         * @param commEventType         comm Event Type which has to be blocked.
         * @param preferenceDisposition User preference disposition
         */
        private void uccAddToPNBList(String msisdn, String callerId, int commEventType, int preferenceDisposition) {
            FileLogUtils.d("PelvinoSDKManger", "uccAddToPNBList(), MSISDN: " + msisdn + " ,Caller number: " + callerId + " , Comm event type: " + commEventType + " ,Preference disposition: " + preferenceDisposition);

            // A non-OK status means no server callback will follow, so failure is reported at once
            // with status "false" and a placeholder transaction text. On success the result
            // arrives through uccOnAddToPNBListStatus.
            WEBRTC_STATUS_CODE statusCode = WebRTC.uccInstance().uccAddToPNBList(msisdn, callerId, commEventType, preferenceDisposition);
            if (statusCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
                FileLogUtils.i("PelvinoSDKManger", "uccAddToPNBList => Success! : " + statusCode);
            } else {
                FileLogUtils.i("PelvinoSDKManger", "uccAddToPNBList => Failure ! Error Code: " + statusCode);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.PNB.
                        getAddToPNBListStatusIntent("false", msisdn, "Empty Transaction ID! SDK failure"));
            }
        }

        @Override
        public void uccOnAddToPNBListStatus(String status, String msisdn, String transactionId) {
            FileLogUtils.d("PelvinoSDKManger", "uccOnAddToPNBListStatus(): Status: " + status + " , MSISDN: " + msisdn + " ,Transaction ID: " + transactionId);

            // Only the exact status "ok" counts as success. Success broadcasts nothing here and
            // refreshes the blocked list instead, while any other status is forwarded as is.
            if (status.equals("ok")) {
                //If added to PNB list success, fetch preferences json from server.
                fetchPNBBlockedNumberList();
            } else {
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.PNB.
                        getAddToPNBListStatusIntent(status, msisdn, transactionId));
            }
        }

        /**
         * API to delete a MSISDN from PNB List
         *
         * @param msisdn       MSISDN to be deleted from PNB list
         * @param userPrefId   User prefernce id that has to be deleted.
         */
        private void uccDeletePNBNumber(String msisdn, int userPrefId) {
            FileLogUtils.d("PelvinoSDKManger", "uccDeletePNBNumber(), MSISDN: " + msisdn + " ,User pref Id: " + userPrefId);

            WEBRTC_STATUS_CODE statusCode = WebRTC.uccInstance().uccDeletePNBNumber(msisdn, userPrefId);
            if (statusCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
                FileLogUtils.i("PelvinoSDKManger", "uccDeletePNBNumber => Success! : " + statusCode);
            } else {
                FileLogUtils.i("PelvinoSDKManger", "uccDeletePNBNumber => Failure ! Error Code: " + statusCode);
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.PNB.
                        getDeletePNBNumberStatusIntent("false", msisdn));
            }
        }

        @Override
        public void uccOnRemoteCallInfoUpdated(String callId, String remoteUpdatedUri, String remoteUpdatedName) {
            FileLogUtils.i("PelvinoSDKManger", "uccOnRemoteCallInfoUpdated : callId: " + callId + " remoteUpdatedUri : " + remoteUpdatedUri + " remoteUpdatedName : " + remoteUpdatedName);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.Calls.
                    getRemoteCallInfoUpdatedIntent(callId, remoteUpdatedUri, remoteUpdatedName));
        }

        @Override
        public void uccOnDeletePNBNumberStatus(String status, String msisdn) {

            FileLogUtils.d("PelvinoSDKManger", "uccOnDeletePNBNumberStatus(): Status: " + status + " , MSISDN: " + msisdn);
            // Unlike add, delete always broadcasts its status and then also refreshes the list on
            // "ok".
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(UCCServiceIntent.PNB.
                    getDeletePNBNumberStatusIntent(status, msisdn));
            if (status.equals("ok")) {
                //If deleted from PNB list success, fetch preferences json from server.
                fetchPNBBlockedNumberList();
            }
        }

        /**
         * API to get PNB List from UCC server for a particular MSISDN.
         *
         * @param msisdn MSISDN for which the pnb list need to be fetched.
         */
        private void uccGetPNBList(String msisdn) {
            FileLogUtils.d("PelvinoSDKManger", "uccGetPNBList(): MSISDN: " + msisdn);

            WEBRTC_STATUS_CODE statusCode = WebRTC.uccInstance().uccGetPNBList(msisdn);
            if (statusCode == WEBRTC_STATUS_CODE.WEBRTC_STATUS_OK) {
                FileLogUtils.i("PelvinoSDKManger", "uccGetPNBList => Success! : " + statusCode);
            } else {
                FileLogUtils.i("PelvinoSDKManger", "uccGetPNBList => Failure ! Error Code: " + statusCode);
                // A failed fetch goes through the UCCAppHandler queue with the same intent the
                // success callback uses, not as a local broadcast.
                UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getPNBListStatusIntent(Priority.DEFAULT, false, "false",
                        msisdn, "Empty JSON! SDK failure"));
            }
        }

        @Override
        public void uccOnGetPNBListStatus(String status, String msisdn, String jsonPreferences) {

            FileLogUtils.d("PelvinoSDKManger", "uccOnGetPNBListStatus(): Status: " + status + " , MSISDN: " + msisdn + " ,User preferences json: " + jsonPreferences);

            UCCAppHandler.getInstance().postQueue(UCCAppServiceIntents.Interface.getPNBListStatusIntent(Priority.DEFAULT, false, status,
                    msisdn, jsonPreferences));
        }

        @Override
        public void uccOnGetPNBTransactionStatus(String status, String msisdn, String transactionId, String jsonPreferences) {

            // Transaction status is only logged and is not forwarded.
            FileLogUtils.d("PelvinoSDKManger", "uccOnGetPNBTransactionStatus(): Status: " + status + " , MSISDN: " + msisdn + " ,Transaction ID: " + transactionId + " ,User preferences json: " + jsonPreferences);
        }

        @Override
        public void uccOnRequestFailedHttpEventDetails(String message) {
            FileLogUtils.d("PelvinoSDKManger", "uccOnRequestFailedHttpEventDetails(): " + message);
            EventLogging.logHttpEvent(message, true);
        }

        @Override
        public void uccOnConnectivityEventError(String message, String errorCode) {
            FileLogUtils.d("PelvinoSDKManger", "uccOnConnectivityEventError(): " + message + ", errorCode: " + errorCode);
            Activity activity = UCCMainApp.getInstance().getCurrentActivity();
            // The activity name is null when no activity is current.
            EventLogging.logConnectivityEvent(message, (activity != null) ? activity.getLocalClassName() : null, "PelvinoSDKManager", errorCode, true);
        }

        @Override
        public void uccOnFetchLogsDeltaResponse(String status, String description, String from, String to, String deltaXmlStr) {
        }

        /**
         * Extracts the DND status from the registration information JSON.
         *
         * @param jsonString String which is fetched.
         * @return DND status, or null if it is not present
         */
        private String getDndStatus(final String jsonString) {
            // This returns null for empty input or when any level of the parsed structure is
            // missing. Malformed JSON makes Gson throw rather than return null.
            String dndStatus = null;
            if (!TextUtils.isEmpty(jsonString)) {
                Gson gson = new Gson();
                RegistrationInformationParser resultObject = gson.fromJson(jsonString, RegistrationInformationParser.class);
                if (resultObject != null && resultObject.getRegistrationInformation() != null && resultObject.getRegistrationInformation().getRegInfo() != null) {
                    dndStatus = resultObject.getRegistrationInformation().getRegInfo().getDndStatus();
                }
            }
            return dndStatus;
        }
    }

    interface UCCMeetingVideoInterface{

        /**
         * Method to set the target view on which local UCC meeting video will be rendered.
         *
         * @param linearLayout LinearLayout in which local UCC meeting video has to be rendered.
         */
        void uccSetMeetingLocalView(LinearLayout linearLayout);

        /**
         * Method to set the target view on which remote UCC meeting video will be rendered.
         *
         * @param imgView ImageView on which remote UCC meeting video has to be rendered.
         */
        void uccSetMeetingRemoteView(ImageView imgView);
    }
}
