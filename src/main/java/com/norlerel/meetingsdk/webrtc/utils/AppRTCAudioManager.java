/*
 * Puts the platform AudioManager into communication mode for a meeting and routes output to the
 * earpiece, the speakerphone or Bluetooth SCO, then puts things back on stop. start saves the
 * current mode and speakerphone state and stop writes them back, so stop relies on an earlier
 * start. selectAudioDevice can be called between the two, and it reports each choice to the
 * listener that start was given.
 */
package com.norlerel.meetingsdk.webrtc.utils;

import android.content.Context;
import android.media.AudioManager;

import java.util.EnumSet;
import java.util.Set;

/**
 * Routes meeting audio: communication mode while started, and the selected output device.
 */
public class AppRTCAudioManager {

    public enum AudioDevice { SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE }

    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    private final AudioManager audioManager;
    private AudioManagerEvents audioManagerEvents;
    private AudioDevice selectedAudioDevice = AudioDevice.NONE;
    private int savedAudioMode = AudioManager.MODE_INVALID;
    private boolean savedIsSpeakerPhoneOn;

    private AppRTCAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AppRTCAudioManager create(Context context) {
        return new AppRTCAudioManager(context);
    }

    public void start(AudioManagerEvents audioManagerEvents) {
        this.audioManagerEvents = audioManagerEvents;
        savedAudioMode = audioManager.getMode();
        savedIsSpeakerPhoneOn = audioManager.isSpeakerphoneOn();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // Every start begins on the earpiece, which also turns the speakerphone off through
        // selectAudioDevice.
        selectAudioDevice(AudioDevice.EARPIECE);
    }

    public void stop() {
        if (selectedAudioDevice == AudioDevice.BLUETOOTH) {
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);
        }
        audioManager.setSpeakerphoneOn(savedIsSpeakerPhoneOn);
        audioManager.setMode(savedAudioMode);
        // Clearing the listener means selectAudioDevice calls made after stop report to no one.
        selectedAudioDevice = AudioDevice.NONE;
        audioManagerEvents = null;
    }

    public void selectAudioDevice(AudioDevice device) {
        // SCO is stopped only when moving away from Bluetooth; selecting Bluetooth again skips
        // this and starts SCO once more.
        if (selectedAudioDevice == AudioDevice.BLUETOOTH && device != AudioDevice.BLUETOOTH) {
            audioManager.stopBluetoothSco();
            audioManager.setBluetoothScoOn(false);
        }
        if (device == AudioDevice.BLUETOOTH) {
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
        }
        // Only SPEAKER_PHONE turns the speakerphone on; EARPIECE, WIRED_HEADSET, BLUETOOTH and
        // NONE all turn it off.
        setSpeakerphoneOn(device == AudioDevice.SPEAKER_PHONE);
        selectedAudioDevice = device;
        if (audioManagerEvents != null) {
            // The reported available set holds only the device just chosen, for example
            // EnumSet.of(EARPIECE) right after start.
            audioManagerEvents.onAudioDeviceChanged(device, EnumSet.of(device));
        }
    }

    public void setSpeakerphoneOn(boolean on) {
        // The speakerphone is written only when its state differs from the one asked for.
        if (audioManager.isSpeakerphoneOn() != on) {
            audioManager.setSpeakerphoneOn(on);
        }
    }
}
