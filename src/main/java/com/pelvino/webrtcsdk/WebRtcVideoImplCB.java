/*
 * Handles calls from native code, as its "nativecall" logs show: it reports supported camera
 * formats as XML, starts, resumes and stops the camera, creates displays and forwards each
 * received frame to the per-call WebRtcVideoBridge found by call id. Camera start and resume are
 * posted to WebRtcVideoBridge.mHandler, while stop, display creation and frame updates run on the
 * calling thread. Static fields hold a received-frame counter used to throttle logging and a flag,
 * set through stopReceivingFrames, that makes UpdateView drop frames until it is cleared.
 */
package com.pelvino.webrtcsdk;

import android.os.Build;

final class WebRtcVideoImplCB extends WebRtcVideoCB {

    public final static String TAG = WebRtcVideoImplCB.class.getSimpleName();

    /**
     * Static, so stopping frames applies to every call, not just the call that set it.
     */
    private static boolean mStopReceivingFrame = false;

    protected static int mSendingFrame = 0;

    private static int mReceiveFrame = 0;

    protected static String mDeviceModel = null;

    /**
     * Builds one cameraInfo element with a fixed frame rate of 15 and the NOCODEC ordinal as
     * hwCodec; e.g. 176x144 gives
     * <cameraInfo><width>176</width><height>144</height><framerate>15</framerate><hwCodec>0</hwCodec></cameraInfo>.
     */
    private String getXmlCameraInfo(int width, int height) {
    	return new StringBuffer()
		.append("<cameraInfo>")
		.append("<width>").append(width).append("</width>")
		.append("<height>").append(height).append("</height>")
		.append("<framerate>").append("15").append("</framerate>")
		.append("<hwCodec>").append(WebRtcVideoCodec.NOCODEC.ordinal()).append("</hwCodec>")
		.append("</cameraInfo>").toString();
    }

    @Override
	protected String GetCameraInfo() {
    	StringBuffer buffer = new StringBuffer();
    	buffer.append("<cameraInfos>");
    	// QCIF 176x144 is always listed; CIF 352x288 is appended only on models isCIFSupported
    	// accepts, and both branches of the flag check append the same CIF entry.
    	buffer.append(getXmlCameraInfo(176, 144));
		if (isCIFSupported()) {
			if (WebRtcVideoBridge._video_calling_changes_defined()) {
				buffer.append(getXmlCameraInfo(352, 288));
			} else {
				buffer.append(getXmlCameraInfo(352, 288));
			}
		}
		buffer.append("</cameraInfos>");
    	
		Dlog.logE(TAG, "GetCameraInfo nativecall ret:" + buffer.toString());
		return buffer.toString();
    }

    @Override
    protected void StartCamera(final String cid, final int w, final int h, final int rate) {
		Dlog.logE(TAG, "StartCamera nativecall cid:" + cid + ", res:" + w + "x" + h + ", frameRate:" + rate);
    	// Posted so the work runs on the handler's thread instead of the native caller's; the
    	// parameters are final so the Runnable can capture them.
    	WebRtcVideoBridge.mHandler.post(new Runnable() {
			@Override
			public void run() {
				mSendingFrame = 0;
				WebRtcVideoBridge vController = WebRtcVideoBridge.getVideoBridge(cid);
		    	if (vController == null){
					Dlog.logE(TAG, "StartCamera vController null");
		    		return;
	    		}
		    	// Set before the flag check, so the remote-video-started state is recorded even
		    	// when the camera is not started here.
		    	vController.mRemoteVideoStarted = true;
				if (!WebRtcVideoBridge._video_calling_changes_defined()) {
					vController.startCamera(cid, w, h, rate, false);
				}
			}
		});
    }

    @Override
    protected void ResumeCamera(final String cid, final int w, final int h, final int rate) {
		Dlog.logE(TAG, "ResumeCamera nativecall cid:" + cid + ", res:" + w + "x" + h + ", frameRate:" + rate);
    	WebRtcVideoBridge.mHandler.post(new Runnable() {
			@Override
			public void run() {
				mSendingFrame = 0;
				WebRtcVideoBridge vController = WebRtcVideoBridge.getVideoBridge(cid);
		    	if (vController == null){
					Dlog.logE(TAG, "ResumeCamera vController null");
		    		return;
	    		}
				if (!WebRtcVideoBridge._video_calling_changes_defined()) {
					vController.startCamera(cid, w, h, rate, false);
				}
			}
		});
    }
    
    @Override
    protected void StopCamera(String cid) {
		Dlog.logE(TAG, "StopCamera nativecall cid:" + cid);
		WebRtcVideoBridge vController = WebRtcVideoBridge.getVideoBridge(cid);
    	if (vController == null){
			Dlog.logE(TAG, "StopCamera vController null");
    		return;
		}
    	// While recovering_after_handoff() is true the stop request is ignored and only logged.
    	if (!vController.recovering_after_handoff()) {
	    	vController.stopCamera();
    	} else {
			Dlog.logE(TAG, "StopCamera recovering_after_handoff() is true");
    	}
    }

    @Override
    protected void CreateDisplay(String cid, int w, int h, int ssrc) {
		Dlog.logE(TAG, "CreateDisplay nativecall cid:" + cid + ", res:" + w + "x" + h + ", ssrc:" + ssrc);
		WebRtcVideoBridge vController = WebRtcVideoBridge.getVideoBridge(cid);
    	if (vController == null){
			Dlog.logE(TAG, "CreateDisplay vController null");
    		return;
		}
    	// A new display passes -1 as ssrc and false, whereas RecreateDisplay passes the real ssrc
    	// and true; both reset the received-frame counter.
    	vController.createDisplay(w, h, -1, false);
        mReceiveFrame = 0;
    }

    @Override
    protected void RecreateDisplay(String cid, int w, int h, int ssrc) {
		Dlog.logE(TAG, "RecreateDisplay nativecall cid:" + cid + ", res:" + w + "x" + h + ", ssrc:" + ssrc);
		WebRtcVideoBridge vController = WebRtcVideoBridge.getVideoBridge(cid);
    	if (vController == null){
			Dlog.logE(TAG, "RecreateDisplay vController null");
    		return;
		}
    	vController.createDisplay(w, h, ssrc, true);
        mReceiveFrame = 0;
    }

    @Override
    protected void UpdateView(String cid, boolean mConferenceCall, int windowPosition) {
    	try {
    		mReceiveFrame++;
			// Logs the 1st, 26th, 51st update and so on, once every 25; the counter is incremented
			// before the stop flag is checked, so dropped frames are counted too.
			if (mReceiveFrame % 25 == 1) {
				Dlog.logE(TAG, "UpdateView nativecall count:" + mReceiveFrame + ", cid:" + cid + ", conference:"
						+ mConferenceCall + ", windowPos:" + windowPosition);
			}
			if (mStopReceivingFrame) {
				return;
			}
            if (cid == null) {
    			Dlog.logE(TAG, "UpdateView CallId is empty");
                return;        
            }
    		WebRtcVideoBridge vController = WebRtcVideoBridge.getVideoBridge(cid);
      	// Frames for a call with no bridge are dropped without logging, unlike the other
      	// callbacks.
      	if (vController == null){
      		return;
      	}
      	vController.updateView(mConferenceCall, windowPosition);
		} catch (Exception e) {
			Dlog.error(TAG, e);
		}
    }

    @Override
    protected void stopReceivingFrames(boolean stop) {
		Dlog.logE(TAG, "stopReceivingFrames enable = " + stop);
    	mStopReceivingFrame = stop;
    }
    
    // tells if the device supports CIF video or only QCIF video
	protected static boolean isCIFSupported() {
		// Build.MODEL is read once and cached; the case-insensitive match is against two fixed
		// model strings, so every other device reports QCIF only.
		if (mDeviceModel == null) {
			mDeviceModel = Build.MODEL;
		}
		if (mDeviceModel.equalsIgnoreCase("Nexus 7")
				|| mDeviceModel.equalsIgnoreCase("SGH-T999")) {
			return true;
		}
		return false;
	}
}
