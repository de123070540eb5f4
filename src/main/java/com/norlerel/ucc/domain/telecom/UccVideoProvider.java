/*
 * Acts as the video provider for a telecom call connection and logs each overridden callback
 * through FileLogUtils under one tag. Callbacks that report changes from the call side (session
 * modify request and response, session events, peer dimensions, data usage, camera capabilities,
 * video quality) log and then pass their values to the base class, which hands them to the
 * framework's in-call listeners. The on-prefixed requests coming from the in-call side are only
 * logged and have no other effect here. No state is held beyond the log tag.
 */
package com.norlerel.ucc.domain.telecom;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.telecom.Connection;
import android.telecom.VideoProfile;
import android.view.Surface;

import com.norlerel.ucc.util.FileLogUtils;

/**
 * VideoProvider class to handle all video related interactions with the call profile
 */
public class UccVideoProvider extends Connection.VideoProvider {
    /**
     * Tag sent with every log line so this provider's entries can be filtered out of the file log.
     */
    private static final String TAG = "UccVideoProvider";

    /**
     * The remote side asked to change the video state; after logging, super relays the requested
     * profile so the in-call side can accept or decline it.
     */
    @Override
    public void receiveSessionModifyRequest(VideoProfile videoProfile) {
        FileLogUtils.d(TAG, "receiveSessionModifyRequest() videoProfile=" + videoProfile);
        super.receiveSessionModifyRequest(videoProfile);
    }

    /**
     * Both the profile that was asked for and the one actually granted are logged with the status
     * before super relays all three.
     */
    @Override
    public void receiveSessionModifyResponse(int status,
            VideoProfile requestProfile, VideoProfile responseProfile) {
        FileLogUtils.d(TAG, "receiveSessionModifyResponse() status=" + status + ", requestedProfile=" + requestProfile + ", responseProfile=" + responseProfile);
        super.receiveSessionModifyResponse(status, requestProfile, responseProfile);
    }

    /**
     * The event is logged by name through callSessionEventToString rather than as a bare int, then
     * relayed unchanged.
     */
    @Override
    public void handleCallSessionEvent(int event) {
        FileLogUtils.d(TAG, "handleCallSessionEvent() event=" + callSessionEventToString(event));
        super.handleCallSessionEvent(event);
    }

    /**
     * Remote video size changes are logged and relayed so the in-call side can resize its display.
     */
    @Override
    public void changePeerDimensions(int width, int height) {
        FileLogUtils.d(TAG, "changePeerDimensions() width=" + width + ", height=" + height);
        super.changePeerDimensions(width, height);
    }

    @Override
    public void setCallDataUsage(long dataUsage) {
        FileLogUtils.d(TAG, "setCallDataUsage() dataUsage=" + dataUsage);
        super.setCallDataUsage(dataUsage);
    }

    @Override
    public void changeCameraCapabilities(VideoProfile.CameraCapabilities cameraCapabilities) {
        FileLogUtils.d(TAG, "changeCameraCapabilities() cameraCapabilities=" + cameraCapabilities);
        super.changeCameraCapabilities(cameraCapabilities);
    }

    @Override
    public void changeVideoQuality(int videoQuality) {
        FileLogUtils.d(TAG, "changeVideoQuality() videoQuality=" + videoQuality);
        super.changeVideoQuality(videoQuality);
    }

    /**
     * Only the chosen camera id is logged; no camera is opened and no capabilities are reported
     * back from this method.
     */
    @Override
    public void onSetCamera(String cameraId) {
        FileLogUtils.d(TAG, "onSetCamera() cameraId=" + cameraId);
    }

    /**
     * The preview surface is logged but not kept, so nothing is drawn to it from this class.
     */
    @Override
    public void onSetPreviewSurface(Surface surface) {
        FileLogUtils.d(TAG, "onSetPreviewSurface() surface=" + surface);
    }

    @Override
    public void onSetDisplaySurface(Surface surface) {
        FileLogUtils.d(TAG, "onSetDisplaySurface() surface=" + surface);
    }

    @Override
    public void onSetDeviceOrientation(int rotation) {
        FileLogUtils.d(TAG, "onSetDeviceOrientation() rotation=" + rotation);
    }

    @Override
    public void onSetZoom(float value) {
        FileLogUtils.d(TAG, "onSetZoom() value=" + value);
    }

    /**
     * Logged only; an answer to this request can reach the in-call side only through
     * receiveSessionModifyResponse.
     */
    @Override
    public void onSendSessionModifyRequest(VideoProfile fromProfile, VideoProfile toProfile) {
        FileLogUtils.d(TAG, "onSendSessionModifyRequest() fromProfile=" + fromProfile + ", toProfile=" + toProfile);
    }

    @Override
    public void onSendSessionModifyResponse(VideoProfile responseProfile) {
        FileLogUtils.d(TAG, "onSendSessionModifyResponse() responseProfile=" + responseProfile);
    }

    @Override
    public void onRequestCameraCapabilities() {
        FileLogUtils.d(TAG, "onRequestCameraCapabilities()");
    }

    @Override
    public void onRequestConnectionDataUsage() {
        FileLogUtils.d(TAG, "onRequestConnectionDataUsage()");
    }

    @Override
    public void onSetPauseImage(Uri uri) {
        FileLogUtils.d(TAG, "onSetPauseImage() uri=" + uri);
    }

    /**
     * Turns a session event int into its constant name for logs; values not listed fall to default
     * with the raw number kept, e.g. 99 gives "UNKNOWN event: 99".
     */
    @TargetApi(Build.VERSION_CODES.O)
    private static String callSessionEventToString(int event) {
        String eventName;
        switch (event) {
            case Connection.VideoProvider.SESSION_EVENT_RX_PAUSE:
                eventName = "SESSION_EVENT_RX_PAUSE";
                break;
            case Connection.VideoProvider.SESSION_EVENT_RX_RESUME:
                eventName = "SESSION_EVENT_RX_RESUME";
                break;
            case Connection.VideoProvider.SESSION_EVENT_TX_START:
                eventName = "SESSION_EVENT_TX_START";
                break;
            case Connection.VideoProvider.SESSION_EVENT_TX_STOP:
                eventName = "SESSION_EVENT_TX_STOP";
                break;
            case Connection.VideoProvider.SESSION_EVENT_CAMERA_FAILURE:
                eventName = "SESSION_EVENT_CAMERA_FAILURE";
                break;
            case Connection.VideoProvider.SESSION_EVENT_CAMERA_READY:
                eventName = "SESSION_EVENT_CAMERA_READY";
                break;
            case Connection.VideoProvider.SESSION_EVENT_CAMERA_PERMISSION_ERROR:
                eventName = "SESSION_EVENT_CAMERA_PERMISSION_ERROR";
                break;
            default:
                eventName = "UNKNOWN event: " + event;
                break;
        }
        return eventName;
    }
}
