/*
 * Handles Android Telecom's requests to create incoming and outgoing connections for one-to-one
 * calls and meetings, and turns those requests into app-side actions. Each create request is
 * checked in the same order: the request's extras, the nested initiation Intent, that Intent's
 * action, and its extras. A request that passes goes to the TelecomConnectionsInfo singleton,
 * which creates the connection; the start or join data is then handed on to SDKManager or a local
 * broadcast. When Telecom itself refuses a request, the matching failed callback rejects or fails
 * the session on the app side. A local receiver, alive between onCreate and onDestroy, feeds end,
 * reject and status events back into the same TelecomConnectionsInfo state.
 */
package com.norlerel.ucc.domain.telecom;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.ConnectionService;
import android.telecom.DisconnectCause;
import android.telecom.PhoneAccountHandle;
import android.telecom.RemoteConference;
import android.telecom.RemoteConnection;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.edison.calls.ui.model.TelecomConnectionsInfo;
import com.norlerel.edison.ui.call.CallActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.conference.models.ConferenceParticipant;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.system.NotificationMngr;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Collection;

/**
 * Telecom ConnectionService that builds connections for incoming and outgoing calls and meetings.
 * Each request must carry, in its extras under "com.valsaro.uccapp.INITIATE_CALL_INTENT", an
 * Intent whose action picks the kind of connection and whose extras hold the session data.
 * Outgoing failures are reported through the local ACTION_TELECOM_CONNECTION_FAILED broadcast.
 */
@TargetApi(Build.VERSION_CODES.O)
public class TelecomConnectionService extends ConnectionService implements TelecomDebugUtil.Dumpable {
    private static final String TAG = "TelecomConnectionService";

    /**
     * Local broadcast sent by sendConnectionFailed whenever an outgoing request cannot produce a
     * usable connection. It carries no extras, so receivers learn only that a failure happened,
     * not which session failed.
     */
    public static final String ACTION_TELECOM_CONNECTION_FAILED = "com.valsaro.uccapp.ACTION_TELECOM_CONNECTION_FAILED";
    /**
     * Local action that makes CallEventReceiver write this service's dump output to the log
     * through TelecomDebugUtil.dumpToLog.
     */
    public static final String ACTION_DUMP_STATE = "com.valsaro.uccapp.ACTION_DUMP_STATE";

    /**
     * Registered with LocalBroadcastManager in onCreate, then unregistered and set to null in
     * onDestroy, so it is non-null only while the service is alive.
     */
    private CallEventReceiver mCallEventReceiver;

    @Override
    public void onCreate() {
        FileLogUtils.d(TAG, "onCreate()");

        super.onCreate();

        // The null check keeps a repeated onCreate on the same instance from registering a second
        // receiver for the same actions.
        if (mCallEventReceiver == null) {
            mCallEventReceiver = new CallEventReceiver();
            LocalBroadcastManager.getInstance(this).registerReceiver(mCallEventReceiver, mCallEventReceiver.getIntentFilter());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FileLogUtils.d(TAG, "onStartCommand() intent=" + intent + ", flags=" + flags + ", startId=" + startId);

        // A start intent with the destroy-connection action tears down every connection tracked in
        // TelecomConnectionsInfo. A null intent, or one with any other action, goes straight to
        // the base handling.
        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals("com.valsaro.uccapp.START_DESTROY_CONNECTION")) {
                TelecomConnectionsInfo.getInstance().destroyConnections();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        FileLogUtils.d(TAG, "onDestroy()");

        super.onDestroy();

        // The receiver is unregistered before the leftover connections are destroyed. After that
        // point, no end, reject or status event can reach the connection map while it is being
        // emptied.
        if (mCallEventReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mCallEventReceiver);
            mCallEventReceiver = null;
        }

        // Connections still tracked when the service goes away are destroyed here, so the
        // process-wide TelecomConnectionsInfo singleton does not hold them beyond this service's
        // lifetime.
        if (TelecomConnectionsInfo.getInstance().getNumberOfConnections() > 0) {
            FileLogUtils.e(TAG, "onDestroy() connectionMap is not empty. Destroying all connection objects");
            TelecomConnectionsInfo.getInstance().destroyConnections();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        FileLogUtils.d(TAG, "onConfigurationChanged() newConfig=" + newConfig);

        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        FileLogUtils.d(TAG, "onLowMemory()");

        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        FileLogUtils.d(TAG, "onTrimMemory() level=" + level);

        super.onTrimMemory(level);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        FileLogUtils.d(TAG, "onUnbind() intent=" + intent);

        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        FileLogUtils.d(TAG, "onRebind() intent=" + intent);

        super.onRebind(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        FileLogUtils.d(TAG, "onTaskRemoved() rootIntent=" + rootIntent);

        super.onTaskRemoved(rootIntent);
    }

    /**
     * Serves dumpsys and the ACTION_DUMP_STATE request. printConnectionMapInfo takes no writer, so
     * the map summary is not written to writer. Only the header, the count and each connection's
     * own dump appear in the writer output.
     */
    @Override
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        writer.println("dump of " + this);

        TelecomConnectionsInfo.getInstance().printConnectionMapInfo();

        writer.println(" ");
        Collection<Connection> connectionCollection = getAllConnections();
        // getAllConnections is inherited from ConnectionService. A null or empty result ends the
        // dump right after the header line.
        if (connectionCollection == null || connectionCollection.isEmpty()) {
            writer.println("Nothing to dump");
            return;
        }

        writer.println("total connections = " + connectionCollection.size());
        writer.println(" ");

        // Connections that do not implement Dumpable are skipped without any output, including no
        // separating blank line.
        for (Connection connection : connectionCollection) {
            if (connection instanceof TelecomDebugUtil.Dumpable) {
                ((TelecomDebugUtil.Dumpable) connection).dump(fd, writer, args);
                writer.println(" ");
            }
        }
    }

    /**
     * Each validation step has its own early return with a failed connection carrying
     * DisconnectCause.ERROR. The order is: request extras, nested Intent, non-empty action, nested
     * extras, session ID. Only when all pass does the action choose between a call connection and
     * a meeting connection.
     */
    @Override
    public Connection onCreateIncomingConnection(@NonNull PhoneAccountHandle connectionManagerPhoneAccount, @NonNull ConnectionRequest originalConnectionRequest) {
        FileLogUtils.d(TAG, "onCreateIncomingConnection() phoneAccountHandle=" + connectionManagerPhoneAccount);
        FileLogUtils.d(TAG, "onCreateIncomingConnection() originalConnectionRequest=" + originalConnectionRequest);
        FileLogUtils.d(TAG, "onCreateIncomingConnection() originalConnectionRequest.Extras=" +
                TelecomDebugUtil.bundleToString(originalConnectionRequest.getExtras()));

        // The later steps read extras from the request TelecomUtils returns, not from the
        // original. That same updated request is the one passed to the connection factory.
        ConnectionRequest connectionRequest = TelecomUtils.getUpdatedIncomingConnectionRequest(originalConnectionRequest);

        Bundle connectionRequestExtras = connectionRequest.getExtras();
        if (connectionRequestExtras == null) {
            FileLogUtils.e(TAG, "onCreateIncomingConnection() connectionRequest extras is null! Returning failed connection");
            return Connection.createFailedConnection(new DisconnectCause(DisconnectCause.ERROR));
        } else if (connectionRequestExtras.isEmpty()) {
            FileLogUtils.e(TAG, "onCreateIncomingConnection() connectionRequest extras is empty! Returning failed connection");
            return Connection.createFailedConnection(new DisconnectCause(DisconnectCause.ERROR));
        }
        // Bundle.getParcelable returns null both when the key is absent and when the key holds a
        // value of another type. Either case ends in the null check below.
        Intent callInitiationIntent = connectionRequestExtras.getParcelable("com.valsaro.uccapp.INITIATE_CALL_INTENT");
        FileLogUtils.d(TAG, "onCreateIncomingConnection() initiateCallIntent=" + callInitiationIntent);

        if (callInitiationIntent == null) {
            FileLogUtils.e(TAG, "onCreateIncomingConnection() initiateCallIntent is null");
            return Connection.createFailedConnection(new DisconnectCause(DisconnectCause.ERROR));
        }
        String callInitiationIntentAction = callInitiationIntent.getAction();
        if (TextUtils.isEmpty(callInitiationIntentAction)) {
            FileLogUtils.e(TAG, "onCreateIncomingConnection() initiateCallIntent action is empty");
            return Connection.createFailedConnection(new DisconnectCause(DisconnectCause.ERROR));
        }

        Bundle initiateCallIntentExtras = callInitiationIntent.getExtras();
        if (initiateCallIntentExtras == null) {
            FileLogUtils.e(TAG, "onCreateIncomingConnection() initiateCallIntent extras is null");
            return Connection.createFailedConnection(new DisconnectCause(DisconnectCause.ERROR));
        }
        // Set the classLoader to be ConferenceParticipant class loader
        initiateCallIntentExtras.setClassLoader(ConferenceParticipant.class.getClassLoader());
        // The class loader is set before isEmpty because isEmpty makes a parcelled bundle unparcel
        // itself. Unparcelling without the app's loader can fail on app-defined Parcelable
        // classes.
        if (initiateCallIntentExtras.isEmpty()) {
            FileLogUtils.e(TAG, "onCreateIncomingConnection() initiateCallIntent extras is empty");
            return Connection.createFailedConnection(new DisconnectCause(DisconnectCause.ERROR));
        }

        // The session ID comes from the nested Intent's extras, not from the request extras.
        // TextUtils.isEmpty already covers null, so both null and "" fail the request here.
        String sessionId = TelecomUtils.getSessionId(initiateCallIntentExtras);
        if (sessionId == null || TextUtils.isEmpty(sessionId)) {
            FileLogUtils.e(TAG, "onCreateIncomingConnection() initiateCallIntent missing session ID");
            return Connection.createFailedConnection(new DisconnectCause(DisconnectCause.ERROR));
        }

        Connection connection;
        // The action picks the kind of connection. A call gets a call connection plus a local
        // broadcast. A meeting request gets a meeting connection with no broadcast. Any other
        // action gets a failed connection without calling the factory.
        if ("com.valsaro.uccapp.InCallActions.ActionIncomingCallInd".equals(callInitiationIntentAction)) {
            connection = TelecomConnectionsInfo.getInstance().createIncomingCallConnection(getApplicationContext(), sessionId, connectionManagerPhoneAccount, connectionRequest);

            // Notify local listeners about the incoming call
            Intent broadcastIntent = new Intent("com.valsaro.uccapp.android.IncomingCallInd");
            // The broadcast has no extras and is sent whatever createIncomingCallConnection
            // returned. Listeners learn only that an incoming call connection was requested, not
            // which session it was for or whether it succeeded.
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastIntent);

        } else if ("com.valsaro.uccapp.InMeetingActions.ActionIncomingMeetingReqInd".equals(callInitiationIntentAction)) {
            connection = TelecomConnectionsInfo.getInstance().createIncomingMeetingConnection(getApplicationContext(), sessionId, connectionManagerPhoneAccount, connectionRequest);
        } else {
            FileLogUtils.e(TAG, "onCreateIncomingConnection() unexpected call initiation intent. Returning failed connection");
            connection = Connection.createFailedConnection(new DisconnectCause(DisconnectCause.ERROR));
        }

        return connection;
    }

    /**
     * Runs when Telecom refuses an incoming request. It first logs Telecom's call state for
     * diagnosis, then may destroy stale connections, and finally rejects the call or meeting on
     * the SDK side. Every early return here skips the rejection, so the session is not rejected
     * when the extras, the session ID or the nested action are missing.
     */
    @Override
    public void onCreateIncomingConnectionFailed(PhoneAccountHandle connectionManagerPhoneAccount, @NonNull ConnectionRequest originalConnectionRequest) {
        FileLogUtils.w(TAG, "onCreateIncomingConnectionFailed() phoneAccountHandle=" + connectionManagerPhoneAccount);
        FileLogUtils.w(TAG, "onCreateIncomingConnectionFailed() originalConnectionRequest=" + originalConnectionRequest);
        FileLogUtils.d(TAG, "onCreateIncomingConnectionFailed() originalConnectionRequest.Extras=" +
                TelecomDebugUtil.bundleToString(originalConnectionRequest.getExtras()));

        TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
        if (telecomManager != null) {
            // TelecomManager.isInCall requires READ_PHONE_STATE, so it is queried only while that
            // permission is granted. Without it, this log line is simply left out.
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                FileLogUtils.d(TAG,  "onCreateIncomingConnectionFailed() TelecomManager.isInCall()=" +  telecomManager.isInCall());
            }

            // isInManagedCall and the two permitted checks exist from API 26 onward, hence the
            // version guard. They are logged against the app's own handle from TelecomUtils, not
            // against the handle Telecom passed in.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                FileLogUtils.d(TAG, "onCreateIncomingConnectionFailed() TelecomManager.isInManagedCall()=" + telecomManager.isInManagedCall());
                PhoneAccountHandle phoneAccountHandle = TelecomUtils.getPhoneAccountHandle(this);
                FileLogUtils.d(TAG, "onCreateIncomingConnectionFailed() TelecomManager.isIncomingCallPermitted()=" + telecomManager.isIncomingCallPermitted(phoneAccountHandle));
                FileLogUtils.d(TAG, "onCreateIncomingConnectionFailed() TelecomManager.isOutgoingCallPermitted()=" + telecomManager.isOutgoingCallPermitted(phoneAccountHandle));
            }
        }

        TelecomConnectionsInfo.getInstance().dumpToLog();

        // The request is normalized the same way as in onCreateIncomingConnection, so both paths
        // read the same updated extras.
        ConnectionRequest connectionRequest = TelecomUtils.getUpdatedIncomingConnectionRequest(originalConnectionRequest);

        Bundle connectionRequestExtras = connectionRequest.getExtras();
        if (connectionRequestExtras == null) {
            FileLogUtils.e(TAG, "onCreateIncomingConnection() connectionRequest extras is null!");
            return;
        } else if (connectionRequestExtras.isEmpty()) {
            FileLogUtils.e(TAG, "onCreateIncomingConnection() connectionRequest extras is empty!");
            return;
        }

        // Here the session ID is read from the request extras themselves.
        // onCreateIncomingConnection, by contrast, reads it from the nested Intent's extras.
        String sessionId = TelecomUtils.getSessionId(connectionRequestExtras);
        if (TextUtils.isEmpty(sessionId)) {
            FileLogUtils.e(TAG, "onCreateIncomingConnectionFailed() sessionId is null or empty");
            return;
        }

        // isInCall counts self-managed calls too, while isInManagedCall does not. When the first
        // is true and the second is false, Telecom still holds only self-managed calls. If the app
        // then tracks no one-to-one or group calls but still has connections, those connections
        // are destroyed. Example: calls=0, groupCalls=0, connections=1 destroys them. calls=1
        // leaves them alone.
        if (telecomManager != null && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && telecomManager.isInCall() && !telecomManager.isInManagedCall()) {
            int callsCount = SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE);
            int groupCallsCount = SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.GROUP);
            int connectionsCount = TelecomConnectionsInfo.getInstance().getNumberOfConnections();
            FileLogUtils.e(TAG, "onCreateIncomingConnectionFailed() calls=" + callsCount +
                    ", groupCalls=" + groupCallsCount + ", telecomConnections=" + connectionsCount);
            if (callsCount == 0 && groupCallsCount == 0 && connectionsCount > 0) {
                TelecomConnectionsInfo.getInstance().destroyConnections();
            }
        }

        Intent callInitiationIntent = connectionRequestExtras.getParcelable("com.valsaro.uccapp.INITIATE_CALL_INTENT");
        if (callInitiationIntent == null) {
            FileLogUtils.e(TAG, "onCreateIncomingConnectionFailed() initiateCallIntent is null");
            return;
        }
        String callInitiationIntentAction = callInitiationIntent.getAction();
        if (TextUtils.isEmpty(callInitiationIntentAction)) {
            FileLogUtils.e(TAG, "onCreateIncomingConnectionFailed() initiateCallIntent action is empty");
            return;
        }

        // We can't create the connection, so let's send rejection on the call
        switch (callInitiationIntentAction) {
            // The rejection uses the session ID read earlier from the request extras. An
            // unrecognized action reaches the default branch and nothing is rejected.
            case "com.valsaro.uccapp.InCallActions.ActionIncomingCallInd":
                FileLogUtils.w(TAG, "onCreateIncomingConnectionFailed() rejecting incoming call");
                SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Calls.getCallRejectReqBundle(sessionId, 409, "Conflict"), 9923);
                break;
            case "com.valsaro.uccapp.InMeetingActions.ActionIncomingMeetingReqInd":
                FileLogUtils.w(TAG, "onCreateIncomingConnectionFailed() rejecting meeting");
                SDKManager.getInstance().postToMainQueue(UCCServiceIntent.Meeting.getMeetingRejectBundle(sessionId), 9932);
                break;

            default:
                FileLogUtils.d(TAG, "onCreateOutgoingConnectionFailed() unexpected initiateCallIntent action: " + callInitiationIntentAction);
                break;
       }
    }

    /**
     * Runs when Telecom refuses an outgoing request. The start that was waiting is failed through
     * TelecomUtils according to the nested action: a call gets sendCallFailed and a meeting gets
     * sendMeetingStartFailed. After that, the user sees a short toast and
     * ACTION_TELECOM_CONNECTION_FAILED is sent.
     */
    @Override
    public void onCreateOutgoingConnectionFailed(@Nullable PhoneAccountHandle connectionManagerPhoneAccount, @NonNull ConnectionRequest originalConnectionRequest) {
        FileLogUtils.d(TAG, "onCreateOutgoingConnectionFailed() connectionManagerPhoneAccount=" + connectionManagerPhoneAccount);
        FileLogUtils.d(TAG, "onCreateOutgoingConnectionFailed() originalConnectionRequest=" + originalConnectionRequest);
        FileLogUtils.d(TAG, "onCreateOutgoingConnection() originalConnectionRequest.Extras=" +
                TelecomDebugUtil.bundleToString(originalConnectionRequest.getExtras()));

        TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
        if (telecomManager != null) {
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                FileLogUtils.d(TAG, "onCreateOutgoingConnectionFailed() TelecomManager.isInCall()=" + telecomManager.isInCall());
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                FileLogUtils.d(TAG, "onCreateOutgoingConnectionFailed() TelecomManager.isInManagedCall()=" + telecomManager.isInManagedCall());
                PhoneAccountHandle phoneAccountHandle = TelecomUtils.getPhoneAccountHandle(this);
                FileLogUtils.d(TAG, "onCreateOutgoingConnectionFailed() TelecomManager.isIncomingCallPermitted()=" +
                        telecomManager.isIncomingCallPermitted(phoneAccountHandle));
                FileLogUtils.d(TAG, "onCreateOutgoingConnectionFailed() TelecomManager.isOutgoingCallPermitted()=" +
                        telecomManager.isOutgoingCallPermitted(phoneAccountHandle));
            }
        }

        TelecomConnectionsInfo.getInstance().dumpToLog();

        ConnectionRequest connectionRequest = TelecomUtils.getUpdatedOutgoingConnectionRequest(originalConnectionRequest);

        Bundle connectionRequestExtras = connectionRequest.getExtras();
        // Null or empty extras return early after sending the broadcast. These early returns skip
        // the not-permitted toast shown at the end.
        if (connectionRequestExtras == null) {
            FileLogUtils.e(TAG, "onCreateOutgoingConnectionFailed() connectionRequest extras is null!");
            sendConnectionFailed();
            return;
        } else if (connectionRequestExtras.isEmpty()) {
            FileLogUtils.e(TAG, "onCreateOutgoingConnectionFailed() connectionRequest extras is empty!");
            sendConnectionFailed();
            return;
        } else if (!connectionRequestExtras.containsKey("com.valsaro.uccapp.INITIATE_CALL_INTENT")) {
            FileLogUtils.e(TAG, "onCreateOutgoingConnectionFailed() missing EXTRA_INITIATE_CALL_INTENT.");
        } else {
            Intent initiateCallIntent = connectionRequestExtras.getParcelable("com.valsaro.uccapp.INITIATE_CALL_INTENT");
            FileLogUtils.d(TAG, "onCreateOutgoingConnectionFailed() initiateCallIntent{" + Utils.intentToString(initiateCallIntent) + "}");

            if (initiateCallIntent != null) {
                // Both the Intent's and the Bundle's loader are set to the app's loader. This lets
                // app-defined Parcelable values in the start bundle resolve when TelecomUtils
                // unparcels it.
                initiateCallIntent.setExtrasClassLoader(Participant.class.getClassLoader());
                Bundle initiateCallIntentExtrasCallExtras = initiateCallIntent.getExtras();
                if (initiateCallIntentExtrasCallExtras != null) {
                    initiateCallIntentExtrasCallExtras.setClassLoader(Participant.class.getClassLoader());

                    String initiateCallIntentAction = initiateCallIntent.getAction();
                    // A null action skips the switch, and an unknown action only logs. In both
                    // cases the toast and broadcast below still run.
                    if (initiateCallIntentAction != null) {
                        switch (initiateCallIntentAction) {
                            case "com.valsaro.uccapp.InCallActions.ActionInitiateCall":
                                TelecomUtils.sendCallFailed(this, initiateCallIntentExtrasCallExtras);
                                break;
                            case "com.valsaro.uccapp.ACTION_START_OUTGOING_MEETING":
                                TelecomUtils.sendMeetingStartFailed(this, initiateCallIntentExtrasCallExtras);
                                break;
                            default:
                                FileLogUtils.d(TAG, "onCreateOutgoingConnectionFailed() unexpected initiateCallIntent action: ");
                                break;
                        }
                    }
                } else {
                    FileLogUtils.e(TAG, "onCreateOutgoingConnectionFailed() initiateCallIntentExtrasCallExtras is null!");
                }
            } else {
                FileLogUtils.e(TAG, "onCreateOutgoingConnectionFailed() initiateCallIntent is null!");
            }
        }

        Toast.makeText(this, R.string.dialer_call_not_permitted, Toast.LENGTH_SHORT).show();

        // Every path that does not return early reaches this line. Together with the two early
        // returns, each refused outgoing request sends the failure broadcast exactly once.
        sendConnectionFailed();
    }

    /**
     * Builds the outgoing connection. Early validation failures go through getFailedConnection,
     * which broadcasts, shows a toast and returns an ERROR connection. Once validation passes, the
     * connection is always created before the start is handed on. If the factory returns something
     * other than a UccConnection, that result is still returned to Telecom as is. Only the
     * app-side start is failed, and no failure broadcast is sent.
     */
    @SuppressLint("WrongConstant")
    @Override
    public Connection onCreateOutgoingConnection(@Nullable PhoneAccountHandle connectionManagerPhoneAccount, @NonNull ConnectionRequest originalConnectionRequest) {
        FileLogUtils.d(TAG, "onCreateOutgoingConnection() connectionManagerPhoneAccount=" + connectionManagerPhoneAccount);
        FileLogUtils.d(TAG, "onCreateOutgoingConnection() originalConnectionRequest=" + originalConnectionRequest);
        FileLogUtils.d(TAG, "onCreateOutgoingConnection() originalConnectionRequest.Extras=" +
                TelecomDebugUtil.bundleToString(originalConnectionRequest.getExtras()));

        ConnectionRequest connectionRequest = TelecomUtils.getUpdatedOutgoingConnectionRequest(originalConnectionRequest);

        Bundle connectionRequestExtras = connectionRequest.getExtras();
        if (connectionRequestExtras == null) {
            FileLogUtils.e(TAG, "onCreateOutgoingConnection() connectionRequest extras is null! Returning failed connection");
            return getFailedConnection();
        } else if (connectionRequestExtras.isEmpty()) {
            FileLogUtils.e(TAG, "onCreateOutgoingConnection() connectionRequest extras is empty! Returning failed connection");
            return getFailedConnection();
        } else if (!connectionRequestExtras.containsKey("com.valsaro.uccapp.INITIATE_CALL_INTENT")) {
            FileLogUtils.e(TAG, "onCreateOutgoingConnection() missing EXTRA_INITIATE_CALL_INTENT. Returning failed connection");
            return getFailedConnection();
        }

        // After containsKey succeeds, this can still be null when the stored value is not an
        // Intent, because getParcelable returns null on a type mismatch.
        Intent initiateCallIntent = connectionRequestExtras.getParcelable("com.valsaro.uccapp.INITIATE_CALL_INTENT");
        if (initiateCallIntent == null) {
            FileLogUtils.e(TAG, "onCreateOutgoingConnection() initiateCallIntent is null! Returning failed connection");
            return getFailedConnection();
        } else {
            initiateCallIntent.setExtrasClassLoader(Participant.class.getClassLoader());
        }
        FileLogUtils.d(TAG, "onCreateOutgoingConnection() Call Intent{" + Utils.intentToString(initiateCallIntent) + "}");

        Connection connection;
        if ("com.valsaro.uccapp.InCallActions.ActionInitiateCall".equals(initiateCallIntent.getAction())) {
            initiateCallIntent.setExtrasClassLoader(Participant.class.getClassLoader());
            Bundle callStartBundle = initiateCallIntent.getExtras();
            if (callStartBundle == null) {
                FileLogUtils.e(TAG, "onCreateOutgoingConnection() callStartBundle is null!");
                return getFailedConnection();
            }
            // Unlike the two meeting branches, no session ID is passed here. The call connection
            // is created from the request alone. Only afterwards is the start bundle posted to the
            // SDK main queue, and only when a UccConnection came back.
            connection = TelecomConnectionsInfo.getInstance().createOutgoingCallConnection(this, connectionManagerPhoneAccount, connectionRequest);

            if (connection instanceof UccConnection) {
                callStartBundle.setClassLoader(Participant.class.getClassLoader());
                SDKManager.getInstance().postToMainQueue(callStartBundle, 9976);
            } else {
                // The call start bundle itself is handed to sendCallFailed, so the failure is
                // reported with the same data the SDK would have received.
                TelecomUtils.sendCallFailed(this, callStartBundle);
            }

        } else if ("com.valsaro.uccapp.ACTION_START_OUTGOING_MEETING".equals(initiateCallIntent.getAction())) {
            initiateCallIntent.setExtrasClassLoader(Participant.class.getClassLoader());
            Bundle meetingStartBundle = initiateCallIntent.getExtras();
            if (meetingStartBundle == null) {
                FileLogUtils.e(TAG, "onCreateOutgoingConnection() meetingStartBundle is null!");
                return getFailedConnection();
            } else {
                // The session ID is read from the meeting start bundle and passed to
                // createOutgoingMeetingConnection. An empty ID fails the request before any
                // connection is created.
                String sessionId = TelecomUtils.getSessionId(meetingStartBundle);

                if (TextUtils.isEmpty(sessionId)) {
                    FileLogUtils.e(TAG, "onCreateOutgoingConnection() meetingStartBundle sessionId is empty!");
                    return getFailedConnection();
                }

                connection = TelecomConnectionsInfo.getInstance().createOutgoingMeetingConnection(this, sessionId, connectionManagerPhoneAccount, connectionRequest);

                if (connection instanceof UccConnection) {
                    // The meeting start bundle is posted unchanged. Its class loader was already
                    // set through setExtrasClassLoader on the Intent before getExtras.
                    SDKManager.getInstance().postToMainQueue(meetingStartBundle, 9935);
                } else {
                    TelecomUtils.sendMeetingStartFailed(this, meetingStartBundle);
                }
            }

        } else if ("ScheduledMeetingActions.ActionScheduledMeetingJoinReq".equals(initiateCallIntent.getAction())) {
            // The join request is handed on as without Telecom (TelecomUtils.startScheduledMeeting), once its connection exists.
            connection = TelecomConnectionsInfo.getInstance().createOutgoingMeetingConnection(this, initiateCallIntent.getStringExtra("extra_meeting_id"), connectionManagerPhoneAccount, connectionRequest);
            // The same join Intent object is broadcast locally, unchanged, and only after the
            // factory returned a UccConnection. getStringExtra returns null when the meeting ID
            // extra is absent, and that null reaches the factory as is, with no emptiness check on
            // this branch.
            if (connection instanceof UccConnection) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(initiateCallIntent);
            } else {
                TelecomUtils.sendScheduledMeetingStartFailed(this, initiateCallIntent);
            }

        } else {
            FileLogUtils.e(TAG, "onCreateIncomingConnection() unexpected call initiation intent. Returning failed connection");
            return getFailedConnection();
        }

        // All three recognized actions reach this point, whether or not the factory returned a
        // UccConnection. Early returns and unrecognized actions skip it.
        TelecomConnectionsInfo.getInstance().printConnectionMapInfo();

        return connection;
    }

    /**
     * Shared exit for outgoing validation failures: it broadcasts, then shows the toast, then
     * returns a Connection that Telecom treats as already failed with DisconnectCause.ERROR.
     */
    private Connection getFailedConnection() {
        sendConnectionFailed();

        Toast.makeText(this, R.string.dialer_connection_failed, Toast.LENGTH_SHORT).show();

        return Connection.createFailedConnection(new DisconnectCause(DisconnectCause.ERROR));
    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered with that manager in this
     * process get it. A system-wide receiver never sees it.
     */
    private void sendConnectionFailed() {
        Intent connectionFailedIntent = new Intent(ACTION_TELECOM_CONNECTION_FAILED);
        LocalBroadcastManager.getInstance(this).sendBroadcast(connectionFailedIntent);
    }

    /**
     * Handover requests are only logged and then left to the base ConnectionService behavior.
     */
    @Override
    public Connection onCreateOutgoingHandoverConnection(PhoneAccountHandle fromPhoneAccountHandle, ConnectionRequest request) {
        FileLogUtils.d(TAG, "onCreateOutgoingHandoverConnection() fromPhoneAccountHandle=" + fromPhoneAccountHandle + ", request=" + request);
        return super.onCreateOutgoingHandoverConnection(fromPhoneAccountHandle, request);
    }

    @Override
    public Connection onCreateIncomingHandoverConnection(PhoneAccountHandle fromPhoneAccountHandle, ConnectionRequest request) {
        FileLogUtils.d(TAG, "onCreateIncomingHandoverConnection() fromPhoneAccountHandle=" + fromPhoneAccountHandle + ", request=" + request);
        return super.onCreateIncomingHandoverConnection(fromPhoneAccountHandle, request);
    }

    @Override
    public void onHandoverFailed(ConnectionRequest request, int error) {
        FileLogUtils.d(TAG, "onHandoverFailed() request=" + request + ", error=" + error);
        super.onHandoverFailed(request, error);
    }

    /**
     * Conference and remote-connection callbacks below are likewise only logged before the base
     * handling runs.
     */
    @Override
    public void onConference(Connection connection1, Connection connection2) {
        FileLogUtils.d(TAG, "onConference() connection1=" + connection1 + ", connection2=" + connection2);
        super.onConference(connection1, connection2);
    }

    @Override
    public void onRemoteConferenceAdded(RemoteConference conference) {
        FileLogUtils.d(TAG, "onRemoteConferenceAdded() conference=" + conference);
        super.onRemoteConferenceAdded(conference);
    }

    @Override
    public void onRemoteExistingConnectionAdded(RemoteConnection connection) {
        FileLogUtils.d(TAG, "onRemoteExistingConnectionAdded() connection=" + connection);
        super.onRemoteExistingConnectionAdded(connection);
    }

    /**
     * From API 28, Telecom expects connectionServiceFocusReleased after focus is lost before it
     * hands focus to another service. The method does not exist on lower versions, hence the
     * guard.
     */
    @Override
    public void onConnectionServiceFocusLost() {
        FileLogUtils.d(TAG, "onConnectionServiceFocusLost()");

        super.onConnectionServiceFocusLost();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            connectionServiceFocusReleased();
        }
    }

    @Override
    public void onConnectionServiceFocusGained() {
        FileLogUtils.d(TAG, "onConnectionServiceFocusGained()");
        super.onConnectionServiceFocusGained();
    }

    /**
     * Maps app-wide call and meeting events onto the per-session state kept in
     * TelecomConnectionsInfo, and also serves the dump request. As an inner class, it can hand the
     * enclosing service to TelecomDebugUtil.
     */
    private class CallEventReceiver extends BroadcastReceiver {
        /**
         * The filter must list every action handled in onReceive. An action handled there but not
         * added here is never delivered.
         */
        public IntentFilter getIntentFilter() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ACTION_DUMP_STATE);

            intentFilter.addAction("com.valsaro.uccapp.android.CallEndedInd");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionMeetingEndInd");
            intentFilter.addAction("com.valsaro.uccapp.android.ActionCallRejectCnf");
            intentFilter.addAction("com.valsaro.uccapp.android.CallStatusInd");

            return intentFilter;
        }

        @Override
        public void onReceive(@NonNull Context context, @NonNull Intent intent) {
            FileLogUtils.d(TAG, "CallEventReceiver.onReceive() intent=" + intent);

            String intentAction	= intent.getAction();
            // An empty action is only logged. None of the comparisons below match null or "", so
            // nothing else happens for such an intent.
            if (TextUtils.isEmpty(intentAction)) {
                FileLogUtils.e(TAG, "onReceive() intent action is null or empty. Ignoring intent");
            }

            // Call end and meeting end both mark the matching connection as ended by the remote
            // side, looked up by session ID or meeting ID. A missing or empty ID leaves the
            // connection state untouched.
            if ("com.valsaro.uccapp.android.CallEndedInd".equals(intentAction)) {
                String remoteSessionId = intent.getStringExtra("extra_call_session_id");
                if (!TextUtils.isEmpty(remoteSessionId)) {
                    TelecomConnectionsInfo.getInstance().setCallEndedRemote(remoteSessionId);
                }

            } else if ("com.valsaro.uccapp.android.ActionMeetingEndInd".equals(intentAction)) {
                String remoteMeetingId = intent.getStringExtra("extra_meeting_id");
                if (!TextUtils.isEmpty(remoteMeetingId)) {
                    TelecomConnectionsInfo.getInstance().setCallEndedRemote(remoteMeetingId);
                }

            } else if ("com.valsaro.uccapp.android.ActionCallRejectCnf".equals(intentAction)) {

                // Success and failure of the reject request differ only in the log line. Either
                // way, the connection for the session is marked rejected, and the session ID is
                // passed on even when its extra is absent and it is null.
                boolean isSuccess = intent.getBooleanExtra("extra_was_request_successful", false);
                String sessionId	= intent.getStringExtra("extra_call_session_id");

                if (isSuccess) {
                    FileLogUtils.d(TAG, "CallEventReceiver.onReceive() RejectCall success");
                } else {
                    FileLogUtils.d(TAG, "CallEventReceiver.onReceive() RejectCall error");
                }

                TelecomConnectionsInfo.getInstance().setRejected(sessionId);

            } else if ("com.valsaro.uccapp.android.CallStatusInd".equals(intentAction)) {

                int statusCode			= intent.getIntExtra("extra_call_status_code", 0);
                String callSessionId	= intent.getStringExtra("extra_call_session_id");

                // Codes 100, 180, 200 and 603 are left alone. Any other code, including the
                // default 0 when the status extra is missing, marks the session's connection as
                // ended in error. Example: a status of 486 takes the default branch, while 180
                // does nothing.
                switch (statusCode) {
                    case 100:
                    case 180:
                    case 200:
                    case 603:
                        //do nothing
                        break;
                    default: {
                        String failureReason	= intent.getStringExtra("extra_status_failure_text");
                        String statusText		= intent.getStringExtra("extra_call_status_text");

                        FileLogUtils.d(TAG, "CallEventReceiver.onReceive() Call Failed. failureReason=" + failureReason + ", statusText=" + statusText + ", callSessionId=" + callSessionId);
                        TelecomConnectionsInfo.getInstance().setCallEndedError(callSessionId);

                        // The call notification is cancelled only when the current activity is not
                        // a CallActivity. While CallActivity is in front, the notification stays.
                        if (!(UCCMainApp.getInstance().getCurrentActivity() instanceof CallActivity)) {
                            NotificationMngr.getInstance().cancelCallNotification();
                        }
                        break; }
                }

            } else if (ACTION_DUMP_STATE.equals(intentAction)) {
                // Passes the enclosing service, whose dump method above supplies the connection
                // details written to the log.
                TelecomDebugUtil.dumpToLog(TelecomConnectionService.this);
            }
        }
    }


}
