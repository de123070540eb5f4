/*
 * Voicemail playback widget that inflates its own layout, plays one audio file through a
 * MediaPlayer on the voice-call stream, and keeps a play/pause button, a speaker toggle, a seek
 * bar and the elapsed and total time labels in step. setFile stores the path and refreshes the
 * labels. The play button chooses an output route and then calls playVoiceMail, which pauses,
 * resumes, or builds a fresh player through playAudioRecording. While playing, a MediaObserver
 * thread posts UPDATE_TIME messages to UiHandler, which moves the seek bar on the handler's
 * thread. Completion, focus loss and stopPlayer reset the UI, return the audio mode to normal and
 * abandon focus; mediaPlayer, playerPaused and muted are shared by the click handlers, player
 * callbacks and headset listener.
 */
package com.norlerel.edison.voicemail.ui.view;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.norlerel.ucc.R;
import com.norlerel.ucc.system.BluetoothService;
import com.norlerel.ucc.system.HeadSetStateChange;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This is the class implementation of MediaPlayer view.
 */
public class MediaPlayerView extends RelativeLayout implements AudioManager.OnAudioFocusChangeListener, HeadSetStateChange.HeadSetStateChangeListener {
    private static final String TAG = "MediaPlayerView";

    // UI constants
    protected static final int UPDATE_TIME = 0;
    // UI handler message to stop the player
    protected static final int STOP = 1;
    /**
     * Length of the current file in milliseconds, read in setVoicemailContent. It stays 0 when no
     * file has been set, and it becomes the seek bar maximum once a player is prepared.
     */
    long duration = 0L;
    /**
     * Set only by playAudioRecording and cleared by stopPlayer or a failed prepare; every use
     * checks it for null first.
     */
    private MediaPlayer mediaPlayer = null;
    /**
     * True only after playVoiceMail has paused the player. stopPlayer treats a paused player like
     * a playing one and clears this flag.
     */
    private boolean playerPaused = false;
    /**
     * Current progress-polling runnable. A new one is made on each start or resume, and it is
     * stopped on pause, stop and completion so the old loop ends.
     */
    private MediaObserver mediaObserver = null;
    private TextView playStatus;

    AudioManager mAudioManager;
    /**
     * Both the player's stream type and the focus request use the voice-call stream, so they refer
     * to the same stream.
     */
    private static final int PLAYBACK_STREAM = AudioManager.STREAM_VOICE_CALL;

    private Context mContext;
    long index = 0L;
    /**
     * True when output is off the speaker (Bluetooth, earpiece or wired headset), and false when
     * speakerphone is selected. The mute button flips it, and the button icon is set to match on
     * each route change.
     */
    boolean muted = false;
    View.OnClickListener mClickListener;

    /**
     * Tag value placed on the play and mute buttons before they are handed to listeners.
     */
    long mIndex;
    /**
     * Told each time a newly prepared player starts, but not on resume.
     */
    MediaPlayerCallBack mPlayCallback;

    /**
     * Null until setFile is called. The play click shows a toast and does nothing else while it is
     * null.
     */
    String fileName = null;

    /**
     * All three constructors end in init, so the layout, listeners and audio manager exist whether
     * the view is built from code or from XML.
     */
    public MediaPlayerView(Context context) {
        super(context);
        init(context);
    }

    public MediaPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaPlayerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * UiHandler reads the position through this getter. The result may be null.
     */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * Method to handle media audio focus change.
     * @param focusChange audio focus change information.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        // Only a full or transient loss acts: the player is released and the progress bar and
        // elapsed label go back to the start. Gain and duck leave playback as it is.
        FileLogUtils.d(TAG, "onAudioFocusChange() focusChange=" + audioFocusChangeToString(focusChange));
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                stopPlayer();
                ((SeekBar) this.findViewById(R.id.message_item_audioFileProgressBar)).setProgress(0);
                ((TextView) this.findViewById(R.id.message_item_player_time)).setText(getContext().getResources().getString(R.string.voicemail_initial_duration));
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                break;
        }
    }

    private void init(Context context) {
        // The layout is inflated first because every later step looks up views in it.
        inflate(context, R.layout.mediaplay_layout, this);
        playStatus = (TextView) findViewById(R.id.play_status);
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        setVoicemailContent();
        ((SeekBar )this.findViewById(R.id.message_item_audioFileProgressBar)).getThumb().mutate().setAlpha(0);
        // Assigned last. Only the click handlers and the audio routines read it, and those run
        // after init returns.
        mContext = context;
    }

    /**
     * Wires both buttons and refreshes the time labels from fileName. It runs from init with no
     * file, and again from each setFile, which sets the same listeners again.
     */
    private void setVoicemailContent() {
        findViewById(R.id.message_item_play_button).setOnClickListener(view ->
                {
                    FileLogUtils.d(TAG, "In setVoicemailContent(): onClick() PLAY button is clicked, fileName is " + fileName);
                    // Playback is refused while the app reports a native call, an app call or a
                    // conference as active, so the voicemail does not take the communication audio
                    // mode during a call.
                    if (UCCMainApp.getInstance().isNativeCallActive() || UCCMainApp.getInstance().isCallActive()  || UCCMainApp.getInstance().isConferenceActive()
                    ) {
                        Toast.makeText(mContext,"Cannot play while on call",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (fileName == null) {
                        Toast.makeText(mContext, R.string.call_vm_cant_play_file, Toast.LENGTH_SHORT).show();
                    } else {
                        if (mAudioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
                            FileLogUtils.d(TAG, "setVoicemailContent(), setting AudioManager mode: " + AudioManager.MODE_IN_COMMUNICATION);
                            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                        }

                        // Route choice: if Bluetooth is enabled, the speaker is off. Otherwise the
                        // speaker is chosen only when the headset state is not 1 and the speaker
                        // was already selected; any other case keeps it off. Example: Bluetooth
                        // disabled, state 0 and muted false give the speaker.
                        if(BluetoothService.getInstance(UCCMainApp.getInstance()).isBluetoothEnabled()){
                            ((ImageView)findViewById(R.id.message_item_mute_button)).setImageResource(R.drawable.ic_speaker_circle);
                            muted = true;
                        }
                        else if(HeadSetStateChange.getInstance(mContext).getHeadSetState() != 1 && !muted){//headset is not present, enable speaker, related to speaker button
                            ((ImageView)findViewById(R.id.message_item_mute_button)).setImageResource(R.drawable.ic_speaker_on_vm);
                            muted = false;
                        }
                        else{
                            ((ImageView)findViewById(R.id.message_item_mute_button)).setImageResource(R.drawable.ic_speaker_circle);
                            muted = true;
                        }
                        // setAudioRoute takes a speaker flag, so it is given the inverse of muted.
                        // With muted true it goes to Bluetooth if an SCO or A2DP output is listed,
                        // and otherwise to the earpiece or wired headset.
                        setAudioRoute(!muted);
                        // playVoiceMail toggles, so the same button starts, pauses and resumes
                        // playback.
                        playVoiceMail();

                        // The outside listener is told only after the playback state has changed,
                        // with the play button tagged by mIndex.
                        if (mClickListener != null) {
                            View v = findViewById(R.id.message_item_play_button);
                            v.setTag(mIndex);
                            mClickListener.onClick(v);
                        }
                    }
                }
        );
        findViewById(R.id.message_item_mute_button).setOnClickListener( view ->
                {
                    // The current muted value is passed as the speaker flag, which selects the
                    // opposite of the present route, and then muted flips. Example: with muted
                    // true, output goes to the speaker, the speaker-on icon is shown and muted
                    // ends up false.
                    setAudioRoute(muted);
                    ImageView img = (ImageView) findViewById(R.id.message_item_mute_button);
                    img.setTag(Long.valueOf(mIndex));
                    img.setImageResource(muted ? R.drawable.ic_speaker_on_vm : R.drawable.ic_speaker_circle);
                    muted = !muted;
                }
        );
        // With no file, the labels show the initial duration and a total of 0:00, and the seek bar
        // resets. The button listeners are already wired at this point.
        if (fileName == null) {
            duration = 0L;
            ((TextView) this.findViewById(R.id.message_item_player_time)).setText(getContext().getResources().getString(R.string.voicemail_initial_duration));
            ((TextView) this.findViewById(R.id.message_item_player_total_time)).setText(formatTime(duration));
            ((SeekBar) this.findViewById(R.id.message_item_audioFileProgressBar)).setProgress(0);
            return;
        }
        // A missing file leaves duration and the labels from the previous call unchanged; only the
        // seek bar is reset.
        if (new File(fileName).exists()) {
            duration = Utils.getAudioLength(fileName);
            ((TextView) this.findViewById(R.id.message_item_player_time)).setText(getContext().getResources().getString(R.string.voicemail_initial_duration));
            ((TextView) this.findViewById(R.id.message_item_player_total_time)).setText(formatTime(duration));
            ((TextView) this.findViewById(R.id.audio_length)).setText(formatTime(duration));
        }
        ((SeekBar) this.findViewById(R.id.message_item_audioFileProgressBar)).setProgress(0);
    }

    private void muteVolume(boolean mute) {
        mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, mute);
    }

    public void setFile(String path) {
        FileLogUtils.d(TAG, "In setFile(), fileName is " + path);
        // A null path throws from new File before the labels are refreshed.
        fileName = path;
        if (!new File(fileName).exists()) {
            Utils.getAudioLength(fileName);
        }
        setVoicemailContent();
    }

    // return the played audio file path.
    public String getFilePath() {
        // Returns an empty string rather than null when no file has been set.
        return fileName!=null?fileName:"";
    }

    public void setCallBack(MediaPlayerCallBack callback) {
        mPlayCallback = callback;
    }

    public long getIndex() {
        return index;
    }

    public boolean isPlaying() {
        // False while paused or when there is no player.
        return mediaPlayer!=null && mediaPlayer.isPlaying();
    }

    public void pause() {
        // Delegates to playVoiceMail, whose first branch pauses a player that is playing and not
        // paused. Every other state is ignored, so this never resumes or starts playback.
        if (mediaPlayer!=null && mediaPlayer.isPlaying() && !playerPaused) {
            playVoiceMail();
        }
    }

    private void requestAudioFocus() {
        FileLogUtils.d(TAG, "requestAudioFocus()");
        // Requests transient focus on the voice-call stream. Losing it reaches onAudioFocusChange,
        // which stops the player.
        mAudioManager.requestAudioFocus(MediaPlayerView.this, PLAYBACK_STREAM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    private void abandonFocus() {
        FileLogUtils.d(TAG, "abandonFocus()");
        // Undoes what playVoiceMail sets up: the headset listener is removed and any active SCO
        // link is stopped before focus is given back.
        HeadSetStateChange.getInstance(mContext).unregisterHeadSetStateChangeListener(this);
        if (mAudioManager.isBluetoothScoOn()) {
            FileLogUtils.d(TAG, "abandonFocus() stopping Bluetooth SCO");
            mAudioManager.stopBluetoothSco();
            mAudioManager.setBluetoothScoOn(false);
        }
        mAudioManager.abandonAudioFocus(this);
    }

    private void playVoiceMail() {
        // Three-way toggle driven by mediaPlayer and playerPaused. A player that is playing and
        // not paused is paused; a paused player resumes; with no player, or one that is neither
        // playing nor paused, a new player is built from fileName. Focus is requested and the
        // headset listener registered on every call, including the pause branch, which then
        // releases both again.
        requestAudioFocus();

        if (mAudioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
            FileLogUtils.d(TAG, "playVoiceMail(), setting AudioManager mode: " + AudioManager.MODE_IN_COMMUNICATION);
            mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }

        // register HeadSetStateChange listener to handle headset state change events
        HeadSetStateChange.getInstance(mContext).registerHeadSetStateChangeListener(this);
        FileLogUtils.d(TAG, "In playVoiceMail(), mediaPlayer is " + mediaPlayer);
        if (mediaPlayer != null) {
            FileLogUtils.d(TAG, "In playVoiceMail(), mediaPlayer.isPlaying() is " + mediaPlayer.isPlaying() + ", playerPaused is " + playerPaused);


            // Pause branch: the observer stops, the route is adjusted, the button switches back to
            // play, the mode returns to normal and focus is abandoned.
            if (mediaPlayer.isPlaying() && !playerPaused) {
                mediaPlayer.pause();
                enableSpeaker(false);
                // playerPaused becomes true here. stopPlayer and the next play click rely on it to
                // find the paused player.
                playerPaused = !playerPaused;
                // Stopping the observer ends the update loop, so the seek bar holds its position
                // while paused.
                if (mediaObserver != null) {
                    mediaObserver.stop();
                }
                // On pause, an active SCO link to a connected headset is stopped. Otherwise the
                // speakerphone and icon follow the same headset-state and muted rule as the play
                // click.
                if(BluetoothService.getInstance(UCCMainApp.getInstance()).isBluetoothHeadsetConnected() && mAudioManager.isBluetoothScoOn()){
                    mAudioManager.stopBluetoothSco();
                }
                else if(HeadSetStateChange.getInstance(mContext).getHeadSetState() != 1 && !muted){//headset is not present, enable speaker, related to speaker button
                    mAudioManager.setSpeakerphoneOn(true);
                    ((ImageView)findViewById(R.id.message_item_mute_button)).setImageResource(R.drawable.ic_speaker_on_vm);
                    muted = false;
                }
                else{
                    mAudioManager.setSpeakerphoneOn(false);
                    ((ImageView)findViewById(R.id.message_item_mute_button)).setImageResource(R.drawable.ic_speaker_circle);
                    muted = true;
                }
                playStatus.setText(R.string.voicemail_menu_play);
                ((ImageView) this.findViewById(R.id.message_item_play_button)).setImageResource(R.drawable.ic_play_vm_edison);
                findViewById(R.id.message_item_play_button).setContentDescription(getContext().getString(R.string.voicemail_menu_play));
                FileLogUtils.d(TAG, "playVoiceMail(), setting AudioManager mode: " + AudioManager.MODE_NORMAL);
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
                abandonFocus();
                return;
            }
            // Resume branch: the player continues from where it paused, with no new prepare.
            if (playerPaused) {
                FileLogUtils.d(TAG, "In playVoiceMail(), calling mediaPlayer.start()");
                mediaPlayer.start();
                enableSpeaker(true);
                // If Bluetooth is enabled, SCO is restarted on resume and muted and the icon stay
                // as they were. Otherwise the speaker follows the headset state and muted.
                if(BluetoothService.getInstance(UCCMainApp.getInstance()).isBluetoothEnabled()){
                    FileLogUtils.e(TAG, "playVoiceMail() startBluetoothSco");
                    mAudioManager.startBluetoothSco();
                }
                else if(HeadSetStateChange.getInstance(mContext).getHeadSetState() != 1 && !muted){
                    mAudioManager.setSpeakerphoneOn(true);
                    ((ImageView)findViewById(R.id.message_item_mute_button)).setImageResource(R.drawable.ic_speaker_on_vm);
                    muted = false;
                }
                else{
                    mAudioManager.setSpeakerphoneOn(false);
                    ((ImageView)findViewById(R.id.message_item_mute_button)).setImageResource(R.drawable.ic_speaker_circle);
                    muted = true;
                }
                playerPaused = !playerPaused;
                // A new observer is needed because the paused one has its stop flag set and its
                // loop has ended.
                mediaObserver = new MediaObserver();
                new Thread(mediaObserver).start();
                playStatus.setText(R.string.voicemail_playing);
                ((ImageView) this.findViewById(R.id.message_item_play_button)).setImageResource(R.drawable.ic_pause_vm_edison);
                findViewById(R.id.message_item_play_button).setContentDescription(getContext().getString(R.string.voicemail_menu_pause));
                return;
            }
        }
        // New-player path. If building the player fails, mediaPlayer is null and the status text
        // is left as it was.
        playAudioRecording();
        if (mediaPlayer != null) {
            playStatus.setText(R.string.voicemail_playing);
        }
        ((SeekBar) this.findViewById(R.id.message_item_audioFileProgressBar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            // Only user drags during playback seek, with progress in the same milliseconds as
            // setMax(duration). When a player exists but is neither playing nor paused, the bar
            // snaps back to 0.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if ((mediaPlayer != null) && fromUser && mediaPlayer.isPlaying()) {
                    mediaPlayer.seekTo(progress);
                }
                if ((mediaPlayer != null) && !mediaPlayer.isPlaying() && !playerPaused) {
                    ((SeekBar) MediaPlayerView.this.findViewById(R.id.message_item_audioFileProgressBar)).setProgress(0);
                }
            }
        });
    }

    /**
     * The player is stopped, reset, released and nulled while it is playing or paused; the field
     * is cleared so later null checks see no player. abandonFocus() runs either way.
     */
    public void stopPlayer() {
        FileLogUtils.d(TAG, "stopPlayer()");
        // playerPaused is checked as well because a paused player reports isPlaying as false.
        if (mediaPlayer!=null && (mediaPlayer.isPlaying() || playerPaused)) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;

            if (mediaObserver != null) {
                mediaObserver.stop();
            }
            enableSpeaker(false);
            ((TextView) this.findViewById(R.id.message_item_player_time)).setText(getContext().getResources().getString(R.string.voicemail_initial_duration));
            ((ImageView) this.findViewById(R.id.message_item_play_button)).setImageResource(R.drawable.ic_play_vm_edison);
            ((SeekBar) this.findViewById(R.id.message_item_audioFileProgressBar)).setProgress(0);
            playerPaused = false;
            UCCMainApp.getInstance().isVMplaying = false;
            FileLogUtils.d(TAG, "stopPlayer(), setting AudioManager mode: " + AudioManager.MODE_NORMAL);
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
        // Runs even when there is no player, so focus, the headset listener and any SCO link are
        // released on every call.
        abandonFocus();
    }

    private void playAudioRecording() {
        FileLogUtils.d(TAG, "In playAudioRecording(), fileName is " + fileName);
        // A null or empty name leaves mediaPlayer as it was.
        if (!TextUtils.isEmpty(fileName)) {
            // Any earlier player is released before it is replaced, so only one native player is
            // held at a time.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = null;
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(PLAYBACK_STREAM);
            try {
                FileLogUtils.d(TAG, "In playAudioRecording(), mediaPlayer.setDataSource(fileName)");
                mediaPlayer.setDataSource(fileName);
                // The listeners are attached before prepare, so the prepared listener can start
                // playback and completion can reset the view.
                mediaPlayer.setOnPreparedListener(mediaPreparedListener);
                mediaPlayer.setOnCompletionListener(onMediaCompletionListener);
                mediaPlayer.prepare();
            } catch (Exception e) {
                FileLogUtils.e(TAG, "In playAudioRecording(), exception is " + e);
                UCCMainApp.getInstance().isVMplaying = false;
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    /**
     * Sets the seek bar maximum to duration in milliseconds, switches the button to pause, starts
     * playback and a new observer thread, and then notifies mPlayCallback. If duration stayed 0,
     * the bar's maximum is 0.
     */
    MediaPlayer.OnPreparedListener mediaPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            ((SeekBar) MediaPlayerView.this.findViewById(R.id.message_item_audioFileProgressBar)).setProgress(0);
            ((SeekBar) MediaPlayerView.this.findViewById(R.id.message_item_audioFileProgressBar)).setMax((int) duration);
            ((TextView) MediaPlayerView.this.findViewById(R.id.message_item_player_total_time)).setText(formatTime(duration));
            ((ImageView) MediaPlayerView.this.findViewById(R.id.message_item_play_button)).setImageResource(R.drawable.ic_pause_vm_edison);
            findViewById(R.id.message_item_play_button).setContentDescription(getContext().getString(R.string.voicemail_menu_pause));
            mediaObserver = new MediaObserver();
            mp.start();
            new Thread(mediaObserver).start();
            if (mPlayCallback != null) {
                mPlayCallback.play();
            }
        }
    };

    MediaPlayer.OnCompletionListener onMediaCompletionListener = new MediaPlayer.OnCompletionListener() {
        // Restores normal mode with the speaker off, stops SCO when Bluetooth is enabled, resets
        // muted and the UI, and then calls stopPlayer. stopPlayer abandons focus, and it releases
        // the player only if the player is playing or paused.
        public void onCompletion(MediaPlayer mediaPlayer) {
            FileLogUtils.d(TAG, "onCompletion(), setting AudioManager mode: " + AudioManager.MODE_NORMAL);
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            mAudioManager.setSpeakerphoneOn(false);
            if(BluetoothService.getInstance(UCCMainApp.getInstance()).isBluetoothEnabled()){
                if(mAudioManager.isBluetoothScoOn()) {
                    mAudioManager.stopBluetoothSco();
                }
            }
            muted = false;
            ((ImageView) MediaPlayerView.this.findViewById(R.id.message_item_mute_button)).setImageResource(R.drawable.ic_speaker_circle);
            ((ImageView) MediaPlayerView.this.findViewById(R.id.message_item_play_button)).setImageResource(R.drawable.ic_play_vm_edison);
            findViewById(R.id.message_item_play_button).setContentDescription(getContext().getString(R.string.voicemail_menu_play));

            playStatus.setText(R.string.voicemail_menu_play);
            ((SeekBar) MediaPlayerView.this.findViewById(R.id.message_item_audioFileProgressBar)).setProgress(0);
            ((TextView) MediaPlayerView.this.findViewById(R.id.message_item_player_time)).setText(getContext().getResources().getString(R.string.voicemail_initial_duration));
            if (mediaObserver != null) {
                mediaObserver.stop();
            }
            UCCMainApp.getInstance().isVMplaying = false;
            stopPlayer();
        }
    };

    /**
     * Holds the view through a weak reference, so queued messages do not keep the view alive. The
     * handler is bound to the looper of the thread that constructs the view.
     */
    private static class UiHandler extends Handler {

        private final WeakReference<MediaPlayerView> mMediaPlayerRef;

        UiHandler(MediaPlayerView mediaPlayerView) {
            mMediaPlayerRef = new WeakReference<>(mediaPlayerView);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            // Messages that arrive after the view has been collected are dropped.
            if (null == mMediaPlayerRef.get()) {
                return;
            }

            MediaPlayerView mediaPlayerView = mMediaPlayerRef.get();
            // UPDATE_TIME copies the current position in milliseconds into the seek bar and the
            // elapsed label, but only while playing. STOP releases the player.
            if (UPDATE_TIME == msg.what) {
                if ((mediaPlayerView.getMediaPlayer() != null) && mediaPlayerView.getMediaPlayer().isPlaying()) {
                    ((SeekBar) mediaPlayerView.findViewById(R.id.message_item_audioFileProgressBar)).setProgress(mediaPlayerView.getMediaPlayer().getCurrentPosition());
                    ((TextView) mediaPlayerView.findViewById(R.id.message_item_player_time)).setText(mediaPlayerView.formatTime(mediaPlayerView.getMediaPlayer().getCurrentPosition()));
                }
            } else if (STOP == msg.what) {
                mediaPlayerView.stopPlayer();
            }
        }
    }


    // Use UI handler to update play time and set the progress of play bar.
    private Handler uiHandler = new UiHandler(this);

    /**
     * Splits milliseconds into whole minutes and the remaining seconds, padding seconds below 10
     * with a zero. Example: 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, shown as 2:05.
     * Minutes are neither padded nor capped, so 3725000 ms shows as 62:05.
     */
    private CharSequence formatTime(long time) {
        try {
            long minutes = TimeUnit.MILLISECONDS.toMinutes(time);
            long seconds = TimeUnit.MILLISECONDS.toSeconds(time) - TimeUnit.MINUTES.toSeconds(minutes);
            // Use string format to change the time format.
            return String.format("%s:%s", minutes, seconds <= 9 ? "0" + seconds : seconds);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "In formatTime(), exception is " + e);
            return "";
        }
    }

    /**
     * Called each time a newly prepared player starts playback.
     */
    public interface MediaPlayerCallBack {
        public void play();
    }

    @Override
    public void updateHeadSetStateChangeInfo(int state, int microphoneState, String deviceName) {
        FileLogUtils.i("Media", "updateHeadSetStateChangeInfo");
        // Registered only between playVoiceMail and abandonFocus. State 1 turns the speakerphone
        // off and sets muted; any other state turns it on, matching the play-click rule that uses
        // state 1 to keep the speaker off.
        if (state == 1) {
            mAudioManager.setSpeakerphoneOn(false);
            ((ImageView) findViewById(R.id.message_item_mute_button)).setImageResource(R.drawable.ic_speaker_circle);
            muted = true;
        } else {
            mAudioManager.setSpeakerphoneOn(true);
            ((ImageView) findViewById(R.id.message_item_mute_button)).setImageResource(R.drawable.ic_speaker_on_vm);
            muted = false;
        }
    }

    /**
     * Runs on its own thread and posts UPDATE_TIME about every 200 ms until stop() is called. The
     * AtomicBoolean makes a stop set from another thread visible to the loop.
     */
    private class MediaObserver implements Runnable {

        private AtomicBoolean stop = new AtomicBoolean(false);

        public void stop() {
            stop.set(true);
        }

        public void run() {
            while (!stop.get()) {
                // A new Message is built on each tick because a message cannot be queued again
                // while it is still pending.
                Message message = new Message();
                message.what = UPDATE_TIME;
                if(uiHandler != null) {
                    uiHandler.sendMessage(message);
                }
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    FileLogUtils.d(TAG, "In MediaObserver.run(), exception is " + e);
                    // The interrupt flag is restored, but the loop goes on; only the stop flag
                    // ends it.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /**
     * Method to handle audio output changes.
     * @param isSpeaker true if speaker required, false otherwise.
     */
    private void setAudioRoute(boolean isSpeaker) {
        FileLogUtils.d(TAG, "setAudioRoute() speaker=" + isSpeaker);
        // When the speaker is not wanted, Bluetooth is chosen whenever an SCO or A2DP output is
        // listed, before falling back to the earpiece or wired headset.
        if (isSpeaker) {
            connectSpeaker(mAudioManager);
        } else {
            if (isBluetoothDeviceConnected(mAudioManager)) {
                connectBluetooth(mAudioManager);
            } else {
                connectWiredHeadsetOrEarpiece(mAudioManager);
            }
        }
    }

    /**
     * Method to check if bluetooth device is connected.
     * @param audioManager AudioManager instance.
     * @return bluetoothDeviceConnected true if bluetooth device is connected.
     */
    private boolean isBluetoothDeviceConnected(AudioManager audioManager) {
        // Scans every output device rather than stopping at the first match. An empty list gives
        // false.
        AudioDeviceInfo dev[] = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        boolean bluetoothDeviceConnected = false;
        for (AudioDeviceInfo anAudioDevice : dev) {
            if (anAudioDevice.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO ||
                    anAudioDevice.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
                bluetoothDeviceConnected = true;
            }
        }
        return bluetoothDeviceConnected;
    }

    /**
     * Method to check if wired headset is connected.
     * @param am AudioManager instance.
     * @return true if headset is connected, false otherwise.
     */
    private boolean isWiredHeadsetConnected(AudioManager am) {
        // Here the result only feeds the log line in connectWiredHeadsetOrEarpiece.
        AudioDeviceInfo dev[] = am.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        for (AudioDeviceInfo anAudioDevice : dev) {
            if (anAudioDevice.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                    anAudioDevice.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET) {
                return true;
            }
        }
        return false;
    }


    /**
     * Method to connect headset or earpiece in case no bluetooth device is present.
     * @param am AudioManager instance.
     */
    private void connectWiredHeadsetOrEarpiece(AudioManager am) {
        FileLogUtils.d(TAG, "connectWiredHeadsetOrEarpiece() isWiredHeadsetConnected=" + isWiredHeadsetConnected(mAudioManager));
        // No device is chosen explicitly: with SCO and speakerphone turned off in communication
        // mode, output goes to the system's default for that mode.
        am.setMode(AudioManager.MODE_IN_COMMUNICATION);
        am.stopBluetoothSco();
        am.setBluetoothScoOn(false);
        am.setSpeakerphoneOn(false);
    }

    /**
     * Method to connect speaker if instructed.
     * @param am AudioManager instance.
     */
    private void connectSpeaker(AudioManager am) {
        FileLogUtils.d(TAG, "connectSpeaker()");
        // This is the only route that sets MODE_NORMAL. On the play path, playVoiceMail switches
        // back to communication mode right after this.
        am.setMode(AudioManager.MODE_NORMAL);
        am.stopBluetoothSco();
        am.setBluetoothScoOn(false);
        am.setSpeakerphoneOn(true);
    }

    /**
     * Method to connect bluetooth device.
     * @param am AudioManager instance.
     */
    private void connectBluetooth(AudioManager am) {
        FileLogUtils.d(TAG, "connectBluetooth()");
        // The speakerphone goes off first, and then SCO is started and flagged on.
        am.setSpeakerphoneOn(false);
        am.setMode(AudioManager.MODE_IN_COMMUNICATION);
        FileLogUtils.d(TAG, "connectBluetooth() startBluetoothSco setBluetoothScoOn");
        am.startBluetoothSco();
        am.setBluetoothScoOn(true);
    }

    /**
     * Method to convert audio focus change int value to string.
     * @param focusChange int value for audio focus change.
     * @return string representation for audio focus change.
     */
    private String audioFocusChangeToString(int focusChange) {
        // Used only for logging. Any code other than the four handled ones falls through to the
        // generic text.
        switch (focusChange)  {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                return "AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK";
            case AudioManager.AUDIOFOCUS_GAIN:
                return "AUDIOFOCUS_GAIN";
            case AudioManager.AUDIOFOCUS_LOSS:
                return "AUDIOFOCUS_LOSS";
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                return "AUDIOFOCUS_LOSS_TRANSIENT";
        }
        return "unknown audio focus change.";
    }

    /**
     * Speaker control hook; currently does nothing.
     */
    private void enableSpeaker( boolean enable){

    }


}
