/*
 * Callbacks the SDK calls to manage video: creating, recreating and updating displays for a stream
 * and render ID, starting, resuming and stopping the camera, reporting camera info and pausing
 * frame delivery.
 */
package com.pelvino.webrtcsdk;

abstract class WebRtcVideoCB {

    protected abstract void RecreateDisplay(String streamID, int x, int y, int renderID);

    protected abstract void stopReceivingFrames(boolean stop);

    protected abstract String GetCameraInfo();

    protected abstract void CreateDisplay(String streamID, int x, int y, int renderID);

    protected abstract void UpdateView(String streamID, boolean started, int renderID);

    protected abstract void ResumeCamera(String streamID, int x, int y, int renderID);

    protected abstract void StartCamera(String video_id, int x, int y, int renderID);

    protected abstract void StopCamera(String video_id);

}
