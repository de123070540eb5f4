/*
 * Handles screen sharing for one meeting, either as publisher or as viewer depending on
 * isPublisher. start creates the screen-share session over the network. On success it stores the
 * session on the meeting, creates a peer connection on the screen-share WebRTC manager and starts
 * a FirstPerSSOfferHandler with params flagged for screen share; on failure it reports through
 * controlCB. Rendering is separate: createSurfaceViewRenderer builds a view that reports its first
 * frame and size changes to mmCallback, setSurfaceViewRenderer stores it, and stopSS hands it back
 * to mmCallback and clears it. stopPublish and delete tear down the connection and the session
 * separately.
 */
package com.norlerel.meetingsdk.control;

import android.content.Context;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;

import com.norlerel.meetingsdk.MavResponseError;
import com.norlerel.meetingsdk.commands.CreatePeerConnectionOperation;
import com.norlerel.meetingsdk.commands.CreateScreenShareSessionOperation;
import com.norlerel.meetingsdk.commands.DeleteSessionOperation;
import com.norlerel.meetingsdk.commands.OnOperationEnd;
import com.norlerel.meetingsdk.models.Meeting;
import com.norlerel.meetingsdk.models.Session;
import com.norlerel.meetingsdk.models.UserInfo;
import com.norlerel.meetingsdk.network.MavNetworkManager;
import com.norlerel.meetingsdk.network.NetworkStateObserver;
import com.norlerel.meetingsdk.network.RequestParams;
import com.norlerel.meetingsdk.utils.Logi;
import com.norlerel.meetingsdk.webrtc.BaseSdpObserver;
import com.norlerel.meetingsdk.webrtc.WebRTCMeetingManager;

import org.webrtc.EglBase;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class SSControl {
    private UserInfo userInfo;
    private NetworkStateObserver networkStateObserver;
    private WebRTCMeetingManager webrtcManagerSS;
    /**
     * Set only by start; start's success callback uses its parameter rather than this field.
     */
    private Meeting meeting;
    private MavNetworkManager networkManager;
    private ControlCB controlCB;
    /**
     * Copied into the offer params as the screen-share publisher flag each time start succeeds.
     */
    private boolean isPublisher;
    private MeetingManagerCB mmCallback;
    /**
     * Set only through setSurfaceViewRenderer; createSurfaceViewRenderer does not store the view
     * it builds.
     */
    private SurfaceViewRenderer surfaceViewRenderer;

    SSControl(boolean isPublisher, MavNetworkManager networkManager,
              UserInfo userInfo, WebRTCMeetingManager webrtcManagerSS,
              NetworkStateObserver networkStateObserver,
              MeetingManagerCB mmCallback,
              ControlCB controlCB) {
        this.isPublisher = isPublisher;
        this.networkManager = networkManager;
        this.userInfo = userInfo;
        this.webrtcManagerSS = webrtcManagerSS;
        this.networkStateObserver = networkStateObserver;
        this.controlCB = controlCB;
        this.mmCallback = mmCallback;
    }

    public void start(Meeting meeting) {
        this.meeting = meeting;
        String mId = meeting.getmId();


        if(networkManager==null)
        {
            Logi.error("SSControl | start networkManager null");

        }
        CreateScreenShareSessionOperation operation = new CreateScreenShareSessionOperation(meeting, networkManager , userInfo, new OnOperationEnd() {
            @Override
            public void onEnd(String resourceId, boolean success, Object error) {
                Logi.debug("SSControl | CreateScreenShareSessionOperation Create session ends. success? " + success );
                if (success) {
                    // The session is recorded with type "screenshare" and the resource id returned
                    // by the operation, before any WebRTC work begins.
                    meeting.setSsSession(new Session("screenshare", resourceId));
                    CreatePeerConnectionOperation createPeerConnectionOperation = new CreatePeerConnectionOperation(webrtcManagerSS);
                    createPeerConnectionOperation.execute();

                    // Params are fetched fresh from controlCB for this meeting's id. controlCB is
                    // read when onEnd runs, so a setControlCB call made before the session
                    // completes takes effect here.
                    RequestParams params = controlCB.getOfferRequestParams(mId);
                    params.setScreenShare(true);
                    params.setScreenSharePublisher(isPublisher);
                    // The handler's third argument comes from params.isOriginator(), and its SDP
                    // observer only logs the outcome of setting the remote description.
                    FirstPerSSOfferHandler createSSOfferHandler = new FirstPerSSOfferHandler(webrtcManagerSS , networkManager , params.isOriginator(),
                            params , getRemoteSdpObserver(), networkStateObserver, controlCB, mId);
                    createSSOfferHandler.start();
                } else {
                    Logi.debug("SSControl | Create session for Screen sharing FAILED !!!!! ");
                    controlCB.errorReport(mId, new MavResponseError("Failed to create session for Screen sharing"),true);
                }
            }
        });

        operation.execute();
    }

    private BaseSdpObserver getRemoteSdpObserver() {
        return new BaseSdpObserver(webrtcManagerSS) {
            @Override
            public void onSetSuccess() {
                Logi.debug("SSControl | RemoteSdp SetSuccess, wait to first frame.");
            }

            @Override
            public void onSetFailure(String error) {
                Logi.error("SSControl | RemoteSdp SetFailure. Some action needed!");
            }
        };
    }

    /**
     * Only disconnects the screen-share WebRTC manager; the server session stays until delete is
     * called.
     */
    public void stopPublish() {
        Logi.debug("SSControl | Stopping the publishing of the screen-share");
        webrtcManagerSS.disconnect();
    }

    /**
     * The caller's callback receives the same session id, success flag and extra value that the
     * delete operation reports, after a log line.
     */
    void delete(RequestParams params, OnOperationEnd controlHandlerCB) {

        DeleteSessionOperation deleteSessionOperation =
                new DeleteSessionOperation(params, networkManager , new OnOperationEnd() {
                    @Override
                    public void onEnd(String sessionId, boolean success, Object param2) {
                        Logi.debug("SSControl | Screen Share session delete ends. success? " + success);
                        controlHandlerCB.onEnd(sessionId, success, param2);
                    }
                });

        deleteSessionOperation.execute();
    }

    public void setControlCB(ControlCB controlCB) {
        this.controlCB = controlCB;
    }

    /**
     * Must run on the main thread. The returned view is not stored, so the caller has to pass it
     * to setSurfaceViewRenderer for stopSS to find it.
     */
    @MainThread
    public SurfaceViewRenderer createSurfaceViewRenderer(Context context, EglBase.Context eglBaseContext, String mId) {
        Logi.debug("SSControl   |   createSurfaceViewRenderer");
        SurfaceViewRenderer surfaceViewRenderer = new SurfaceViewRenderer(context);
        surfaceViewRenderer.init(eglBaseContext, new RendererCommon.RendererEvents() {
            @Override
            public void onFirstFrameRendered() {
                Logi.debug("SSControl   |   onFirstFrameRendered");
                // On the first rendered frame the view is taken out of media-overlay Z order, then
                // mmCallback is told this meeting's screen-share view has started.
                surfaceViewRenderer.setZOrderMediaOverlay(false);
                mmCallback.ssViewStarted(mId, surfaceViewRenderer);
            }

            @Override
            public void onFrameResolutionChanged(int width, int height, int rotation) {
                Logi.debug("Frame resolution changed. width = " + width + " height = " + height + " the i2 = " + rotation);
                // Only width and height are forwarded; the rotation is logged and then dropped.
                mmCallback.onSSframeSizeChange(mId,width,height);
            }
        });

        // Aspect-fill scaling fills the whole view and crops whatever does not fit.
        surfaceViewRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        surfaceViewRenderer.setEnableHardwareScaler(false /* enabled */);
        return surfaceViewRenderer;
    }

    public void setSurfaceViewRenderer(SurfaceViewRenderer surfaceViewRenderer) {
        this.surfaceViewRenderer = surfaceViewRenderer;
    }

    @Nullable
    public SurfaceViewRenderer getScreenShareSurfaceViewRenderer() {
        return surfaceViewRenderer;
    }

    /**
     * Passes the stored renderer to mmCallback before clearing the field; the value passed is null
     * if setSurfaceViewRenderer was never called.
     */
    public void stopSS(String mId) {
        mmCallback.ssViewStopped(mId, surfaceViewRenderer);
        surfaceViewRenderer = null;
    }
}
