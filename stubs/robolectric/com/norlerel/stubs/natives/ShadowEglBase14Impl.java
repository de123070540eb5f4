/*
 * Every EGL call is accepted and does nothing. getEglBaseContext wraps a null EGLContext.
 * hasSurface answers true even before any surface exists, and both surface sizes read 0, where the
 * library checks and queries the real surface.
 */
package com.norlerel.stubs.natives;

import android.opengl.EGLContext;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stands in for org.webrtc's EGL 1.4 rendering context, which has no display on the JVM: surfaces
 * and context switches are accepted and draw nowhere.
 */
@Implements(className = "org.webrtc.EglBase14Impl")
public class ShadowEglBase14Impl {
    @Implementation
    protected void __constructor__(EGLContext sharedContext, int[] configAttributes) {
    }

    @Implementation
    protected void __constructor__(@ClassName("org.webrtc.EglBase14Impl$EglConnection") Object connection) {
    }

    @Implementation
    protected Object getEglBaseContext() {
        return ReflectionHelpers.callConstructor(ReflectionHelpers.loadClass(getClass().getClassLoader(),
                "org.webrtc.EglBase14Impl$Context"), ClassParameter.from(EGLContext.class, null));
    }

    @Implementation
    protected void createSurface(android.view.Surface surface) {
    }

    @Implementation
    protected void createSurface(android.graphics.SurfaceTexture surfaceTexture) {
    }

    @Implementation
    protected void createDummyPbufferSurface() {
    }

    @Implementation
    protected void createPbufferSurface(int width, int height) {
    }

    @Implementation
    protected boolean hasSurface() {
        return true;
    }

    @Implementation
    protected int surfaceWidth() {
        return 0;
    }

    @Implementation
    protected int surfaceHeight() {
        return 0;
    }

    @Implementation
    protected void releaseSurface() {
    }

    @Implementation
    protected void release() {
    }

    @Implementation
    protected void makeCurrent() {
    }

    @Implementation
    protected void detachCurrent() {
    }

    @Implementation
    protected void swapBuffers() {
    }

    @Implementation
    protected void swapBuffers(long presentationTimeStampNs) {
    }
}
