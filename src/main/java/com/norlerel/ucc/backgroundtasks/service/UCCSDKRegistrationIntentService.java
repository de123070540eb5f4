/*
 * Runs an Android started service that registers the app with an SDK through a presenter and
 * passes the presenter's view callbacks back to a caller. Callers build a start intent with
 * getIntent, which attaches a boolean action flag, any stored auth code and a shared static
 * ResultReceiver. onStartCommand may promote the service to foreground, then HandleIntent
 * dispatches on the intent's flags. Registration work is posted to a Handler: initialize first,
 * then a delayed register using either the auth code or the stored session. Each callback sends a
 * Bundle with a fixed result code to the last ResultReceiver, or persists data or calls
 * LoginActivity when none is set.
 */
package com.norlerel.ucc.backgroundtasks.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.R;
import com.norlerel.ucc.common.PreferencesManager;
import com.norlerel.ucc.domain.dataaccess.uccsdk.PelvinoSDKManger;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.dataaccess.uccsdk.UCCSDKManagerImpl;
import com.norlerel.ucc.domain.executor.impl.ThreadExecutor;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.presenter.uccsdk.UCCSDKRegistrationPresenter;
import com.norlerel.ucc.presenter.uccsdk.impl.UCCSDKRegistrationPresenterImpl;
import com.norlerel.ucc.presenter.uccsdk.resultreceiver.UCCSDKRegistrationIntentServiceReceiver;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.threading.MainThreadImpl;
import com.norlerel.ucc.ui.activity.LoginActivity;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.List;

public class UCCSDKRegistrationIntentService extends Service implements UCCSDKRegistrationPresenter.UCCRegView
{
    public static final int JOB_ID = 1005;
    /**
     * Used both to create the notification channel on API 26+ and to build the notification, so
     * the two must stay the same id.
     */
    private static  final String ONGOING_SERVICES_CHANNEL_ID = "OngoingServices";
    
    /**
     * Constants
     */
    private static final String TAG = UCCSDKRegistrationIntentService.class.getSimpleName();
    /**
     * Key for the registration code string; getIntent fills it from the stored auth code, and
     * uccRegister reads it only on the logged-out path.
     */
    public static final String EXTRA_SDK_REGISTRATION_CODE = "SDKRegistrationCode";
    /**
     * Key for the ResultReceiver parcelable that HandleIntent stores in mResultReceiver; every
     * view callback sends its results to that receiver.
     */
    public static final String EXTRA_RECEIVER_TAG = "ReceiverTag";
    /**
     * HandleIntent checks these action flags in declaration order and acts only on the first one
     * whose value is true, so an intent carrying several runs just one action.
     */
    public static final String EXTRA_REGISTER_UCCAPP = "RegisterUCCAPP";
    public static final String EXTRA_UNREGISTER_UCCAPP = "UnRegisterUCCAPP";
    public static final String EXTRA_CHECK_SDK_STATE_AND_REGISTER = "checkStateAndRegister";
    public static final String EXTRA_INVALIDATE_WRGCODE = "invalidateWRGCode";
    /**
     * Unlike the other flags, mere presence of this key picks the DND branch, and its boolean
     * value is the new status rather than a trigger.
     */
    public static final String EXTRA_DND_STATUS = "dndUpdateStatus";

    /**
     * Created lazily by HandleIntent on the first intent with extras, then released and nulled in
     * onDestroy; the runnables check for null because they run after a delay.
     */
    private UCCSDKRegistrationPresenter mUCCSDKRegistrationPresenter = null;
    /**
     * Created in onCreate on the thread that runs service lifecycle calls; runnables posted to it
     * run in posting order, which keeps initialize ahead of register.
     */
    private Handler mHandler;

    /**
     * Static; uccRegister copies the code here just before posting handleStartUccRegister, which
     * reads it when it runs up to 3 seconds later.
     */
    private static String mSDKRegistration_Code;

    /**
     * Static so that every intent built by getIntent carries the same receiver object; onDestroy
     * detaches and nulls it, so the next getIntent call creates a fresh one.
     */
    private static UCCSDKRegistrationIntentServiceReceiver mUCCSDKRegistrationIntentServiceReceiver;
    /**
     * Replaced by each intent that carries a receiver and kept otherwise; when it is null, some
     * callbacks persist data or call LoginActivity instead.
     */
    private ResultReceiver mResultReceiver;
    UCCSDKRegistrationIntentServiceBroadcastReceiver mBroadcastReceiver;

    // Foreground notification, null while the service is in background mode
    private Notification mNotification;

    // Guards against sending more than one register message at a time
    private boolean mIsUCCRegistering;
    /**
     * Written by updateDNDStatus right before posting; the runnable reads it only when it runs, so
     * two quick updates both send the later value.
     */
    private boolean mDNDStatus;

    // run method to handle the UCC Register for valid log in .
    private final Runnable handleStartUccRegisterViaSession = new Runnable()
    {
        // Registers with the stored session id and client id instead of a registration code, using
        // the five-argument Register overload.
        @Override
        public void run()
        {
            String strUserDisplayName = null;
            if (PersistenceManager.getInstance().getUserProfile() != null)
                strUserDisplayName = PersistenceManager.getInstance().getUserProfile().getFullName();
            // Empty or missing names fall back to fixed placeholders, so the presenter never
            // receives a null display name or device name.
            if (strUserDisplayName == null || TextUtils.isEmpty(strUserDisplayName))
                strUserDisplayName = "DisplayMe";

            String strDeviceDisplayName = Utils.getDeviceName();
            if (strDeviceDisplayName == null || strDeviceDisplayName.isEmpty())
                strDeviceDisplayName = "FriendlyTransfer";
            else
                strDeviceDisplayName = strDeviceDisplayName.trim();
            String strSessionId = PersistenceManager.getInstance().getUCCSessionId();
            String strClientId = PersistenceManager.getInstance().getUCCClientId();

            // The session id is masked as *** so it never reaches the log file.
            FileLogUtils.i(TAG, "uccRegister(" + LoginUtils.getInstance().getWRGFqdnURL() + ", "  + "***" + ", " + strUserDisplayName + ", " + strDeviceDisplayName + ", " + strClientId + ")");
            // The presenter can be null if the service was destroyed between posting and running.
            if(mUCCSDKRegistrationPresenter != null)
                mUCCSDKRegistrationPresenter.Register(LoginUtils.getInstance().getWRGFqdnURL(), strSessionId, strUserDisplayName, strDeviceDisplayName, strClientId);
        }
    };

    /**
     * Posted by updateDNDStatus; re-registers with the current mDNDStatus value.
     */
    private final Runnable reRegisterToUpdateDNDStatus = new Runnable()
    {
        @Override
        public void run()
        {
            if(mUCCSDKRegistrationPresenter != null)
            {
                mUCCSDKRegistrationPresenter.reRegisterToUpdateDNDStatus(mDNDStatus);
            }
        }
    };

    // run method to handle the UCC Register for valid log in .
    private final Runnable handleStartUccRegister = new Runnable()
    {
        // Registers with the code saved in mSDKRegistration_Code and a line from the profile,
        // using the six-argument Register overload with an empty last argument.
        @Override
        public void run()
        {
            String strSDKRegisCode = mSDKRegistration_Code;

            String strUserDisplayName = "DisplayMe";
            UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
            if(userProfile != null && !TextUtils.isEmpty(userProfile.getFullName()))
                strUserDisplayName = userProfile.getFullName();

            String strDeviceDisplayName = Utils.getDeviceName();
            if (strDeviceDisplayName != null && !strDeviceDisplayName.isEmpty())
                strDeviceDisplayName = strDeviceDisplayName.trim();
            else
                strDeviceDisplayName = "FriendlyTransfer";

            // The line list is only fetched when a profile is stored; otherwise strCWLine stays
            // null and is passed to Register as null.
            List<String> mProfileCWLList = null;
            if (PersistenceManager.getInstance().getUserProfile() != null)
                mProfileCWLList = UCCMainApp.getInstance().getProfileInteractor().getLineFromCWL(true);
            String strCWLine = null;
            if (mProfileCWLList != null)
                strCWLine = Utils.getValidFirstCWL(mProfileCWLList);

            FileLogUtils.i(TAG, "uccRegister(" + LoginUtils.getInstance().getWRGFqdnURL() + ", "  + "***" + ")");
            FileLogUtils.i(TAG, " strCWLine:" + strCWLine);
            if(mUCCSDKRegistrationPresenter != null)
                mUCCSDKRegistrationPresenter.Register(LoginUtils.getInstance().getWRGFqdnURL(), strSDKRegisCode, strUserDisplayName, strDeviceDisplayName, strCWLine,"");
        }
    };

    /**
     * Initializes the SDK with the STUN host and port from LoginUtils; uccRegister always posts
     * this before either register runnable.
     */
    private final Runnable handleStartUccInitialize = new Runnable()
    {
        @Override
        public void run()
        {
            if(mUCCSDKRegistrationPresenter != null)
                mUCCSDKRegistrationPresenter.initializeSDK(LoginUtils.getSTUN(), LoginUtils.getSTUNPort());
        }
    };

    /**
     * Posted with a 100 ms delay by the broadcast receiver; it drops foreground mode if the
     * service is in it.
     */
    private final Runnable handleAppMoveToForeGround = new Runnable()
    {
        @Override
        public void run()
        {
            pushServiceToBackground();
        }
    };


    /**
     * Local Binder to bind to UCCSDKRegistrationIntentService
     */
    private class LocalBinder extends Binder {
        /**
         * Returns the running instance so in-process clients that bind can call it directly.
         */
        UCCSDKRegistrationIntentService getService() {
            return UCCSDKRegistrationIntentService.this;
        }
    }

    /**
     * Binder instance which would be returned to the calling methods
     */
    private final IBinder
            m_Binder = new LocalBinder();

    /**
     * Class constructor
     */
    public UCCSDKRegistrationIntentService() {
        // Nothing to do here
        
    }

    /**
     * Builds a start intent for one action; for example, getIntent(ctx, EXTRA_UNREGISTER_UCCAPP,
     * true) yields UnRegisterUCCAPP=true, the stored auth code if any, and the shared receiver.
     * The first call creates the receiver with new Handler(), which needs a Looper on the calling
     * thread.
     */
    public static Intent getIntent(Context context, String strExtraFlag, boolean isSupportedType) {
            
        if (mUCCSDKRegistrationIntentServiceReceiver == null) {
            mUCCSDKRegistrationIntentServiceReceiver = new UCCSDKRegistrationIntentServiceReceiver(new Handler(), context);
        }
        String authCode = PersistenceManager.getInstance().getWRGAuthCode();
        Intent intent = new Intent(context, UCCSDKRegistrationIntentService.class);
        // A false value stores the flag but makes HandleIntent skip that action; for
        // EXTRA_DND_STATUS the value becomes the status itself.
        intent.putExtra(strExtraFlag, isSupportedType);
        // The code is attached only when one is stored, and without it uccRegister cannot take the
        // code-based path.
        if(authCode != null)
        {
            intent.putExtra(EXTRA_SDK_REGISTRATION_CODE, authCode);
        }
        intent.putExtra(EXTRA_RECEIVER_TAG, mUCCSDKRegistrationIntentServiceReceiver);
        return intent;
    }

    /**
     * Does nothing before onCreate has created mHandler; the status is saved first so the posted
     * runnable sees it.
     */
    private void updateDNDStatus(boolean dndStatus)
    {
        // Re-register so that the DND status is updated
        if(mHandler != null)
        {
            mDNDStatus = dndStatus;
            mHandler.post(reRegisterToUpdateDNDStatus);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return m_Binder;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        mHandler = new Handler();
        // Registers the receiver only once per instance; onDestroy unregisters it and clears the
        // field.
        if(mBroadcastReceiver == null)
        {
            mBroadcastReceiver = new UCCSDKRegistrationIntentServiceBroadcastReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(mBroadcastReceiver, mBroadcastReceiver.getIntentFilter());
        }
    }

    /**
     * Returns START_STICKY, so the system may restart the service with a null intent, which
     * HandleIntent ignores. getIntent never adds the foreground extra, so callers that want
     * foreground mode must add it themselves.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        FileLogUtils.d(TAG,"onStartCommand() intent=" + intent + ", flags=" + flags + ", startId=" + startId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            if (intent != null && intent.getBooleanExtra("UCCAppServiceIntents.ForeGroundService", false))
            {
                promoteToForeGroundService();
            }
        }
        onHandleWork(intent);

        return START_STICKY;
    }

    /**
     * Put service to foreground mode
     */
    @SuppressLint("WrongConstant")
    private void promoteToForeGroundService()
    {
        FileLogUtils.d(TAG,"promoteToForeGroundService()");

        // A non-null notification means the service is already in foreground, so repeated requests
        // do not build a second notification.
        if (mNotification != null)
        {
            return;
        }

        Intent notificationIntent = new Intent(this, LoginActivity.class);
        notificationIntent.setAction(UCCMainApp.MAIN_ACTION);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        // The launcher icon is decoded here and scaled to 128 by 128 pixels for the large icon
        // below.
        Bitmap icon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher_app);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            String name = getString(R.string.notification_channel_ongoing_services_name);
            String description = getString(R.string.notification_channel_ongoing_services_description);
            NotificationChannel mChannel = new NotificationChannel(ONGOING_SERVICES_CHANNEL_ID, name, NotificationManager.IMPORTANCE_MIN);
            mChannel.setDescription(description);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
        }

        mNotification = new NotificationCompat.Builder(this, ONGOING_SERVICES_CHANNEL_ID)
                .setContentTitle(getString(R.string.notification_channel_ongoing_services_name))
                .setSmallIcon(R.drawable.work_phone)
                .setLargeIcon(Bitmap.createScaledBitmap(icon, 128, 128, false))
                .setContentIntent(pendingIntent)
                .setOngoing(true).build();

        // Id 2 is the same id that cancelNotification removes.
        startForeground(2, mNotification);
    }

    /**
     * Cancel notification
     */
    private void cancelNotification()
    {
        // Cancels notification id 2 and clears mNotification, so a later
        // promoteToForeGroundService builds a new one instead of returning early.
        FileLogUtils.d(TAG,"cancelNotification()");

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if(notificationManager != null) {
            notificationManager.cancel(2);
        }

        mNotification = null;
    }

    /**
     * Put service to background mode
     */
    private void pushServiceToBackground()
    {
        // Runs only when the service is in foreground; stopForeground(true) also removes the
        // notification from the shade.
        if (mNotification != null)
        {
            FileLogUtils.d(TAG,"pushServiceToBackground()");

            cancelNotification();
            stopForeground(true);
        }
    }
    
    // Handle work in onStartCommand()
    private void onHandleWork(Intent intent) {
        FileLogUtils.d(TAG, "onHandleWork():  intent=" + intent);
        HandleIntent(intent);
    }

    
    /**
     * Ignores intents that are null or have no extras, such as a sticky restart. Otherwise it
     * creates the presenter if needed, takes any receiver, then runs one action chosen by flag
     * order.
     */
    private void HandleIntent(Intent i) {
        FileLogUtils.d(TAG, "HandleIntent():  intent = " +i);
        if (i != null && i.getExtras() != null) {
            FileLogUtils.d(TAG,"HandleIntent():  mUCCSDKRegistrationPresenter = " + mUCCSDKRegistrationPresenter);
            if (mUCCSDKRegistrationPresenter == null) {
                // The service is passed twice, as a Context and as the UCCRegView whose callbacks
                // below receive the presenter's results.
                UCCSDKRegistrationPresenterImpl presenter = new UCCSDKRegistrationPresenterImpl(
                        ThreadExecutor.getInstance(),
                        MainThreadImpl.getInstance(),
                        this,
                        this);
                mUCCSDKRegistrationPresenter = presenter;
            }
           
            // The receiver must be stored before the action runs so that callbacks triggered by
            // this action reach it.
            if (i.hasExtra(EXTRA_RECEIVER_TAG)) {
                mResultReceiver = (ResultReceiver) i.getParcelableExtra(EXTRA_RECEIVER_TAG);
                FileLogUtils.d(TAG, "In onStartCommand(): mResultReceiver : " + mResultReceiver);
            }

            if (i.hasExtra(EXTRA_REGISTER_UCCAPP) && i.getBooleanExtra(EXTRA_REGISTER_UCCAPP, false)) {
                FileLogUtils.d(TAG, "In onStartCommand(): mIsUCCRegistering : " + mIsUCCRegistering);
                uccRegister(i);    
            }
            else if (i.hasExtra(EXTRA_UNREGISTER_UCCAPP) && i.getBooleanExtra(EXTRA_UNREGISTER_UCCAPP, false)) {
                if(mUCCSDKRegistrationPresenter != null)
                    mUCCSDKRegistrationPresenter.uccUnRegister();
            }
            else if (i.hasExtra(EXTRA_INVALIDATE_WRGCODE) && i.getBooleanExtra(EXTRA_INVALIDATE_WRGCODE, false)) {
                if(mUCCSDKRegistrationPresenter != null)
                    mUCCSDKRegistrationPresenter.InvalidateWRGCode();
            }
            else if (i.hasExtra(EXTRA_CHECK_SDK_STATE_AND_REGISTER) && i.getBooleanExtra(EXTRA_CHECK_SDK_STATE_AND_REGISTER, false)) {
                initializeRegistration(i);
            }
            else if (i.hasExtra(EXTRA_DND_STATUS))
            {
                updateDNDStatus(i.getBooleanExtra(EXTRA_DND_STATUS,false));
            }
        }
    }

    /**
     * Registers at startup only when the user is not logged out, the SDK state is
     * REG_STATE_INITIAL, the account is not deactivated and stored session info is non-empty.
     * Because logout is false here, uccRegister always takes its session branch from this path.
     */
    private void initializeRegistration(Intent intent)
    {
        boolean logoutStatus = PersistenceManager.getInstance().getUserLogoutStatus();
        FileLogUtils.d(TAG, "initializeRegistration() " +
                "logoutStatus = " + logoutStatus +
                ", UCCSDKManagerImpl.isUCCSdkRegistered() is " + UCCSDKManagerImpl.isUCCSdkRegistered());

        if (logoutStatus == false && SDKManager.getInstance().isUCCSdkRegistered() == PelvinoSDKManger.SDKRegState.REG_STATE_INITIAL)
        {
            // Reset the dialog shown time stamp
            PreferencesManager.deletePreference(UCCMainApp.getInstance().getApplicationContext(), "dialogShownTimeStamp");

            if (PersistenceManager.getInstance().getUccIsActDeactivation() == false)
            {
                // Read the stored session info
                String strSessionInfo = PersistenceManager.getInstance().getUCCSessionInfo();
                FileLogUtils.d(TAG, "initializeRegistration() " +
                        "strSessionInfo = " + strSessionInfo);

                if (strSessionInfo != null && strSessionInfo.length() > 0) {
                    uccRegister(intent);
                }
            }
        }
    }

    /**
     * Ignored while a registration is pending. Initialize is posted at once; register follows 3000
     * ms later with the intent's code when logged out, or 1000 ms later with the session
     * otherwise. If the account is deactivated, only initialize runs and the flag stays false.
     */
    private void uccRegister(Intent intent){
        if (mIsUCCRegistering == false){
		    // Post an event to call initializeSDK()
            mHandler.post(handleStartUccInitialize);
            // If logged out earlier, register with the registration code from the intent
            if(PersistenceManager.getInstance().getUserLogoutStatus() && intent.hasExtra(EXTRA_SDK_REGISTRATION_CODE))
            {
                mSDKRegistration_Code = intent.getStringExtra(EXTRA_SDK_REGISTRATION_CODE);
                // Set before posting and cleared only by the success, re-register, unregister,
                // error and session-expired callbacks; connectivity, progress and showError
                // callbacks leave it set.
                mIsUCCRegistering = true;
                FileLogUtils.d(TAG, "In uccRegister(): if case: mIsUCCRegistering : "+mIsUCCRegistering);
                // Post an event to call registerSDK() after the view is displayed.
                mHandler.postDelayed(handleStartUccRegister, 3000L);
            }
            else if (PersistenceManager.getInstance().getUccIsActDeactivation() == false)
            {
                mIsUCCRegistering = true;
                FileLogUtils.d(TAG, "In uccRegister(): else case: mIsUCCRegistering : "+mIsUCCRegistering);
			    // Post an event to call registerSDK() after the view is displayed.
                mHandler.postDelayed(handleStartUccRegisterViaSession, 1000L);
            }
            else {
                FileLogUtils.d(TAG, "In uccRegister(): else case: mIsUCCRegistering : "+mIsUCCRegistering +" account deactivated !");
            }
        }
    }

    /**
     * Removes pending registration runnables before releasing the presenter, then detaches the
     * shared receiver, unregisters the broadcast receiver and cancels the notification.
     */
    @Override
    public void onDestroy()
    {
        FileLogUtils.i(TAG, "onDestroy()");
        //Do Stop processing and free up the memory
        if (mHandler != null) {
            mHandler.removeCallbacks(handleStartUccInitialize);
            mHandler.removeCallbacks(handleStartUccRegister);
            mHandler.removeCallbacks(handleStartUccRegisterViaSession);
            mHandler.removeCallbacks(reRegisterToUpdateDNDStatus);
        }
        if (mUCCSDKRegistrationPresenter != null) {
            FileLogUtils.i(TAG, "onDestroy() : calling mUCCSDKRegistrationPresenter.releaseResources()");
            mUCCSDKRegistrationPresenter.releaseResources();
            mUCCSDKRegistrationPresenter = null;
        }

        if(mUCCSDKRegistrationIntentServiceReceiver != null)
        {
            FileLogUtils.d(TAG, "onDestroy(), mUCCSDKRegistrationIntentServiceReceiver.setReceiver(null)");
            // Detaching matters because the static receiver is held by intents that callers may
            // still deliver after this instance is gone.
            mUCCSDKRegistrationIntentServiceReceiver.setReceiver(null);
        }

        mUCCSDKRegistrationIntentServiceReceiver = null;

        if(mBroadcastReceiver != null)
        {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }

        cancelNotification();

        super.onDestroy();
    }

    /**
     * UCCRegView methods implementation
     */
    @Override
    public void OnUCCRegisterSuccess(String did, String fid, String sessionId, String clientId) {

        mIsUCCRegistering = false;
        // sessionId is logged as s2 and masked.
        FileLogUtils.i(TAG, "OnUCCRegisterSuccess() : s is " + did + ", s1 is " + fid + ", s2 is " + "***" + ", s3 is " + clientId
                + " : mIsUCCRegistering : "+mIsUCCRegistering+", mResultReceiver is "+mResultReceiver);

        FileLogUtils.i(TAG, "OnUCCRegisterSuccess() creating LineUserInfo ");
        // Line info is created before the result is reported, whichever branch follows.
        UCCMainApp.getInstance().createUserLineInfo(false);
        if (mResultReceiver != null) {
            Bundle bundle = new Bundle();
            bundle.putString("s", did);
            bundle.putString("s1", fid);
            bundle.putString("s2", sessionId);
            bundle.putString("s3", clientId);
            mResultReceiver.send(0, bundle);
        } else {
            FileLogUtils.d(TAG, "OnUCCRegisterSuccess() : mResultReceiver is null !");
            PersistenceManager.getInstance().storeUserLogoutStatus(false);
            PersistenceManager.getInstance().storeUccIsActDeactivation(false);
            PersistenceManager.getInstance().storeUCCSessionDID(did);
            PersistenceManager.getInstance().storeUCCSessionFID(fid);
            PersistenceManager.getInstance().storeUCCSessionId(sessionId);
            PersistenceManager.getInstance().storeUCCClientId(clientId);
        }
    }

    @Override
    public void OnUCCReceivedReRegisterSuccess(String s, String s1, String s2, String s3)
    {
        mIsUCCRegistering = false;
        FileLogUtils.i(TAG, "OnUCCReceivedReRegisterSuccess() : s is " + s + ", s1 is " + s1 + ", s2 is " + "***" + ", s3 is " + s3
                + " ,: mIsUCCRegistering : "+mIsUCCRegistering+", mResultReceiver is "+mResultReceiver);
        if (mResultReceiver != null)
        {
            Bundle bundle = new Bundle();
            bundle.putString("s", s);
            bundle.putString("s1", s1);
            bundle.putString("s2", s2);
            bundle.putString("s3", s3);
            mResultReceiver.send(1, bundle);
        }
    }

    /**
     * Callback controller of application after successfully unregistration via SDK
     */
    @Override
    public void OnUCCReceivedUnRegisterSuccess(boolean status){

        mIsUCCRegistering = false;
        FileLogUtils.i(TAG, "OnUCCReceivedUnRegisterSuccess() : status is " + status +
                " ,: mIsUCCRegistering : "+mIsUCCRegistering+", mResultReceiver is "+mResultReceiver);

        if (mResultReceiver != null) {
            {
                Bundle bundle = new Bundle();
                bundle.putBoolean("status", status);
                mResultReceiver.send(2, bundle);
            }
        }
        else
        {
            Activity activity = UCCMainApp.getInstance().getCurrentActivity();
            FileLogUtils.i(TAG,"OnUCCReceivedUnRegisterSuccess() : activity is "+activity);
            if(activity instanceof LoginActivity)
            {
                LoginActivity loginActivity = (LoginActivity)activity;
                loginActivity.OnUCCReceivedUnRegisterSuccess(status);
            }
            else {
                FileLogUtils.e(TAG, "OnUCCReceivedUnRegisterSuccess(): Unhandled result, current activity: " + UCCMainApp.getInstance().getCurrentActivity());
            }
        }
    }


    /**
     * Callback to update the error in ui
     *
     * @param eResponseCode
     * @param eUCCErrorCode
     * @param eActionCode
     */
    @Override
    public void OnUCCReceivedRegisterError(int eResponseCode, int eUCCErrorCode, int eActionCode) {

        mIsUCCRegistering = false;
        FileLogUtils.i(TAG, "OnUCCReceivedRegisterError() : responseCode is "+eResponseCode+", errorCode is " +
                eUCCErrorCode+ ", actionCode is "+eActionCode+" : mIsUCCRegistering : "+mIsUCCRegistering+", mResultReceiver is "+mResultReceiver);

        if (mResultReceiver != null) {
            {
                Bundle bundle = new Bundle();
                bundle.putInt("responseCode", eResponseCode);
                bundle.putInt("errorCode", eUCCErrorCode);
                bundle.putInt("actionCode", eActionCode);
                mResultReceiver.send(3, bundle);
            }
        }
        else
        {
            Activity activity = UCCMainApp.getInstance().getCurrentActivity();
            if(activity instanceof LoginActivity)
            {
                LoginActivity loginActivity = (LoginActivity)activity;
                loginActivity.OnUCCReceivedRegisterError(eResponseCode,eUCCErrorCode,eActionCode);
            }
            else {
                if (Utils.isValidLogoutErrorCode(eResponseCode,eUCCErrorCode)){
                    FileLogUtils.d(TAG, "In OnUCCReceivedRegisterError(): isValidLogoutErrorCode is true, calling LoginActivity with LogOutAction");
                    UCCMainApp.getInstance().startActivity(LoginActivity.getLogoutAndRetainDataIntent());
                }
                else{
                    FileLogUtils.e(TAG, "OnUCCReceivedRegisterError(): Unhandled result, current activity: " + UCCMainApp.getInstance().getCurrentActivity());
                }
            }
        }
    }

    /**
     * On Session expiration
     */
    @Override
    public void OnUCCReceivedSessionExpired(){
        mIsUCCRegistering = false;
        FileLogUtils.i(TAG, "OnUCCReceivedSessionExpired(): mIsUCCRegistering : "+mIsUCCRegistering+", mResultReceiver is "+mResultReceiver);
        if (mResultReceiver != null) {
            {
                Bundle bundle = new Bundle();
                mResultReceiver.send(4, bundle);
            }
        }
    }

    /**
     * Receives connectivity status
     * @param isConnected
     * @param isAirplaneModeOn
     */
    @Override
    public void OnConnectivityStatusChanged(boolean isConnected, boolean isAirplaneModeOn){

        FileLogUtils.i(TAG, "OnConnectivityStatusChanged() : isConnected : " + isConnected + " ,isAirplaneModeOn : " + isAirplaneModeOn
                            + ", mResultReceiver is "+mResultReceiver);
        if (mResultReceiver != null) {
            {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isConnected", isConnected);
                bundle.putBoolean("isAirplaneModeOn", isAirplaneModeOn);
                mResultReceiver.send(5, bundle);
            }
        }
    }

    /**
     * Shows a progress dialog
     *
     */
    @Override
    public void showProgress() {
        FileLogUtils.i(TAG, "showProgress(), mResultReceiver is "+mResultReceiver);
        if (mResultReceiver != null) {
            {
                Bundle bundle = new Bundle();
                mResultReceiver.send(6, bundle);
            }
        }
    }

    /**
     * Hides the progress dialog
     *
     */
    @Override
    public void hideProgress() {
        FileLogUtils.i(TAG, "hideProgress(), mResultReceiver is "+mResultReceiver);
        if (mResultReceiver != null) {
            {
                Bundle bundle = new Bundle();
                mResultReceiver.send(7, bundle);
            }
        }
    }

    /**
     * Shows an error message on screen
     */
    @Override
    public void showError(String message) {

        FileLogUtils.i(TAG, "showError: message is " + message+", mResultReceiver is "+mResultReceiver);
        if (mResultReceiver != null) {
            {
                Bundle bundle = new Bundle();
                bundle.putString("message",message);
                mResultReceiver.send(8, bundle);
            }
        }
    }

    /**
     * UCCRegView methods implementation End
     */

    /**
     * Broadcast receiver for the app-moved-to-foreground action;
     * moves the service back to background mode
     */
    public class UCCSDKRegistrationIntentServiceBroadcastReceiver extends BroadcastReceiver
    {
        public UCCSDKRegistrationIntentServiceBroadcastReceiver()
        {

        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Only the action also added in getIntentFilter is handled; mHandler is set because
            // onCreate creates it before registering this receiver.
            if(intent != null && "com.valsaro.uccapp.android.ActionAppMoveToForeground".equals(intent.getAction()))
            {
                mHandler.postDelayed(handleAppMoveToForeGround, 100);
            }
        }

        /**
         * Used in onCreate when registering with LocalBroadcastManager; its action string must
         * match the one checked in onReceive.
         */
        public IntentFilter getIntentFilter(){
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.valsaro.uccapp.android.ActionAppMoveToForeground");
            return filter;
        }
    }
}
