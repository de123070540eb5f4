package com.norlerel.ucc.domain.dataaccess.uccsdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.pelvino.webrtcsdk.WebRTCListener;
import com.pelvino.webrtcsdk.WebRTCVideoListener;
import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.dataaccess.UCCSDKAdapter;
import com.norlerel.ucc.domain.executor.impl.ThreadExecutor;
import com.norlerel.ucc.domain.interactor.login.RegistrationToMWPostHandler;
import com.norlerel.ucc.messages.interactors.UCCSDKMessagingInteractor;
import com.norlerel.ucc.messages.interactors.UCCSDKMessagingInteractorImpl;
import com.norlerel.ucc.system.HeadSetStateChange;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.system.SIMStateChangeBroadcastReceiver;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.threading.MainThreadImpl;
import com.norlerel.ucc.ui.activity.LoginActivity;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Background service that owns the SDK session. It receives request actions through an app-local
 * broadcast receiver and through start intents, and it receives WebRTC call and video callbacks
 * directly.
 */
public class UCCSDKManagerImpl extends Service implements UCCSDKAdapter, WebRTCListener, WebRTCVideoListener,
        UCCMeetingRequest.UCCMeetingVideoInterface {

    /**
     * These fields are static, so their values outlive a single service instance. onCreate sets
     * them each time the service is created.
     */
    private static boolean mUCCSDKManagerIsActive = false;
    private static Context mContext = null;
    /**
     * Kept static so the local receiver is registered at most once per process. A later onCreate
     * sees it non-null and skips registration.
     */
    private static UCCSDKManagerImplBroadcastReceiver iReceiver;
    private ConnectionStatusChangeReceiver iConnectionReceiver = null;
    private AndroidSystemServicesStatusChangeReceiver mAndroidSystemServicesStatusChangeReceiver = null;
    private SIMStateChangeBroadcastReceiver mSimChangeReceiver = null;
    private List<String> mGcmFcmContentList = null;
    private static UCCSDKMessagingInteractor mUccMessagingInteractor;
    private Notification mNotification;
    private RegistrationToMWPostHandler mwPostHandler;
    private boolean isGenericFQDNReq;
    private UCCMeetingRequest mUCCMeetingRequest = null;
    private UCCScreenShareRequest mUCCScreenShareRequest = null;
    private UCCWBRequest mUCCWBRequest = null;

    // Listens for system service state changes (currently bluetooth adapter state)
    private class AndroidSystemServicesStatusChangeReceiver extends BroadcastReceiver {
        /**
         * Only Bluetooth adapter state changes are forwarded. Any other action is logged and
         * ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            FileLogUtils.d("UCCSDKManagerImpl",
                    "AndroidSystemServicesStatusChangeReceiver(): onReceive, action is " + action);
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                UCCSDKManagerImpl.this.handleBluetoothStateChanged(intent);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        FileLogUtils.i("UCCSDKManagerImpl", "UCCSDKManagerImpl onCreate()");

        // The active flags are set before the interactor and request helpers are built, so code
        // reached from their constructors already sees the service as running.
        mUCCSDKManagerIsActive = true;
        isGenericFQDNReq = false;
        mContext = this;
        UCCMainApp.getInstance().setUCCSDKServiceStatus(true);

        // instantiate interactor and sdk request helpers
        mUccMessagingInteractor =
                new UCCSDKMessagingInteractorImpl(ThreadExecutor.getInstance(), MainThreadImpl.getInstance(), null, this);
        // The service is passed in two roles here, matching the two parameters the constructor
        // takes.
        mUCCMeetingRequest = new UCCMeetingRequest(UCCSDKManagerImpl.this, UCCSDKManagerImpl.this);
        mUCCScreenShareRequest = new UCCScreenShareRequest(UCCSDKManagerImpl.this);
        mUCCWBRequest = new UCCWBRequest(UCCSDKManagerImpl.this);
        mwPostHandler = new RegistrationToMWPostHandler(mContext);

        // Starts empty on each service creation. It is not carried over from an earlier instance.
        mGcmFcmContentList = new ArrayList<String>();

        // The guard checks the static receiver, so recreating the service does not add a second
        // registration. If a registration already exists, no new filter is built.
        if (iReceiver == null) {
            iReceiver = new UCCSDKManagerImplBroadcastReceiver();
            final IntentFilter filter = new IntentFilter();
            // Actions are matched by exact string. A sender using a different spelling or prefix
            // will not reach the receiver, and nothing reports the miss.
            filter.addAction("com.valsaro.uccapp.android.ActionAppMoveToForeground");
            filter.addAction("com.valsaro.uccapp.android.ActionUCCInitializeSDKReq");
            filter.addAction("com.valsaro.uccapp.android.ActionUCCInitializeMeetingSDKReq");
            filter.addAction("com.valsaro.uccapp.android.ActionUCCRegisterReq");
            filter.addAction("com.valsaro.uccapp.android.ActionUCCRegisterSessionReq");
            filter.addAction("com.valsaro.uccapp.android.ActionUCCReRegisterReq");
            filter.addAction("com.valsaro.uccapp.android.ActionUCCUnRegisterReq");
            filter.addAction("com.valsaro.uccapp.android.ActionUCCFinalizeReq");
            filter.addAction("com.valsaro.uccapp.android.ActionUCCInvalidateWRGCodeReq");
            filter.addAction("com.valsaro.uccapp.android.ActionFetchUccAccessToken");
            filter.addAction("com.valsaro.uccapp.android.ActionSetUccAccessToken");
            filter.addAction("com.valsaro.uccapp.android.ActionUccCWLPushTokenReq");
            filter.addAction("com.valsaro.uccapp.android.ActionUCCControlTracesReq");
            filter.addAction("com.valsaro.uccapp.android.ActionRegisterAgainDND");

            filter.addAction("com.valsaro.uccapp.android.ActionPNSJsonContentProcessReq");
            filter.addAction("com.valsaro.uccapp.android.ActionUccFCMPushTokenInd");
            filter.addAction("com.valsaro.uccapp.android.ActionUccDeactivateReq");
            filter.addAction("com.valsaro.uccapp.android.ActionUCCDeRegisterReq");
            filter.addAction("com.valsaro.uccapp.android.ActionUCCDeUnRegisterReq");

            filter.addAction("com.valsaro.uccapp.android.ActionCallStartReq");
            filter.addAction("com.valsaro.uccapp.android.ActionCallHoldReq");
            filter.addAction("com.valsaro.uccapp.android.ActionCallUnHoldReq");
            filter.addAction("com.valsaro.uccapp.android.ActionCallMuteReq");
            filter.addAction("com.valsaro.uccapp.android.ActionCallUnMuteReq");
            filter.addAction("com.valsaro.uccapp.android.ActionCallAcceptReq");
            filter.addAction("com.valsaro.uccapp.android.ActionCallRejectReq");
            filter.addAction("com.valsaro.uccapp.android.ActionCallEndReq");
            filter.addAction("com.valsaro.uccapp.android.ActionSetAudioOutputDeviceReq");
            filter.addAction("com.valsaro.uccapp.android.ActionSetMeetingAudOutputDevReq");

            filter.addAction("com.valsaro.uccapp.android.ActionVideoFlipCameraReq");
            filter.addAction("com.valsaro.uccapp.android.ActionVideoCallPauseReq");
            filter.addAction("com.valsaro.uccapp.android.ActionVideoCallResumeReq");
            filter.addAction("com.valsaro.uccapp.android.ActionCallAddVideoReq");
            filter.addAction("com.valsaro.uccapp.android.ActionCallRemoveVideoReq");
            filter.addAction("com.valsaro.uccapp.android.ActionSetVideoListener");
            filter.addAction("com.valsaro.uccapp.android.ActionShowVideoView");
            filter.addAction("com.valsaro.uccapp.android.ActionCallTransferBlindReq");
            filter.addAction("com.valsaro.uccapp.android.ActionCallTransferConsultReq");
            filter.addAction("com.valsaro.uccapp.android.ActionCallSwitchDeviceReq");
            filter.addAction("com.valsaro.uccapp.android.ActionEmergencyCallStartReq");
            filter.addAction("com.valsaro.uccapp.android.ActionCallDtmfReq");
            filter.addAction("com.valsaro.uccapp.android.ActionExtendToOGCReq");
            filter.addAction("com.valsaro.uccapp.android.ActionRejoinOGCReq");

            filter.addAction("com.valsaro.uccapp.android.ActionGetCapabilitiesReq");
            filter.addAction("com.valsaro.uccapp.android.ActionAddparticipantsToChatReq");
            filter.addAction("com.valsaro.uccapp.android.ActionLeaveFromChatSessionReq");
            filter.addAction("com.valsaro.uccapp.android.ActionSetupChatReq");
            filter.addAction("com.valsaro.uccapp.android.ActionSendChatReq");
            filter.addAction("com.valsaro.uccapp.android.ActionSendReadStatusReq");
            filter.addAction("com.valsaro.uccapp.android.ActionEndChatReq");
            filter.addAction("com.valsaro.uccapp.android.ActionSetupEmergencyChatReq");
            filter.addAction("com.valsaro.uccapp.android.ActionStartGroupChatReq");
            filter.addAction("com.valsaro.uccapp.android.ActionStartOpenGroupChatReq");
            filter.addAction("com.valsaro.uccapp.android.ActionSendIMDNReq");
            filter.addAction("com.valsaro.uccapp.android.ActionSendTypingReq");
            filter.addAction("com.valsaro.uccapp.android.ActionGetChatSessionInfoReq");
            filter.addAction("com.valsaro.uccapp.android.ActionRemoveOgcParticipantReq");
            filter.addAction("com.valsaro.uccapp.android.ActionOgcModifySubjectReq");
            filter.addAction("com.valsaro.uccapp.android.ActionModifyOgcChatIconReq");
            filter.addAction("com.valsaro.uccapp.android.ActionFTSendReq");
            filter.addAction("com.valsaro.uccapp.android.ActionFTSendReadStatusReq");
            filter.addAction("com.valsaro.uccapp.android.ActionFileInGroupChatSendReq");
            filter.addAction("com.valsaro.uccapp.android.ActionOgcChangeAdminReq");

            filter.addAction("com.valsaro.uccapp.android.ActionMeetingStartReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingEndReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingAcceptReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingRejectReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingAddPartyReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingAVReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingDropAVReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingAddVReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingDropVReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingHoldAVReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingUnHoldAVReq");

            filter.addAction("com.valsaro.uccapp.android.ActionMeetingSendIMReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingSelfMuteReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingSelfUnMuteReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingPauseVReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingResumeVReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingChangVLayReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingSetLectureModeReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingSetWaveModeReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingAddPartyDIDReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingSetVListenReq");
            filter.addAction("com.valsaro.uccapp.android.ActionVideoCallOneWayMeetingReq");
            filter.addAction("com.valsaro.uccapp.android.ActionSetWBViewportSizeReq");
            filter.addAction("com.valsaro.uccapp.android.ActionSetWBZoomFactorReq");

            filter.addAction("com.valsaro.uccapp.android.ActionMeetingInFlipCamReq");

            filter.addAction("com.valsaro.uccapp.android.ActionMeetingScreenShareAcceptReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingScreenShareEndReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingAddSFBReq");

            filter.addAction("com.valsaro.uccapp.android.ActionScreenShareAcceptReq");
            filter.addAction("com.valsaro.uccapp.android.ActionScreenShareRejectReq");
            filter.addAction("com.valsaro.uccapp.android.ActionScreenShareEndReq");
            filter.addAction("com.valsaro.uccapp.android.ActionScreenShareReceivedSharingStartEditReq");
            filter.addAction("com.valsaro.uccapp.android.ActionScreenShareReceivedSharingStopEditReq");
            filter.addAction("com.valsaro.uccapp.android.ActionScreenShareReceivedSharingShowKeyboardReq");
            filter.addAction("com.valsaro.uccapp.android.ActionScreenShareReceivedSharingHideKeyboardReq");

            // These actions use a different prefix from the rest. Senders must use these exact
            // strings.
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingJoinReq");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingExitReq");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingCAllMeReq");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingLockReq");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingMuteParticipantReq");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingUnMuteParticipantReq");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingRemoveParticipantReq");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingMuteAllReq");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingUnMuteAllReq");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingAddPartyReq");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingChangeHostReq");
            filter.addAction("ScheduledMeetingActions.ActionScheduledMeetingAdmitParticipantReq");
            filter.addAction("com.valsaro.uccapp.android.ActionScheduleMeetingGuestModeReq");

            filter.addAction("com.valsaro.uccapp.android.ActionIMRNGetReq");

            filter.addAction("com.valsaro.uccapp.ActionSystemPNSRegistration");
            filter.addAction("com.valsaro.uccapp.ActionSystemPnsRegWithFQDN");
            filter.addAction("com.valsaro.uccapp.android.ActionLogsFolderSyncReq");
            filter.addAction("com.valsaro.uccapp.android.ActionLogsLogDeleteReq");
            filter.addAction("com.valsaro.uccapp.android.ActionLogsUploadVMGreetingReq");

            filter.addAction("com.valsaro.uccapp.android.ActionMeetingRecordStartReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingRecordStopReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingRecordCancelReq");
            filter.addAction("com.valsaro.uccapp.android.ActionMeetingRecordDeleteReq");

            filter.addAction("com.valsaro.uccapp.android.ActionWBAcceptSessionReq");
            filter.addAction("com.valsaro.uccapp.android.ActionWBSetupSessionReq");
            filter.addAction("com.valsaro.uccapp.android.ActionWBEndSessionReq");
            filter.addAction("com.valsaro.uccapp.android.ActionWBRejectSessionReq");
            filter.addAction("com.valsaro.uccapp.android.ActionWBMeetingJoinReq");
            filter.addAction("com.valsaro.uccapp.android.ActionWBMeetingLeaveReq");
            filter.addAction("com.valsaro.uccapp.android.ActionWBSetDrawModeReq");
            filter.addAction("com.valsaro.uccapp.android.ActionWBSetShapeReq");
            filter.addAction("com.valsaro.uccapp.android.ActionWBSetLineColorReq");
            filter.addAction("com.valsaro.uccapp.android.ActionWBSetFillColorReq");
            filter.addAction("com.valsaro.uccapp.android.ActionWBSetLineWidthReq");
            filter.addAction("com.valsaro.uccapp.android.ActionWBSetFontReq");
            filter.addAction("com.valsaro.uccapp.android.ActionWBDeleteShapeReq");
            filter.addAction("com.valsaro.uccapp.android.ActionWBDeleteAllShapeReq");
            filter.addAction("com.valsaro.uccapp.android.ActionWBSaveReq");
            filter.addAction("com.valsaro.uccapp.android.ActionWBDrawShapeReq");

            // voice mail profile/email/pin
            filter.addAction("action.ucc.vm.profile.request");
            filter.addAction("action.ucc.update.vm.email.request");
            filter.addAction("action.change.vm.pin.request");
            filter.addAction("DocumentShareServiceIntent.ActionDocumentShareReq");
            filter.addAction("com.valsaro.uccapp.android.ActionSendGeolocationReq");

            filter.addAction("android.intent.action.SIM_STATE_CHANGED_SERVICE_IND");
            filter.addAction("com.valsaro.uccapp.android.addToPNBList");
            filter.addAction("com.valsaro.uccapp.android.getPNBList");
            filter.addAction("com.valsaro.uccapp.android.deletePNBNumber");
            FileLogUtils.d("UCCSDKManagerImpl", "In onCreate(), registering UCCSDKManagerImplBroadcastReceiver");
            // Registered on the application's LocalBroadcastManager, so only broadcasts sent
            // inside this process through that manager are delivered.
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(iReceiver, filter);
        }

        // This is an instance field, so it is null on every new service instance and this
        // registration happens each time onCreate runs. It uses the service context because
        // connectivity changes are system broadcasts.
        if (iConnectionReceiver == null) {
            iConnectionReceiver = new ConnectionStatusChangeReceiver();
            final IntentFilter i12 = new IntentFilter();
            i12.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(iConnectionReceiver, i12);
        }

        //register for HeadSet
        HeadSetStateChange.getInstance(this).RegisterBroadcastReceiver();

        // The SIM receiver and the Bluetooth receiver below are context-registered for system
        // broadcasts, unlike the local receiver above.
        if (mSimChangeReceiver == null) {
            mSimChangeReceiver = new SIMStateChangeBroadcastReceiver();
            final IntentFilter i = new IntentFilter();
            i.addAction("android.intent.action.SIM_STATE_CHANGED");
            registerReceiver(mSimChangeReceiver, i);

        }

        if (mAndroidSystemServicesStatusChangeReceiver == null) {
            mAndroidSystemServicesStatusChangeReceiver = new AndroidSystemServicesStatusChangeReceiver();
            final IntentFilter i = new IntentFilter();
            i.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(mAndroidSystemServicesStatusChangeReceiver, i);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts a sticky service, so it is logged
        // without dereferencing it.
        FileLogUtils.d("UCCSDKManagerImpl", "In onStartCommand(), intent is " + (intent != null ? intent.toString() : null));

        super.onStartCommand(intent, flags, startId);

        if (intent != null) {
            // Foreground promotion happens only when the extra is present and true. A start intent
            // without it leaves the service in its current state.
            if (intent.hasExtra("UCCAppServiceIntents.ForeGroundService")
                    && intent.getBooleanExtra("UCCAppServiceIntents.ForeGroundService", false)) {
                promoteToForeGroundService();
            }

            // A start intent that carries an action goes through the same receiver as local
            // broadcasts, so both paths are handled by one dispatcher. An intent with an empty
            // action is only checked for the foreground extra.
            if (!TextUtils.isEmpty(intent.getAction())) {
                if (iReceiver != null) {
                    iReceiver.onReceive(this, intent);
                }
            }
        }

        return Service.START_STICKY;
    }

    /**
     * Puts the service in the foreground with an ongoing notification. Repeated calls after the
     * first successful one do nothing.
     */
    private void promoteToForeGroundService() {
        FileLogUtils.d("UCCSDKManagerImpl", "promoteToForeGroundService(), Received Start Foreground Intent ");

        // On API levels below 26 the method returns early, and the service is never moved to the
        // foreground.
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }

        // A non-null notification means startForeground has already run. Returning here avoids
        // rebuilding the notification for every start intent that asks for foreground.
        if (mNotification != null) {
            return;
        }

        final Intent notificationIntent = new Intent(this, LoginActivity.class);

        notificationIntent.setAction(UCCMainApp.MAIN_ACTION);
        // Tapping the notification opens LoginActivity in a fresh task. CLEAR_TASK removes any
        // activities already in that task.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        final PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        // The launcher icon is decoded once here and scaled to 128 by 128 pixels, without
        // filtering, for the large icon.
        final Bitmap icon = BitmapFactory.decodeResource(getResources(),
                R.mipmap.ic_launcher_app);

        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
            final CharSequence name = this.getString(R.string.notification_channel_ongoing_services_name);

            final String description = this.getString(R.string.notification_channel_ongoing_services_description);

            // Creating a channel with an ID that already exists does not reset the user's settings
            // for it. Calling this on every promotion is therefore harmless.
            final String CHANNEL_ID = "OngoingServices";

            // IMPORTANCE_MIN keeps this channel's notifications from making sound or showing
            // prominently in the status bar.
            final NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_MIN);
            mChannel.setDescription(description);

            final NotificationManager notificationManager = (NotificationManager)
                    this.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
        }

        // The builder is given the channel ID from NotificationMngr. On API 26 and above, the
        // notification is displayed under whichever channel that ID names.
        final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NotificationMngr.getInstance().getMessagesNotificationChannelID())
                .setContentTitle(this.getString(R.string.notification_channel_ongoing_services_name))
                .setSmallIcon(R.drawable.work_phone)
                .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                .setContentIntent(pendingIntent).setOngoing(true);

        mNotification = notificationBuilder.build();
        // startForeground requires a non-zero ID. ID 2 is reserved for this ongoing notification,
        // and any other notification posted with ID 2 would replace it.
        startForeground(2, mNotification);
    }
}
