/*
 * Keeps a registry of telecom connections keyed by call session id or meeting id, creates them on
 * request, moves them through their call states and drops them when they report their own
 * destruction. Each create method checks the telecom framework flag and refuses duplicate keys
 * with a failed connection before storing a new UccCallConnection or UccMeetingConnection. An
 * outgoing call is first stored under a placeholder key until setNewOutgoingCallSessionId rekeys
 * it, or onNewOutgoingCallStartError tears it down. Most public methods do nothing, or return 0,
 * false or a failed connection, when the framework flag is off.
 */
package com.norlerel.edison.calls.ui.model;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telecom.CallAudioState;
import android.telecom.Connection;
import android.telecom.ConnectionRequest;
import android.telecom.DisconnectCause;
import android.telecom.PhoneAccountHandle;
import android.telecom.VideoProfile;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;
import com.norlerel.ucc.domain.telecom.TelecomDebugUtil;
import com.norlerel.ucc.domain.telecom.TelecomUtils;
import com.norlerel.ucc.domain.telecom.UccCallConnection;
import com.norlerel.ucc.domain.telecom.UccConnection;
import com.norlerel.ucc.domain.telecom.UccMeetingConnection;
import com.norlerel.ucc.util.FileLogUtils;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Implements the connection listener so that each connection created here, which receives this
 * object as its listener, can report its destruction to onConnectionDestroyed.
 */
public class TelecomConnectionsInfo implements UccConnection.ConnectionListener {
    private static final String TAG = "TelecomConnectionsInfo";

    // Singleton instance
    private static TelecomConnectionsInfo sInstance = null;

    /**
     * Placeholder key for an outgoing call whose real session id is not known yet. Only one such
     * entry can exist, because createOutgoingCallConnection refuses a second one while the key is
     * present.
     */
    private static final String NEW_OUTGOING_CALL_SESSION_ID = "NEW_OUTGOING_CALL_SESSION_ID";

    // connectionMap key = callSessionId value = UccConnection instance
    private Map<String, UccConnection> connectionMap = new ConcurrentHashMap<>(3, 0.75f, 3);

    private TelecomConnectionsInfo() {
    }

    /**
     * Creates the instance on the first call and returns the stored instance on later calls.
     */
    public static TelecomConnectionsInfo getInstance() {
        if (sInstance == null) {
            sInstance = new TelecomConnectionsInfo();
        }
        return sInstance;
   }


    /**
     * Returns null when no entry exists for the id, and does not check the framework flag.
     */
    public UccConnection getConnection(String sessionId) {
        return connectionMap.get(sessionId);
    }

    /**
     * Counts every entry, including a pending outgoing call still held under the placeholder key,
     * whether or not the framework flag is on.
     */
    public int getNumberOfConnections() {
        return connectionMap.size();
    }

    /**
     * Counts only UccCallConnection values, so a pending outgoing call under the placeholder key
     * is included and meetings are not. Returns 0 when the framework is off, even if the map holds
     * entries.
     */
    public int getNumberOfCallConnections() {
        if (!TelecomUtils.useTelecomFramework()) {
            return 0;
        }

        FileLogUtils.d(TAG, "getNumberOfCallConnections()");
        int numOfConnections = 0;
        for (Map.Entry<String, UccConnection> pair : connectionMap.entrySet()) {
            if (pair.getValue() instanceof UccCallConnection) {
                ++numOfConnections;
            }
        }
        return numOfConnections;
    }

    /**
     * Same scan as getNumberOfCallConnections, but counts UccMeetingConnection values only.
     */
    public int getNumberOfMeetingConnections() {
        if (!TelecomUtils.useTelecomFramework()) {
            return 0;
        }

        FileLogUtils.d(TAG, "getNumberOfMeetingConnections()");
        int numOfConnections = 0;
        for (Map.Entry<String, UccConnection> pair : connectionMap.entrySet()) {
            if (pair.getValue() instanceof UccMeetingConnection) {
                ++numOfConnections;
            }
        }
        return numOfConnections;
    }

    public void printConnectionMapInfo() {
        if (connectionMap != null) {
            FileLogUtils.d(TAG, "connectionMap: size=" + connectionMap.size());
            for (Map.Entry<String, UccConnection> connection : connectionMap.entrySet()) {
                FileLogUtils.d(TAG, "connectionMap:  key=" + connection.getKey() + ", " + connection.getValue());
            }
        }
    }

    /**
     * Destroys each connection and then removes its entry. ConcurrentHashMap iterators are weakly
     * consistent, so removing through the iterator while looping does not throw
     * ConcurrentModificationException.
     */
    public void destroyConnections() {
        if (!TelecomUtils.useTelecomFramework()) {
            return;
        }
        FileLogUtils.d(TAG, "destroyConnections()");

        Iterator<Map.Entry<String, UccConnection>> iterator = connectionMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, UccConnection> entry = iterator.next();
            UccConnection connection = entry.getValue();
            connection.destroy();
            iterator.remove();
        }
    }

    /**
     * Removes only call connections, including the pending outgoing one, and leaves meeting
     * entries in place.
     */
    public void destroyCallConnections() {
        if (!TelecomUtils.useTelecomFramework()) {
            return;
        }
        FileLogUtils.d(TAG, "destroyCallConnections()");

        Iterator<Map.Entry<String, UccConnection>> iterator = connectionMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, UccConnection> entry = iterator.next();
            if (entry.getValue() instanceof UccCallConnection) {
                entry.getValue().destroy();
                iterator.remove();
            }
        }
    }

    /**
     * Dumps the state of all tracked connections.
     *
     * @param fd      The file descriptor.
     * @param writer  The print writer.
     * @param strings Optional arguments.
     */
    public void dump(FileDescriptor fd, PrintWriter writer, String[] strings) {
        // Writes a header, then for each entry writes its key, lets the connection write its own
        // state and adds a blank separator line. An empty map gives a single notice line instead.
        writer.println("dump of " + this);
        if (connectionMap != null && !connectionMap.isEmpty()) {
            writer.println("total connections = " + connectionMap.size());
            writer.println(" ");
            for (Map.Entry<String, UccConnection> entry : connectionMap.entrySet()) {
                writer.println("connectionMap key=" + entry.getKey());
                entry.getValue().dump(fd, writer, strings);
                writer.println(" ");
            }
        }
        else {
            writer.println("connectionMap is null or empty. Nothing to dump");
        }
    }

    /**
     * Does not check the framework flag, so it logs whatever entries exist.
     */
    public void dumpToLog() {
        for (Map.Entry<String, UccConnection> entry : connectionMap.entrySet()) {
            TelecomDebugUtil.dumpToLog(entry.getValue());
        }
    }

    /**
     * Returns a failed connection with cause ERROR when the framework is off or the session id is
     * already mapped, and leaves the existing entry untouched. For example, a second request for
     * session "A" fails while the first connection for "A" stays registered.
     */
    @NonNull
    public Connection createIncomingCallConnection(@NonNull Context context, @NonNull String callSessionId,
                                       @NonNull PhoneAccountHandle connectionManagerPhoneAccountHandle,
                                       @NonNull ConnectionRequest connectionRequest) {
        FileLogUtils.d(TAG, "createIncomingCallConnection() sessionId=" + callSessionId + ", connectionRequest=" + connectionRequest);

        if (!TelecomUtils.useTelecomFramework()) {
            return Connection.createFailedConnection(new DisconnectCause(DisconnectCause.ERROR));
        }

        UccConnection connection = connectionMap.get(callSessionId);
        if (connection != null) {
            FileLogUtils.e(TAG, "createIncomingCallConnection() incoming connection already exists for sessionID=" + callSessionId +
                            "  Returning failed connection");
            return Connection.createFailedConnection(new DisconnectCause(DisconnectCause.ERROR));
        }

        // Passing this as listener ties the connection's destruction back to
        // onConnectionDestroyed, which removes the entry.
        connection = new UccCallConnection(context, connectionManagerPhoneAccountHandle, connectionRequest, this);
        connectionMap.put(callSessionId, connection);

        return connection;
    }

    /**
     * Uses the same duplicate rule as incoming calls, keyed by meeting id.
     */
    @NonNull
    public Connection createIncomingMeetingConnection(@NonNull Context context, @NonNull String meetingId,
                                       @NonNull PhoneAccountHandle connectionManagerPhoneAccountHandle,
                                       @NonNull ConnectionRequest connectionRequest) {
        FileLogUtils.d(TAG, "createIncomingMeetingConnection() meetingId=" + meetingId + ", connectionRequest=" + connectionRequest);

        if (!TelecomUtils.useTelecomFramework()) {
            return Connection.createFailedConnection(new DisconnectCause(DisconnectCause.ERROR));
        }

        UccConnection connection = connectionMap.get(meetingId);
        if (connection != null) {
            FileLogUtils.e(TAG, "createIncomingMeetingConnection() incoming connection already exists for meetingId=" + meetingId +
                    "  Returning failed connection");
            return Connection.createFailedConnection(new DisconnectCause(DisconnectCause.ERROR));
        }

        connection = new UccMeetingConnection(context, connectionManagerPhoneAccountHandle, connectionRequest, this);
        connectionMap.put(meetingId, connection);

        return connection;
    }

    /**
     * No session id is available yet for an outgoing call, so the connection is stored under the
     * placeholder key and waits for setNewOutgoingCallSessionId. The phone account handle may be
     * null here.
     */
    @NonNull
    public Connection createOutgoingCallConnection(@NonNull Context context, @Nullable PhoneAccountHandle connectionManagerPhoneAccountHandle,
                                        @NonNull ConnectionRequest connectionRequest) {
        FileLogUtils.d(TAG, "createOutgoingCallConnection() phoneAccountHandle=" + connectionManagerPhoneAccountHandle +
                ", connectionRequest=" + connectionRequest);

        if (!TelecomUtils.useTelecomFramework()) {
            return Connection.createFailedConnection(new DisconnectCause(DisconnectCause.ERROR));
        }


        UccConnection connection = connectionMap.get(NEW_OUTGOING_CALL_SESSION_ID);
        if (connection != null) {
            FileLogUtils.e(TAG, "createOutgoingCallConnection() outgoing connection already exists for sessionID=" +
                    NEW_OUTGOING_CALL_SESSION_ID +  "  Returning failed connection");
            return Connection.createFailedConnection(new DisconnectCause(DisconnectCause.ERROR));
        }

        connection = new UccCallConnection(context, connectionManagerPhoneAccountHandle, connectionRequest, this);
        // Records the placeholder key in the connection's extras so it can be matched before the
        // real id is assigned.
        connection.addExtra("extra_call_session_id", NEW_OUTGOING_CALL_SESSION_ID);
        connectionMap.put(NEW_OUTGOING_CALL_SESSION_ID, connection);

        return connection;
    }


    /**
     * Unlike outgoing calls, an outgoing meeting already has its id, so it is stored under that id
     * at once and tagged with it in the extras.
     */
    @NonNull
    public Connection createOutgoingMeetingConnection(@NonNull Context context, @NonNull String meetingId,
                                                   @Nullable PhoneAccountHandle connectionManagerPhoneAccountHandle,
                                                   @NonNull ConnectionRequest connectionRequest) {
        FileLogUtils.d(TAG, "createOutgoingMeetingConnection() meetingId=" + meetingId + ", connectionRequest=" + connectionRequest);

        if (!TelecomUtils.useTelecomFramework()) {
            return Connection.createFailedConnection(new DisconnectCause(DisconnectCause.ERROR));
        }

        UccConnection connection = connectionMap.get(meetingId);
        if (connection != null) {
            FileLogUtils.e(TAG, "createOutgoingMeetingConnection() outgoing connection already exists for meetingId=" + meetingId +
                    "  Returning failed connection");
            return Connection.createFailedConnection(new DisconnectCause(DisconnectCause.ERROR));
        }

        connection = new UccMeetingConnection(context, connectionManagerPhoneAccountHandle, connectionRequest, this);
        connection.addExtra("extra_call_session_id", meetingId);
        connectionMap.put(meetingId, connection);

        return connection;
    }

    /**
     * Finds the entry by reference identity, not equals, with a linear scan, and removes the first
     * key that holds this exact object. A connection that is not in the map only produces an error
     * log.
     */
    @Override
    public void onConnectionDestroyed(UccConnection connection) {
        FileLogUtils.d(TAG, "onConnectionDestroyed() connection=" + connection);
        String sessionId = null;
        if (connectionMap != null) {
            for (Map.Entry<String, UccConnection> entry : connectionMap.entrySet()) {
                if (entry.getValue() == connection) {
                    sessionId = entry.getKey();
                    break;
                }
            }
            if (sessionId != null) {
                connectionMap.remove(sessionId);
            } else {
                FileLogUtils.e(TAG, "onConnectionDestroyed() no connectionMap entry for connection=" + connection);
            }

            FileLogUtils.d(TAG, "onConnectionDestroyed() current connections = " + connectionMap.size());
        }
    }

    /**
     * Moves the pending outgoing connection from the placeholder key to the real session id and
     * copies the intent's extras onto it. The placeholder entry is removed before the checks, so
     * after a false return for a null id, a missing connection or an API level below 26, no
     * placeholder entry remains.
     */
    public boolean setNewOutgoingCallSessionId(@NonNull String sessionId, @NonNull Intent newOutgoingCallIntent) {
        if (!TelecomUtils.useTelecomFramework()) {
            return false;
        }
        FileLogUtils.d(TAG, "setNewOutgoingCallSessionId() sessionId=" + sessionId + ", intent=" + newOutgoingCallIntent);

        UccConnection connection = connectionMap.remove(NEW_OUTGOING_CALL_SESSION_ID);
        if (sessionId == null || connection == null || Build.VERSION.SDK_INT < 26) {
            FileLogUtils.e(TAG, "setNewOutgoingCallSessionId() new outgoing call connection is null");
            return false;
        }

        // Put happens after the checks, so the connection is stored under the new id only on the
        // success path that returns true.
        connectionMap.put(sessionId, connection);

        connection.putExtras(newOutgoingCallIntent.getExtras());

        return true;
    }

    /**
     * Ends a pending outgoing call that failed to start. It marks the call disconnected with cause
     * ERROR, destroys it and returns true. It returns false when no placeholder entry exists.
     */
    public boolean onNewOutgoingCallStartError() {
        if (!TelecomUtils.useTelecomFramework()) {
            return false;
        }
        FileLogUtils.d(TAG, "onNewOutgoingCallStartError()");

        // Removing the entry before destruction means a later onConnectionDestroyed callback finds
        // no entry and only logs.
        UccConnection connection = connectionMap.remove(NEW_OUTGOING_CALL_SESSION_ID);
        if (connection != null) {
            connection.setDisconnected(new DisconnectCause(DisconnectCause.ERROR));
            connection.destroyConnection();
            return true;
        }

        FileLogUtils.d(TAG, "setRejected() no connection found for sessionId=" + NEW_OUTGOING_CALL_SESSION_ID);
        return false;
    }


    // Call sessionId must be valid.
    public void setDialing(@NonNull String sessionId) {
        // Missing sessions are logged at debug level and ignored, like the other state setters
        // below.
        if (!TelecomUtils.useTelecomFramework()) {
            return;
        }

        FileLogUtils.d(TAG, "setDialing() sessionId=" + sessionId);
        UccConnection connection = connectionMap.get(sessionId);
        if (connection != null ) {
            connection.setDialing();
        } else {
            FileLogUtils.d(TAG, "setDialing() no connection found for sessionId=" + sessionId);
        }

    }


    public void setRinging(@NonNull String sessionId) {
        if (!TelecomUtils.useTelecomFramework()) {
            return;
        }

        FileLogUtils.d(TAG, "setRinging() sessionId=" + sessionId);
        UccConnection connection = connectionMap.get(sessionId);
        if (connection != null) {
            connection.setRinging();
        } else {
            FileLogUtils.d(TAG, "setRinging() no connection found for sessionId=" + sessionId);
        }
    }

    // Call sessionId must be valid.
    public void setActive(@NonNull String sessionId) {
        if (!TelecomUtils.useTelecomFramework()) {
            return;
        }
        FileLogUtils.d(TAG, "setActive() sessionId=" + sessionId);
        UccConnection connection = connectionMap.get(sessionId);
        if (connection != null) {
            // Hold capability is added only once the call is active, so a dialing or ringing call
            // is not offered hold through this class.
            connection.setActive();
            connection.addConnectionCapabilities(Connection.CAPABILITY_HOLD);
        } else {
            FileLogUtils.d(TAG, "setActive() no connection found for sessionId=" + sessionId);
        }
    }

    // Call sessionId must be valid.
    public void setRejected(@NonNull String sessionId) {
        if (!TelecomUtils.useTelecomFramework()) {
            return;
        }
        FileLogUtils.d(TAG, "setRejected() sessionId=" + sessionId);
        UccConnection connection = connectionMap.get(sessionId);
        if (connection != null) {
            // The disconnect cause is set before destroyConnection so the framework sees why the
            // call ended before it is torn down. The entry itself is left for
            // onConnectionDestroyed to remove.
            connection.setDisconnected(new DisconnectCause(DisconnectCause.REJECTED));
            connection.destroyConnection();
        } else {
            FileLogUtils.d(TAG, "setRejected() no connection found for sessionId=" + sessionId);
        }
    }

    // Call sessionId must be valid.
    public void setCallEndedLocal(@NonNull String sessionId) {
        if (!TelecomUtils.useTelecomFramework()) {
            return;
        }
        FileLogUtils.d(TAG, "setCallEndedLocal() sessionId=" + sessionId);
        UccConnection connection = connectionMap.get(sessionId);
        if (connection != null) {
            // LOCAL, REMOTE and ERROR in the next methods differ only in the disconnect cause
            // recorded. Each then destroys the connection the same way.
            connection.setDisconnected(new DisconnectCause(DisconnectCause.LOCAL));
            connection.destroyConnection();
        } else {
            FileLogUtils.d(TAG, "setCallEndedLocal() no connection found for sessionId=" + sessionId);
        }
    }
    // Call sessionId must be valid.
    public void setCallEndedRemote(@NonNull String sessionId) {
        if (!TelecomUtils.useTelecomFramework()) {
            return;
        }
        FileLogUtils.d(TAG, "setCallEndedRemote() sessionId=" + sessionId);
        UccConnection connection = connectionMap.get(sessionId);
        if (connection != null) {
            connection.setDisconnected(new DisconnectCause(DisconnectCause.REMOTE));
            connection.destroyConnection();
        } else {
            FileLogUtils.d(TAG, "setCallEndedRemote() no connection found for sessionId=" + sessionId);
        }
    }

    public void setCallEndedError(@NonNull String sessionId) {
        if (!TelecomUtils.useTelecomFramework()) {
            return;
        }
        FileLogUtils.d(TAG, "setCallEndedError() sessionId=" + sessionId);
        UccConnection connection = connectionMap.get(sessionId);
        if (connection != null) {
            connection.setDisconnected(new DisconnectCause(DisconnectCause.ERROR));
            connection.destroyConnection();
        } else {
            FileLogUtils.d(TAG, "setCallEndedError() no connection found for sessionId=" + sessionId);
        }
    }

    public void setOnHold(@NonNull String sessionId) {
        if (!TelecomUtils.useTelecomFramework()) {
            return;
        }
        FileLogUtils.d(TAG, "setOnHold() sessionId=" + sessionId);
        UccConnection connection = connectionMap.get(sessionId);
        if (connection != null) {
            connection.setOnHold();
        } else {
            FileLogUtils.d(TAG, "setOnHold() no connection found for sessionId=" + sessionId);
        }

    }

    /**
     * Resuming is done by setting the connection active again, and the hold capability is not
     * added a second time.
     */
    public void unHold(@NonNull String sessionId) {
        if (!TelecomUtils.useTelecomFramework()) {
            return;
        }
        FileLogUtils.d(TAG, "unHold() sessionId=" + sessionId);
        UccConnection connection = connectionMap.get(sessionId);
        if (connection != null) {
            connection.setActive();
        } else {
            FileLogUtils.d(TAG, "unHold() no connection found for sessionId=" + sessionId);
        }
    }

    /**
     * Maps the WebRTC device type to a CallAudioState route and sends that route to every
     * connection in the map, not to one session. For example, WEBRTC_AUDIO_SPEAKER becomes
     * ROUTE_SPEAKER for each connection. An unmapped type is logged and nothing is changed.
     */
    public void requestAudioRoute(@NonNull WEBRTC_AUDIO_DEVICE_TYPE nType) {
        if (!TelecomUtils.useTelecomFramework()) {
            return;
        }
        FileLogUtils.d(TAG, "requestAudioRoute() nType=" + nType);
        int audioRouteType;
        switch (nType) {
            case WEBRTC_AUDIO_SPEAKER:
                audioRouteType = CallAudioState.ROUTE_SPEAKER;
                break;
            case WEBRTC_AUDIO_BLUETOOTH:
                audioRouteType = CallAudioState.ROUTE_BLUETOOTH;
                break;
            case WEBRTC_AUDIO_EAR_PIECE:
                audioRouteType = CallAudioState.ROUTE_EARPIECE;
                break;
            case WEBRTC_AUDIO_WIRED_HEADSET:
                audioRouteType = CallAudioState.ROUTE_WIRED_HEADSET;
                break;

            default:
                FileLogUtils.e(TAG,"requestAudioRoute() unknown WEBRTC_AUDIO_DEVICE_TYPE: " + nType );
                return;
        }
        // The route is applied to every entry, meetings and pending outgoing calls included.
        for (Map.Entry<String, UccConnection> entry : connectionMap.entrySet()) {
            entry.getValue().requestAudioRoute(audioRouteType);
        }
    }

    /**
     * @param videoState One of the {@link VideoProfile} video state values.
     */
    public void setVideoState(@NonNull String sessionId, int videoState) {
        // The videoState value is passed on unchanged. The conversion below only labels it for the
        // log.
        if (!TelecomUtils.useTelecomFramework()) {
            return;
        }
        FileLogUtils.d(TAG, "setVideoState() videoState=" + videoStateToString(videoState));
        UccConnection connection = connectionMap.get(sessionId);
        if (connection != null) {
            connection.setVideoState(videoState);
        } else {
            FileLogUtils.d(TAG, "setVideoState() no connection found for sessionId=" + sessionId);
        }
    }

    /**
     * Matches exact values only. A value that combines these states with other VideoProfile flags
     * falls to the default branch and is printed as an unknown state with its number.
     */
    private static String videoStateToString(int videoState) {
        switch (videoState) {
            case VideoProfile.STATE_AUDIO_ONLY:
                return "STATE_AUDIO_ONLY";
            case VideoProfile.STATE_TX_ENABLED:
                return "STATE_TX_ENABLED";
            case VideoProfile.STATE_RX_ENABLED:
                return "STATE_RX_ENABLED";
            case VideoProfile.STATE_BIDIRECTIONAL:
                return "STATE_BIDIRECTIONAL";
            default:
                return "UNKNOWN video state: " + videoState;
        }
    }

    public void pauseVideo(@NonNull String sessionId) {
        FileLogUtils.d(TAG, "setVideoPaused() NOT IMPLEMENTED");
    }

    public void unpauseVideo(@NonNull String sessionId) {
        FileLogUtils.d(TAG, "unpauseVideo() NOT IMPLEMENTED");
    }
}
