/*
 * A compound view for recording a greeting, with record, stop and save buttons, a seek bar, and
 * two time labels. Button clicks, the back key and user moves of the seek bar are forwarded to a
 * nested OnClickListener. The host drives the view through the onRecording and onPlayback state
 * calls and calls updateDuration per recorded second. mProgress counts seconds, and setProgress
 * writes it into the seek bar and both labels. setMode switches which buttons show, and in Record
 * mode seek bar touches are consumed so the bar cannot be dragged.
 */
package com.norlerel.ucc.voicemail.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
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

public class RecordGreetingView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener, SeekBar.OnSeekBarChangeListener{
    private final static String TAG = "RecordGreetingView";
    private static final boolean DEBUG = false;

    /**
     * Read from XML once in init; the seek bar holds the live maximum afterwards.
     */
    private int mMaxProgress;
    /**
     * Recorded seconds, advanced by updateDuration and reset to 0 by playback stop, save and
     * reset.
     */
    private int mProgress;

    public enum Mode {
        Record,
        Play
    }

    private Mode mMode = Mode.Record;

    @BindView(R.id.recordButton) Button mRecordButton;
    @BindView(R.id.stopButton) Button mStopButton;
    @BindView(R.id.saveButton) Button mSaveButton;

    @BindView(R.id.seekBar) SeekBar mProgressBar;

    @BindView(R.id.elapsedTime) TextView mElapsedTime;
    @BindView(R.id.totalTime) TextView mTotalTime; 

    private OnClickListener mClickListener;

    /**
     * Views must be bound before anything below runs, because setProgress writes both time labels
     * without null checks.
     */
    private void init(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        inflate(getContext(), R.layout.greeting_view_record, this);
        ButterKnife.bind(this);

        // With a null attrs, both values fall back to 0.
        TypedArray ta = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.RecordGreetingView,
                defStyleAttr, 0);

        try {
            // Attribute indices within R.styleable.RecordGreetingView: max progress, then progress
            mMaxProgress = ta.getInteger(0, 0);
            mProgress = ta.getInteger(1, 0);
        } finally {
            // Recycling in finally releases the TypedArray even if reading an attribute throws.
            ta.recycle();
        }

        if (mProgressBar != null) {
            mProgressBar.setOnTouchListener(this);
            mProgressBar.setOnSeekBarChangeListener(this);
        }

        if (mRecordButton != null) {
            mRecordButton.setOnClickListener(this);
        }

        if (mStopButton != null) {
            mStopButton.setOnClickListener(this);
        }

        if (mSaveButton != null) {
            mSaveButton.setOnClickListener(this);
        }

        // setProgress runs after setMaxProgress and rewrites mTotalTime, so after init that label
        // shows the progress value.
        setMaxProgress(mMaxProgress);
        setProgress(mProgress);

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key is matched on both its down and up events. Only the back key is
                // consumed; other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK && mClickListener != null) {
                    // Because both key events match, one back press normally calls onStopClicked
                    // twice.
                    mClickListener.onStopClicked();
                }

                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    public interface OnClickListener {
        void onRecordClicked();

        void onStopClicked();

        void onSaveClicked();

        void onProgressChanged(int progress);
    }

    /**
     * This overload takes the nested interface, which hides View.OnClickListener inside this
     * class; it does not register a plain view click listener.
     */
    public void setOnClickListener(OnClickListener listener) {
        mClickListener = listener;
    }

    public RecordGreetingView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RecordGreetingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public RecordGreetingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    @Override
    public void onClick(View v) {
        // Only the three button ids are handled; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.recordButton: {
                if (mClickListener != null) {
                    mClickListener.onRecordClicked();
                }

                break;
            }

            case R.id.stopButton: {
                if (mClickListener != null) {
                    mClickListener.onStopClicked();
                }

                break;
            }

            case R.id.saveButton: {
                if (mClickListener != null) {
                    mClickListener.onSaveClicked();
                }
                break;
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Parsed as (Record and seek bar) or super.onTouchEvent. In Record mode the seek bar touch
        // is consumed before the bar sees it. Otherwise this layout's own touch result decides
        // whether the seek bar still gets the event.
        return mMode == Mode.Record && v.getId() == R.id.seekBar || super.onTouchEvent(event);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Calls from setProgress arrive with fromUser false, so programmatic updates are not
        // echoed back to the listener.
        if (mClickListener != null && fromUser) {
            mClickListener.onProgressChanged(progress);
            // Only the display moves; mProgress is unchanged, so the next updateDuration continues
            // from the old count.
            setProgress(progress);
        }
    }

    public void setMode(Mode mode) {
        mMode = mode;

        // Play hides all three buttons; Record shows only the record button.
        if (mMode == Mode.Play) {
            mRecordButton.setVisibility(GONE);
            mStopButton.setVisibility(GONE);
            mSaveButton.setVisibility(GONE);
        } else {
            mRecordButton.setVisibility(VISIBLE);
            mStopButton.setVisibility(GONE);
            mSaveButton.setVisibility(GONE);
        }
    }

    public int getProgress() {
        return mProgressBar != null ? mProgressBar.getProgress() : 0;
    }

    private void setProgress(int progress) {
        if (mProgressBar != null) {

            mProgressBar.setProgress(progress);
        }

        // Progress is in seconds; the long multiply avoids int overflow. For example, 45 gives
        // 45000 ms, and the remaining label gets 180000 - 45000 = 135000 ms.
        long progressMs = progress * 1000L;
        mTotalTime.setText(DateUtils.getDurationFromMilliseconds("mm:ss", progressMs));
        // Remaining time out of a 3 minute maximum recording
        mElapsedTime.setText(DateUtils.getDurationFromMilliseconds("mm:ss", 180000L - progressMs));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    public int getMaxProgress() {
        return mProgressBar != null ? mProgressBar.getMax() : 0;
    }

    public void setMaxProgress(long duration) {
        if (mProgressBar != null) {
            // The seek bar takes the value unscaled and truncated to int, while the label below
            // formats the same value as milliseconds.
            mProgressBar.setMax((int) duration);
        }

        if (mTotalTime != null) {
            mTotalTime.setText(DateUtils.getDurationFromMilliseconds("mm:ss", duration));
        }
    }

    public void onRecordingStarted() {
        mRecordButton.setVisibility(GONE);
        mStopButton.setVisibility(VISIBLE);
        mSaveButton.setVisibility(GONE);

        mElapsedTime.setVisibility(VISIBLE);
        mTotalTime.setVisibility(VISIBLE);
    }

    public void onRecordingStopped() {
        mRecordButton.setVisibility(GONE);
        mStopButton.setVisibility(GONE);
        mSaveButton.setVisibility(VISIBLE);

        mElapsedTime.setVisibility(VISIBLE);
        mTotalTime.setVisibility(VISIBLE);
    }

    public void onPlaybackStarted() {
        mRecordButton.setVisibility(GONE);
        mStopButton.setVisibility(GONE);
        mSaveButton.setVisibility(GONE);

        mElapsedTime.setVisibility(VISIBLE);
        mTotalTime.setVisibility(VISIBLE);
    }

    public void onPlaybackStopped() {
        mRecordButton.setVisibility(GONE);
        mStopButton.setVisibility(GONE);
        mSaveButton.setVisibility(GONE);

        mElapsedTime.setVisibility(INVISIBLE);
        mTotalTime.setVisibility(INVISIBLE);

        // Zeroing the count makes the next recording start from 0 seconds, and the labels are
        // refreshed to match.
        mProgress = 0;
        setProgress(mProgress);
    }

    public void onRecordingSaved() {
        mRecordButton.setVisibility(VISIBLE);
        mStopButton.setVisibility(GONE);
        mSaveButton.setVisibility(GONE);

        mElapsedTime.setVisibility(INVISIBLE);
        mTotalTime.setVisibility(INVISIBLE);

        mProgress = 0;
        setProgress(mProgress);
    }

    public void onRecordingReset() {
        mRecordButton.setVisibility(VISIBLE);
        mStopButton.setVisibility(GONE);
        mSaveButton.setVisibility(GONE);

        mElapsedTime.setVisibility(INVISIBLE);
        mTotalTime.setVisibility(INVISIBLE);

        mProgress = 0;
        setProgress(mProgress);
    }

    public boolean hasMinLength() {
        // True after at least 3 updateDuration ticks.
        return mProgress > 2;
    }

    public void updateDuration() {
        // Each call adds one, so the count equals seconds only if the host calls this once per
        // second.
        mProgress += 1;         // Total recorded time in seconds
        setProgress(mProgress);
    }
    
}
