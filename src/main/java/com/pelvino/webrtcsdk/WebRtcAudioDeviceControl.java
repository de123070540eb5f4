/*
 * Routes call audio through AudioManager. setAudioMode first puts the device in communication
 * mode, then toggles speakerphone and Bluetooth SCO for the requested device type;
 * setMuteMicrophone mutes or unmutes the microphone.
 */
package com.pelvino.webrtcsdk;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

final class WebRtcAudioDeviceControl {
	
	public static final String TAG = "WebRtcAudioDeviceControl";

	private AudioManager mAudioManager;
	private boolean mSpeakerOn = false;
	
	public WebRtcAudioDeviceControl(Context context){
		mAudioManager=(AudioManager) context.getSystemService(Context.AUDIO_SERVICE);  
	}

	public boolean setAudioMode(final WEBRTC_AUDIO_DEVICE_TYPE audioDeviceType){
		// A null type returns false before any audio state is touched.
		if(audioDeviceType == null) {
			return false;
		}

		Dlog.log(TAG, "setAudioMode " + " Model " + Build.MODEL + ", mode: " + mAudioManager.getMode() + ", speaker: " + mAudioManager.isSpeakerphoneOn() + ", bt:" + mAudioManager.isBluetoothA2dpOn());
		// The mode is set before routing and only when it differs from the current mode.
		if(mAudioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION){
			mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
		}

		// Snapshot of the speaker state, read before the switch, so speakerphone is only toggled
		// when it must change.
		mSpeakerOn = mAudioManager.isSpeakerphoneOn();
		switch (audioDeviceType){
			case WEBRTC_AUDIO_SPEAKER:
				mAudioManager.setBluetoothScoOn(false);
				if(!mSpeakerOn){
					mAudioManager.setSpeakerphoneOn(true);
				}
				break;
			case WEBRTC_AUDIO_BLUETOOTH:
				mAudioManager.setSpeakerphoneOn(false);
				mAudioManager.setBluetoothScoOn(true);
				mAudioManager.startBluetoothSco();
				break;
			case WEBRTC_AUDIO_WIRED_HEADSET:
				// Only chosen when a headset is plugged in; otherwise this returns false, but
				// communication mode has already been set.
				if(mAudioManager.isWiredHeadsetOn()) {
					if (mSpeakerOn) {
						mAudioManager.setSpeakerphoneOn(false);
					}
					mAudioManager.setBluetoothScoOn(false);
				} else {
					return false;
				}
				break;
			// Any other type turns both speaker and SCO off.
			default:
				if(mSpeakerOn) {
					mAudioManager.setSpeakerphoneOn(false);
				}
				mAudioManager.setBluetoothScoOn(false);
				break;
		}
		return true;
	}

	public void setMuteMicrophone(boolean mute){
		mAudioManager.setMicrophoneMute(mute);
	}
}
