/*
 * Records microphone audio with a single MediaRecorder that the constructor configures either as
 * AAC in MPEG-4 or as AMR-NB for greetings, and writes it to a caller-set file or to a temp file
 * in the app audio folder. A CountDownTimer runs over the remaining length, reports elapsed time
 * to the view each second, and stops the recording once it runs out. mState moves from NONE to
 * RECORDING, then between RECORDING and PAUSED, and ends at STOPPED. Audio focus is requested
 * before starting and abandoned on stop, cancel or a failed start. Stop and cancel release the
 * recorder, so each instance serves one recording.
 */
package com.norlerel.ucc.media.audio_recorder;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.CountDownTimer;
import android.os.Handler;

import androidx.annotation.Nullable;

import com.norlerel.ucc.R;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.IllegalFilePathException;

import java.io.File;
import java.io.IOException;

public class AudioRecorder implements AudioRecorderContract.Presenter {
    private static final String TAG = "AudioRecorder";
    private static final String ILLEGAL_FILE_PATH = "Illegal file path: ";
    private final Context context;
    /**
     * Encoder bit rate in bits per second, applied by both configurations.
     */
    private static final int AUDIO_ENCODING_BITRATE = 128000;
    /**
     * Timer tick period in milliseconds, so the view updates once a second.
     */
    private static final int COUNT_DOWN_INTERVAL = 1000;
    //Target file
    private File outFile;
    /**
     * Set by releaseRecorder; stopRecording checks it so stop() is never called on a released
     * MediaRecorder.
     */
    private boolean isFinalized = false;
    /**
     * True once setFile gets a non-null file; startRecording then writes there instead of creating
     * a temp file.
     */
    private boolean userSetFile;

    //media recorder
    private final MediaRecorder mediaRecorder;

    private final AudioRecorderContract.View view;

    /**
     * maxLength is the full allowed length in ms; mTotalTime is the remainder, lowered on every
     * tick so a resumed timer continues from where the pause left it.
     */
    long maxLength;
    long mTotalTime;
    private CountDownTimer mCountDownTimer;
    // State of the recorder


    private State mState;

    /**
     * @return Returns the current state
     */
    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
    }

    public enum State {
        NONE, RECORDING, PAUSED, STOPPED
    }

    public AudioRecorder(Context context, AudioRecorderContract.View view) {
        FileLogUtils.d(TAG, "AudioRecorder(context, view)");
        this.context = context;
        this.view = view;
        mState = State.NONE;
        mediaRecorder = new MediaRecorder();
        initializeMediaRecorder();
    }

    public AudioRecorder(Context context, AudioRecorderContract.View view, int maxLength) {
        FileLogUtils.d(TAG, "AudioRecorder(contact, view, maxLength)");
        this.context = context;
        this.view = view;
        mState = State.NONE;
        this.maxLength = maxLength;
        mTotalTime = maxLength;
        mediaRecorder = new MediaRecorder();
        initializeMediaRecorder();
    }

    /**
     * The flag's value is only logged; calling this constructor at all selects the AMR-NB setup.
     */
    public AudioRecorder(Context context, AudioRecorderContract.View view, int maxLength, boolean isForGreeting) {
        FileLogUtils.d(TAG, "AudioRecorder(contact, view, maxLength), isForGreeting: " + isForGreeting);
        this.context = context;
        this.view = view;
        mState = State.NONE;
        this.maxLength = maxLength;
        mTotalTime = maxLength;
        mediaRecorder = new MediaRecorder();
        initializeGreetingRecorder();
    }


    public boolean isRecording() {
        return mState == State.RECORDING;
    }

    public boolean isPaused() {
        return mState == State.PAUSED;
    }

    public boolean isStopped() {
        return mState == State.STOPPED;
    }

    /**
     * MediaRecorder requires the source before the output format and the format before the
     * encoder, so these setters must keep this order.
     */
    private void initializeMediaRecorder() {
        FileLogUtils.d(TAG, "initializeMediaRecorder()");
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        // maxLength is read here, so constructors assign it first; MediaRecorder treats zero or
        // less as no limit.
        mediaRecorder.setMaxDuration((int) maxLength);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        final int[] samplingRates = context.getResources().getIntArray(R.array.audio_sampling_rates);
        // Takes the first rate in the resource array for which AudioRecord reports a positive
        // minimum buffer size, since error codes are negative; if none qualifies, no rate is set
        // and the recorder default applies.
        for (int samplingRate : samplingRates) {
            final int bufferSize = AudioRecord.getMinBufferSize(samplingRate, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
            if (bufferSize > 0) {
                mediaRecorder.setAudioSamplingRate(samplingRate);
                break;
            }
        }
        mediaRecorder.setAudioEncodingBitRate(AUDIO_ENCODING_BITRATE);
    }

    private void initializeGreetingRecorder() {
        FileLogUtils.d(TAG, "initializeMediaRecorder()");
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        // AMR-NB output matches the .amr extension startRecording uses when isMms is true.
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mediaRecorder.setMaxDuration((int) maxLength);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        final int[] samplingRates = context.getResources().getIntArray(R.array.audio_sampling_rates);
        for (int samplingRate : samplingRates) {
            final int bufferSize = AudioRecord.getMinBufferSize(samplingRate, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
            if (bufferSize > 0) {
                mediaRecorder.setAudioSamplingRate(samplingRate);
                break;
            }
        }
        mediaRecorder.setAudioEncodingBitRate(AUDIO_ENCODING_BITRATE);
    }

    @Override
    public void setFile(@Nullable File outFile) {
        // outFile is assigned before the path check, so after an IllegalFilePathException getFile
        // returns the rejected file; a null file clears outFile without touching the recorder.
        this.outFile = outFile;
        FileLogUtils.d(TAG, "setFile(): Outfile: " + this.outFile);
        if (outFile != null) {
            if (!FileUtils.isValidAppFilePath(outFile)) {
                throw new IllegalFilePathException(ILLEGAL_FILE_PATH + outFile.getAbsolutePath());
            }
            mediaRecorder.setOutputFile(outFile.getAbsolutePath());
            userSetFile = true;
        }
    }

    @Override
    public File getFile() {
        return outFile;
    }

    @Override
    public void reset() {
        // Only zeroes the time shown on the view; recorder state and the timer are untouched.
        view.onTick(0, 0, 0);
    }

    @Override
    public void setMaxLength(long maxLength) {
        // Sets both the total and the remainder; a timer already running keeps the countdown it
        // was built with.
        this.maxLength = maxLength;
        mTotalTime = maxLength;
        if (mediaRecorder != null) {
            mediaRecorder.setMaxDuration((int) maxLength);
        }
    }

    @Override
    public void startRecording(boolean isMms) {
        FileLogUtils.d(TAG, "startRecording(): userSetFile: " + userSetFile + " ,outFile: " + outFile + " ,media recorder: " + mediaRecorder);
        // initialize outFile if the user did not set one
        if (!userSetFile) {
            try {
                // isMms only picks the file extension; the encoder was fixed by the constructor.
                // createTempFile adds a unique part after the millisecond prefix.
                if (isMms) {
                    outFile = File.createTempFile("au_" + System.currentTimeMillis(), ".amr", FileUtils.getAudioFolder());
                } else {
                    outFile = File.createTempFile("au_" + System.currentTimeMillis(), ".m4a", FileUtils.getAudioFolder());
                }
                if (!FileUtils.isValidAppFilePath(outFile)) {
                    throw new IllegalFilePathException(ILLEGAL_FILE_PATH
                            + outFile.getAbsolutePath());
                }
                mediaRecorder.setOutputFile(outFile.getAbsolutePath());
            } catch (IOException ie) {
                FileLogUtils.e(TAG, " IO exception while recording greetings " + ie.toString());
                // An IOException leaves mState unchanged and skips audio focus, since nothing was
                // started.
                if (view != null) view.errorRecording(ie.getMessage());
                return;
            }
        } else {
            if (!FileUtils.isValidAppFilePath(outFile)) {
                throw new IllegalFilePathException(ILLEGAL_FILE_PATH
                        + outFile.getAbsolutePath());
            }
            mediaRecorder.setOutputFile(outFile.getAbsolutePath());
        }
        try {
            // Focus is taken before prepare; RECORDING is set last, so any exception from prepare,
            // start, the timer or the view releases the recorder, marks STOPPED and returns focus.
            UCCMainApp.getInstance().requestAudioFocus(false);
            mediaRecorder.prepare();
            mediaRecorder.start();
            startCountDownTimer();
            view.onRecordingStarted();
            mState = State.RECORDING;
        } catch (Exception e) {
            FileLogUtils.e(TAG, "Error in starting the recording: " + e);
            mediaRecorder.release();
            mState = State.STOPPED;
            view.errorRecording(e.getMessage());
            UCCMainApp.getInstance().abandonFocus();
        }
    }

    @Override
    public void pauseRecording() {
        FileLogUtils.d(TAG, "pauseRecording()");
        // No state check here; the cancelled timer leaves mTotalTime at the last remainder, which
        // resumeRecording counts down from.
        mediaRecorder.pause();
        stopCountDownTimer();
        view.onRecordingPaused();
        mState = State.PAUSED;
    }

    @Override
    public void resumeRecording() {
        FileLogUtils.d(TAG, "resumeRecording()");
        mediaRecorder.resume();
        startCountDownTimer();
        view.onRecordingResumed();
        mState = State.RECORDING;
    }

    @Override
    public void stopRecording(boolean withOnStopEvent) {
        FileLogUtils.d(TAG, "Stop recording(): state: " + mState);
        // Acts only while recording or paused and before release, so repeated stops, including the
        // delayed stop after the timer finishes, are harmless.
        if (!mState.equals(State.NONE)
                && !mState.equals(State.STOPPED)
                && !isFinalized) {
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
                // as when stopping right after start; the unusable file is then deleted.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                FileLogUtils.d(TAG, "Stop recording(): RuntimeException: " + e);
                if (outFile != null && outFile.exists()) {
                    outFile.delete();
                }
            }
            // reset then release frees the native recorder; releaseRecorder also sets isFinalized.
            mediaRecorder.reset();
            releaseRecorder();
            stopCountDownTimer();
            // Callers pass false to stop without notifying the view, as the dialog does on Back.
            if (withOnStopEvent) {
                view.onRecordingStopped();
            }
            mState = State.STOPPED;
            UCCMainApp.getInstance().abandonFocus();
        }
    }

    @Override
    public void cancelRecording() {
        FileLogUtils.d(TAG, "cancelRecording(): state: " + mState);
        if (!mState.equals(State.NONE)
                && !mState.equals(State.STOPPED)) {
            if (mediaRecorder != null) {
                try {
                    mediaRecorder.stop();
                } catch (RuntimeException e) {
                    FileLogUtils.d(TAG, "cancelRecording(): RuntimeException: " + e);
                }
                mediaRecorder.reset();
                releaseRecorder();
                stopCountDownTimer();
            }
            // Unlike stop, cancel always deletes the output, even a caller-set file.
            if (outFile != null && outFile.exists()) {
                outFile.delete();
            }
            mState = State.STOPPED;
            UCCMainApp.getInstance().abandonFocus();
        }
    }

    /**
     * Starts a timer over the remaining recording time that reports the elapsed duration
     * to the view every second and stops the recording when it runs out.
     */
    private void startCountDownTimer() {
        // A new timer is built on each start or resume from the current remainder; CountDownTimer
        // fires its first tick right away.
        mCountDownTimer = new CountDownTimer(mTotalTime, COUNT_DOWN_INTERVAL) {
            public void onTick(long millisUntilFinished) {
                mTotalTime = millisUntilFinished;
                // Example: maxLength 60000 and 45000 ms remaining give 15000 ms elapsed, shown as
                // 00:00:15.
                long duration = maxLength - mTotalTime;
                displayDurationOnView(duration);
            }

            public void onFinish() {
                FileLogUtils.d(TAG, "onFinish(): Count down timer stopped");
                FileLogUtils.d(TAG, "onFinish(), mTotalTime : " + mTotalTime);
                // Shows the full length, since the last tick can land before the remainder reaches
                // zero.
                displayDurationOnView(maxLength);
                // Stop the recording one second after the timer has finished
                new Handler().postDelayed(() -> {
                    stopRecording(true);
                    stopCountDownTimer();
                }, 1000);
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Only cancels; the timer object stays and mTotalTime keeps its last value.
     */
    final void stopCountDownTimer() {
        if (this.mCountDownTimer != null)
            mCountDownTimer.cancel();
    }

    final void displayDurationOnView(long duration) {
        // Example: 3725000 ms is 3725 s, giving 1 hour, (3725 % 3600) / 60 = 2 minutes and 3725 %
        // 60 = 5 seconds.
        int seconds = (int) (duration / 1000);
        int minutes = ((seconds % 3600) / 60);
        int hours = seconds / 3600;
        seconds = seconds % 60;
        view.onTick(hours, minutes, seconds);
    }

    public boolean isFinalized() {
        return isFinalized;
    }

    /**
     * After this, stopRecording does nothing because isFinalized is true.
     */
    public void releaseRecorder() {
        if (mediaRecorder != null) {
            isFinalized = true;
            mediaRecorder.release();
        }
    }
}
