/*
 * Declares the native method that fills a byte buffer with frames for playback.
 */
package com.pelvino.webrtcsdk;

final class WebRtcAudioPlayCallback {
	
	protected static native void playCallback(byte[] niBuff, int nFrames);
}
