/*
 * Reproduces org.webrtc's Camera1Session.create step by step, calling the library's private
 * helpers and session constructor through reflection, so only two steps differ. Frame buffers are
 * plain arrays, and the display-orientation call is skipped. Success ends in onDone with the new
 * session. An IOException or RuntimeException releases any opened camera and reports onFailure
 * with ERROR and the exception's message.
 */
package com.norlerel.stubs.natives;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.content.Context;
import android.hardware.Camera;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.webrtc.Camera1Enumerator;
import org.webrtc.CameraEnumerationAndroid.CaptureFormat;
import org.webrtc.Size;
import org.webrtc.SurfaceTextureHelper;

import java.io.IOException;

/**
 * Opens org.webrtc's Camera1 session as the library does, but with the frame buffers it hands the camera
 * (Camera.addCallbackBuffer) made as arrays: on ART a direct byte buffer has one, on the JVM it has none.
 */
@Implements(className = "org.webrtc.Camera1Session")
public class ShadowCamera1Session {
    @Implementation
    protected static void create(@ClassName("org.webrtc.CameraSession$CreateSessionCallback") Object callback,
            @ClassName("org.webrtc.CameraSession$Events") Object events, boolean captureToTexture,
            Context applicationContext, SurfaceTextureHelper surfaceTextureHelper, String cameraName,
            int width, int height, int framerate) {
        long constructionTimeNs = System.nanoTime();
        Class<?> session = type("org.webrtc.Camera1Session");
        ReflectionHelpers.callInstanceMethod(events, "onCameraOpening");
        Camera camera = null;
        Object started;
        try {
            int cameraId = ReflectionHelpers.callStaticMethod(Camera1Enumerator.class, "getCameraIndex", from(String.class, cameraName));
            camera = Camera.open(cameraId);
            camera.setPreviewTexture(surfaceTextureHelper.getSurfaceTexture());
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            Camera.Parameters parameters = camera.getParameters();
            CaptureFormat captureFormat = ReflectionHelpers.callStaticMethod(session, "findClosestCaptureFormat",
                    from(Camera.Parameters.class, parameters), from(int.class, width), from(int.class, height), from(int.class, framerate));
            Size pictureSize = ReflectionHelpers.callStaticMethod(session, "findClosestPictureSize",
                    from(Camera.Parameters.class, parameters), from(int.class, width), from(int.class, height));
            ReflectionHelpers.callStaticMethod(session, "updateCameraParameters", from(Camera.class, camera),
                    from(Camera.Parameters.class, parameters), from(CaptureFormat.class, captureFormat),
                    from(Size.class, pictureSize), from(boolean.class, captureToTexture));
            for (int i = 0; !captureToTexture && i < 3; i++) {
                camera.addCallbackBuffer(new byte[captureFormat.frameSize()]);
            }
            // the library's camera.setDisplayOrientation(0) is left out: a new camera's display orientation is 0
            // already, and ShadowCamera would write it into the camera's CameraInfo.orientation (the sensor's, fixed
            // on a device), which renames the camera in Camera1Enumerator's device names and breaks switching back
            started = ReflectionHelpers.callConstructor(session, from(type("org.webrtc.CameraSession$Events"), events),
                    from(boolean.class, captureToTexture), from(Context.class, applicationContext),
                    from(SurfaceTextureHelper.class, surfaceTextureHelper), from(int.class, cameraId), from(Camera.class, camera),
                    from(Camera.CameraInfo.class, info), from(CaptureFormat.class, captureFormat), from(long.class, constructionTimeNs));
        } catch (IOException | RuntimeException e) {
            if (camera != null) camera.release();
            Class<?> failure = type("org.webrtc.CameraSession$FailureType");
            ReflectionHelpers.callInstanceMethod(callback, "onFailure",
                    from(failure, ReflectionHelpers.getStaticField(failure, "ERROR")), from(String.class, e.getMessage()));
            return;
        }
        ReflectionHelpers.callInstanceMethod(callback, "onDone", from(type("org.webrtc.CameraSession"), started));
    }

    private static Class<?> type(String name) {
        return ReflectionHelpers.loadClass(ShadowCamera1Session.class.getClassLoader(), name);
    }
}
