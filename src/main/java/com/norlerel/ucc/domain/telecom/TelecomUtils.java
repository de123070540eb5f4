/*
 * Routes calls and meetings through one of two paths: the platform TelecomManager with a
 * self-managed phone account keyed by the user's email, or directly through the SDK main queue,
 * local broadcasts and activity launches. Covered actions are outgoing and incoming calls and
 * meetings, audio route requests and call-permission checks. Every public entry point first calls
 * useTelecomFramework, which checks the API level and a preference and re-registers the phone
 * account when it is missing. On the telecom path, the extras passed to placeCall or
 * addNewIncomingCall are also copied into one of two static slots. The connection-request helpers
 * at the end use that copy to refill a ConnectionRequest whose extras lack the wrapped intent,
 * then clear the slot. Telecom-path failures are reported back as failed-confirmation broadcasts
 * or as reject requests.
 */
package com.norlerel.ucc.domain.telecom;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telecom.ConnectionRequest;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telecom.VideoProfile;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;
import com.norlerel.edison.calls.ui.model.TelecomConnectionsInfo;
import com.norlerel.edison.messages.receiver.InlineReplyBroadcastReceiver;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.ui.utils.ConfUtils;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.repository.ChannelRepository;
import com.norlerel.ucc.data.source.repository.ParticipantRepository;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.threading.DefaultExecutorSupplier;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;

public class TelecomUtils {
    private static final String TAG = "TelecomUtils";
    private static final boolean DBG = false; // STOPSHIP (if true)

    /**
     * Action of the intent wrapped into outgoing meeting extras, so the connection side can tell
     * an ad hoc meeting start apart from a call start or a scheduled meeting intent.
     */
    static final String ACTION_START_OUTGOING_MEETING = "com.valsaro.uccapp.ACTION_START_OUTGOING_MEETING";

    /**
     * Single slot holding a copy of the most recent placeCall data bundle, set just before
     * placeCall and cleared by getUpdatedOutgoingConnectionRequest; a second outgoing start before
     * that overwrites it.
     */
    private static @Nullable Bundle sOutgoingCallExtras;
    /**
     * Single slot holding a copy of the most recent addNewIncomingCall bundle, set just before
     * that call and cleared by getUpdatedIncomingConnectionRequest; a newer incoming call
     * overwrites it.
     */
    private static @Nullable Bundle sIncomingCallExtras;

    private TelecomUtils() {
    }

    /**
     * Returns true only when telecom use is enabled and a PhoneAccount is currently registered for
     * our handle. When it is enabled but not registered, it registers once and checks again. Any
     * caller can therefore trigger a registration as a side effect. Below API 26 it always returns
     * false without touching the TelecomManager.
     */
    public static boolean useTelecomFramework() {
        if (!TelecomUtils.shouldRegisterWithTelecomFramework()) {
            return false;
        }

        boolean isRegistered = isRegisteredWithTelecomFramework(UCCMainApp.getInstance());
        if (isRegistered) {
            return true;
        } else {
            // Should be registered but isn't. Try to register with phone account system.
            FileLogUtils.e(TAG, "useTelecomFramework() App not registered but should be. Attempting to register with TelecomManager");
            TelecomUtils.registerPhoneAccountWithTelecomManager(UCCMainApp.getInstance());

            isRegistered = isRegisteredWithTelecomFramework(UCCMainApp.getInstance());
            FileLogUtils.d(TAG, "useTelecomFramework() Registration successful: " + isRegistered);
            return isRegistered;
        }
    }

    @VisibleForTesting
    static boolean shouldRegisterWithTelecomFramework() {
        // Self-managed phone accounts need API 26, so older versions take the non-telecom path
        // whatever the preference says.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) { // Build.VERSION_CODES.O == API 26
            // Will never be registered in the first place
            return false;
        } else {
            // A stored preference value wins; only without one does the default come from
            // isDeviceWhiteListed. Example: API 28 on an unlisted device with no stored value
            // gives false, while a stored true gives true on that same device.
            return PreferenceManager.getDefaultSharedPreferences(UCCMainApp.getInstance()).getBoolean(
                    UCCMainApp.getInstance().getString(R.string.pref_key_telecom_framework), isDeviceWhiteListed());
        }
    }

    /**
     * Registered means the platform returns a PhoneAccount for our handle; a null account id or a
     * missing TelecomManager counts as not registered rather than as an error.
     */
    private static boolean isRegisteredWithTelecomFramework(@NonNull Context context) {
        PhoneAccountHandle phoneAccountHandle = getPhoneAccountHandle(context);
        if (phoneAccountHandle == null) {
            return false;
        }
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        if (telecomManager == null) {
            return false;
        }
        return (telecomManager.getPhoneAccount(phoneAccountHandle) != null);
    }

    public static boolean isDeviceWhiteListed () {

        // On Android P (API 28) only the listed Samsung models may use the TelecomManager;
        // all other Android versions are allowed.

        boolean telecomFrameworkUsageAllowedForMoel=true;
        boolean result;

        // Below API 28 every device qualifies, and above API 28 the result is the local flag,
        // which is set to true here. Only API 28 therefore depends on the device check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P){
            result=true;
        }else if (Build.VERSION.SDK_INT==Build.VERSION_CODES.P)/* ANDROID-P(API28)*/{
            // On API 28 a device passes only if it matches one of the two exact model strings
            // together with the listed product and brand. Any other combination returns false, and
            // so does a difference in letter case, because equals is case-sensitive.
            if( (Build.MODEL.equals("SM-G965U1") && Build.PRODUCT.equals("star2qlteue") && Build.BRAND.equals("samsung")) ||
                    (Build.MODEL.equals("SM-G965U") && Build.PRODUCT.equals("star2qlteue") && Build.BRAND.equals("samsung")))
            {
                result=true;
                FileLogUtils.d(TAG, "isDeviceWhiteListed() " + result);
            }else{
                result=false;
            }
        }else{// other than ANDROID-P
            result=telecomFrameworkUsageAllowedForMoel;
        }
        return result;
    }

    @Nullable
    public static PhoneAccountHandle getPhoneAccountHandle(@NonNull Context context) {
        return getPhoneAccountHandle(context, getPhoneAccountId());
    }

    @Nullable
    public static PhoneAccountHandle getPhoneAccountHandle(@NonNull Context context, String phoneAccountId) {
        // A null id yields a null handle, which the callers treat as not registered or as a reason
        // to skip registration or unregistration. The handle binds the id to
        // TelecomConnectionService, so the platform sends this account's connection requests to
        // that service.
        if (phoneAccountId != null) {
            return new PhoneAccountHandle(new ComponentName(context, TelecomConnectionService.class), phoneAccountId);
        } else {
            return null;
        }
    }

    // The user's email is used as the phone account ID
    @Nullable
    static String getPhoneAccountId() {
        return Utils.getUserEmail();
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static void registerPhoneAccountWithTelecomManager(@NonNull Context context) {
        FileLogUtils.d(TAG, "registerPhoneAccountWithTelecomManager()");

        registerPhoneAccountWithTelecomManager(context, getPhoneAccountId());
    }

    @TargetApi(Build.VERSION_CODES.O)
    public static void registerPhoneAccountWithTelecomManager(@NonNull Context context, String phoneAccountId) {
        FileLogUtils.d(TAG, "registerPhoneAccountWithTelecomManager() phoneAccountId=" + phoneAccountId);

        PhoneAccountHandle phoneAccountHandle = getPhoneAccountHandle(context, phoneAccountId);
        registerPhoneAccountWithTelecomManager(context, phoneAccountHandle);
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static void registerPhoneAccountWithTelecomManager(@NonNull Context context, PhoneAccountHandle phoneAccountHandle) {
        FileLogUtils.d(TAG, "registerPhoneAccountWithTelecomManager() phoneAccountHandle=" + phoneAccountHandle);

        // Returns without registering when telecom use is disabled, which covers both the API
        // level and the preference, when the handle is null or when there is no TelecomManager.
        if (!shouldRegisterWithTelecomFramework()) {
            FileLogUtils.d(TAG, "registerPhoneAccountWithTelecomManager() Android SDK level < 26. Not registering phone account with TelecomManager");
            return;
        }

        if (phoneAccountHandle == null) {
            FileLogUtils.e(TAG, "registerPhoneAccountWithTelecomManager() phoneAccountHandle is null. Not registering phone account with TelecomManager", new RuntimeException());
            return;
        }

        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        if (telecomManager == null) {
            FileLogUtils.e(TAG, "registerPhoneAccountWithTelecomManager() telecomManager is null. Not registering phone account with TelecomManager", new RuntimeException());
            return;
        }
        PhoneAccount existingPhoneAccount = telecomManager.getPhoneAccount(phoneAccountHandle);
        // An existing registration only produces a warning; the account is still rebuilt and
        // registered again under the same handle.
        if (existingPhoneAccount != null) {
            FileLogUtils.w(TAG, "registerPhoneAccountWithTelecomManager() phoneAccount already registered with TelecomManager");
        }

        // The handle id doubles as the account label. The account accepts tel and sip URIs, and
        // its address is a sip URI built from the current account id. CAPABILITY_SELF_MANAGED
        // means the app supplies its own call UI instead of the system in-call screen.
        PhoneAccount.Builder builder = new PhoneAccount.Builder(phoneAccountHandle, phoneAccountHandle.getId());
        builder.addSupportedUriScheme(PhoneAccount.SCHEME_TEL).
                addSupportedUriScheme(PhoneAccount.SCHEME_SIP).
                setAddress(Uri.fromParts(PhoneAccount.SCHEME_SIP, getPhoneAccountId(), null)).
                setCapabilities(PhoneAccount.CAPABILITY_SELF_MANAGED).
                setHighlightColor(context.getColor(R.color.tm_magenta_bright)).
                setIcon(Icon.createWithResource(context, R.mipmap.ic_launcher_app)).
                setShortDescription(context.getString(R.string.app_name)).
                setSubscriptionAddress(null);

        PhoneAccount phoneAccount = builder.build();
        telecomManager.registerPhoneAccount(phoneAccount);
    }

    /**
     * Builds the handle from the current id, so this must run while getPhoneAccountId still
     * returns the id that was registered. If that returns null, nothing is unregistered and only
     * an error is logged.
     */
    public static void unregisterPhoneAccountWithTelecomManager(@NonNull Context context) {
        FileLogUtils.d(TAG, "unregisterPhoneAccountWithTelecomManager()");

        PhoneAccountHandle phoneAccountHandle = getPhoneAccountHandle(context);
        if (phoneAccountHandle == null) {
            FileLogUtils.e(TAG, "unregisterPhoneAccountWithTelecomManager() phoneAccountHandle is null. Can't unregister phone account with TelecomManager", new RuntimeException());
            return;
        }

        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        if (telecomManager == null) {
            FileLogUtils.e(TAG, "unregisterPhoneAccountWithTelecomManager() telecomManager is null. Can't unregister phone account with TelecomManager", new RuntimeException());
            return;
        }

        telecomManager.unregisterPhoneAccount(phoneAccountHandle);
    }

    // Email addresses become sip: URIs; anything else becomes a fixed tel: placeholder
    private static Uri getUriFromPafHeader(@NonNull String pafHeaderString) {
        // Example: an email-shaped value V becomes sip:V, while a number such as 1234 becomes
        // tel:pafHeader. The number itself is dropped from the address, and the details the
        // connection side needs travel in the extras.
        return Utils.Number.isEmailAddress(pafHeaderString) ? Uri.fromParts(PhoneAccount.SCHEME_SIP, pafHeaderString, null) : Uri.fromParts(PhoneAccount.SCHEME_TEL, "pafHeader", null);
    }

    /**
     * On the telecom path, asks the platform to place a call whose extras carry the original
     * bundle wrapped in an intent. On the other path, it posts the bundle unchanged to the SDK
     * main queue with the message code shown. Each telecom-path failure (no TelecomManager,
     * missing CALL_PHONE permission, placeCall throwing) ends in sendCallFailed.
     */
    public static void startCall(@NonNull Bundle callStartBundle) {
        FileLogUtils.d(TAG, "startCall() callStartBundle=" + TelecomDebugUtil.bundleToString(callStartBundle));
        if (TelecomUtils.useTelecomFramework()) {
            Context context = UCCMainApp.getInstance();
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager == null) {
                FileLogUtils.d(TAG, "startCall() telecomManager is null");
                sendCallFailed(context, callStartBundle);
                return;
            }

            String remoteUriString = callStartBundle.getString("extra_remote_party_uri");
            String displayName = callStartBundle.getString("extra_display_name");
            boolean isVideo = callStartBundle.getBoolean("extra_is_video_call", false);

            // The wrapped intent carries all of callStartBundle, so the connection side can
            // recover every original key and not only the few copied into the extras below.
            Intent initiateOutgoingCallIntent = new Intent("com.valsaro.uccapp.InCallActions.ActionInitiateCall");
            initiateOutgoingCallIntent.putExtras(callStartBundle);

            Bundle data = new Bundle();
            PhoneAccountHandle phoneAccountHandle = TelecomUtils.getPhoneAccountHandle(context);
            // Because useTelecomFramework returned true, this handle was non-null when
            // registration was last checked.
            data.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, phoneAccountHandle);   // android.telecom.extra.PHONE_ACCOUNT_HANDLE
            if (isVideo) {
                data.putInt(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE, VideoProfile.STATE_BIDIRECTIONAL);  // android.telecom.extra.START_CALL_WITH_VIDEO_STATE
            } else {
                data.putInt(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE, VideoProfile.STATE_AUDIO_ONLY);  // android.telecom.extra.START_CALL_WITH_VIDEO_STATE
            }

            Bundle extras = new Bundle();
            extras.putString("extra_remote_uri", remoteUriString);
            // The display name is only added when it is non-empty, but the remote URI key is
            // always put, even when its value is null.
            if (!TextUtils.isEmpty(displayName)) {
                extras.putString("extra_display_name", displayName);
            }
            extras.putParcelable("com.valsaro.uccapp.INITIATE_CALL_INTENT", initiateOutgoingCallIntent);
            data.putBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, extras);  // android.telecom.extra.OUTGOING_CALL_EXTRAS

            // Checking CALL_PHONE first lets a missing permission become a failure broadcast plus
            // a toast instead of an exception from placeCall.
            if (context.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                // Saved before placeCall so the copy already exists when the platform calls back
                // into the connection service; getUpdatedOutgoingConnectionRequest reads and
                // clears it.
                saveOutgoingCallExtras(data);
                try {
                    telecomManager.placeCall(getUriFromPafHeader(remoteUriString), data);
                } catch (Exception e) {
                    FileLogUtils.d(TAG, "startCall() Exception placing call", e);
                    sendCallFailed(context, callStartBundle);
                }
            } else {
                FileLogUtils.i(TAG, "startCall() CALL_PHONE permission denied");
                sendCallFailed(context, callStartBundle);
                Toast.makeText(context, R.string.dialer_enable_phone_permission, Toast.LENGTH_SHORT).show();
            }
        } else {
            SDKManager.getInstance().postToMainQueue(callStartBundle, 9976);
        }
    }

    /**
     * Reports a failed start by broadcasting the same call-start confirmation a caller would get
     * on a result, with the success flag false. Its fields are read back from the original bundle,
     * and missing booleans default to false.
     */
    static void sendCallFailed(Context context, Bundle callStartBundle) {
        String remoteUriString = callStartBundle.getString("extra_remote_party_uri");
        String displayName = callStartBundle.getString("extra_display_name");
        boolean isVideo = callStartBundle.getBoolean("extra_is_video_call", false);

        String userDid = callStartBundle.getString("extra_user_did");
        String strSessionID = callStartBundle.getString("extra_session_id");
        boolean isSecondCall = callStartBundle.getBoolean("extra_is_second_call", false);
        boolean isConsultTransfer = callStartBundle.getBoolean("extra_is_consult_transfer", false);
        LocalBroadcastManager.getInstance(context).sendBroadcast(UCCServiceIntent.Calls.getCallStartIntentCnf(remoteUriString, displayName, isVideo, false, strSessionID, userDid, isSecondCall, false, isConsultTransfer));
    }

    /**
     * Follows the startCall flow for meetings with three differences. The call is always
     * audio-only, and the address comes from the line-info header rather than the remote party.
     * The wrapped intent uses ACTION_START_OUTGOING_MEETING and holds the whole meeting bundle.
     */
    public static void startMeeting(@NonNull Bundle meetingStartBundle) {
        FileLogUtils.d(TAG, "startMeeting() meetingStartBundle=" + TelecomDebugUtil.bundleToString(meetingStartBundle));
        if (TelecomUtils.useTelecomFramework()) {
            Context context = UCCMainApp.getInstance();
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager == null) {
                FileLogUtils.d(TAG, "startMeeting() telecomManager is null");
                sendMeetingStartFailed(context, meetingStartBundle);
                return;
            }

            String meetingId = meetingStartBundle.getString("extra_meeting_id");
            String pafHeaderString = meetingStartBundle.getString("extra_lineinfo_paf_header");

            Intent initiateMeetingStartIntent = new Intent(ACTION_START_OUTGOING_MEETING);
            initiateMeetingStartIntent.putExtras(meetingStartBundle);

            Bundle data = new Bundle();
            PhoneAccountHandle phoneAccountHandle = TelecomUtils.getPhoneAccountHandle(context);
            data.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, phoneAccountHandle);   // android.telecom.extra.PHONE_ACCOUNT_HANDLE
            data.putInt(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE, VideoProfile.STATE_AUDIO_ONLY);  // android.telecom.extra.START_CALL_WITH_VIDEO_STATE

            Bundle extras = new Bundle();
            // Only the meeting id is copied into the extras directly; everything else is reached
            // through the wrapped intent.
            extras.putString("extra_meeting_id", meetingId);
            extras.putParcelable("com.valsaro.uccapp.INITIATE_CALL_INTENT", initiateMeetingStartIntent);
            data.putBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, extras);  // android.telecom.extra.OUTGOING_CALL_EXTRAS

            if (context.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                saveOutgoingCallExtras(data);
                try {
                    telecomManager.placeCall(getUriFromPafHeader(pafHeaderString), data);
                } catch (Exception e) {
                    FileLogUtils.d(TAG, "startMeeting() Exception calling placeCall()", e);
                    sendMeetingStartFailed(context, meetingStartBundle);
                }
            } else {
                FileLogUtils.i(TAG, "startMeeting() CALL_PHONE permission denied");
                sendMeetingStartFailed(context, meetingStartBundle);
                Toast.makeText(context, R.string.dialer_enable_phone_permission, Toast.LENGTH_SHORT).show();
            }
        } else {
            // The non-telecom path posts the bundle unchanged to the SDK main queue, as startCall
            // does, but with its own message code.
            SDKManager.getInstance().postToMainQueue(meetingStartBundle, 9935);
        }
    }

    /**
     * The failure confirmation carries only the meeting id and a false result.
     */
    static void sendMeetingStartFailed(@NonNull Context context, @NonNull Bundle meetingStartBundle) {
        String meetingId = meetingStartBundle.getString("extra_meeting_id");
        LocalBroadcastManager.getInstance(context).sendBroadcast(UCCServiceIntent.Meeting.getMeetingStartCnfIntent(meetingId, false));
    }

    /**
     * Unlike startMeeting, the caller's intent itself is wrapped into the extras. On the
     * non-telecom path it is broadcast locally instead of being posted to the SDK queue.
     */
    public static void startScheduledMeeting(@NonNull Intent scheduledMeetingStartIntent) {
        // The logged copy leaves out the meeting password.
        Intent loggedIntent = new Intent(scheduledMeetingStartIntent);
        // The copy constructor duplicates the extras, so removing the password here affects only
        // the logged copy and leaves the intent used below unchanged.
        loggedIntent.removeExtra("extra_password");
        FileLogUtils.d(TAG, "startScheduledMeeting() scheduledMeetingStartIntent=" + Utils.intentToString(loggedIntent));
        if (TelecomUtils.useTelecomFramework()) {
            Context context = UCCMainApp.getInstance();
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager == null) {
                FileLogUtils.d(TAG, "startScheduledMeeting() telecomManager is null");
                sendScheduledMeetingStartFailed(context, scheduledMeetingStartIntent);
                return;
            }

            String meetingId = scheduledMeetingStartIntent.getStringExtra("extra_meeting_id");
            String pafHeaderString = scheduledMeetingStartIntent.getStringExtra("extra_lineinfo_paf_header");

            Bundle data = new Bundle();
            PhoneAccountHandle phoneAccountHandle = TelecomUtils.getPhoneAccountHandle(context);
            data.putParcelable(TelecomManager.EXTRA_PHONE_ACCOUNT_HANDLE, phoneAccountHandle);   // android.telecom.extra.PHONE_ACCOUNT_HANDLE
            data.putInt(TelecomManager.EXTRA_START_CALL_WITH_VIDEO_STATE, VideoProfile.STATE_AUDIO_ONLY);  // android.telecom.extra.START_CALL_WITH_VIDEO_STATE

            Bundle extras = new Bundle();
            extras.putString("extra_meeting_id", meetingId);
            extras.putParcelable("com.valsaro.uccapp.INITIATE_CALL_INTENT", scheduledMeetingStartIntent);
            data.putBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS, extras);  // android.telecom.extra.OUTGOING_CALL_EXTRAS

            if (context.checkSelfPermission(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                saveOutgoingCallExtras(data);
                try {
                    telecomManager.placeCall(getUriFromPafHeader(pafHeaderString), data);
                } catch (Exception e) {
                    FileLogUtils.d(TAG, "startScheduledMeeting() Exception calling placeCall()", e);
                    sendScheduledMeetingStartFailed(context, scheduledMeetingStartIntent);
                }
            } else {
                FileLogUtils.i(TAG, "startScheduledMeeting() CALL_PHONE permission denied");
                sendScheduledMeetingStartFailed(context, scheduledMeetingStartIntent);
                Toast.makeText(context, R.string.dialer_enable_phone_permission, Toast.LENGTH_SHORT).show();
            }
        } else {
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(scheduledMeetingStartIntent);
        }
    }

    /**
     * The failure confirmation for a scheduled meeting uses the scheduled-join confirmation
     * intent, carrying the meeting id and a false result.
     */
    static void sendScheduledMeetingStartFailed(@NonNull Context context, @NonNull Intent scheduledMeetingStartIntent) {
        String meetingId = scheduledMeetingStartIntent.getStringExtra("extra_meeting_id");
        LocalBroadcastManager.getInstance(context).sendBroadcast(UCCServiceIntent.Meeting.getScheduledMeetingJoinCnfIntent(meetingId, false));
    }

    /**
     * Both paths build the same incoming-call activity intent. On the telecom path it rides inside
     * the addNewIncomingCall extras; otherwise it is started directly.
     */
    @SuppressLint("WrongConstant")
    public static void initiateIncomingCall(@NonNull Context context, @NonNull String strRemoteUri, @NonNull String strSessionId, boolean isVideoSession, @NonNull String strReceiverAddressUri, @NonNull String channelId, @NonNull String displayName) {
        FileLogUtils.d(TAG, "initiateIncomingCall() context=" + context + ", strRemoteUri=" + strRemoteUri + ", strSessionId=" + strSessionId +
                ", isVideo=" + isVideoSession + ", receiverAddressUri=" + strReceiverAddressUri + ", channelId=" + channelId + ", displayName=" + displayName);

        Intent incomingCallIntent = new Intent("com.valsaro.uccapp.InCallActions.ActionIncomingCallInd");
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an activity, such as
        // a service or the application.
        incomingCallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        incomingCallIntent.putExtra("extra_remote_uri", strRemoteUri);
        incomingCallIntent.putExtra("extra_session_id", strSessionId);
        incomingCallIntent.putExtra("extra_is_video_call", isVideoSession);
        incomingCallIntent.putExtra("extra_lineinfo_paf_header", strReceiverAddressUri);
        incomingCallIntent.putExtra("extra_channel_id", channelId);
        incomingCallIntent.putExtra("extra_display_name", displayName);

        if (TelecomUtils.useTelecomFramework()) {
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager == null) {
                FileLogUtils.e(TAG, "initiateIncomingCall() telecomManager is null. Rejecting call");
                // When the platform cannot take the call, the session is rejected at once with
                // status 409 and reason "Conflict" rather than left unanswered.
                SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Calls.getCallRejectReqBundle(strSessionId, 409, "Conflict"), 9923);
                return;
            }

            // Unlike the outgoing path, these keys sit at the top level of the bundle given to
            // addNewIncomingCall. That is why getUpdatedIncomingConnectionRequest reuses the whole
            // saved bundle and not a nested one.
            Bundle data = new Bundle();
            data.putString("extra_remote_uri", strRemoteUri);
            data.putString("extra_session_id", strSessionId);
            data.putBoolean("extra_is_video_call", isVideoSession);
            data.putString("extra_lineinfo_paf_header", strReceiverAddressUri);
            data.putString("extra_channel_id", channelId);
            data.putString("extra_display_name", displayName);
            data.putParcelable("com.valsaro.uccapp.INITIATE_CALL_INTENT", incomingCallIntent);
            // Saved before addNewIncomingCall so the copy is available when the connection service
            // receives the request.
            saveIncomingCallExtras(data);

            try {
                telecomManager.addNewIncomingCall(TelecomUtils.getPhoneAccountHandle(context), data);
            } catch (Exception e) {
                FileLogUtils.e(TAG, "initiateIncomingCall() Exception adding new incoming call", e);
                FileLogUtils.d(TAG, "initiateIncomingCall() Rejecting incoming call");
                SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Calls.getCallRejectReqBundle(strSessionId, 409, "Conflict"), 9923);
            }
        } else {
            // Without a platform call, this path sends its own incoming-call notice, takes audio
            // focus and opens the incoming-call screen itself.
            Intent incomingCallIndIntent = new Intent("com.valsaro.uccapp.android.IncomingCallInd");
            LocalBroadcastManager.getInstance(context).sendBroadcast(incomingCallIndIntent);
            UCCMainApp.getInstance().requestAudioFocus(true);
            context.startActivity(incomingCallIntent);
        }
    }

    @SuppressLint("WrongConstant")
    public static void initiateIncomingMeeting(@NonNull Context context, @NonNull String strRemoteUri, @NonNull String originatorName, @NonNull String lineInfo, @NonNull String strMeetingId) {
        FileLogUtils.d(TAG, "initiateIncomingMeeting() context=" + context + ", strRemoteUri=" + strRemoteUri +
                ", originatorName=" + originatorName + ", lineInfo=" +lineInfo +", strMeetingId=" + strMeetingId);
        // The remote URI and the line info are both normalized with getNumberOrUri, and only the
        // normalized forms go into the intent and the telecom extras. The participant list is
        // built from the originator name and the normalized URI.
        String strUri = NumberUtils.getInstance().getNumberOrUri(strRemoteUri,false);
        String strLineInfo = NumberUtils.getInstance().getNumberOrUri(lineInfo,false);
        Intent conferenceInviteIntent = new Intent("com.valsaro.uccapp.InMeetingActions.ActionIncomingMeetingReqInd");
        conferenceInviteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        conferenceInviteIntent.putExtra("extra_remote_uri", strUri);

        conferenceInviteIntent.putExtra("extra_display_name", originatorName);
        conferenceInviteIntent.putExtra("extra_lineinfo_paf_header", strLineInfo);
        conferenceInviteIntent.putExtra("extra_meeting_id", strMeetingId);
        conferenceInviteIntent.putExtra("adhoc_conference", "adhoc");
        conferenceInviteIntent.putParcelableArrayListExtra("extra_meeting_remote_uri_list", ConfUtils.buildConfParticipantList(originatorName, strUri));

        if (TelecomUtils.useTelecomFramework()) {
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager == null) {
                FileLogUtils.d(TAG, "initiateIncomingMeeting()  telecomManager is null. Rejecting incoming meeting");
                // A meeting that cannot be handed to the platform is rejected by meeting id right
                // away, on both the null-manager and the exception path.
                SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Meeting.getMeetingRejectBundle(strMeetingId), 9932);
                return;
            }

            Bundle data = new Bundle();
            data.putString("extra_remote_uri", strUri);
            data.putString("extra_meeting_id", strMeetingId);
            data.putString("extra_lineinfo_paf_header", strLineInfo);
            data.putString("extra_display_name", originatorName);
            data.putParcelable("com.valsaro.uccapp.INITIATE_CALL_INTENT", conferenceInviteIntent);
            saveIncomingCallExtras(data);

            try {
                telecomManager.addNewIncomingCall(TelecomUtils.getPhoneAccountHandle(context), data);
            } catch (Exception e) {
                FileLogUtils.e(TAG, "initiateIncomingMeeting() Exception adding new incoming meeting", e);
                FileLogUtils.d(TAG, "initiateIncomingMeeting() Rejecting incoming meeting");
                SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Meeting.getMeetingRejectBundle(strMeetingId), 9932);
            }
        } else {
            UCCMainApp.getInstance().requestAudioFocus(true);

            // The invite is queued when the call activity is still showing but neither a call nor
            // a conference is active. In every other case it is started at once, including while a
            // call is active.
            if (UCCMainApp.getInstance().isCallActivityActive() && !UCCMainApp.getInstance().isCallActive() && !UCCMainApp.getInstance().isConferenceActive()) {
                FileLogUtils.i(TAG, "initiateIncomingMeeting() CallActivity still active, queueing the request");
                UCCMainApp.getInstance().queueIncomingCallIntent(conferenceInviteIntent);
            } else {
                context.startActivity(conferenceInviteIntent);
            }
        }
    }

    /**
     * Routes audio through TelecomConnectionsInfo only in telecom mode; on the other path this
     * method does nothing.
     */
    public static void requestAudioRoute(@NonNull WEBRTC_AUDIO_DEVICE_TYPE type) {
        FileLogUtils.d(TAG, "requestAudioRoute() nType=" + type);

        if (TelecomUtils.useTelecomFramework()) {
            TelecomConnectionsInfo telecomConnection = TelecomConnectionsInfo.getInstance();
            telecomConnection.requestAudioRoute(type);
        }
    }

    public static boolean isNativeCallInProgress(Context context) {
        boolean isNativeCallInProgress = true;
        // The managed-call query needs READ_PHONE_STATE and API 26. Without the permission, even
        // telecom mode falls through to the TelephonyManager check.
        if (TelecomUtils.useTelecomFramework() && ((context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O))) {
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            // A missing TelecomManager gives false, meaning no native call is assumed. Both
            // branches assign the result, so the initial true is never returned.
            isNativeCallInProgress = telecomManager != null && telecomManager.isInManagedCall();
            FileLogUtils.d(TAG, "isNativeCallInProgress() Is in managed call: " + isNativeCallInProgress);
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any call state other than idle, that is ringing or off-hook, counts as a native call
            // in progress.
            isNativeCallInProgress = (telephonyManager != null && telephonyManager.getCallState() != TelephonyManager.CALL_STATE_IDLE);
            FileLogUtils.e(TAG, "isNativeCallInProgress()  isNativeCallInProgress=" + isNativeCallInProgress);
        }

        return isNativeCallInProgress;
    }

    public static boolean isOutgoingCallPermitted(Context context) {
        boolean permitted;
        // In telecom mode the platform decides for our handle, and a refusal also logs debug
        // details. On the other path, calls are permitted only while the phone call state is idle.
        // A missing manager of either kind yields false.
        if (TelecomUtils.useTelecomFramework()) {
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                permitted = telecomManager.isOutgoingCallPermitted(TelecomUtils.getPhoneAccountHandle(context));
                if (!permitted) {
                    TelecomDebugUtil.printCallNotPermittedDebugInfo(context, telecomManager, "isOutgoingCallPermitted");
                }
            } else {
                FileLogUtils.e(TAG, "isOutgoingCallPermitted() telecomManager is null");
                permitted = false;
            }
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                permitted = (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE);
                if (!permitted) {
                    FileLogUtils.d(TAG, "isOutgoingCallPermitted() false. Native in progress");
                }
            } else {
                FileLogUtils.e(TAG, "isOutgoingCallPermitted() telephonyManager is null");
                permitted = false;
            }
        }

        FileLogUtils.d(TAG, "isOutgoingCallPermitted() Outgoing call permitted at this time: " + permitted);
        return permitted;
    }

    public static boolean isIncomingCallPermitted(Context context) {
        boolean permitted;
        // Mirrors isOutgoingCallPermitted, using the platform's incoming check. A false result
        // logs debug details, and a missing manager yields false.
        if (TelecomUtils.useTelecomFramework()) {
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            if (telecomManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                permitted = telecomManager.isIncomingCallPermitted(TelecomUtils.getPhoneAccountHandle(context));
                if (!permitted) {
                    TelecomDebugUtil.printCallNotPermittedDebugInfo(context, telecomManager, "isIncomingCallPermitted");
                }
            } else {
                FileLogUtils.e(TAG, "isIncomingCallPermitted() telecomManager is null");
                permitted = false;
            }
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                permitted = (telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE);
                if (!permitted) {
                    FileLogUtils.d(TAG, "isIncomingCallPermitted() false. Native in progress");
                }
            } else {
                FileLogUtils.e(TAG, "isIncomingCallPermitted() telephonyManager is null");
                permitted = false;
            }
        }

        FileLogUtils.d(TAG, "isIncomingCallPermitted() Incoming call permitted at this time: " + permitted);
        return permitted;
    }

    // Looks up the call session ID, then the meeting ID, then the session ID
    @Nullable
    public static String getSessionId(Bundle bundle) {
        // A null bundle returns null without logging an error.
        if (bundle==null){
            return null;
        }
        String sessionId = bundle.getString("extra_call_session_id");
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = bundle.getString("extra_meeting_id");
        }
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = bundle.getString("extra_session_id");
        }
        // Example: extra_call_session_id set to "" and extra_meeting_id set to "m1" gives "m1". If
        // all three keys are missing the result is null. If the last one holds an empty string,
        // that empty string is returned; both cases are logged.
        if (TextUtils.isEmpty(sessionId)) {
            FileLogUtils.e(TAG, "getSessionId() bundle missing session ID");
        }
        return sessionId;
    }

    /**
     * Runs on the lightweight background executor, so repository lookups stay off the caller's
     * thread. The method returns before the message is sent.
     */
    static void sendInlineMessage(String toNumberOrUri, String fromNumberOrUri, String messageText) {
        FileLogUtils.d(TAG, "sendInlineMessage() numberOrUri=" + toNumberOrUri + ", lineId=" + fromNumberOrUri + ", messageText=" + messageText);

        // INLINE MESSAGE
        DefaultExecutorSupplier.getInstance().forLightWeightBackgroundTasks().execute(() -> {
            Participant toParticipant = ParticipantRepository.getInstance().get(UCCMainApp.getInstance().getApplicationContext(),
                    DataType.PARTICIPANT, toNumberOrUri, false);
            // An unknown recipient gets a transient participant with only its URI and min-match
            // key; it is not stored here.
            if (toParticipant == null) {
                toParticipant = new Participant();
                toParticipant.setUri(toNumberOrUri);
                toParticipant.setMinMatch(NumberUtils.getInstance().getMinMatch(toNumberOrUri));
            }

            ArrayList<Participant> participantList = new ArrayList<>();
            participantList.add(toParticipant);

            // The sender line is added only so the channel lookup sees both sides of the
            // conversation.
            Participant fromParticipant = new Participant();
            fromParticipant.setUri(fromNumberOrUri);
            fromParticipant.setMinMatch(NumberUtils.getInstance().getMinMatch(fromNumberOrUri));
            participantList.add(fromParticipant);

            Long channelId = ChannelRepository.getInstance().getChannelId(UCCMainApp.getInstance().getApplicationContext(),
                    PersistenceManager.getInstance().getUserProfile().mUID, null, 0,
                    null, participantList, false, fromNumberOrUri);

            // A null or non-positive channel id leaves the conversation null, and the broadcast is
            // still sent with that null inside the bundle.
            Conversation conversation = null;
            if (channelId != null && channelId > 0) {
                conversation = (Conversation) DataManager.getInstance().get(UCCMainApp.getInstance().getApplicationContext(),
                        DataType.CONVERSATION, channelId.longValue(), false);
            }
            FileLogUtils.d(TAG, "sendInlineMessage() Conversation = " + conversation);

            // The explicit receiver class and package keep this broadcast inside the app.
            Intent intent = new Intent(UCCMainApp.getInstance(), InlineReplyBroadcastReceiver.class);
            intent.setAction("sendMessage");
            intent.setPackage(UCCMainApp.getInstance().getApplicationContext().getPackageName());

            Bundle conversationBundle = new Bundle();
            conversationBundle.putParcelable("conversation", conversation);
            intent.putExtra("conversation_object_bundle", conversationBundle);
            // get participant info for user back from participant list
            participantList.remove(fromParticipant);
            // After the removal above, the list holds only the recipient.
            intent.putParcelableArrayListExtra("participant", participantList);
            intent.putExtra("extra_msg_message_body", messageText);
            UCCMainApp.getInstance().getApplicationContext().sendBroadcast(intent);
        });
    }

    /**
     * Copies data into a new bundle so the slot is independent of the bundle passed to placeCall.
     * Setting the Participant class loader on both bundles lets parcelables inside be read back
     * later. The copy is shallow, so nested bundles and intents are shared.
     */
    private static void saveOutgoingCallExtras(@NonNull Bundle data) {
        data.setClassLoader(Participant.class.getClassLoader());
        Bundle outgoingCallExtras = new Bundle();
        outgoingCallExtras.setClassLoader(Participant.class.getClassLoader());
        outgoingCallExtras.putAll(data);
        sOutgoingCallExtras = outgoingCallExtras;
    }

    /**
     * Works like saveOutgoingCallExtras, but fills the incoming slot; the class loader is set on
     * both bundles for the same reason.
     */
    private static void saveIncomingCallExtras(@NonNull Bundle data) {
        data.setClassLoader(Participant.class.getClassLoader());
        Bundle incomingCallExtras = new Bundle();
        incomingCallExtras.setClassLoader(Participant.class.getClassLoader());
        incomingCallExtras.putAll(data);
        sIncomingCallExtras = incomingCallExtras;
    }

    /**
     * Returns the request unchanged when its extras already hold the wrapped intent, clearing the
     * saved copy. Otherwise it rebuilds the request around the saved outgoing extras, with the
     * request's own extras merged over them. If nothing is saved, the request is returned
     * unchanged and the slot stays empty.
     */
    @NonNull
    static ConnectionRequest getUpdatedOutgoingConnectionRequest(ConnectionRequest connectionRequest) {
        Bundle incomingBundle = connectionRequest.getExtras();
        if (incomingBundle != null && !incomingBundle.isEmpty() && incomingBundle.containsKey("com.valsaro.uccapp.INITIATE_CALL_INTENT")) {
            // Clearing drops the static reference, so the last call's extras and wrapped intent
            // are not kept alive.
            sOutgoingCallExtras = null; // Avoid memory leak!!!
            return connectionRequest;
        }

        FileLogUtils.e(TAG, "getUpdatedOutgoingConnectionRequest() Invalid ConnectionRequest! Returning updated ConnectionRequest.");
        if (sOutgoingCallExtras == null) {
            return connectionRequest;
        }
        // Only the nested outgoing-extras bundle is used, since placeCall delivers that bundle as
        // the request extras. All three start methods always put it.
        Bundle outgoingBundle = sOutgoingCallExtras.getBundle(TelecomManager.EXTRA_OUTGOING_CALL_EXTRAS);

        if (incomingBundle != null && !incomingBundle.isEmpty()) {
            // Keys present in the request overwrite saved keys of the same name.
            outgoingBundle.putAll(incomingBundle);
        }

        // Account handle, address and video state are kept from the platform's request; only the
        // extras are replaced.
        ConnectionRequest updatedRequest = new ConnectionRequest(connectionRequest.getAccountHandle(), connectionRequest.getAddress(), outgoingBundle, connectionRequest.getVideoState());
        sOutgoingCallExtras = null; // Avoid memory leak!!!
        return updatedRequest;
    }

    @NonNull
    static ConnectionRequest getUpdatedIncomingConnectionRequest(ConnectionRequest connectionRequest) {
        Bundle incomingBundle = connectionRequest.getExtras();
        if (incomingBundle != null && !incomingBundle.isEmpty() && incomingBundle.containsKey("com.valsaro.uccapp.INITIATE_CALL_INTENT")) {
            sIncomingCallExtras = null; // Avoid memory leak!!!
            return connectionRequest;
        }

        FileLogUtils.e(TAG, "getUpdatedIncomingConnectionRequest() Invalid ConnectionRequest! Returning updated ConnectionRequest.");
        if (sIncomingCallExtras == null) {
            return connectionRequest;
        }
        if (incomingBundle != null && !incomingBundle.isEmpty()) {
            sIncomingCallExtras.putAll(incomingBundle);
        }

        ConnectionRequest updatedRequest = new ConnectionRequest(connectionRequest.getAccountHandle(), connectionRequest.getAddress(), sIncomingCallExtras, connectionRequest.getVideoState());
        sIncomingCallExtras = null; // Avoid memory leak!!!
        return updatedRequest;
    }
}
