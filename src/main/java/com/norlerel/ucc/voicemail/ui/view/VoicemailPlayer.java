package com.norlerel.ucc.voicemail.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norlerel.ucc.R;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.IllegalFilePathException;

import java.io.IOException;

/**
 * Component to record/playback audio greeting
 */
public class VoicemailPlayer extends RelativeLayout
                               implements View.OnClickListener, View.OnTouchListener,
                               SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener {
    /**
     * The flag is declared but never read here; logging goes through FileLogUtils unconditionally.
     */
    private static final String TAG = "VoiceMailPlayer";
    private static final boolean DEBUG = true;

    /**
     * View mode
     */
    public enum Mode {
        RECORD,
        PLAY
    }

    // Modes (playback/recording)
    private Mode mMode = Mode.RECORD;

    // Player and recorder objects
    private MediaPlayer mPlayer;
    private MediaRecorder mRecorder;
    private Handler mHandler;

    // Media player states
    private boolean mIsRecording;
    private boolean mIsPlaying;
    private boolean mIsPaused = false;

    // Listens to user input interactions
    private OnClickListener mClickListener;

    // File path for playback
    private String mFilePath = null;

    // UI widgets
    @BindView(R.id.recordButton)
    Button mRecordButton;

    @BindView(R.id.stopButton)
    Button mStopButton;

    @BindView(R.id.saveButton)
    Button mSaveButton;

    @BindView(R.id.seekBar)
    SeekBar mProgressBar;

    @BindView(R.id.elapsedTime)
    TextView mElapsedTime;

    @BindView(R.id.totalTime)
    TextView mTotalTime;

    // Notifies clients when playback completes
    private OnCompletionListener mOnCompletionListener;

    // AudioManager for toggling audio between speaker/headset
    private AudioManager mAudioManager;

    /**
     * Fires every 1000 ms and reposts itself, adding one second to the bar per tick. It never
     * reads the player position, so the bar follows wall-clock time until a user seek realigns it.
     * Every path that stops, pauses, resets or destroys playback must remove this callback, or
     * ticks keep running.
     */
    private final Runnable mUpdateProgressRunnable = new Runnable() {
        public void run() {
            updateDuration();
            mHandler.postDelayed(mUpdateProgressRunnable, 1000);
        }
    };

    public VoicemailPlayer(Context context) {
        super(context);
        init(context, null, 0);
    }

    public VoicemailPlayer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public VoicemailPlayer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Common constructor initialization method
     *
     * @param context context
     * @param attrs view attributes
     * @param defStyle style resource
     */
    private void init(Context context, @Nullable AttributeSet attrs, int defStyle) {
        // The layout must be inflated into this view before ButterKnife.bind, or the bound widget
        // fields stay unset. setMode below dereferences the buttons without null checks.
        inflate(getContext(), R.layout.greeting_view_record, this);

        ButterKnife.bind(this);

        int max = 0;
        int progress = 0;

        // Indexes 0 and 1 are positions in the RecordGreetingView styleable array. The value read
        // as max is treated as milliseconds by setMaxProgress.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RecordGreetingView, defStyle, 0);
        try {
            max = a.getInteger(0, 0);
            progress = a.getInteger(1, 0);
        } finally {
            // A TypedArray must be recycled after use; the finally block ensures this even if a
            // read throws.
            a.recycle();
        }

        // Initialize SeekBar
        if (mProgressBar != null) {
            mProgressBar.setOnTouchListener(this);
            mProgressBar.setOnSeekBarChangeListener(this);
        }
        // Initialize Record button
        if (mRecordButton != null) {
            mRecordButton.setOnClickListener(this);
        }
        // Initialize Stop button
        if (mStopButton != null) {
            mStopButton.setOnClickListener(this);
        }
        // Initialize Save button
        if (mSaveButton != null) {
            mSaveButton.setOnClickListener(this);
        }
        // Set the mode first time
        setMode(Mode.RECORD);
        // Set maximum progress
        setMaxProgress(max);
        // Set current progress
        setProgress(progress);
        // Initialize progress handler
        mHandler = new Handler(Looper.myLooper());
        // Initialize audio manager
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Listener for playback events
     */
    public interface OnCompletionListener {
        /**
         * Notifies subscribers when playback has completed
         */
        void onPlaybackCompleted();

        /**
         * Notifies subscribers when playback has started
         */
        void onPlaybackStarted();
    }

    /**
     * Release used resources
     */
    public void destroy() {
        // The player and recorder are released first. The pending tick is then removed so it
        // cannot fire after teardown.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        setProgress(0);
        if (mHandler != null){
            mHandler.removeCallbacks(mUpdateProgressRunnable);
        }
    }

    /**
     * Listens to user interaction with the view
     */
    public interface OnClickListener {
        /**
         * Notifies subscribers when Record is clicked
         */
        void onRecordClicked();

        /**
         * Notifies subscribers when Stop is clicked
         */
        void onStopClicked();

        /**
         * Notifies subscribers when Save is clicked
         */
        void onSaveClicked();
    }

    /**
     * Sets which clients should callback when users interact with the ui
     *
     * @param listener
     */
    public void setOnClickListener(OnClickListener listener) {
        mClickListener = listener;
    }

    /**
     * Sets which subscribers should callback when playback has completed
     *
     * @param listener
     */
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Clicks only notify the listener and change no UI. The caller is expected to call
        // onRecordingStarted, onRecordingStopped or onRecordingSaved afterwards. With no listener
        // set, a click does nothing.
        switch (v.getId()) {
            case R.id.recordButton:
                FileLogUtils.d(TAG, "onClick(): RECORD button");
                if (mClickListener != null) {
                    mClickListener.onRecordClicked();
                }
                break;

            case R.id.stopButton:
                FileLogUtils.d(TAG, "onClick(): Stop button");
                if (mClickListener != null) {
                    mClickListener.onStopClicked();
                }
                break;

            case R.id.saveButton:
                FileLogUtils.d(TAG, "onClick(): Save button");
                if (mClickListener != null) {
                    mClickListener.onSaveClicked();
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming the touch in RECORD mode keeps user drags from reaching the seek bar. As a
        // result, the fromUser branch of onProgressChanged, which seeks mPlayer, is not reached
        // while recording.
        if (mMode == Mode.RECORD && (v.getId() == R.id.seekBar)) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        FileLogUtils.d(TAG, "onProgressChanged(): new progress: " + progress + ", fromUser: " + fromUser);

        if (fromUser) {
            // Removing the pending tick before seeking restarts the one-second cadence from the
            // new position. Progress is in seconds and seekTo takes milliseconds, so progress 42
            // seeks to 42000 ms.
            mHandler.removeCallbacks(mUpdateProgressRunnable);

            mPlayer.seekTo(progress * 1000);
            setProgress(progress);

            // The tick is reposted only for active playback, so a seek while paused leaves the bar
            // still.
            if (mIsPlaying && !mIsPaused) {
                mHandler.postDelayed(mUpdateProgressRunnable, 1000);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        FileLogUtils.d(TAG, "onStartTrackingTouch()");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        FileLogUtils.d(TAG, "onStopTrackingTouch()");
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        FileLogUtils.d(TAG, "onCompletion(): Playback completed");

        // stopPlaying restores the idle UI; resetPlayer then returns the player to its idle state
        // and clears mIsPlaying. Clients are notified only after both have run.
        stopPlaying();
        resetPlayer();

        if (mOnCompletionListener != null) {
            mOnCompletionListener.onPlaybackCompleted();
        }
    }

    /**
     * Sets the view mode (record/play)
     *
     * @param mode
     */
    public void setMode(Mode mode) {
        FileLogUtils.d(TAG, "setMode(): new mode: " +mode.name());

        mMode = mode;

        // Clean up and prepare for next recording
        if (mMode == Mode.PLAY) {
            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
            }
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }
            mRecordButton.setVisibility(GONE);
            mStopButton.setVisibility(GONE);
            mSaveButton.setVisibility(GONE);
        } else {
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
            if (mRecorder == null) {
                mRecorder = new MediaRecorder();
            }

            mRecordButton.setVisibility(VISIBLE);
            mStopButton.setVisibility(GONE);
            mSaveButton.setVisibility(GONE);
        }
    }

    /**
     * Gets current progress
     *
     * @return Current playback time
     */
    public int getProgress() {
        return  (mProgressBar != null) ? mProgressBar.getProgress() : 0;
    }

    /**
     * Sets current progress
     *
     * @param progress
     */
    private void setProgress(int progress) {
        FileLogUtils.d(TAG, "setProgress(): new progress: " + progress);

        if (mProgressBar != null) {
            mProgressBar.setProgress(progress);
        }

        // The progress value is in whole seconds; 75 becomes 75000 ms and is shown as "01:15". The
        // long literal keeps the multiplication from overflowing int.
        mElapsedTime.setText(DateUtils.getDurationFromMilliseconds("mm:ss", progress * 1000L));
    }

    /**
     * Gets max progress
     *
     * @return Max total playback time
     */
    public int getMaxProgress() {
        return  (mProgressBar != null) ? mProgressBar.getMax() : 0;
    }

    /**
     * Sets max progress
     *
     * @param max
     */
    private void setMaxProgress(long max) {
        FileLogUtils.d(TAG, "setMaxProgress(): new progress: " + max);

        if (mProgressBar != null) {
            // The input is in milliseconds, while the bar counts whole seconds with the remainder
            // truncated. For example, 65500 gives a max of 65, and the label shows "01:05".
            mProgressBar.setMax((int)(max / 1000));
        }

        if (mTotalTime != null) {
            mTotalTime.setText(DateUtils.getDurationFromMilliseconds("mm:ss", max));
        }
    }

    /**
     * Returns true if the recorder is currently recording audio
     *
     * @return true if is currently recording
     */
    public boolean isRecording() {
        return mIsRecording;
    }

    /**
     * Sets state of recorder to recording
     *
     * @param recording
     */
    public void setRecording(boolean recording) {
        mIsRecording = recording;
    }

    /**
     * Returns true if the player is currently playing
     *
     * @return true if is currently playing
     */
    public boolean isPlaying() {
        return mIsPlaying;
    }

    /**
     * Sets state of player to playing
     *
     * @param playing
     */
    public void setPlaying(boolean playing) {
        mIsPlaying = playing;
    }

    /**
     * Returns true if the player has paused
     *
     * @return true if has pause
     */
    public boolean isPaused() {
        return mIsPaused;
    }

    /**
     * Returns true if audio is being played through the speaker
     *
     * @return true if audio is being played through the speaker
     */
    public boolean isSpeakerOn() {
        return (mAudioManager != null) && mAudioManager.isSpeakerphoneOn();
    }

    /**
     * Sets state of player to paused/unpause
     *
     * @param paused
     */
    public void setPaused(boolean paused) {
        mIsPaused = paused;
    }

    /**
     * Updates the ui on a recording started event
     */
    public void onRecordingStarted() {
        FileLogUtils.d(TAG, "onRecordingStarted()");

        mRecordButton.setVisibility(GONE);
        mStopButton.setVisibility(VISIBLE);
        mSaveButton.setVisibility(GONE);
        mElapsedTime.setVisibility(VISIBLE);
        mTotalTime.setVisibility(VISIBLE);
    }

    /**
     * Updates the ui on a recording stopped event
     */
    public void onRecordingStopped() {
        FileLogUtils.d(TAG, "onRecordingStopped()");

        mRecordButton.setVisibility(GONE);
        mStopButton.setVisibility(GONE);
        mSaveButton.setVisibility(VISIBLE);
        mElapsedTime.setVisibility(VISIBLE);
        mTotalTime.setVisibility(VISIBLE);
    }

    /**
     * Updates the ui on a playback started event
     */
    private void onPlaybackStarted() {
        FileLogUtils.d(TAG, "onPlaybackStarted()");

        mRecordButton.setVisibility(GONE);
        mStopButton.setVisibility(GONE);
        mSaveButton.setVisibility(GONE);
        mElapsedTime.setVisibility(VISIBLE);
        mTotalTime.setVisibility(VISIBLE);

        if (mOnCompletionListener != null) {
            mOnCompletionListener.onPlaybackStarted();
        }
    }

    /**
     * Updates the ui on a playback stopped event
     */
    private void onPlaybackStopped() {
        FileLogUtils.d(TAG, "onPlaybackStopped()");

        mRecordButton.setVisibility(GONE);
        mStopButton.setVisibility(GONE);
        mSaveButton.setVisibility(GONE);
        mElapsedTime.setVisibility(INVISIBLE);
        mTotalTime.setVisibility(INVISIBLE);
        setProgress(0);

        if (mAudioManager != null) {
            // Restore audio config
            mAudioManager.setSpeakerphoneOn(isSpeakerOn());
            FileLogUtils.d(TAG, "onPlaybackStopped(), setting AudioManager mode: " + AudioManager.MODE_NORMAL);
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * Updates the ui on a recording saved event
     */
    public void onRecordingSaved() {
        FileLogUtils.d(TAG, "onRecordingSaved()");

        mRecordButton.setVisibility(VISIBLE);
        mStopButton.setVisibility(GONE);
        mSaveButton.setVisibility(GONE);
        mElapsedTime.setVisibility(INVISIBLE);
        mTotalTime.setVisibility(INVISIBLE);
        setProgress(0);
    }

    /**
     * Updates the ui with the amount of time recorded
     */
    private void updateDuration() {
        FileLogUtils.d(TAG, "updateDuration()");

        // Update UI
        setProgress(mProgressBar.getProgress() + 1);
    }

    /**
     * Initializes player with preliminary settings to play a resource
     *
     * @param filePath file to play
     */
    public void initializePlayer(String filePath) {

        if (mPlayer == null) {
            mPlayer = new MediaPlayer();
        }

        if (mAudioManager != null) {
            FileLogUtils.d(TAG, "initializePlayer(), setting AudioManager mode: " + AudioManager.MODE_NORMAL);
            // Each new file starts in normal mode with the speakerphone off, whatever routing was
            // left from before.
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            mAudioManager.setSpeakerphoneOn(false);

            FileLogUtils.d(TAG, "IsSpeakerModeOn ? : " + mAudioManager.isSpeakerphoneOn());
        }

        try {
            // The path is checked before it reaches the player. A rejected path, like any other
            // failure in this block, is only logged, so max progress keeps its previous value.
            if (!FileUtils.isValidAppFilePath(filePath)) {
                throw new IllegalFilePathException("Invalid file path: " + filePath);
            }
            mFilePath = filePath;

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build();

            // Initialize player
            mPlayer.reset();
            mPlayer.setLooping(false);
            mPlayer.setAudioAttributes(audioAttributes);
            mPlayer.setDataSource(filePath);
            mPlayer.setOnCompletionListener(this);
            mPlayer.prepare();

            setMaxProgress(mPlayer.getDuration());
        } catch (Exception e) {
            FileLogUtils.d(TAG, "initializePlayer(): " +e);
        }
    }

    private void resetPlayer() {
        FileLogUtils.d(TAG, "resetPlayer()");

        if (mPlayer != null) {
            try {
                // Any exception from reset is logged and the flags are still cleared. mIsPaused is
                // not touched here.
                mPlayer.reset();
            } catch (Exception e) {
                FileLogUtils.e(TAG, "resetPlayer(): " +e);
            }
            mIsPlaying = false;
            mHandler.removeCallbacks(mUpdateProgressRunnable);
        }

        if (mAudioManager != null) {
            // Restore audio config
            mAudioManager.setSpeakerphoneOn(isSpeakerOn());
            FileLogUtils.d(TAG, "resetPlayer(), setting AudioManager mode: " + AudioManager.MODE_NORMAL);
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
        }
    }

    /**
     * Plays the prepared file
     */
    public void startPlaying() {
        if (mPlayer != null) {

            // A paused player resumes from its current position. Otherwise the file at mFilePath
            // is reloaded and played from the start, which is also required after stop() or
            // reset().
            if (mIsPaused) {
                mPlayer.start();
            } else {
                try {
                    mPlayer.reset();
                    mPlayer.setDataSource(mFilePath);
                    mPlayer.prepare();
                    mPlayer.start();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }

            mIsPlaying = true;
            mIsPaused = false;

            onPlaybackStarted();
            mHandler.postDelayed(mUpdateProgressRunnable, 1000);
        }
    }

    /**
     * Pauses playback (user may want to resume at same location)
     */
    public void pausePlaying() {
        if (mPlayer != null) {
            // The flag is set even if the player was not playing, so the next startPlaying calls
            // start() instead of reloading the file.
            mIsPaused = true;
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            }
            mHandler.removeCallbacks(mUpdateProgressRunnable);
        }
    }

    /**
     * Stops playback completely (user will resume from beginning of file)
     */
    public void stopPlaying() {
        if (mPlayer != null) {
            // stop() is called only when the flags show a started or paused player. Afterwards
            // mIsPaused is false, so the next startPlaying reloads the file.
            if (mIsPlaying || mIsPaused) {
                mPlayer.stop();
            }
            mIsPlaying = false;
            mIsPaused = false;

            onPlaybackStopped();
            mHandler.removeCallbacks(mUpdateProgressRunnable);
        }
    }

    /**
     * Turns the speaker on or off
     */
    public void setSpeaker(boolean isSpeakerOn) {
        if (mAudioManager != null) {
            FileLogUtils.d(TAG, "setSpeaker : mAudioManager.isSpeakerphoneOn : " + mAudioManager.isSpeakerphoneOn());
            FileLogUtils.d(TAG, "setSpeaker(), setting AudioManager mode: " +
                    ((isSpeakerOn) ? AudioManager.MODE_NORMAL : AudioManager.MODE_IN_COMMUNICATION));
            // Speaker off selects communication mode and speaker on selects normal mode. The mode
            // is set before the speakerphone flag.
            mAudioManager.setMode((!isSpeakerOn) ? AudioManager.MODE_IN_COMMUNICATION : AudioManager.MODE_NORMAL);
            mAudioManager.setSpeakerphoneOn(isSpeakerOn);
        } else {
            FileLogUtils.w(TAG, "setSpeaker: Failed to toggle speaker");
        }
    }

    /**
     * Toggles speaker
     */
    public void toggleSpeaker() {
        if (mAudioManager != null) {
            FileLogUtils.d(TAG, "toggleSpeaker : mAudioManager.isSpeakerphoneOn : " + mAudioManager.isSpeakerphoneOn());
            FileLogUtils.d(TAG, "setSpeaker(), setting AudioManager " +
                    "mode " + AudioManager.MODE_NORMAL);
            // Toggling always forces normal mode, even if setSpeaker(false) had selected
            // communication mode.
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            mAudioManager.setSpeakerphoneOn(!mAudioManager.isSpeakerphoneOn());
        } else {
            FileLogUtils.w(TAG, "Failed to toggle speaker");
        }
    }
}
