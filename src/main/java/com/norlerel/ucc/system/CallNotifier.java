/*
 * Plays and stops call sounds, and routes call audio, through one shared instance. Incoming calls
 * use a MediaPlayer for the ringtone or beep file, and a vibration pattern gated by app
 * preferences and the ringer mode. Ringback, call-waiting and short beeps share one ToneGenerator.
 * It also switches the AudioManager mode and output among Bluetooth SCO, earpiece or wired
 * headset, and speaker, either directly or through TelecomUtils. Boolean flags record which sound
 * is running, so repeat starts are skipped and stops act only on what was started. The mode saved
 * by setAudioManagerMode is put back by resetAudioManagerMode or releaseAudioDevices.
 */
package com.norlerel.ucc.system;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.pelvino.webrtcsdk.WEBRTC_AUDIO_DEVICE_TYPE;
import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.telecom.TelecomUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.UriUtils;

public class CallNotifier {

    private static final String TAG = "CallNotifier";

    /**
     * Created on first use by initializeRingtonePlayer and reused through reset;
     * stopPlayingRingtone releases it and sets it to null, so the next ring builds a new player.
     */
    private MediaPlayer      mRingtoneMediaPlayer         = null;

    /**
     * Shared by beep, the call-waiting tone and ringback; each stop method releases it and sets it
     * to null, so the next start call builds a new one.
     */
    private ToneGenerator    mToneGenerator;

    private Vibrator         mVibrator                    = null;

    private boolean          mIsRingbackTonePlaying       = false;
    private boolean          mCallWaitingToneStarted      = false;
    private boolean          mRingtonePlayerStarted       = false;
    /**
     * True only while a repeating pattern runs; a one-shot pattern leaves it false, so
     * stopVibrator does not cancel it and later starts are not blocked.
     */
    private boolean          mVibratorStarted             = false;
    private boolean          mIsMusicPlaying              = false;
    private boolean          mVoiceCallFocusSet           = false;

    /**
     * Mode captured by setAudioManagerMode; the initial 0 equals AudioManager.MODE_NORMAL, which
     * is what a restore applies if nothing was saved.
     */
    private int              mPreviousAudioMode           = 0;
    private int              mUserDeviceVolume;

    private static CallNotifier             sInstance           =               null;

    private AudioManager                    mAudioManager;
    private BluetoothService                mBluetoothService;
    /**
     * Set only when startPlayingRingtone switched the speaker on itself, so stopPlayingRingtone
     * turns it off only then and leaves a speaker the user had on as it was.
     */
    private boolean                         mSpeakerForclyTurnedOn = false;

    private CallNotifier() {
        mAudioManager = (AudioManager) UCCMainApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
        mBluetoothService = BluetoothService.getInstance(UCCMainApp.getInstance());
    }

    /**
     * Lazy creation with no locking; the constructor reads UCCMainApp.getInstance(), so the first
     * call must come after the application instance exists.
     */
    public static CallNotifier getInstance() {
        if (sInstance == null) {
            sInstance = new CallNotifier();
        }

        return sInstance;
    }

    /**
     * Chooses the sound: for a ringtone, the URI saved under the ringtone preference, else the
     * bundled jingle; otherwise the beep resource. Any failure is logged and rethrown so the
     * caller can fall back to vibration.
     */
    private void initializeRingtonePlayer(boolean isRingtone, boolean isBTHeadsetConnected) throws Exception {
        try {
            Uri uri = null;
            if (isRingtone) {
                String key = UCCMainApp.getInstance().getResources().getString(R.string.edison_ringtone_key);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(UCCMainApp.getInstance());
                String uriStr = prefs.getString(key, null);
                // The saved string is parsed as it is; a URI that cannot be opened fails in
                // setDataSource or prepare and reaches the catch below.
                if (uriStr!=null)
                    uri = Uri.parse(uriStr);
                else
                    uri = UriUtils.getResUri(UCCMainApp.getInstance(), R.raw.clean_tmo_jingle);
            } else {
                uri = UriUtils.getResUri(UCCMainApp.getInstance(), R.raw.beep);
            }

            // reset returns a reused player to the idle state, where setDataSource is allowed
            // again; a player left prepared or stopped would reject the new data source.
            if (mRingtoneMediaPlayer == null) {
                mRingtoneMediaPlayer = new MediaPlayer();
            } else {
                mRingtoneMediaPlayer.reset();
            }

            mRingtoneMediaPlayer.setDataSource(UCCMainApp.getInstance(), uri);

            if (isBTHeadsetConnected) {
                // 6 is the Bluetooth SCO stream type
                mRingtoneMediaPlayer.setAudioStreamType(6);
            } else {
                mRingtoneMediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            }

            // Records whether music was active before the ring starts, so startMusicPlayback can
            // later resume it.
            pauseMusicPlayback();

            // Only the ringtone loops; the beep file plays once.
            mRingtoneMediaPlayer.setLooping(isRingtone);
            // prepare blocks until the source is ready and throws on failure, which ends in the
            // catch and rethrow.
            mRingtoneMediaPlayer.prepare();

            FileLogUtils.d(TAG, "initializeRingtonePlayer(): initialized");
        } catch (Exception e) {
            FileLogUtils.e(TAG, "initializeRingtonePlayer(): Unable to initialize: " + e);
            throw e;
        }
    }

    private void initializeToneGenerator() {

        try {
            if (mToneGenerator == null) {
                mToneGenerator = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 100);
            }

            FileLogUtils.i(TAG, "initializeRingbackPlayer(): Ringback player is started!");

        } catch (Exception e) {
            FileLogUtils.e(TAG, "initializeToneGenerator() : ToneGenerator instantiation failed!" + e);
        }
    }

    /**
     * Plays DTMF 0 for 500 ms, and with useVibrator a single one-second pulse; the vibrator flag
     * stays false, so this pulse is never cancelled by stopVibrator.
     */
    public void beep(boolean useVibrator) {
        initializeToneGenerator();
        if (mToneGenerator != null)
            mToneGenerator.startTone(ToneGenerator.TONE_DTMF_0, 500);
        if(useVibrator){
            startVibrator(false);
        }
    }

    /**
     * With shouldVibrateDevice true it prepares the one-shot beep file and a single vibration
     * pulse. With false it prepares the looping ringtone and a vibration that repeats until
     * stopVibrator. Nothing happens while mRingtonePlayerStarted is already true.
     */
    public void startPlayingRingtone(boolean shouldVibrateDevice) {

        try{

            if ( mRingtonePlayerStarted == false ) {
                boolean isRingtone      = true;

                if(shouldVibrateDevice)
                    isRingtone          = false;

                try {
                    initializeRingtonePlayer(isRingtone, isBluetoothHeadsetConnected() );
                } catch (Exception e){
                    // Already logged by initializeRingtonePlayer()
                    startVibrator(!shouldVibrateDevice);
                    // If the player cannot be prepared, vibration alone announces the call, and
                    // the audio mode and routing are left unchanged.
                    return;
                }

                FileLogUtils.d(TAG, "startPlayingRingtone(), setting AudioManager mode 1");

                // The mode changes only after the player is prepared, so a failed preparation
                // leaves the mode as it was.
                mAudioManager.setMode(AudioManager.MODE_RINGTONE);

                // Ringing goes to a connected Bluetooth headset over SCO; otherwise it goes to the
                // speaker, turned on here only if it was off.
                if (isBluetoothHeadsetConnected()) {
                    FileLogUtils.e(TAG, "startPlayingRingtone() setBluetoothScoOn");
                    mAudioManager.setBluetoothScoOn(true);
                } else {
                    if (!mAudioManager.isSpeakerphoneOn()) {
                        mAudioManager.setSpeakerphoneOn(true);
                        mSpeakerForclyTurnedOn = true;
                    }
                }

                // The ringtone only starts inside this callback, and only when the sound
                // preference is on (absent means on). That is also the only place
                // mRingtonePlayerStarted becomes true. stopPlayingRingtone stops and releases
                // any existing player, whether or not playback began.
                mRingtoneMediaPlayer.setOnPreparedListener( new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {

                        String key = UCCMainApp.getInstance().getResources().getString(R.string.edison_sound_key);
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(UCCMainApp.getInstance());
                        boolean shouldSound = prefs.getBoolean(key, true);
                        if ( shouldSound ) {
                            mRingtoneMediaPlayer.start();
                            mRingtonePlayerStarted = true;
                            FileLogUtils.d(TAG, "startPlayingRingtone(): ringtone started");
                        }
                    }
                });

                // The repeat flag is the inverse of shouldVibrateDevice:
                // startPlayingRingtone(false) gives a pattern that loops from index 0, while
                // startPlayingRingtone(true) gives one on-off cycle.
                startVibrator(!shouldVibrateDevice);
            }
        } catch (Exception ex) {
            // Any failure after preparation, such as a mode or routing call throwing, lands here
            // and clears the started flag.
            mRingtonePlayerStarted = false;
            FileLogUtils.e(TAG, "startPlayingRingtone(): Unable to start ringtone: " + ex);
        }
    }

    /**
     * Each handled route ends in MODE_IN_COMMUNICATION. When the telecom framework is used, the
     * route request goes through TelecomUtils, but mode and speaker are still set directly on
     * AudioManager.
     */
    public void setOutputDevice(WEBRTC_AUDIO_DEVICE_TYPE audio_device_type) {

        FileLogUtils.d(TAG, "setOutputDevice WEBRTC_AUDIO_DEVICE_TYPE : " + audio_device_type);
        switch (audio_device_type) {
            case WEBRTC_AUDIO_BLUETOOTH:

                FileLogUtils.d(TAG,"setOutputDevice WEBRTC_AUDIO_DEVICE_TYPE : Bluetooth !");
                // A Bluetooth request with no connected headset changes nothing: no route, mode or
                // speaker call is made.
                if (isBluetoothHeadsetConnected()) {
                    if (TelecomUtils.useTelecomFramework())
                        TelecomUtils.requestAudioRoute(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_BLUETOOTH);
                    else {
                        // When SCO is already on, the method returns before the mode and speaker
                        // steps, so those stay as they were.
                        if (mAudioManager.isBluetoothScoOn())
                            return;

                        FileLogUtils.e(TAG,"setOutputDevice() startBluetoothSco setBluetoothScoOn");
                        mAudioManager.startBluetoothSco();
                        mAudioManager.setBluetoothScoOn(true);
                    }

                    mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

                    if (mAudioManager.isSpeakerphoneOn())
                        mAudioManager.setSpeakerphoneOn(false);
                }
                break;

            case WEBRTC_AUDIO_EAR_PIECE:
            case WEBRTC_AUDIO_WIRED_HEADSET:

                FileLogUtils.e(TAG,"setOutputDevice WEBRTC_AUDIO_DEVICE_TYPE : earpiece or headset !");
                if (TelecomUtils.useTelecomFramework())
                    TelecomUtils.requestAudioRoute(audio_device_type);
                else {
                    // SCO is released so earpiece or headset audio does not stay on the Bluetooth
                    // link.
                    mAudioManager.setBluetoothScoOn(false);
                    mAudioManager.stopBluetoothSco();
                }

                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

                if (mAudioManager.isSpeakerphoneOn())
                    mAudioManager.setSpeakerphoneOn(false);

                break;

            case WEBRTC_AUDIO_SPEAKER:

                FileLogUtils.e(TAG,"setOutputDevice WEBRTC_AUDIO_DEVICE_TYPE : speaker !");
                if (TelecomUtils.useTelecomFramework())
                    TelecomUtils.requestAudioRoute(WEBRTC_AUDIO_DEVICE_TYPE.WEBRTC_AUDIO_SPEAKER);
                else {
                    mAudioManager.setBluetoothScoOn(false);
                    mAudioManager.stopBluetoothSco();
                }

                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                // Unlike the other routes, the speaker is switched on here whatever its current
                // state.
                mAudioManager.setSpeakerphoneOn(true);
                break;

            default:
                break;
        }
    }


    /**
     * SCO is torn down only while a headset is reported connected; otherwise the call does
     * nothing.
     */
    public void stopBluetooth() {

        FileLogUtils.d(TAG,"stopBluetooth()");

        if (isBluetoothHeadsetConnected()) {
            mAudioManager.setBluetoothScoOn(false);
            mAudioManager.stopBluetoothSco();
        }
    }

    /**
     * Starts SCO with no headset check, unlike stopBluetooth.
     */
    public void startBluetooth() {

        FileLogUtils.e(TAG, "startBluetooth() startBluetoothSco setBluetoothScoOn");
        mAudioManager.startBluetoothSco();
        mAudioManager.setBluetoothScoOn(true);
    }

    /**
     * Works with or without an active ring: with no player it only stops a repeating vibration.
     */
    public void stopPlayingRingtone() {
        if (mRingtoneMediaPlayer != null) {
            try {
                // stop throws IllegalStateException when the player is in a state that does not
                // allow it; the catch then skips the mode and speaker restore, but the finally
                // still releases the player.
                mRingtoneMediaPlayer.stop();
                FileLogUtils.d(TAG, "stopPlayingRingtone(): ringtone stopped");

                FileLogUtils.d(TAG, "stopPlayingRingtone(), setting AudioManager mode 3");

                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

                if(mSpeakerForclyTurnedOn)
                {
                    mAudioManager.setSpeakerphoneOn(false);
                    mSpeakerForclyTurnedOn = false;
                }

            } catch (IllegalStateException e) {
                FileLogUtils.e(TAG, "Unable to stop playing ringtone - " + e);
            } finally {
                try {
                    if ( mRingtoneMediaPlayer != null) {
                        mRingtoneMediaPlayer.release();
                        mRingtoneMediaPlayer = null;
                    }
                } catch ( Exception e ) {
                    FileLogUtils.e(TAG, "stopPlayingRingtone(): unable to release resources: " + e);
                }
            }
            // Cleared even when stop failed, since the player has been released either way.
            mRingtonePlayerStarted = false;
        }

        // Runs even without a player, which covers the case where preparation failed and only
        // vibration was started.
        stopVibrator();
    }

    /**
     * Saves the current mode before switching to MODE_IN_COMMUNICATION. A second call in a row
     * saves MODE_IN_COMMUNICATION itself, which the restore methods then turn into MODE_NORMAL.
     */
    public void setAudioManagerMode(WEBRTC_AUDIO_DEVICE_TYPE audio_device_type) {
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) UCCMainApp.getInstance().getSystemService(Context.AUDIO_SERVICE);
        }

        if (mAudioManager != null) {
            mPreviousAudioMode = mAudioManager.getMode();
            FileLogUtils.d(TAG, "setAudioManagerMode(): previous mode: " + mPreviousAudioMode);
            FileLogUtils.d(TAG, "setAudioManagerMode(): setting AudioManager mode: " + AudioManager.MODE_IN_COMMUNICATION);

            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
    }

    public void resetAudioManagerMode() {

        if (mAudioManager != null) {
            int activeMode = mAudioManager.getMode();

            FileLogUtils.d(TAG, "resetAudioManagerMode(): resetting AudioManager mode: " + mPreviousAudioMode);

            // Putting back MODE_IN_COMMUNICATION would leave the device in call mode after the
            // call. For example, a saved 3 becomes MODE_NORMAL (0) before setMode.
            if ( mPreviousAudioMode == AudioManager.MODE_IN_COMMUNICATION ) {
                mPreviousAudioMode = AudioManager.MODE_NORMAL;
                FileLogUtils.d(TAG, "resetAudioManagerMode(): resetting AudioManager mode: " + mPreviousAudioMode +
                        " activeMode: " + activeMode);
            }
            mAudioManager.setMode(mPreviousAudioMode);
        }
    }

    /**
     * Restores the mode the same way as resetAudioManagerMode, then clears the voice-call focus
     * flag, stops SCO and turns the speaker off if it is on.
     */
    public void releaseAudioDevices() {
        FileLogUtils.d(TAG, "releaseAudioDevices()");
        if (mAudioManager != null) {
            abadonVoiceCallFocus();
            int activeMode = mAudioManager.getMode();
            FileLogUtils.d(TAG, "resetAudioManagerMode(): resetting AudioManager mode: " + mPreviousAudioMode);

            if ( mPreviousAudioMode == AudioManager.MODE_IN_COMMUNICATION ) {
                mPreviousAudioMode = AudioManager.MODE_NORMAL;
                FileLogUtils.d(TAG, "resetAudioManagerMode(): resetting AudioManager mode: " + mPreviousAudioMode +
                        " activeMode: " + activeMode);
            }
            mAudioManager.setMode(mPreviousAudioMode);

            mAudioManager.stopBluetoothSco();

            if (mAudioManager.isSpeakerphoneOn()) {
                mAudioManager.setSpeakerphoneOn(false);
            }
        }
    }

    /**
     * startTone without a duration keeps the call-waiting tone going until stopCallWaitingBeep;
     * the flag is set only if a generator exists.
     */
    public void startCallWaitingBeep() {
        if (mCallWaitingToneStarted == false) {
            try {
                initializeToneGenerator();
                if (mToneGenerator != null) {
                    mToneGenerator.startTone(ToneGenerator.TONE_SUP_CALL_WAITING);
                    mCallWaitingToneStarted = true;
                }
                FileLogUtils.d(TAG, "startCallWaitingBeep(): started");
            } catch (Exception e) {
                FileLogUtils.e(TAG, "startCallWaitingBeep(): unable to start");
            }
        }
    }

    /**
     * The finally clears the flag even if stopping or releasing threw, so a later start is not
     * blocked.
     */
    public void stopCallWaitingBeep() {
        try {
            if (mCallWaitingToneStarted) {
                FileLogUtils.d(TAG, "stopCallWaitingBeep(): stopped");
                mToneGenerator.stopTone();
                mToneGenerator.release();
                mToneGenerator = null;
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "stopCallWaitingBeep(): unable to stop: " + e);
        } finally {
            mCallWaitingToneStarted = false;
        }
    }

    /**
     * The speaker is set before the tone starts, so passing false also turns off a speaker that
     * was on.
     */
    public void startPlayingRingback(boolean useSpeaker) {
        if (mIsRingbackTonePlaying == false) {
            try {
                initializeToneGenerator();
                if (mToneGenerator != null) {
                    mAudioManager.setSpeakerphoneOn(useSpeaker);
                    mToneGenerator.startTone(ToneGenerator.TONE_CDMA_NETWORK_USA_RINGBACK);
                    mIsRingbackTonePlaying = true;
                }
                FileLogUtils.d(TAG, "startPlayingRingback(): started");
            } catch (Exception e) {
                FileLogUtils.e(TAG, "startPlayingRingback(): unable to start");
            }
        }
    }

    /**
     * Releases the shared generator, so a call-waiting tone playing on the same generator stops as
     * well.
     */
    public void stopPlayingRingback() {
        try {
            if (mIsRingbackTonePlaying) {
                FileLogUtils.d(TAG, "stopPlayingRingback(): stopped");
                mToneGenerator.stopTone();
                mToneGenerator.release();
                mToneGenerator = null;
                mIsRingbackTonePlaying = false;
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "stopPlayingRingback(): unable to stop ringback: " + e);
            mIsRingbackTonePlaying = false;
        }
    }

    private void startVibrator(boolean repeat) {

        // Vibration starts only when the settings allow it and no repeating pattern is running.
        // A repeating pattern is stopped only by stopVibrator.
        if ( shouldVibrate() && mVibratorStarted == false ) {

            mVibrator = (Vibrator) UCCMainApp.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
            if ( mVibrator != null ) {
                // Pattern values are in milliseconds: no delay, vibrate 1000, pause 1000. A repeat
                // index of 0 loops the whole pattern; -1 plays it once.
                long[] patern = {0, 1 * 1000, 1 * 1000};
                mVibrator.vibrate(patern, (repeat?0:-1));

                // Only a repeating pattern is recorded as started, which is what later blocks new
                // starts and lets stopVibrator cancel it.
                mVibratorStarted = repeat;
                FileLogUtils.d(TAG, "startVibrator(): started!");
            } else {
                mVibratorStarted = false;
                FileLogUtils.e(TAG, "startVibrator(): Unable to start vibrator!");
            }
        }
    }

    private void stopVibrator() {
        // Cancels only a repeating pattern started here; a one-shot pulse simply runs out.
        if ( mVibrator != null && mVibratorStarted == true) {
            mVibrator.cancel();
            mVibratorStarted = false;
            FileLogUtils.d(TAG, "stopVibrator(): stopped!");
        }
    }

    public void pauseMusicPlayback() {

        // Overwritten on each call, so a second pause while music is already paused records false
        // and the later resume does nothing.
        mIsMusicPlaying = mAudioManager.isMusicActive();
        FileLogUtils.d(TAG, "pauseMusicPlayback : mIsMusicPlaying : " + mIsMusicPlaying);

        if (mIsMusicPlaying) {
            // The pause is requested by a broadcast command to the music service rather than
            // through audio focus.
            Intent i = new Intent("com.android.music.musicservicecommand");
            i.putExtra("command", "pause");
            UCCMainApp.getInstance().sendBroadcast(i);
        }
    }

    public void startMusicPlayback() {

        FileLogUtils.d(TAG, "startMusicPlayback : mIsMusicPlaying : " + mIsMusicPlaying);

        // The Handler binds to the calling thread's Looper, so this must run on a thread that has
        // one; the play command is sent 200 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startMusic();
            }
        }, 200);
    }

    private void startMusic() {
        if (mIsMusicPlaying) {
            Intent i = new Intent("com.android.music.musicservicecommand");
            i.putExtra("command", "play");
            UCCMainApp.getInstance().sendBroadcast(i);
            // Cleared after sending, so a second resume does not send play again until music is
            // paused anew.
            mIsMusicPlaying = false;
        }
    }

    /**
     * Checks are made in order: device do-not-disturb, then the app's vibration preference (absent
     * means on), then the device ringer mode.
     */
    private boolean shouldVibrate() {

        if (NotificationMngr.getInstance().isNativeDNDEnabled())
            return false;

        String key = UCCMainApp.getInstance().getResources().getString(R.string.edison_vibration_key);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(UCCMainApp.getInstance());
        boolean shouldVibrated = prefs.getBoolean(key, true);
        if ( shouldVibrated == false) {
            return false;
        }

        int ringerMode = mAudioManager.getRingerMode();
        FileLogUtils.d(TAG, "shouldVibrate(): Ringer mode: " + getRingerModeName(ringerMode));

        return getDeviceVibrationSetting(ringerMode);
    }

    /**
     * Silent gives false and vibrate gives true. Normal depends on VIBRATE_WHEN_RINGING, where a
     * missing value counts as 0 and so gives false. Any other mode gives false.
     */
    public boolean getDeviceVibrationSetting(int ringerMode) {
        switch (ringerMode) {
            case AudioManager.RINGER_MODE_SILENT:
                FileLogUtils.d(TAG, "## complete silent mode ##");
                return false;
            case AudioManager.RINGER_MODE_VIBRATE:
                FileLogUtils.d(TAG, "## vibration mode only ##");
                return true;
            case AudioManager.RINGER_MODE_NORMAL:
                boolean vibrate = 1 == Settings.System.getInt(UCCMainApp.getInstance().getContentResolver(),
                                                                Settings.System.VIBRATE_WHEN_RINGING, 0);
                if (vibrate) {
                    FileLogUtils.d(TAG, "## vibration + ringer mode ##");
                    return true;
                } else {
                    FileLogUtils.d(TAG, "## Ringer but no vibration mode ##");
                    return false;
                }
        }
        return false;
    }

    private boolean isBluetoothHeadsetConnected() {
        // A missing Bluetooth service counts as no headset connected.
        return mBluetoothService != null && mBluetoothService.isBluetoothHeadsetConnected();
    }


    /**
     * Only sets the flag; no audio focus or volume change is made on AudioManager.
     */
    public void requestVoiceCallFocus() {
        if (mAudioManager != null) {
            if (!mVoiceCallFocusSet) {
                FileLogUtils.d(TAG, "requestVoiceCallFocus(): set to user volume!");
                mVoiceCallFocusSet = true;
            }
        }
    }

    private void abadonVoiceCallFocus() {
        if (mAudioManager != null) {
            FileLogUtils.d(TAG, "abadonVoiceCallFocus(): reset to user volume!");
            // Only clears the flag that requestVoiceCallFocus sets, so a later request sets it
            // again.
            mVoiceCallFocusSet = false;
        }
    }

    /**
     * Used for logging only; any value other than silent or vibrate is reported as NORMAL.
     */
    private String getRingerModeName(int ringerMode) {
        if (ringerMode == AudioManager.RINGER_MODE_SILENT) {
            return "SILENT";
        }
        else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
            return "VIBRATE";
        }
        else {
            return "NORMAL";
        }
    }

}
