/*
 * Shows a popup for recording a short voice note, replaying it and handing the result to a
 * listener when the user closes or sends. The constructor takes over the send button's click
 * listener, builds an AudioRecorder capped at the maximum length, inflates the layout and binds
 * its views. show() registers a local broadcast receiver and opens the popup. During recording,
 * AudioRecorder drives the UI through the AudioRecorderContract.View callbacks. During playback,
 * the listener does the actual playing and a Timer posts one-second ticks through the Handler to
 * move the seek bar. close() and send() both end in dismiss(), which cancels the final Timer,
 * hands the send button its old listener back and clears the weak references, so an instance is
 * shown only once.
 */
package com.norlerel.edison.core.widget;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.norlerel.ucc.R;
import com.norlerel.ucc.media.audio_recorder.AudioRecorder;
import com.norlerel.ucc.media.audio_recorder.AudioRecorderContract;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.Contract;

public class VoiceNoteRecorder implements AudioRecorderContract.View, View.OnClickListener {

    public final static String TAG = "AudioRecorderDialog";
    /**
     * Together with the seconds constant this caps a recording at 2 min 0 s, which is 120 seconds,
     * passed to AudioRecorder as 120000 ms.
     */
    private final static int MAX_RECORDING_MINUTES = 2;
    private final static int MAX_RECORDING_SECONDS = 0;
    /**
     * One background timer thread for playback ticks. Once dismiss() cancels it, Timer refuses new
     * schedules, so no playback can be timed on this instance afterwards.
     */
    private final Timer mTimer;
    @BindView(R.id.closeButton)
    ImageButton mCloseButton;
    @BindView(R.id.durationText)
    TextView mDurationText;
    @BindView(R.id.durationText2)
    TextView mDurationText2;
    @BindView(R.id.playButton)
    ImageButton mPlayButton;
    @BindView(R.id.recordButton)
    ImageButton mRecordButton;
    @BindView(R.id.seekBar)
    SeekBar mSeekBar;
    /**
     * Length of the last recording, captured in onTick only while the recorder is RECORDING.
     * Playback uses it as the seek bar maximum.
     */
    private int mRecordingMinutes;
    private int mRecordingSeconds;
    private int mMaxMinutes;
    private int mMaxSeconds;
    private boolean isPlaying;
    private View mLayout;
    private View mSendButton;
    /**
     * Held weakly and put back on the send button by dismiss().
     */
    private WeakReference<View.OnClickListener> mSendClickListener;
    private AudioRecorder mMediaRecorder;
    private File mOutputFile;
    private WeakReference<Context> mContext;
    private PopupWindow mPopupWindow;
    /**
     * Seconds elapsed in the current playback. cancelTimer() resets it to 0.
     */
    private int mCurrentProgress;
    private TimerTask mTickTask;
    private Handler mHandler;
    private AudioRecorderListener mListener;
    private IncomingCallBroadcastReceiver mBroadcastReceiver;

    /**
     * Order matters here. The maximum time must be set before onCreate so the recorder gets the
     * right limit, and onCreateView must run before show() because it creates mPopupWindow.
     * mOutputFile is still null when onCreate runs, so only a recorder rebuilt in toggleRecording
     * receives a file given through setOutputFile.
     */
    public VoiceNoteRecorder(@NonNull View sendButton,
            View.OnClickListener sendClickListener) {
        mSendButton = sendButton;
        mContext = new WeakReference<>(sendButton.getContext());
        mSendClickListener = new WeakReference<>(sendClickListener);
        setMaxMinutes(MAX_RECORDING_MINUTES);
        setMaxSeconds(MAX_RECORDING_SECONDS);
        onCreate();
        onCreateView(LayoutInflater.from(getContext()));
        // new Handler() binds to the constructing thread's looper, so the posted ticks run on that
        // thread.
        mHandler = new Handler();
        mTimer = new Timer();
    }

    public View getLayout() {
        return mLayout;
    }

    public void setLayout(View layout) {
        mLayout = layout;
    }

    /**
     * The receiver is registered before the popup shows. The popup sits below the anchor and is
     * lifted by the dimension offset, or not lifted at all once the context is gone.
     */
    public void show(View anchorView) {
        onStart();
        mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        Context context = getContext();
        int dimensionPixelOffset = context != null ? context.getResources()
                .getDimensionPixelOffset(R.dimen.message_audio_recorder_vertical_offset)
                : 0;
        mPopupWindow.showAsDropDown(anchorView, 0, -dimensionPixelOffset);
    }

    @Contract(pure = true)
    private int getRecordingMinutes() {
        return mRecordingMinutes;
    }

    private void setRecordingMinutes(int minutes) {
        mRecordingMinutes = minutes;
    }

    @Contract(pure = true)
    private int getRecordingSeconds() {
        return mRecordingSeconds;
    }

    private void setRecordingSeconds(int seconds) {
        mRecordingSeconds = seconds;
    }

    public void setAudioRecorderListener(AudioRecorderListener listener) {
        mListener = listener;
    }

    public void setOutputFile(File outputFile) {
        mOutputFile = outputFile;
    }

    /**
     * Runs once per second via the handler. For example, after 75 ticks progress is 75, so onTick
     * gets (0, 1, 15): the seek bar moves to 75 and the label shows 1 minute 15 seconds.
     */
    private void incrementPlayer() {
        mCurrentProgress++;
        int progress = mCurrentProgress;
        onTick(progress / 3600, progress / 60, progress % 60);
    }

    /**
     * Registers only when no receiver is held, so a repeated show() does not register twice.
     * onStop() nulls the field again.
     */
    private void initializeBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valsaro.uccapp.android.IncomingCallInd");
        filter.addAction("com.valsaro.uccapp.android.IncomingMeetingInd");
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new IncomingCallBroadcastReceiver();
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                    .registerReceiver(mBroadcastReceiver, filter);
        }
    }

    /**
     * The limit is in milliseconds, so 120 s becomes 120000.
     */
    public void onCreate() {
        mMediaRecorder = new AudioRecorder(getContext(), this, (getMaxTimeSeconds()) * 1000);
        mMediaRecorder.setFile(mOutputFile);
    }

    private int getMaxTimeSeconds() {
        return getTimeSeconds(0, getMaxMinutes(), getMaxSeconds());
    }

    @Nullable
    private Context getContext() {
        return mContext.get();
    }

    /**
     * Inflated without a parent because the view becomes the popup's content. The send button
     * stays disabled until a recording stops. The right-hand label first shows the maximum length
     * and later the recorded length.
     */
    @SuppressLint("InflateParams")
    public View onCreateView(@NonNull LayoutInflater inflater) {
        mLayout = inflater.inflate(R.layout.layout_audio_recorder_dialog, null);
        ButterKnife.bind(this, mLayout);
        onTick(0, 0, 0);
        if (mSendButton != null) {
            mSendButton.setOnClickListener(this);
            mSendButton.setEnabled(false);
        }
        setTimeText(mDurationText2, getMaxMinutes(), getMaxSeconds());
        mPopupWindow = new PopupWindow(mLayout, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        return mLayout;
    }

    public void onStart() {
        initializeBroadcastReceiver();
    }

    public void onStop() {
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                .unregisterReceiver(mBroadcastReceiver);
        mBroadcastReceiver = null;
    }

    /**
     * Receives the three popup buttons through the binding, and the send button because
     * onCreateView installed this object as its listener. A NullPointerException from toggling the
     * recording is logged instead of propagating, so the popup stays open.
     */
    @OnClick({R.id.playButton, R.id.recordButton, R.id.closeButton})
    public void onClick(@NonNull View v) {
        switch (v.getId()) {

            case R.id.playButton:
                togglePlay(false);
                break;

            case R.id.recordButton:
                try {
                    toggleRecording();
                } catch (NullPointerException e) {
                    FileLogUtils.e(TAG, "toggle():", e);
                }
                break;

            case R.id.closeButton:
                // Stops playback first so the listener's stop() runs before the recording is
                // reported.
                if (isPlaying) {
                    togglePlay(false);
                }
                close(false);
                break;

            case R.id.sendButton:
                send();
                break;

            default:
                FileLogUtils.i(TAG, "Unknown button pressed: " + v.getId());
                break;
        }
    }

    /**
     * Flips isPlaying and reconfigures the UI. While playing, record and send are disabled and the
     * seek bar maximum is the recorded length in seconds, so 1:30 gives 90. forceStop only
     * suppresses listener.stop(); the flag flips whatever its value.
     */
    public void togglePlay(boolean forceStop) {
        isPlaying = !isPlaying;
        mPlayButton.setActivated(isPlaying);
        mRecordButton.setEnabled(!isPlaying);
        mSendButton.setEnabled(!isPlaying);
        int totalSeconds = getTimeSeconds(0, getRecordingMinutes(), getRecordingSeconds());
        mSeekBar.setMax(totalSeconds);
        mSeekBar.setProgress(0);
        setTimeText(mDurationText2, getRecordingMinutes(), getRecordingSeconds());
        if (isPlaying) {
            mListener.play(mMediaRecorder.getFile());
            // The previous task is cancelled before a new one is made, so two tasks never advance
            // the same counter.
            cancelTimer();
            mTickTask = new TimerTask() {

                private void runIncrementPlayer() {
                    incrementPlayer();
                }

                @Override
                public void run() {
                    // TimerTask.run executes on the timer thread, so posting to mHandler moves the
                    // view updates onto the handler's thread.
                    mHandler.post(this::runIncrementPlayer);
                }

            };
            // The first tick comes after one second, then one every second.
            mTimer.scheduleAtFixedRate(mTickTask, 1000, 1000);
        } else {
            if (!forceStop) {
                mListener.stop();
            }
            cancelTimer();
            setTimeText(mDurationText, 0, 0);
        }
    }

    /**
     * Cancels only the task, which leaves mTimer able to schedule the next playback.
     */
    private void cancelTimer() {
        if (mTickTask != null) {
            mTickTask.cancel();
        }
        mCurrentProgress = 0;
    }

    /**
     * Switches on the recorder's state. RECORDING stops the recording, PAUSED resumes it, and
     * STOPPED shows the max-duration toast instead of restarting. Any other state starts a new
     * recording. The seek bar and right-hand label are reset to the maximum first.
     */
    private void toggleRecording() {
        if (mMediaRecorder == null) {
            return;
        }

        mSeekBar.setMax(getMaxTimeSeconds());
        setTimeText(mDurationText2, getMaxMinutes(), getMaxSeconds());
        // A finalized recorder is cancelled and replaced by a fresh one with the same limit and
        // the current output file, and the state checks below then run on the new recorder.
        if (mMediaRecorder.isFinalized()) {
            mMediaRecorder.cancelRecording();
            mMediaRecorder = new AudioRecorder(getContext(), this, getMaxTimeSeconds() * 1000);
            mMediaRecorder.setFile(mOutputFile);
        }
        if (mMediaRecorder.getState() == AudioRecorder.State.RECORDING) {
            mMediaRecorder.stopRecording(true);
        } else if (mMediaRecorder.getState() == AudioRecorder.State.PAUSED) {
            mMediaRecorder.resumeRecording();
        } else if (mMediaRecorder.getState() == AudioRecorder.State.STOPPED) {
            CustomToast.getInstance().makeToast(getContext(),
                    getString(R.string.audio_recording_max_duration_reached),
                    Toast.LENGTH_SHORT).show();
        } else {
            mMediaRecorder.startRecording(false);
        }
    }

    /**
     * Formats through the voicemail_timer_text resource with minutes and seconds as its arguments.
     */
    @NonNull
    private String getDurationText(long minutes, long seconds) {
        return getContext().getString(R.string.voicemail_timer_text, minutes, seconds);
    }

    /**
     * The recording is stopped through toggleRecording and its file reported only when store is
     * true and the recorder is still recording. Otherwise it is cancelled and null is reported.
     * store is passed through as the second argument, and the popup is dismissed in every case.
     */
    public void close(boolean store) {
        if (mMediaRecorder != null) {
            boolean isRecording =
                    mMediaRecorder.getState() == AudioRecorder.State.RECORDING;
            File mediaFile = null;
            if (store && isRecording) {
                toggleRecording();
                mediaFile = mMediaRecorder.getFile();
            } else {
                mMediaRecorder.cancelRecording();
            }
            mListener.onRecordingComplete(mediaFile, store);
        }
        dismiss();
    }

    /**
     * Reports the recorder's file with false as the second argument. The report is skipped when no
     * listener is set, but the popup is dismissed either way.
     */
    public void send() {
        if (mMediaRecorder != null && mListener != null) {
            mListener.onRecordingComplete(mMediaRecorder.getFile(), false);
        }
        dismiss();
    }

    /**
     * Teardown order: stop the tick task and the timer thread, then drop pending handler posts so
     * no tick touches views after dismissal. Next it gives the send button its original listener
     * back, closes the popup and unregisters the receiver. The weak references are cleared last so
     * getContext() still works until then.
     */
    private void dismiss() {
        cancelTimer();
        mTimer.cancel();
        mTimer.purge();
        mHandler.removeCallbacksAndMessages(null);
        mSendButton.setOnClickListener(mSendClickListener.get());
        mSendButton = null;
        mPopupWindow.dismiss();
        onStop();
        mContext.clear();
        mSendClickListener.clear();
    }

    private int getMaxMinutes() {
        return mMaxMinutes;
    }

    private void setMaxMinutes(int maxMinutes) {
        mMaxMinutes = maxMinutes;
    }

    private int getMaxSeconds() {
        return mMaxSeconds;
    }

    private void setMaxSeconds(int maxSeconds) {
        mMaxSeconds = maxSeconds;
    }

    // Consumes all touches so the seek bar cannot be dragged by the user.
    @OnTouch(R.id.seekBar)
    public boolean onTouch() {
        return true;
    }

    /**
     * Called by the recorder while recording and by incrementPlayer during playback. The recorded
     * length is captured only in the RECORDING state, so playback ticks do not overwrite it. Seek
     * bar progress is the total in seconds, so (0, 1, 15) gives 75.
     */
    @Override
    public void onTick(long hours, long minutes, long seconds) {
        if (mMediaRecorder.getState() == AudioRecorder.State.RECORDING) {
            setRecordingMinutes((int) minutes);
            setRecordingSeconds((int) seconds);
        }
        if (mDurationText != null) {
            int totalSeconds = getTimeSeconds((int) hours, (int) minutes, (int) seconds);
            mSeekBar.setProgress(totalSeconds);
        }
        if (getContext() != null) {
            setTimeText(mDurationText, (int) minutes, (int) seconds);
        }
    }

    @Override
    public void onRecordingStarted() {
        FileLogUtils.d(TAG, "onRecordingStarted()");
        if (mRecordButton != null) {
            mRecordButton.setActivated(true);
            mRecordButton.setContentDescription(getString(R.string.audio_recording_pause_cd));
            mPlayButton.setVisibility(View.INVISIBLE);
        }
        if (mSendButton != null) {
            mSendButton.setEnabled(false);
        }
    }

    /**
     * Resets the running label to zero and shows the recorded length on the right. The play button
     * appears and sending is enabled only at this point.
     */
    @Override
    public void onRecordingStopped() {
        FileLogUtils.d(TAG, "onRecordingStopped()");
        setTimeText(mDurationText, 0, 0);
        setTimeText(mDurationText2, getRecordingMinutes(), getRecordingSeconds());
        mSeekBar.setProgress(0);
        if (mRecordButton != null) {
            mRecordButton.setActivated(false);
            mRecordButton.setContentDescription(getString(R.string.audio_recording_start_cd));
            mPlayButton.setVisibility(View.VISIBLE);
            mSendButton.setEnabled(true);
        }
    }

    private void setTimeText(@NonNull TextView timerView, int minute, int sec) {
        timerView.setText(getDurationText(minute, sec));
    }

    @Override
    public void onRecordingPaused() {
        FileLogUtils.d(TAG, "onRecordingPaused()");
        if (mRecordButton != null) {
            mRecordButton.setActivated(false);
            mRecordButton.setContentDescription(getString(R.string.audio_recording_start_cd));
            mPlayButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onRecordingResumed() {
        FileLogUtils.d(TAG, "onRecordingResumed()");
        if (mRecordButton != null) {
            mRecordButton.setActivated(true);
            mRecordButton.setContentDescription(getString(R.string.audio_recording_pause_cd));
        }
    }

    /**
     * Returns null once the context is gone, so a content description is set to null instead of
     * throwing.
     */
    @Nullable
    private String getString(@StringRes int strResId) {
        return getContext() != null ? getContext().getString(strResId) : null;
    }

    @Override
    public void errorRecording(String errorMsg) {
        FileLogUtils.d(TAG, "errorRecording(): " + errorMsg);
    }

    /**
     * For example, (0, 2, 0) gives 120.
     */
    @Contract(pure = true)
    private int getTimeSeconds(int hour, int minute, int second) {
        return (hour * 60 * 60) + (minute * 60) + second;
    }

    /**
     * Implemented by the host. play and stop perform the playback itself, while this class only
     * times it.
     */
    public interface AudioRecorderListener {

        void play(File file);

        void stop();

        /**
         * Delivers the recorded audio file (or null) when the recorder is closed or sent.
         *
         * @param recordedAudio Recorded audio file, or null if nothing was kept.
         * @param discard Flag passed through from {@link #close(boolean)}; false when sending.
         */
        void onRecordingComplete(File recordedAudio, boolean discard);

    }

    /**
     * Registered between show() and dismiss(). On either action in the filter it stops an active
     * recording with the same call toggleRecording uses.
     */
    private class IncomingCallBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, @NonNull Intent intent) {
            FileLogUtils.d(TAG, "broadcast received " + intent.getAction());
            if (mMediaRecorder != null
                    && mMediaRecorder.getState() == AudioRecorder.State.RECORDING) {
                mMediaRecorder.stopRecording(true);
            }
        }
    }
}
