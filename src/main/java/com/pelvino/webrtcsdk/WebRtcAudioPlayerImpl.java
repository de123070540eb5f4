/*
 * Plays call audio through an AudioTrack fed by its own thread. Open builds a mono 16-bit
 * streaming track whose buffer is rounded up to whole 640-byte frames. StartPlayStream starts the
 * feed thread and posts a delayed play() on a Handler. The thread asks native code for one frame
 * at a time, skips frames it takes for cracking noise, writes the rest and counts silent frames.
 * Other threads steer it only through the volatile flags for stop, flush and the active-play
 * check.
 */
package com.pelvino.webrtcsdk;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioTrack;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.Arrays;

final class WebRtcAudioPlayerImpl extends WebRtcAudioPlayer {

	private final static String TAG = "WebRtcAudioPlayerImpl";
	private AudioTrack mAudioTrack;
	/**
	 * Read by the feed thread and by the delayed play runnable, so a stop also cancels a pending
	 * start.
	 */
	private volatile boolean mStopFlag;
	/**
	 * The loop runs only while this still points at the running thread, so starting a new thread
	 * ends the old one.
	 */
	private volatile Thread mFeedThread;
	private byte mAudioTrackData[];
	private volatile boolean mFlushBuffer;
	private boolean mPlayWasStarted;
	private volatile boolean mCheckActivePlay = false;
	private int mMinAudioTrackSize = 0;
	/**
	 * Bytes requested from native code per loop pass and the unit the track buffer is rounded to.
	 */
	private static final int FRAME_SIZE = 640;

	private int mPlayoutWriteFramesNum = 0;
	private int mPlayoutZeroFramesNum = 0;
	private int pPlayoutNonZeroFramesNum = 0;
	private int mEstimatedFramesNum = 0;
	/**
	 * Energy of the last frame taken as cracking noise; later frames with exactly this energy are
	 * not written.
	 */
	private int mCrackingNoisePCMEnergyEstimate = 0;

	private boolean mCheckPaceRegularity = false;
	private long mLastFiveSecondsTimestamp = 0;
	private boolean mActivateThreadLoopSlowDown = false;

	/**
	 * Only the first StartPlayStream after construction or StopPlayer starts anything.
	 */
	private int mStartPlayStreamCount = 0;
	/**
	 * Bound to the Looper of the thread that constructs the player; the delayed play() runs there.
	 */
	private Handler mHandler = new Handler();
	
	protected WebRtcAudioPlayerImpl() {}

	@Override
	protected void Open(int epStreamType, int bitsPerSample,int sampleRate,
			int nChannels,int outputLatency, int inputLatency) {
		
		Dlog.log(TAG, "Open");
		int audioTrackStreamType = 0; // voice call stream
		int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
		int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
		int minSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
		// round the buffer size up to a whole number of frames
		int mod = minSize%FRAME_SIZE;
		// Example: minSize 3000 gives mod 440, so the size becomes 3000 + 200 = 3200, exactly five
		// frames.
		this.mMinAudioTrackSize = mod==0?minSize:minSize + (FRAME_SIZE-mod);
		Dlog.log(TAG, "Open mMinAudioTrackSize " + mMinAudioTrackSize);
		try {
			// The previous track is released before it is replaced.
			if (this.mAudioTrack != null) {
				this.mAudioTrack.release();
			}
			this.mAudioTrack = new AudioTrack(audioTrackStreamType, sampleRate, channelConfig, audioFormat, this.mMinAudioTrackSize, AudioTrack.MODE_STREAM);
			
			mStopFlag = false;
			mFlushBuffer = false;
			mPlayWasStarted = false;
		}catch(Exception e){
			Dlog.error(TAG, e);
		}

		// Allocated outside the try, so the buffer exists even when track creation throws.
		mAudioTrackData  = new byte[FRAME_SIZE];
		Arrays.fill(mAudioTrackData, (byte)0);
	}

	@Override
	protected void StartPlayStream() {
		Dlog.log(TAG, "StartPlayStream mStopFlag:" + mStopFlag + ", counter:" + mStartPlayStreamCount);
		try {
			mStartPlayStreamCount ++;
			if(mStartPlayStreamCount > 1){
				Dlog.log(TAG, "StartPlayStream AudioTrack.playing ignored");
				return;
			}
			mStopFlag = false;
			mFlushBuffer = false;
			// play() is deferred by 20 ms; a stop within that window leaves it unplayed, because
			// the runnable checks mStopFlag.
			playStart(20);
			mFeedThread = new Thread(new receiveThread());
			mFeedThread.start();
			Dlog.log(TAG, "No playbackThread");
		}catch(Exception e){
			Dlog.error(TAG, e);
		}
	}

	private void playStart(long delay){
		// Removing first keeps at most one pending start.
		mHandler.removeCallbacks(mStartPlayingDelayed);
		mHandler.postDelayed(mStartPlayingDelayed, delay);
	}

	Runnable mStartPlayingDelayed = new Runnable() {
		@Override
		public void run() {
			// Plays only an initialized track that has not been stopped, and records that play()
			// ran so StopPlayer knows to call stop().
			if(mAudioTrack != null && mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED && !mStopFlag) {
				mPlayWasStarted = true;
				mAudioTrack.play();
				Dlog.log(TAG, "playStart mPlayWasStarted = true");
			}else {
				if (mAudioTrack != null) {
					Dlog.log(TAG, "playStart mAudioTrack.getState() = " + mAudioTrack.getState());
				}
			}
		}
	};

	@Override
	protected void FlushPlayerBuffer() {
		Dlog.log(TAG, "FlushPlayerBuffer ");
		// The feed thread reads this on its next pass, flushes the track instead of writing that
		// frame, then clears it.
		mFlushBuffer = true;

	}
	@Override
	protected void CheckActivePlay() {
		Dlog.log(TAG, "CheckActivePlay ");
		// The feed thread broadcasts once it has seen more than 30 non-silent frames and then
		// clears this flag.
		mCheckActivePlay = true;
	}
	@Override
	protected void StopPlayer() {
		Dlog.log(TAG, "StopPlayer mStopFlag:" + mStopFlag + ", counter:" + mStartPlayStreamCount +", mPlayWasStarted: " + mPlayWasStarted);
		try {
			// Resetting the counter lets the next StartPlayStream start again.
			mStartPlayStreamCount = 0;
			mPlayoutWriteFramesNum = 0;
			mPlayoutZeroFramesNum = 0;
			this.mStopFlag = true;
			// stop() is called only when the delayed play() actually ran.
			if(mPlayWasStarted) {
				mAudioTrack.stop();
			}
		}catch (Exception e){
            Dlog.error(TAG, e);
		}
		mPlayWasStarted = false;
	}

	private class receiveThread implements Runnable {
		@Override
		public void run() {
			try {
				Dlog.log(TAG, "Setting Thread Priority");
				// -20 is the most favourable Linux nice value.
				android.os.Process.setThreadPriority(-20);

				mPlayoutWriteFramesNum = 0;
				mPlayoutZeroFramesNum = 0;
				mEstimatedFramesNum = 0;
				mCrackingNoisePCMEnergyEstimate = 0;

				//check frame conveyor regularity on LGE LM-Q710
				if (WebRtcUtils.getBuildString().contains("LGE LM-Q710(FGN) 27 8.1.0")) {
					mCheckPaceRegularity = true;
				}

				while (!mStopFlag && mFeedThread == Thread.currentThread()) {
					WebRtcAudioPlayCallback.playCallback(mAudioTrackData, mAudioTrackData.length);
					// Checked again after the native call, so a replaced thread does not write the
					// frame it just got.
					if (mFeedThread != Thread.currentThread()) {
						break;
					}
					int avg = 0;

					int PCM_energy_estimate = 0;

					//Estimate the frame energy only for the first 150 frames
					if(mAudioTrackData.length > 1 && mEstimatedFramesNum < 150) {

						int avgsum = 0;
						// Mean of squared signed bytes over all 640 bytes; if every byte is 2, avg
						// is 4. The largest sum, 640 × 16384, fits in an int.
						for(int i = 0 ; i < mAudioTrackData.length; i++) {
							avgsum += (mAudioTrackData[i] * mAudioTrackData[i]);
						}
						avg = (avgsum / mAudioTrackData.length);

						PCM_energy_estimate = avg;
						Dlog.log(TAG, "PCM_energy_estimate: " + PCM_energy_estimate);

						mEstimatedFramesNum ++;
					}
					
					boolean playCracks = false;

					// During the first five counted passes, a nonzero energy that differs from the
					// stored one becomes the new cracking estimate and that frame is skipped, with
					// a 10 ms sleep on each of these passes.
					if(mPlayoutWriteFramesNum < 5){

						// CRACKING NOISE DETECTOR
						if(PCM_energy_estimate > 0 && mCrackingNoisePCMEnergyEstimate != PCM_energy_estimate){
							mCrackingNoisePCMEnergyEstimate = PCM_energy_estimate;
							Dlog.log(TAG, "mCrackingNoisePCMEnergyEstimate: " + PCM_energy_estimate);
							playCracks = true;
						}

						Thread.sleep(10);
					}

					//CRACKING NOISE PCM PLAYOUT PREVENTION
					if(mCrackingNoisePCMEnergyEstimate == PCM_energy_estimate && PCM_energy_estimate > 0){
						playCracks = true;
					}else{

						if(mCrackingNoisePCMEnergyEstimate > 0) {
							Dlog.log(TAG, "mCrackingNoisePCMEnergyEstimate: " + mCrackingNoisePCMEnergyEstimate + " now set to 0");
						}
						mCrackingNoisePCMEnergyEstimate = 0;
					}

					if(playCracks) {
						Dlog.log(TAG, "CRACKING NOISE FRAME mCrackingNoisePCMEnergyEstimate " + mCrackingNoisePCMEnergyEstimate);
					}

					// A pending flush wins: that frame is discarded whether or not it looked like
					// cracking.
					if (mFlushBuffer) {
						if (mAudioTrack != null) {
							mAudioTrack.flush();
						}
						mFlushBuffer = false;
					} else if(!playCracks) {
						mAudioTrack.write(mAudioTrackData, 0, mAudioTrackData.length);
					}

					if(mAudioTrackData.length > 3) {
						mPlayoutWriteFramesNum++;

						// Silence is judged only from the first four bytes.
						if(mAudioTrackData[0] == 0
								&& mAudioTrackData[1] == 0
								&& mAudioTrackData[2] == 0
								&& mAudioTrackData[3] == 0){

							mPlayoutZeroFramesNum ++;

							// Slow down the thread loop on silent frames when activated
							if(mActivateThreadLoopSlowDown){
								Thread.sleep(15);
							}

						}else if(mCheckActivePlay){
							pPlayoutNonZeroFramesNum ++;
							// The broadcast fires on the 31st non-silent frame after the check was
							// armed.
							if(pPlayoutNonZeroFramesNum > 30){
								mCheckActivePlay = false;
								pPlayoutNonZeroFramesNum = 0;
								Intent onUnholdSucess = new Intent("PLAYING_AFTER_UNHOLD");
								LocalBroadcastManager.getInstance(WebRtcImpl.getContext()).sendBroadcast(onUnholdSucess);
							}
						}

						// True when the count is a multiple of 250: 500 / 250 * 250 = 500.
						if((mPlayoutWriteFramesNum / 250) * 250 == mPlayoutWriteFramesNum){
							Dlog.log(TAG, "Sent to playout mPlayoutWriteFramesNum: " + mPlayoutWriteFramesNum + " in this interval" + " mPlayoutZeroFramesNum: " + mPlayoutZeroFramesNum);
							mPlayoutZeroFramesNum = 0;

							//check frame conveyor regularity
							if(mCheckPaceRegularity) {
								// If 250 frames arrived in under 2000 ms since the last
								// checkpoint, each silent frame gets an extra 15 ms sleep; over
								// 6000 ms turns this off, and values in between leave it as it is.
								if (mLastFiveSecondsTimestamp > 0 && System.currentTimeMillis() - mLastFiveSecondsTimestamp < 2000) {
									Dlog.log(TAG, "Thread loop slow down activated!: ");
									mActivateThreadLoopSlowDown = true;
								} else if (mLastFiveSecondsTimestamp > 0 && System.currentTimeMillis() - mLastFiveSecondsTimestamp > 6000) {
									Dlog.log(TAG, "Thread loop slow down deactivated!: ");
									mActivateThreadLoopSlowDown = false;
								}
								mLastFiveSecondsTimestamp = System.currentTimeMillis();
							}
						}
					}
				}
				Dlog.log(TAG, "Player Thread exited! ");
			} catch (Exception e) {
				// Any exception ends the thread and marks the player stopped.
				mStopFlag = true;
                Dlog.error(TAG, e);
			}
		}
	}
}
