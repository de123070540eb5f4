/*
 * Combines a greeting recorder and player in one constraint-layout view: the mode chosen through
 * setMode decides which of the record, stop, play and pause controls start visible and whether a
 * MediaPlayer is created. Clicks arrive in onClick, which starts or stops the AudioRecorder or
 * plays and pauses the known file. The recorder reports elapsed time back through
 * recorderListener, which updates the duration text and seek bar and stops recording at the
 * maximum length. During playback, playerRunnable reposts itself on playerHandler to show the
 * position. Callers supply the target file and get outcomes through the Listener callbacks, and
 * call destroy to stop updates and release the player.
 */
package com.norlerel.edison.ui.customviews;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlerel.edison.core.widget.CustomToast;
import com.norlerel.ucc.R;
import com.norlerel.ucc.media.audio_recorder.AudioRecorder;
import com.norlerel.ucc.media.audio_recorder.AudioRecorderContract;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;

import java.io.File;
import java.util.Locale;

public class GreetingRecorder extends ConstraintLayout implements MediaPlayer.OnCompletionListener {
    private static final String TAG = "GreetingRecorder";

    /**
     * Fallback limits in seconds, used whenever maxDuration or minDuration is 0.
     */
    private static final long DEFAULT_MAX_DURATION = 30;
    private static final long DEFAULT_MIN_DURATION = 1;

    /**
     * PLAY shows only the play control, RECORD only record, RECORD_AND_PLAY shows record plus the
     * duration text, and RECORD_OR_PLAY shows record and play together; setMode creates a
     * MediaPlayer for each mode except RECORD.
     */
    public enum Mode {
        PLAY, RECORD, RECORD_AND_PLAY, RECORD_OR_PLAY;

        @Override
        public String toString() {
            return "Mode{"
                    + super.name()
                    + " (" + super.ordinal() + ")}";
        }
    }

    @BindView(R.id.seekBar)
    AppCompatSeekBar seekBar;

    @BindView(R.id.viewStopRecording)
    View viewStopRecord;

    @BindView(R.id.viewRecord)
    View viewRecord;

    @BindView(R.id.viewPlay)
    View viewPlay;

    @BindView(R.id.viewPause)
    View viewPause;

    @BindView(R.id.viewMute)
    View viewMute;

    @BindView(R.id.viewUnmute)
    View viewUnmute;

    @BindView(R.id.tvDuration)
    TextView tvDuration;

    /**
     * Null until setMode runs, and set back to null by resetToRecorder, which lets setMode be
     * called again.
     */
    private Mode mode;
    /**
     * Stays null in RECORD mode, in which case playFile and pauseFile change only the controls.
     */
    private MediaPlayer mPlayer;
    /**
     * Path that playback reads; set by setFile, or by startRecording to the file being recorded so
     * play after a stop plays that recording.
     */
    private File mAudioFilePath;
    private Handler playerHandler = new Handler();

    private Listener.Recorder listenerRecorder;
    private Listener.Player listenerPlayer;
    private AudioRecorder audioRecorder;
    /**
     * Toast text shown when recording reaches the maximum; no toast appears when it is null or
     * empty.
     */
    private String mGreetingLengthExceededMessage;

    /**
     * When true, the stop control checks the recorded length against getMinDuration and resets the
     * controls if it is too short.
     */
    private boolean resetForMinDuration = false;
    /**
     * Both limits are in seconds; 0 means the defaults apply.
     */
    private long minDuration = 0;
    private long maxDuration = 0;

    /**
     * Set by pauseFile so that playFile resumes the player instead of reloading the file.
     */
    private boolean mPlayerPaused = false;

    /**
     * onClick starts recording only when a Recorder listener is set, since that listener supplies
     * the target file through getRecordingFile.
     */
    public interface Listener {
        interface Recorder {
            void onRecordingStarted();

            void onRecordError(String error);

            void onMinDurationProblem();

            void deleteOldRecordedGreeting();

            File getRecordingFile();

            void showFilenameEmptyError();

            void showActiveCallError();

            void onRecordingStopped();
        }

        interface Player {
            void onPlaybackStarted();

            void onPlaybackPaused();

            void onPlaybackMuted();

            void onPlaybackUnmuted();

            void onPlaybackError(String message);
        }
    }

    public GreetingRecorder(Context context) {
        super(context);
        init();
    }

    public GreetingRecorder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GreetingRecorder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout into this view and binds the fields before anything touches them. The
     * recorder is built with the maximum current at construction time, 30000 ms, because no setter
     * has run yet.
     */
    private void init() {
        inflate(getContext(), getLayoutId(), this);
        ButterKnife.bind(this);
        audioRecorder = new AudioRecorder(
                getContext(), recorderListener, getMaxDurationMilliSec(), true);
        viewStopRecord.setVisibility(INVISIBLE);
        // Initially the seekBar will have max length of 1s
        seekBar.setMax(1);
    }

    private long getMaxDurationSeconds() {
        return maxDuration == 0 ? DEFAULT_MAX_DURATION : maxDuration;
    }

    /**
     * The cast applies before the multiplication, so the 30 second default becomes 30 * 1000 =
     * 30000 ms.
     */
    private int getMaxDurationMilliSec() {
        return (int) getMaxDurationSeconds() * 1000;
    }

    private long getMinDuration() {
        return minDuration == 0 ? DEFAULT_MIN_DURATION : minDuration;
    }

    public void setGreetingLengthExceededMessage(String mGreetingLengthExceededMessage) {
        this.mGreetingLengthExceededMessage = mGreetingLengthExceededMessage;
    }

    /**
     * Throws if a mode is already set; any existing player is released before the controls are
     * arranged for the new mode.
     */
    public void setMode(Mode mode) {
        FileLogUtils.d(TAG, "setMode(): " + mode);

        if (this.mode != null) {
            throw new RuntimeException("Mode can set only once");
        }

        this.mode = mode;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        switch (mode) {
            case PLAY:
                viewPlay.setVisibility(VISIBLE);
                viewPause.setVisibility(INVISIBLE);
                viewMute.setVisibility(INVISIBLE);
                viewUnmute.setVisibility(INVISIBLE);
                viewRecord.setVisibility(INVISIBLE);
                viewStopRecord.setVisibility(INVISIBLE);
                tvDuration.setVisibility(INVISIBLE);
                mPlayer = new MediaPlayer();
                break;
            case RECORD:
                viewRecord.setVisibility(VISIBLE);
                viewStopRecord.setVisibility(INVISIBLE);
                viewPlay.setVisibility(INVISIBLE);
                viewPause.setVisibility(INVISIBLE);
                viewMute.setVisibility(INVISIBLE);
                viewUnmute.setVisibility(INVISIBLE);
                tvDuration.setVisibility(INVISIBLE);
                break;
            case RECORD_AND_PLAY:
                viewRecord.setVisibility(VISIBLE);
                viewStopRecord.setVisibility(INVISIBLE);
                viewPlay.setVisibility(INVISIBLE);
                viewPause.setVisibility(INVISIBLE);
                viewMute.setVisibility(INVISIBLE);
                viewUnmute.setVisibility(INVISIBLE);
                tvDuration.setVisibility(VISIBLE);
                mPlayer = new MediaPlayer();
                break;
            case RECORD_OR_PLAY:
                viewRecord.setVisibility(VISIBLE);
                viewStopRecord.setVisibility(INVISIBLE);
                viewPlay.setVisibility(VISIBLE);
                viewPause.setVisibility(INVISIBLE);
                viewMute.setVisibility(INVISIBLE);
                viewUnmute.setVisibility(INVISIBLE);
                tvDuration.setVisibility(INVISIBLE);
                mPlayer = new MediaPlayer();
                break;
        }
    }

    public void setFile(File file) {
        this.mAudioFilePath = file;
    }

    public File getRecordingFile() {
        return audioRecorder.getFile();
    }

    /**
     * Returns the controls to the record state, keeping play visible only in RECORD_OR_PLAY, and
     * clears mode so a later setMode succeeds. A new AudioRecorder replaces the current one,
     * taking the current maximum length.
     */
    public void resetToRecorder() {
        FileLogUtils.d(TAG, "resetToRecorder()");
        mPlayerPaused = false;
        seekBar.setProgress(0);
        tvDuration.setText(getContext().getString(R.string.sample_duration));
        viewRecord.setVisibility(VISIBLE);
        viewStopRecord.setVisibility(INVISIBLE);
        if (mode != null && mode.equals(Mode.RECORD_OR_PLAY)) {
            viewPlay.setVisibility(VISIBLE);
        } else {
            viewPlay.setVisibility(INVISIBLE);
        }
        mode = null;
        viewPause.setVisibility(INVISIBLE);
        viewMute.setVisibility(INVISIBLE);
        viewUnmute.setVisibility(INVISIBLE);
        audioRecorder = new AudioRecorder(getContext(), recorderListener, getMaxDurationMilliSec(), true);
    }

    /**
     * Shows only record when enabled; otherwise shows only play and removes record from the layout
     * with GONE.
     */
    public void setPlayRecordYourNameGreetingMode(boolean enable) {
        FileLogUtils.d(TAG, "setPlayRecordYourNameGreetingMode(): enable: " + enable);
        if (enable) {
            viewRecord.setVisibility(VISIBLE);
            viewPlay.setVisibility(INVISIBLE);
        } else {
            viewRecord.setVisibility(GONE);
            viewPlay.setVisibility(VISIBLE);
        }
    }

    /**
     * The minimum is only checked when resetForMinDuration is true; 0 falls back to 1 second.
     */
    public void setMinDuration(long minDuration, boolean resetForMinDuration) {
        FileLogUtils.d(TAG, "setMinDuration(): " + minDuration
                + ", resetForMinDuration: " + resetForMinDuration);
        this.minDuration = minDuration;
        this.resetForMinDuration = resetForMinDuration;
    }

    /**
     * The seek bar maximum takes the raw value, so 0 leaves a maximum of 0 until startRecording
     * sets it to the 30 second default.
     */
    public void setMaxDuration(long maxDuration) {
        FileLogUtils.d(TAG, "setMaxDuration(): maxDuration=" + maxDuration);
        this.maxDuration = maxDuration;
        seekBar.setMax((int) maxDuration);
    }

    public void setRecorderListener(Listener.Recorder listenerRecorder) {
        this.listenerRecorder = listenerRecorder;
    }

    public void setPlayerListener(Listener.Player listenerPlayer) {
        this.listenerPlayer = listenerPlayer;
    }

    @OnClick({R.id.viewStopRecording, R.id.viewRecord, R.id.viewPlay, R.id.viewPause,
            R.id.viewMute, R.id.viewUnmute})
    public void onClick(View view) {
        switch (view.getId()) {
            // Stops the recorder, then optionally discards a too-short recording by resetting the
            // controls.
            case R.id.viewStopRecording:
                audioRecorder.stopRecording(true);

                if (resetForMinDuration) {
                    validateRecordingDuration();
                }
                break;

            case R.id.viewRecord:
                // When the recorder reports it is finalized, only a toast is shown.
                if (isFinalized()) {
                    CustomToast.getInstance().makeToast(view.getContext(),
                            view.getContext().getString(R.string.audio_recording_interrupted),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // Recording is refused while playback is running, reported through onRecordError.
                if (mPlayer != null) {
                    if (mPlayer.isPlaying()) {
                        if (listenerRecorder != null)
                            listenerRecorder.onRecordError(getContext().getString(R.string.stop_playing_greeting));
                        return;
                    }
                }

                if (getContext() != null) {
                    // An active native call, call or conference blocks recording and is reported
                    // through showActiveCallError.
                    if (UCCMainApp.getInstance().isNativeCallActive()
                            || UCCMainApp.getInstance().isCallActive()
                            || UCCMainApp.getInstance().isConferenceActive()) {
                        if (listenerRecorder != null) listenerRecorder.showActiveCallError();
                        break;
                    }
                }

                // Without a Recorder listener no target file can be obtained, so the click does
                // nothing.
                if (listenerRecorder != null) {
                    File file = audioRecorder.getFile();
                    // A previous recording is deleted from disk, the owner is told to drop its
                    // copy, and a new AudioRecorder replaces the used one before recording starts.
                    if (file != null) {
                        if (file.exists()) {
                            boolean deleted = file.delete();
                            FileLogUtils.d(TAG, "onClick(): File " + (deleted ? "deleted" : "not deleted"));
                        }
                        listenerRecorder.deleteOldRecordedGreeting();

                        //Resetting the Audio Recorder
                        audioRecorder = null;
                        audioRecorder = new AudioRecorder(getContext(), recorderListener,
                                getMaxDurationMilliSec(), true);
                    }
                    // Start recording
                    startRecording();
                }
                break;

            case R.id.viewPlay:
                // Play is refused while recording; otherwise the known file is played, and with no
                // file the listener is asked to prompt for a recording first.
                if (isRecording()) {
                    if (listenerPlayer != null)
                        listenerPlayer.onPlaybackError(getContext().getString(R.string.stop_recording));
                    break;
                }

                if (mAudioFilePath != null && mAudioFilePath.getPath() != null) {
                    playFile();
                    break;
                }

                if (listenerPlayer != null)
                    listenerPlayer.onPlaybackError(getContext().getString(R.string.record_to_play_file));
                break;

            case R.id.viewPause:
                pauseFile();
                break;
        }
    }

    /**
     * Does nothing when the listener returns no file. The seek bar maximum is set in seconds to
     * match the whole-second progress from onTick, and the recorder gets the current maximum in
     * milliseconds before starting.
     */
    public void startRecording() {
        File file = listenerRecorder.getRecordingFile();

        if (file == null) {
            return;
        }

        FileLogUtils.d(TAG, "startRecording()");
        mAudioFilePath = file;
        seekBar.setMax((int) getMaxDurationSeconds());
        audioRecorder.setMaxLength(getMaxDurationMilliSec());
        audioRecorder.setFile(file);
        audioRecorder.startRecording(true);

        viewRecord.setVisibility(INVISIBLE);
        viewStopRecord.setVisibility(VISIBLE);
        tvDuration.setVisibility(VISIBLE);
    }

    public void stopRecording() {
        FileLogUtils.d(TAG, "stopRecording()");
        audioRecorder.stopRecording(true);
    }

    public boolean isFinalized() {
        return audioRecorder.isFinalized();
    }

    private void playFile() {
        FileLogUtils.d(TAG, "playFile()");

        // A player that is playing or paused just resumes. Otherwise it is reset first, because
        // MediaPlayer accepts a new data source only from its idle state. Any failure is logged
        // and reported to the player listener, and the controls stay as they are.
        if (mPlayer != null) {
            if (mPlayer.isPlaying() || mPlayerPaused) {
                mPlayerPaused = false;
                mPlayer.start();
            } else {
                try {

                    AudioAttributes mPlaybackAttributes = new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .build();

                    mPlayer.reset();

                    mPlayer.setAudioAttributes(mPlaybackAttributes);

                    mPlayer.setDataSource(mAudioFilePath.getPath());
                    mPlayer.setOnCompletionListener(this);
                    mPlayer.prepare();
                    mPlayer.start();
                    // Maximum in whole seconds, so a 12500 ms file gives 12, the same unit as
                    // playerRunnable's progress.
                    seekBar.setMax(mPlayer.getDuration() / 1000);
                } catch (Exception e) {
                    FileLogUtils.e(TAG, "playFile(): " + e);
                    if (listenerPlayer != null)
                        listenerPlayer.onPlaybackError(getContext().getString(R.string.message_error_playing_file));
                    return;
                }
            }
        }

        // Reached after a resume, a fresh start, or with no player at all; in the last case the
        // runnable returns at once.
        playerHandler.post(playerRunnable);

        tvDuration.setText(getContext().getString(R.string.sample_duration));
        tvDuration.setVisibility(VISIBLE);
        viewPlay.setVisibility(INVISIBLE);
        viewPause.setVisibility(VISIBLE);
        viewStopRecord.setVisibility(INVISIBLE);
        viewRecord.setVisibility(GONE);
    }

    /**
     * The controls switch back to play and position updates stop even when nothing was playing.
     */
    private void pauseFile() {
        FileLogUtils.d(TAG, "pauseFile()");

        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
            mPlayerPaused = true;
        }

        viewPlay.setVisibility(VISIBLE);
        viewPause.setVisibility(INVISIBLE);
        playerHandler.removeCallbacks(playerRunnable);
    }

    /**
     * The control swap runs 1000 ms later on the play view's queue. In RECORD and RECORD_AND_PLAY
     * the record control is shown again at once; a null mode skips that.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        viewPlay.postDelayed(() -> {
            viewPlay.setVisibility(VISIBLE);
            viewPause.setVisibility(INVISIBLE);
            playerHandler.removeCallbacks(playerRunnable);
        }, 1000);

        if (mode != null && !mode.equals(Mode.PLAY) && !mode.equals(Mode.RECORD_OR_PLAY)) {
            viewStopRecord.setVisibility(INVISIBLE);
            viewRecord.setVisibility(VISIBLE);
        }
    }

    /**
     * Receives recorder events; onTick drives the duration text, the seek bar and the stop at the
     * maximum length.
     */
    AudioRecorderContract.View recorderListener = new AudioRecorderContract.View() {
        @Override
        public void onTick(long hours, long minutes, long seconds) {
            // Hours are left out of the text but counted below, so 0 h 1 min 5 s shows 01:05 and
            // gives 65 seconds.
            String time = String.format(Locale.getDefault(), "%02d:%02d",
                    minutes, seconds);
            tvDuration.setText(time);

            long totalSeconds = seconds + minutes * 60 + hours * 3600;

            // With the 30 second default, the tick reaching 30 seconds stops the recorder and
            // shows the centred long toast if a message is set.
            if (totalSeconds >= getMaxDurationSeconds()) {
                audioRecorder.stopRecording(true);
                FileLogUtils.d(TAG, "onTick() Exceeded max duration. Stopping recording");

                if (!TextUtils.isEmpty(mGreetingLengthExceededMessage)) {
                    Toast toast = CustomToast.getInstance().makeToast(getContext(),
                            mGreetingLengthExceededMessage,
                            Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
            seekBar.setProgress((int) totalSeconds);
        }

        @Override
        public void onRecordingStarted() {
            FileLogUtils.d(TAG, "onRecordingStarted()");
            tvDuration.setVisibility(VISIBLE);
            viewPlay.setVisibility(INVISIBLE);
            if (listenerRecorder != null) listenerRecorder.onRecordingStarted();
        }

        @Override
        public void onRecordingStopped() {
            FileLogUtils.d(TAG, "onRecordingStopped()");
            // Play becomes visible after any stop, whatever the mode.
            viewPlay.setVisibility(VISIBLE);
            viewStopRecord.setVisibility(INVISIBLE);
            viewRecord.setVisibility(VISIBLE);
            if (listenerRecorder != null) listenerRecorder.onRecordingStopped();
        }

        @Override
        public void onRecordingPaused() {
            FileLogUtils.d(TAG, "onRecordingPaused()");
        }

        @Override
        public void onRecordingResumed() {
            FileLogUtils.d(TAG, "onRecordingResumed()");
        }

        @Override
        public void errorRecording(String error) {
            FileLogUtils.e(TAG, "ERROR IN AUDIO RECORDING, errorRecording(): Message: " + error);
        }
    };

    /**
     * Converts the position in milliseconds to whole seconds, so 75400 ms shows 01:15 and sets
     * progress 75.
     */
    Runnable playerRunnable = new Runnable() {
        @Override
        public void run() {
            if (mPlayer == null) {
                return;
            }
            // Schedules the next tick first, so updates continue every 1000 ms until the callbacks
            // are removed or there is no player.
            playerHandler.postDelayed(playerRunnable, 1000);

            int position = mPlayer.getCurrentPosition();

            int seconds = (position / 1000) % 60;
            int minutes = (position / 1000) / 60;

            seekBar.setProgress(position / 1000);
            String time = String.format(Locale.getDefault(), "%02d:%02d",
                    minutes, seconds);
            tvDuration.setText(time);
        }
    };

    /**
     * The reported length is divided by 1000 before comparison with the minimum in seconds, so
     * 1900 gives 1 and passes a 1 second minimum while 900 gives 0 and resets the controls.
     */
    private void validateRecordingDuration() {
        long duration = FileUtils.getAudioFileDuration(audioRecorder.getFile()) / 1000;
        FileLogUtils.d(TAG, "validateRecordingDuration(): duration: " + duration
                + ", minDuration: " + getMinDuration());
        if (duration < getMinDuration()) {
            resetToRecorder();
        }
    }

    /**
     * Stops position updates, releases the player and stops the recorder with false, unlike the
     * user stop paths that pass true.
     */
    public void destroy() {
        playerHandler.removeCallbacks(playerRunnable);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }

        if (audioRecorder != null) {
            audioRecorder.stopRecording(false);
        }
    }

    /**
     * Overridable to inflate another layout, which must contain every id the binding looks up.
     */
    protected int getLayoutId() {
        return R.layout.layout_greeting_recorder;
    }

    public boolean isRecording() {
        return audioRecorder != null && audioRecorder.isRecording();
    }

    public void releaseRecorder() {
        if (audioRecorder != null) {
            audioRecorder.releaseRecorder();
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    /**
     * Treats a player that is not playing but is past 1 ms as paused, derived from the player
     * rather than from mPlayerPaused.
     */
    private boolean isPaused() {
        return mPlayer != null && !mPlayer.isPlaying() && mPlayer.getCurrentPosition() > 1;
    }

    /**
     * Changes only the recorder's target; startRecording sets it again from the listener's file.
     */
    public void setAudioRecorderFile(File file) {
        audioRecorder.setFile(file);
    }
}
