/*
 * Shows a non-cancelable recording dialog with one record button that cycles through start, pause
 * and resume, and hands the result to a listener. onCreate restores the output file from the
 * arguments and builds the recorder with the time limit. onCreateView binds the views, shows a
 * zero duration and disables Send. The recorder reports back through the contract methods, which
 * update the duration text and the button icon. Send becomes usable only after onRecordingStarted.
 * Send stops the recording and passes the file, Close cancels it and passes null, and both dismiss
 * the dialog.
 */
package com.norlerel.edison.core.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlerel.ucc.R;
import com.norlerel.ucc.media.audio_recorder.AudioRecorder;
import com.norlerel.ucc.media.audio_recorder.AudioRecorderContract;
import com.norlerel.ucc.util.FileLogUtils;

import java.io.File;
import java.util.Locale;

public class AudioRecorderDialog extends DialogFragment implements AudioRecorderContract.View, View.OnClickListener{
    public static final String TAG = "AudioRecorderDialog";

    /**
     * This default shows as 02:00, but onCreate turns only the minutes part into the recorder's
     * millisecond limit.
     */
    private static final int MAX_RECORDING_MINUTES = 2;
    private static final int MAX_RECORDING_SECONDS = 0;
    private static final String ARG_OUTPUT_FILE = "output_file";

    @BindView(R.id.recordButton)
    ImageButton mRecordButton;
    @BindView(R.id.durationText)
    TextView mDurationText;
    @BindView(R.id.sendButton)
    ImageButton mSendButton;
    @BindView(R.id.closeButton)
    ImageButton mCloseButton;

    /**
     * Read once in onCreate for the recorder limit and on every tick for the displayed maximum, so
     * changing them after onCreate only changes the displayed maximum.
     */
    private int mMaxMinutes;
    private int mMaxSeconds;
    private AudioRecorder mMediaRecorder;
    private AudioRecorderListener mListener;
    /**
     * Set directly through setOutputFile or restored from the arguments in onCreate, and stays
     * null if setOutputFile was never called.
     */
    private File mOutputFile;

    /**
     * Receives the recorded file on Send, or null on Close.
     */
    public interface AudioRecorderListener {
        void onRecordingComplete(File file);
    }

    public void setAudioRecorderListener(AudioRecorderListener listener) {
        mListener = listener;
    }

    /**
     * Also keeps the file in the arguments, which onCreate reads again when the system re-creates
     * the dialog (for example after rotation).
     */
    public void setOutputFile(File output){
        // Replaces any earlier arguments with a fresh bundle that holds only the file.
        Bundle args = new Bundle();
        args.putSerializable(ARG_OUTPUT_FILE, output);
        setArguments(args);
        mOutputFile = output;
    }

    public AudioRecorderDialog() {
        // Back presses and outside touches cannot dismiss the dialog, so the user leaves through
        // Send or Close, and each of them notifies the listener.
        setCancelable(false);

        setMaxMinutes(MAX_RECORDING_MINUTES);
        setMaxSeconds(MAX_RECORDING_SECONDS);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mOutputFile = (File) getArguments().getSerializable(ARG_OUTPUT_FILE);
        }

        // The limit uses minutes only, so the default gives 2 * 60 * 1000 = 120000 ms and
        // mMaxSeconds never reaches the recorder.
        mMediaRecorder = new AudioRecorder(getContext(), this, getMaxMinutes()* 60 * 1000);
        mMediaRecorder.setFile(mOutputFile);
    }

    @Override
    public void onDestroy() {
        // Discards an unfinished recording when the dialog goes away without Send, and leaves a
        // stopped recording alone.
        if (mMediaRecorder != null && (mMediaRecorder.isRecording() || mMediaRecorder.isPaused()))
            mMediaRecorder.cancelRecording();
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, and the window size is set later in onStart.
        View view = inflater.inflate(R.layout.layout_audio_recorder_dialog, null);

        ButterKnife.bind(this, view);

        // With the default limits this shows 00:00 against 02:00.
        onTick(0,0,0); // update initial duration and disable sendButton
        if (mSendButton != null)
            mSendButton.setEnabled(false);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Makes the width fill the screen while the height wraps the content, and does nothing
        // when there is no dialog or window.
        if(getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * The generated view binding forwards debounced clicks on these three buttons here.
     */
    @OnClick({R.id.closeButton, R.id.recordButton, R.id.sendButton})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recordButton:
                if (mMediaRecorder != null) {
                    // Order matters: recording and paused are checked before stopped, and any
                    // other state starts a fresh recording.
                    if (mMediaRecorder.isRecording()) {
                        mMediaRecorder.pauseRecording();
                    } else if(mMediaRecorder.isPaused()) {
                        mMediaRecorder.resumeRecording();
                    } else if(mMediaRecorder.isStopped()) {
                        CustomToast.getInstance().makeToast(getActivity(), getString(R.string.audio_recording_max_duration_reached),
                                CustomToast.LENGTH_SHORT).show();
                    } else {
                        mMediaRecorder.startRecording(false);
                    }
                }
                break;
            case R.id.sendButton:
                if (mMediaRecorder != null) {
                    // Stops before the file is read, so the listener gets a finished recording.
                    mMediaRecorder.stopRecording(false); // stop recording file writer
                    if(mListener != null)
                        mListener.onRecordingComplete(mMediaRecorder.getFile());
                }
                dismiss(); // close Dialog
                break;
            case R.id.closeButton:
                if (mMediaRecorder != null) {
                    // Null tells the listener that there is no recording.
                    mMediaRecorder.cancelRecording(); // stop recording and reset
                    if (mListener != null)
                        mListener.onRecordingComplete(null);
                }
                dismiss(); // close Dialog
                break;
            default:
                break;
        }
    }

    public int getMaxMinutes() {
        return mMaxMinutes;
    }

    public void setMaxMinutes(int maxMinutes) {
        mMaxMinutes = maxMinutes;
    }

    public int getMaxSeconds() {
        return mMaxSeconds;
    }

    public void setMaxSeconds(int maxSeconds) {
        mMaxSeconds = maxSeconds;
    }

    @Override
    public void onTick(long millisUntilFinished, long minutes, long seconds) {
        // %02d pads each part to two digits, so 1 minute 5 seconds shows as 01:05.
        String duration = String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        String maxDuration = String.format(Locale.getDefault(), "%02d:%02d", getMaxMinutes(), getMaxSeconds());

        // The text view is null until the views are bound, and any tick before that is ignored.
        if (mDurationText != null)
            mDurationText.setText(getString(R.string.audio_recording_duration, duration, maxDuration));
    }

    @Override
    public void errorRecording(String errorMessage) {
        // Errors are only logged, and the button and duration display keep their current state.
        FileLogUtils.d(TAG,"errorRecording(): " + errorMessage);
    }

    @Override
    public void onRecordingStarted() {
        FileLogUtils.d(TAG,"onRecordingStarted()");

        if(mRecordButton != null) {
            mRecordButton.setImageResource(R.drawable.ic_pause_circle_vector);
            mRecordButton.setContentDescription(getString(R.string.audio_recording_pause_cd));
        }

        // Send stays disabled from onCreateView until the first start, so it cannot be used before
        // any recording has begun.
        if(mSendButton != null)
            mSendButton.setEnabled(true); // enable Send Button after we start the recording only
    }

    @Override
    public void onRecordingStopped() {
        FileLogUtils.d(TAG, "onRecordingStopped()");

        if (mRecordButton != null) {
            // Stopped and paused both return the button to the record icon and the start
            // description.
            mRecordButton.setImageResource(R.drawable.ic_record_circle_red_24dp);
            mRecordButton.setContentDescription(getString(R.string.audio_recording_start_cd));
        }
    }

    @Override
    public void onRecordingPaused() {
        FileLogUtils.d(TAG,"onRecordingPaused()");

        if(mRecordButton != null) {
            mRecordButton.setImageResource(R.drawable.ic_record_circle_red_24dp);
            mRecordButton.setContentDescription(getString(R.string.audio_recording_start_cd));
        }
    }

    @Override
    public void onRecordingResumed() {
        FileLogUtils.d(TAG,"onRecordingResumed()");

        if(mRecordButton != null) {
            mRecordButton.setImageResource(R.drawable.ic_pause_circle_vector);
            mRecordButton.setContentDescription(getString(R.string.audio_recording_pause_cd));
        }
    }
}
