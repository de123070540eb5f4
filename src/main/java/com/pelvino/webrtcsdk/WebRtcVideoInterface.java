/*
 * Declares native methods that give the native video layer a call's display bitmap, the capture
 * view setting, camera flip and captured camera frames.
 */
package com.pelvino.webrtcsdk;

import android.graphics.Bitmap;

final class WebRtcVideoInterface {

	public native void setFlipCamera(int number);

	public native void setIncomingVideoBitmap(String cid,
			Bitmap bitmap, String peerAddr, int version);

	public native void setCapturingView(String cid,
			boolean encoder, String peerAddr);

	public native void sendCapturedFrame(String cid, byte[] frame, int rotation, boolean autoAnswer, int encodeWidth, int encodeHeight);
}
