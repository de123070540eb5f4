/*
 * Recording contract: open with the stream format, start, stop, hold and resume. Open takes
 * sampleRate first, unlike WebRtcAudioPlayer.Open.
 */
package com.pelvino.webrtcsdk;

abstract class WebRtcAudioRecorder {	
	
	protected abstract void Open(int sampleRate,
								 int bitsPerSample,
								 int epStreamType,
								 int nChannels,
								 int inputLatency,
								 int outputLatency);
	
	protected abstract void StartRecordStream();
	
	protected abstract void StopRecorder();

	protected abstract void HoldRecorder();

	protected abstract void ResumeRecorder();
}
