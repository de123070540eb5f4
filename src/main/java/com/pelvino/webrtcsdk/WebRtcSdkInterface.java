/*
 * Declares the JNI entry points through which the Java side drives the native engine: lifecycle,
 * registration and connection setup, one-to-one call control, meeting and screen-share control,
 * server response hand-off, tracing and network handling. Every method is native, so its body
 * lives in a loaded native library and its symbol is derived from the package, class and method
 * name. Most operations hand back a boolean result from native code, while setters return void.
 */
package com.pelvino.webrtcsdk;

/**
 * Renaming the class, its package or any native method breaks the link to the native symbols.
 * Parameter types are part of the JNI signature, so the Java declaration and the native
 * implementation must change together.
 */
final class WebRtcSdkInterface {

    protected WebRtcSdkInterface() {
    }

    /**
     * Takes a plain Object, so the native side decides which concrete type it accepts; a wrong
     * type is not caught at compile time.
     */
    protected native boolean Init(Object object);

    protected native void SetActivate(boolean _activate);

    protected native boolean Finalize();

    protected native void Destructor();

    protected native void SetRegisterInfo(String _value);

    /**
     * All four arguments are passed as untyped Objects, so nothing at compile time guards their
     * order or types.
     */
    protected native void SetInterfaceObjects(Object wrsci, Object wrcci, Object wrsmi, Object wrmi);

    protected native void SetTurnServerInfo(String turnServerAddr, int turnServerPort);

    protected native void SetUserAgentInfo(String userAgent);

    protected native boolean WebSocketCheck(boolean secure);

    protected native void SetSelfInfo(String selfId, String selfDisplayName);

    protected native boolean TcpConnect(String host, String ipAddr, int port, boolean secure);

    protected native boolean SetWebSocketInfo(boolean _secure, String _address, int _port, String _url, String _origin, String extra);

    /********************* Call feature APIs ******************************************/
    protected native boolean CallStart(String _displayName, String _remoteId, boolean _isAudio, String _isRetry, String _callExtra);

    protected native boolean EmergencyCallStart(String _displayName, String _remoteId, boolean _isRetry, String _callExtra);

    protected native boolean CallAccept(String _callId, boolean _isAudio, boolean _isRetry);

    protected native boolean CallReject(String _callId);

    protected native boolean CallEnd(String _callId);

    protected native boolean CallHold(String _callId, boolean _isEnd, boolean _isRetry);

    protected native boolean CallMute(String _callId, boolean _isMute);

    protected native boolean CallUnhold(String _callId, boolean _isAudio, boolean _isRetry);

    protected native boolean CallAddVideo(String _callId);

    protected native boolean CallRemoveVideo(String _callId, boolean _removeVideo, boolean _autoAccept);

    protected native boolean CallVideoPause(String _callId, boolean _pause);

    protected native boolean IsVideoDroppedDueToBandwidth(String _callId);

    protected native boolean SetCallExtraInfo(int opCode, String opValue, String _callId, String _extra);
    /********************* Call feature APIs ******************************************/

    /********************* Meeting feature APIs ******************************************/
    protected native void SetMeetingExtraInfo(int opCode, String opValue, String conferenceId, String extra);

    protected native boolean MeetingStart(String _remoteId, boolean _video);

    protected native boolean MeetingAddDropVideo(String _remoteId, boolean _add);

    protected native boolean MeetingSelfMute(String _remoteId, boolean _mute);

    protected native boolean MeetingAddAV(String _remoteId, boolean _add, boolean _video);

    protected native boolean MeetingDropAV(String _remoteId);

    protected native boolean MeetingEnd(String _remoteId);

    protected native boolean MeetingPauseResumeVideo(String meetingId, boolean pause);

    protected native boolean MeetingHoldUnholdAV(String meetingId, boolean hold, boolean video);

    protected native boolean ScreenShareAccept(String _remoteId);

    protected native boolean ScreenShareEnd(String _remoteId);

    protected native boolean ScreenShareReject(String _remoteId);

    protected native boolean MeetingScreenShareAccept(String _remoteId);

    protected native boolean MeetingScreenShareEnd(String _remoteId, boolean _screenShare);
    /********************* Meeting feature APIs ******************************************/

    protected native boolean ParseServerResponse(int _statusCode, String _respData);

    /**
     * Severity level and expiry days are plain ints whose accepted range is decided natively.
     */
    protected native void SetupTracing(boolean enable, String path, String logDir, int severityLevel, int expiredDays);

    protected native void ResetBeforeHandoff(boolean onHandoff);

    /**
     * The boolean argument both starts and stops the adaptor, and the native result is returned as
     * is.
     */
    protected native boolean StartNetworkAdaptor(boolean start);
}
