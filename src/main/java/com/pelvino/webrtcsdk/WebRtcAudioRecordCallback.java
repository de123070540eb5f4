/*
 * Declares two static native methods taking byte buffers with counts, one with a single buffer and
 * one with a pair.
 */
package com.pelvino.webrtcsdk;

final class WebRtcAudioRecordCallback {
	
	protected static native void recordCallback(byte[] niBuff, int nFrames);
	protected static native void recordCallbackDuo(byte[] localOrRemoteData, int nFramesLocal, byte[] remoteData, int nFramesRemote);
	
}
