/*
 * Captures mono 16-bit PCM microphone audio through Android AudioRecord and passes it, one
 * fixed-size frame at a time, to WebRtcAudioRecordCallback.recordCallback. Open builds the
 * recorder and attaches echo cancellation and noise suppression. StartRecordStream posts a delayed
 * start on a Handler, which starts the recorder and launches a high-priority reading thread.
 * HoldRecorder stops the hardware while that thread keeps feeding silence, ResumeRecorder restarts
 * it, and StopRecorder makes the thread exit and releases the recorder. mStopFlag, mHoldFlag and
 * mRecordThread are shared between the calling thread and the reading thread, which is why they
 * are volatile.
 */
package com.pelvino.webrtcsdk;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.NoiseSuppressor;
import android.os.Handler;

import java.util.Arrays;

final class WebRtcAudioRecorderImpl extends WebRtcAudioRecorder {
	private static final String TAG = WebRtcAudioRecorderImpl.class
			.getSimpleName();

	/**
	 * Frame length in bytes; with 16-bit mono samples one frame holds 320 samples.
	 */
	private static final int FRAME_SIZE = 640;
	private int mRecorderReadFramesNum = 0;
	/**
	 * Static, so the guard in StartRecordStream counts calls across all instances; only the first
	 * call since the last StopRecorder or HoldRecorder goes through.
	 */
	private static int mStartRecordStreamCount = 0;

	/**
	 * Kept so StartRecordStream can call Open again after StopRecorder has released the recorder;
	 * channel count and bits per sample are stored, but the recorder is always opened as mono
	 * 16-bit.
	 */
	private int mstream_type, // stream type
			moutput_latency, // output latency
			mclock_rate, // clock rate
			mchannel_count, // number of channels of audio
			minput_latency, // input latency
			mbits_per_sample; // bits per sample

	private AcousticEchoCanceler mEchoCanceler;
	private NoiseSuppressor mNoiseSuppressor;

	protected AudioRecord mRecorder; // allocated Android audio recorder object

	private boolean mRecordWasStarted; // true once the recording thread has
										// been started

	private volatile boolean mStopFlag; // when true, the recording thread exits
	private volatile boolean mHoldFlag;
	private volatile Thread mRecordThread; // the current recording thread

	private byte[] mAudioBuffer;

	protected WebRtcAudioRecorderImpl() {
	}

	@Override
	protected void Open(int clock_rate, int bits_per_sample, int stream_type,
			int channel_count, int input_latency, int output_latency) {
		Dlog.log(TAG, "Open ");

		// remember parameters
		mstream_type = stream_type;
		moutput_latency = output_latency;
		mclock_rate = clock_rate;
		mchannel_count = channel_count;
		minput_latency = input_latency;
		mbits_per_sample = bits_per_sample;

		try {
			// The buffer is rounded up to a whole number of frames: a minimum of 3584 gives 3584 %
			// 640 = 384, so 256 is added, giving 3840, which is 6 frames.
			int buffSize = AudioRecord.getMinBufferSize(clock_rate,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

			// min buffer need to be multiple of frame_size
			int buffSize_ex = buffSize % FRAME_SIZE;
			if (buffSize_ex != 0) {
				buffSize = buffSize + (FRAME_SIZE - buffSize_ex);
			}

			int sdkVersion = android.os.Build.VERSION.SDK_INT;
			Dlog.log(TAG, "Open buffSize: " + buffSize);
			mRecorder = new AudioRecord(
					MediaRecorder.AudioSource.VOICE_COMMUNICATION, clock_rate,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
					buffSize);

			// activate_AEC returns null when the platform has no echo canceler, and releaseEffects
			// accepts null.
			if (sdkVersion >= 16) {
				mEchoCanceler = activate_AEC();
			}

			if (NoiseSuppressor.isAvailable()) {
				// The suppressor is bound to the recorder's session; a setEnabled result of 0 is
				// logged as success, and a null create leaves -1.
				NoiseSuppressor noiseSupressor = NoiseSuppressor
						.create(mRecorder.getAudioSessionId());
				mNoiseSuppressor = noiseSupressor;
				int success = -1;
				if (noiseSupressor != null) {
					success = noiseSupressor.setEnabled(true);
				}

				Dlog.logE(TAG, "Open NoiseSuppressor->setEnabled (success==0) ret:"+success);
			} else {
				Dlog.logE(TAG, "Open NoiseSuppressor not available");
			}

			// A single frame buffer, reused by the reading thread for every read and every silent
			// frame.
			mAudioBuffer = new byte[FRAME_SIZE]; // FRAME_SIZE in bytes
			mStopFlag = false;

		} catch (Exception e) {
			// Any failure is only logged, so mRecorder may be null or created without effects;
			// later calls check mRecorder for null.
			Dlog.error(TAG, e);
		}
	}

	@Override
	protected void StartRecordStream() {
		Dlog.log(TAG, "StartRecordStream mStopFlag:" + mStopFlag
				+ ", mHoldFlag:" + mHoldFlag + ", counter:"
				+ mStartRecordStreamCount);

		try {
			mStartRecordStreamCount++;
			if (mStartRecordStreamCount > 1) {
				Dlog.log(TAG, "StartRecordStream mRecorder.startRecording ignored");
				return;
			}
			
			// if not the first time and the recorder was released, then re-initalise everything
			if (mRecordWasStarted == true && mRecorder == null) {
				Open(mclock_rate, mbits_per_sample, mstream_type, mchannel_count,
						minput_latency, moutput_latency);
			}

			// The start runs 200 ms later; recordStart first cancels any pending start, so
			// repeated calls lead to a single start.
			recordStart(200);

			// The delayed start refuses to run while mStopFlag is true, so it is cleared here,
			// ahead of that post.
			mStopFlag = false;
			Dlog.log(TAG, "No sendThread");

		} catch (Exception e) {
			Dlog.error(TAG, e);
		}
	}

	private class recordCallbackThread implements Runnable {
		@Override
		public void run() {
			try {
				Dlog.log(TAG, "Setting Thread Priority mStopFlag:"
						+ mStopFlag + "mHoldFlag :" + mHoldFlag);
				android.os.Process
						.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

				// Comparing with mRecordThread ends this loop when StopRecorder nulls the field or
				// a newer thread replaces it, even if mStopFlag is false again.
				while (mStopFlag == false && mRecordThread == Thread.currentThread()) {
					// On hold the recorder is stopped, so a zeroed frame is sent every 20 ms to
					// keep the callback fed.
					if (mHoldFlag == true) {
						// while on hold, feed silence to the callback
						mRecorderReadFramesNum = 0;
						Arrays.fill(mAudioBuffer, (byte) 0);
						WebRtcAudioRecordCallback.recordCallback(mAudioBuffer,
								mAudioBuffer.length);
						Thread.sleep(20);
					} else {
						int BUFF_SIZE = mAudioBuffer.length;

						int readBytes = mRecorder.read(mAudioBuffer, 0,
								mAudioBuffer.length);
						// Errors are only logged and the loop reads again without waiting.
						if (readBytes <= 0) {
							switch (readBytes) {
							case AudioRecord.ERROR_INVALID_OPERATION:
								Dlog.logE(TAG,
										"mic in use. ERROR_INVALID_OPERATION err-code:"
												+ readBytes);
								break;
							case AudioRecord.ERROR_BAD_VALUE:
								Dlog.logE(TAG,
										"mic in use. ERROR_BAD_VALUE err-code:"
												+ readBytes);
								break;
							case AudioRecord.ERROR_DEAD_OBJECT:
								Dlog.logE(TAG,
										"mic in use. ERROR_DEAD_OBJECT err-code:"
												+ readBytes);
								break;
							case AudioRecord.ERROR:
								Dlog.logE(TAG, "mic in use. ERROR err-code:"
										+ readBytes);
								break;
							default:
								Dlog.logE(TAG, "mic in use. err-code:"
										+ readBytes);
							}
						} else {
							// Only full frames reach the callback; a short read is dropped.
							if (readBytes == BUFF_SIZE) {
								WebRtcAudioRecordCallback.recordCallback(
										mAudioBuffer, mAudioBuffer.length);
							}
						}
					}
				}
				Dlog.log(TAG, "Recorder Thread exited! ");
			} catch (Exception e) {
				// Setting mStopFlag also blocks the delayed start until StartRecordStream or Open
				// clears it.
				mStopFlag = true;
				Dlog.error(TAG, e);
			}
		}
	}

	private Handler mHandler = new Handler();

	private void recordStart(long ms) {
		mHandler.removeCallbacks(mStartRecordingDelayed);
		mHandler.postDelayed(mStartRecordingDelayed, ms);
	}

	private Runnable mStartRecordingDelayed = new Runnable() {

		@Override
		public void run() {
			// Starts only if the recorder exists, is not in the uninitialized state (0), and no
			// stop was requested after the post.
			if (mRecorder != null && mRecorder.getState() != 0
					&& mStopFlag == false) {
				mRecorder.startRecording();
				// Resuming after a hold: the reading thread is still looping, so only the hardware
				// is restarted and clearing the flag sends it back to real reads.
				if (mHoldFlag == true) {
					mHoldFlag = false;
					return;
				}

				mHoldFlag = false;
				mRecordThread = new Thread(new recordCallbackThread());
				mRecordThread.start();

				mRecordWasStarted = true;
				Dlog.log(TAG, "recordStart mRecordWasStarted = true");
			} else {
				if (mRecorder != null)
					Dlog.log(TAG, "recordStart mRecorder.getState() = "
							+ mRecorder.getState());
			}
		}
	};

	@Override
	protected void StopRecorder() {
		Dlog.log(TAG, "StopRecorder mStopFlag:" + mStopFlag + ", mHoldFlag:"
				+ mHoldFlag + ", counter:" + mStartRecordStreamCount
				+ ", mRecordWasStarted:" + mRecordWasStarted);
		try {
			mRecorderReadFramesNum = 0;
			mStartRecordStreamCount = 0;

			// tell the recording thread to exit
			mStopFlag = true;
			// Nulling the thread field makes the reading loop's identity check fail on its next
			// pass.
			mRecordThread = null;
			mHoldFlag = false;

			// Once recording has been started the recorder is released, after stopping it if it
			// is still recording; a recorder that was never started is kept.
			if (mRecorder != null
					&& (mRecordWasStarted == true
					|| mRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)) {
				// Only a recorder that is still recording is stopped; both paths then release it.
				if (mRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
					mRecorder.stop();
				}
				// The effects were created on this recorder's audio session and are released along
				// with it.
				releaseEffects();
				mRecorder.release();
				mRecorder = null;
			}
		} catch (Exception e) {
			Dlog.error(TAG, e);
		}
	}

	private void releaseEffects() {
		deactivate_AEC(mEchoCanceler);
		mEchoCanceler = null;
		if (mNoiseSuppressor != null) {
			mNoiseSuppressor.release();
			mNoiseSuppressor = null;
		}
	}

	@Override
	protected void HoldRecorder() {
		Dlog.log(TAG, "HoldRecorder mStopFlag:" + mStopFlag + ", mHoldFlag:"
				+ mHoldFlag + ", counter:" + mStartRecordStreamCount);
		try {
			// Resetting the counter lets the StartRecordStream call made by ResumeRecorder get
			// past its guard.
			mStartRecordStreamCount = 0;
			mHoldFlag = true;
			if (mRecorder != null
					&& mRecorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
				mRecorder.stop();
			}
		} catch (Exception e) {
			Dlog.error(TAG, e);
		}
	}

	@Override
	protected void ResumeRecorder() {
		Dlog.log(TAG, "ResumeRecorder mStopFlag:" + mStopFlag + ", mHoldFlag:"
				+ mHoldFlag + ", counter:" + mStartRecordStreamCount);
		// Because mHoldFlag is still set, the delayed start only restarts the hardware and reuses
		// the running thread.
		StartRecordStream();
	}

	// Enables the acoustic echo canceler on the recorder's audio session
	private AcousticEchoCanceler activate_AEC() {
		Dlog.log(TAG, "activate_AEC():Entry");
		AcousticEchoCanceler aec = null;
		if (AcousticEchoCanceler.isAvailable()) {
			try {
				// Any throwable from create is swallowed, leaving aec null.
				aec = AcousticEchoCanceler.create(mRecorder
						.getAudioSessionId());
			} catch (Throwable e) {
			}
			if (aec != null) {
				int ret = AudioEffect.SUCCESS;
				// ret stays SUCCESS when the canceler is already enabled, so the status logs below
				// still run.
				if (!aec.getEnabled()) {
					ret = aec.setEnabled(true);
					Dlog.log(TAG,
							"activate_AEC(): enabling AcousticEchoCanceler"
									+ ((ret == AudioEffect.SUCCESS) ? " is SUCCESSFULL"
											: " has FAILED - "
													+ ((ret == AudioEffect.ERROR_INVALID_OPERATION) ? " invalid operation"
															: " dead object")));
				} else {
					Dlog.log(TAG,
							"activate_AEC(): 11 AcousticEchoCanceler already ENABLED");
				}

				// These checks only log; the instance is returned whether or not it is enabled or
				// controlled.
				if (ret == AudioEffect.SUCCESS) {
					if (aec.hasControl()) {
						Dlog.log(TAG,
								"activate_AEC(): AcousticEchoCanceler is CONTROLLED!");
					} else {
						Dlog.log(TAG,
								"activate_AEC(): AcousticEchoCanceler is NOT CONTROLLED!");
					}
					if (aec.getEnabled()) {
						Dlog.log(TAG,
								"activate_AEC(): AcousticEchoCanceler is ENABLED!");
					} else {
						Dlog.log(TAG,
								"activate_AEC(): AcousticEchoCanceler is NOT ENABLED!");
					}
				}
			} else {
				Dlog.log(TAG, "activate_AEC():AcousticEchoCanceler is NULL!");
			}
		} else {
			Dlog.log(TAG,
					"activate_AEC(): AcousticEchoCanceler is NOT AVAILABLE!");
		}
		return aec;
	}

	private void deactivate_AEC(AcousticEchoCanceler aec) {
		if (AcousticEchoCanceler.isAvailable()) {
			// Disabling is tried only while enabled, but release runs for every non-null instance,
			// even when disabling fails.
			if (aec != null) {
				if (aec.getEnabled()) {
					int ret = aec.setEnabled(false);
					Dlog.log(TAG,
							"deactivate_AEC(): disabling AcousticEchoCanceler"
									+ ((ret == AudioEffect.SUCCESS) ? " is successful"
											: " has failed - "
													+ ((ret == AudioEffect.ERROR_INVALID_OPERATION) ? " invalid operation"
															: " dead object")));
				}
				aec.release();
				Dlog.log(TAG,
						"deactivate_AEC(): releasing AcousticEchoCanceler");
			}
		} else {
			Dlog.log(TAG,
					"deactivate_AEC(): AcousticEchoCanceler is NOT AVAILABLE!");
		}
	}
}
