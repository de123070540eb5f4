/*
 * Holds the WebRTC media resources for a meeting: the peer connection factory, a video source, a
 * camera capturer and a preview track. The constructor queues a one-time setup on a single-thread
 * executor. Preview start and stop and camera switching run on that same executor, so they execute
 * after the setup and in the order they were submitted. startVideoPreview either returns the self
 * renderer already held by meetingManagerCB or creates its own renderer and attaches a new preview
 * track to it; stopVideoPreview removes that track. The getters return null until the setup task
 * has run.
 */
package com.norlerel.meetingsdk.control;

import android.content.Context;

import androidx.annotation.Nullable;

import com.norlerel.meetingsdk.utils.Logi;
import com.norlerel.meetingsdk.utils.SurfaceUtils;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SoftwareVideoDecoderFactory;
import org.webrtc.SoftwareVideoEncoderFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoDecoderFactory;
import org.webrtc.VideoEncoderFactory;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;
import org.webrtc.audio.AudioDeviceModule;
import org.webrtc.audio.JavaAudioDeviceModule;

public class ResourcesHandler {
    /**
     * Supplies the EGL context both to the preview renderer and to the capture thread's
     * SurfaceTextureHelper, so both share one context.
     */
    private EglBase rootEglBase;
    private PeerConnectionFactory peerConnectionFactory;
    private VideoSource videoSource;
    private VideoCapturer videoCapturer;
    private VideoTrack previewVideoTrack;
    private Context appContext;
    /**
     * The work on the factory, the capturer and the preview track in this class runs on this
     * single thread; the getters read the fields directly from the caller's thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private MeetingManagerCB meetingManagerCB;
    private AudioDeviceModule adm;
    /**
     * Cleared by startVideoPreview when it reuses the renderer from meetingManagerCB, set again when it
     * makes its own. While false, stopVideoPreview neither stops capture nor releases the renderer.
     */
    private boolean stopIsNeeded = true;

    public ResourcesHandler(EglBase rootEglBase, Context appContext, MeetingManagerCB meetingManagerCB) {
        this.rootEglBase = rootEglBase;
        this.appContext = appContext;
        this.meetingManagerCB = meetingManagerCB;
        initDefaults();
    }


    /**
     * Null before initDefaults has run on the executor, or when createCameraCapturer found no
     * usable camera.
     */
    @Nullable
    public VideoCapturer getVideoCapturer() {
        return videoCapturer;
    }

    public VideoSource getVideoSource() {
        return videoSource;
    }

    /**
     * Null until the queued setup has finished, so a caller on another thread that runs straight
     * after construction can get null here.
     */
    public PeerConnectionFactory getPeerConnectionFactory() {
        return peerConnectionFactory;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Returns at once. The renderer is created on the calling thread, but starting capture and
     * building the track are queued, so frames reach the renderer only after the executor runs
     * that task.
     */
    public SurfaceViewRenderer startVideoPreview() {
        SurfaceViewRenderer existViewRenderer = meetingManagerCB.getSelfSurfaceViewRenderer();
        if (existViewRenderer != null){
            // there is already a SurfaceViewRenderer - it must not be stopped by stopVideoPreview
            Logi.debug("RH | existViewRenderer: "+existViewRenderer);
            stopIsNeeded = false;
            return existViewRenderer;
        }
        stopIsNeeded = true;

        // The renderer is created on the calling thread with the root EGL context, before any
        // executor work, so the caller gets a usable view object immediately.
        SurfaceViewRenderer width = SurfaceUtils.createSurfaceViewRenderer(null, appContext, rootEglBase.getEglBaseContext(), null);
        executor.execute(() -> {
            Logi.debug("RH | videoCapturer: "+videoCapturer);
            if (videoCapturer != null) {
                Logi.debug("RH | videoCapturer start");
                // Capture is requested at 640x480 and 30 frames per second.
                videoCapturer.startCapture(640, 480, 30);
            }
            Logi.debug("RH | peerConnectionFactory: "+peerConnectionFactory);
            if (peerConnectionFactory != null) {
                Logi.debug("RH | create track");
                // Each preview gets a new random track id, so a preview started after a stop never
                // reuses the earlier track's id.
                previewVideoTrack = peerConnectionFactory.createVideoTrack(UUID.randomUUID().toString(), videoSource);
                previewVideoTrack.setEnabled(true);
                previewVideoTrack.addSink(width);
            }
        });
        return width;
    }

    public void stopVideoPreview(SurfaceViewRenderer width) {
        // The flag is copied at call time, because a startVideoPreview call made before this task
        // runs could change the field.
        final boolean stopNeeded = stopIsNeeded;
        executor.execute(() -> {
            // The track is removed from the renderer, disposed and set to null, so a second stop
            // finds no track and only logs.
            if (previewVideoTrack != null) {
                Logi.debug("RH | stopVideoPreview | remove sink (SurfaceViewRenderer) from previewVideoTrack.");
                previewVideoTrack.removeSink(width);
                previewVideoTrack.dispose();
                previewVideoTrack = null;
            } else {
                Logi.debug("RH | stopVideoPreview - previewVideoTrack == null.");
            }
            Logi.debug("RH | stopIsNeeded: "+ stopNeeded+" capturer:"+videoCapturer);
            // Capture is only stopped when the preview was not taken from an existing renderer.
            if (videoCapturer != null && stopNeeded) {
                // stopCapture can throw InterruptedException; in that case the renderer is not
                // released and only the stack trace is printed.
                try {
                    videoCapturer.stopCapture();
                    width.release();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Queued from the constructor; it runs on the executor ahead of any task submitted afterwards.
     */
    private void initDefaults() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Skips the setup only when the capturer, the source and the factory all exist.
                if (isInitialized()) {
                    Logi.debug("ResourcesHandler | Default peerConnectionFactory, videoSource and videoCapturer initialized");
                    return;
                }
                // First, initialize the PeerConnectionFactory.
                PeerConnectionFactory.InitializationOptions initializationOptions =
                        PeerConnectionFactory.InitializationOptions.builder(appContext)
                                .setFieldTrials("WebRTC-IntelVP8/Enabled/")
                                .setEnableInternalTracer(true)
                                .createInitializationOptions();
                // The static initialize call has to come before the factory is built below.
                PeerConnectionFactory.initialize(initializationOptions);

                //Create and set audio device
                adm = createJavaAudioDevice();

                // Create peerConnectionFactory with default options.
                PeerConnectionFactory.Options options = new PeerConnectionFactory.Options();
                // Uses software video encoder and decoder factories together with the audio device
                // module created just above.
                peerConnectionFactory = createFactory(options, adm, new SoftwareVideoEncoderFactory(), new SoftwareVideoDecoderFactory());

                // Set video source
                videoSource = peerConnectionFactory.createVideoSource(false);
                // Set video capturer
                videoCapturer = createCameraCapturer();
                if (videoCapturer == null) {
                    Logi.error("ResourcesHandler | No available camera found");
                } else {
                    // The capturer delivers its frames into videoSource's observer, on a texture
                    // helper thread named "CaptureThread".
                    videoCapturer.initialize(SurfaceTextureHelper.create("CaptureThread", rootEglBase.getEglBaseContext()), appContext, videoSource.getCapturerObserver());
                }

                adm.release();
            }
        });
    }

    private boolean isInitialized() {
        return videoCapturer != null && videoSource != null && peerConnectionFactory != null;
    }

    /**
     * Makes two passes over the device names: front-facing cameras first, then the rest. For
     * devices [back0, front1] it returns the capturer for front1. It returns null when there are
     * no names or when every createCapturer call returns null.
     */
    @Nullable
    private VideoCapturer createCameraCapturer() {
        Camera1Enumerator enumerator = new Camera1Enumerator(false);
        final String[] deviceNames = enumerator.getDeviceNames();

        // First, try to find front facing camera
        for (String deviceName : deviceNames) {
            if (enumerator.isFrontFacing(deviceName)) {
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                if (null != videoCapturer) {
                    return videoCapturer;
                }
            }
        }

        // Front facing camera not found, try something else
        for (String deviceName : deviceNames) {
            if (!enumerator.isFrontFacing(deviceName)) {
                VideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                if (null != videoCapturer) {
                    return videoCapturer;
                }
            }
        }

        return null;
    }

    /**
     * Turns on the hardware echo canceler and noise suppressor; record and playback errors are
     * only logged and are not passed to any caller.
     */
    public AudioDeviceModule createJavaAudioDevice() {
        // Set audio record error callbacks.
        JavaAudioDeviceModule.AudioRecordErrorCallback audioRecordErrorCallback = new JavaAudioDeviceModule.AudioRecordErrorCallback() {
            @Override
            public void onWebRtcAudioRecordInitError(String errorMessage) {
                Logi.error("onWebRtcAudioRecordInitError: " + errorMessage);
            }

            @Override
            public void onWebRtcAudioRecordStartError(
                    JavaAudioDeviceModule.AudioRecordStartErrorCode errorCode, String errorMessage) {
                Logi.error("onWebRtcAudioRecordStartError: " + errorCode + ". " + errorMessage);
            }

            @Override
            public void onWebRtcAudioRecordError(String errorMessage) {
                Logi.error("onWebRtcAudioRecordError: " + errorMessage);
            }
        };

        // Set audio track error callbacks.
        JavaAudioDeviceModule.AudioTrackErrorCallback audioTrackErrorCallback =
                new JavaAudioDeviceModule.AudioTrackErrorCallback() {
                    @Override
                    public void onWebRtcAudioTrackInitError(String errorMessage) {
                        Logi.error("onWebRtcAudioTrackInitError: " + errorMessage);
                    }

                    @Override
                    public void onWebRtcAudioTrackStartError(
                            JavaAudioDeviceModule.AudioTrackStartErrorCode errorCode, String errorMessage) {
                        Logi.error("onWebRtcAudioTrackStartError: " + errorCode + ". " + errorMessage);
                    }

                    @Override
                    public void onWebRtcAudioTrackError(String errorMessage) {
                        Logi.error("onWebRtcAudioTrackError: " + errorMessage);
                    }
                };

        return JavaAudioDeviceModule.builder(appContext)
                .setUseHardwareAcousticEchoCanceler(true)
                .setUseHardwareNoiseSuppressor(true)
                .setAudioRecordErrorCallback(audioRecordErrorCallback)
                .setAudioTrackErrorCallback(audioTrackErrorCallback)
                .createAudioDeviceModule();
    }

    public PeerConnectionFactory createFactory(
            PeerConnectionFactory.Options options, AudioDeviceModule adm,
            VideoEncoderFactory encoderFactory, VideoDecoderFactory decoderFactory) {
        return PeerConnectionFactory.builder()
                .setOptions(options)
                .setAudioDeviceModule(adm)
                .setVideoEncoderFactory(encoderFactory)
                .setVideoDecoderFactory(decoderFactory)
                .createPeerConnectionFactory();
    }

    /**
     * The capturer comes from a Camera1Enumerator, so the cast to CameraVideoCapturer holds. The
     * switch is queued on the executor, so it runs after setup, and it does nothing if no camera
     * was found.
     */
    public void switchPreviewCamera() {
        executor.execute(() -> {
            if (videoCapturer == null) {
                return;
            }
            CameraVideoCapturer cameraVideoCapturer = (CameraVideoCapturer) videoCapturer;
            cameraVideoCapturer.switchCamera(null);
        });
    }
}
