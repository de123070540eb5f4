/*
 * Playback contract: open with the stream format, start streaming, stop, flush buffered audio, and
 * request a check that audio is actively playing.
 */
package com.pelvino.webrtcsdk;

abstract class WebRtcAudioPlayer {

	protected abstract void Open(int epStreamType,
								 int bitsPerSample,
								 int sampleRate,
								 int nChannels,
								 int outputLatency,
                                 int inputLatency);
	
	protected abstract void StartPlayStream();
	
	protected abstract void StopPlayer();

	protected abstract void CheckActivePlay();

	protected abstract void FlushPlayerBuffer();
}
