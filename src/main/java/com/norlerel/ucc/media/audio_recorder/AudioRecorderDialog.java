/*
 * Shows a non-cancelable dialog with record and stop buttons that drives an AudioRecorder built
 * with the dialog itself as its view. Record is refused with a toast while a native call or other
 * media is active. A stop, whether from the button or from the recorder's timer running out, calls
 * onRecordingStopped, which re-enables record, hands the recorded file to the Listener and
 * dismisses. The recorder releases itself on stop, so a new dialog is needed for each recording.
 */
package com.norlerel.ucc.media.audio_recorder;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.norlerel.ucc.R;
import com.norlerel.ucc.system.UCCMainApp;

import java.io.File;
import java.util.Locale;

public class AudioRecorderDialog extends AppCompatDialog
        implements View.OnClickListener, AudioRecorderContract.View {

    public interface Listener {
        void onRecordCompleted(File recordingFile);
    }

    private final TextView tvTime;
    private final ImageButton ibRecord;
    private final ImageButton ibStop;

    private final AudioRecorder audioRecorder;

    private final Listener listener;

    public AudioRecorderDialog(Context context, @NonNull final Listener listener) {
        super(context);

        audioRecorder = new AudioRecorder(context, this);
        this.listener = listener;

        setTitle("Recording");
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_audio_recorder);

        tvTime = findViewById(R.id.tvTime);

        ibRecord = findViewById(R.id.ibRecord);
        ibRecord.setOnClickListener(this);

        ibStop = findViewById(R.id.ibStop);
        ibStop.setOnClickListener(this);

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back stops without the stop event, so the Listener is never told. Only Back is
                // consumed; other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    audioRecorder.stopRecording(false);
                    dialog.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Zeroes the time display and leaves only the record button usable.
        audioRecorder.reset();
        ibRecord.setEnabled(true);
        ibStop.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ibRecord) {
            // Recording is blocked while a native call or other media is active, shown with a
            // toast instead of an error callback.
            if(UCCMainApp.getInstance().isNativeCallActive() || UCCMainApp.getInstance().isMediaActive()){
                Toast.makeText(getContext(), R.string.error_recording_while_in_call, Toast.LENGTH_LONG).show();
                return;
            }
            // false selects the .m4a temp name when no file was set.
            audioRecorder.startRecording(false);
        } else if (id == R.id.ibStop)
            audioRecorder.stopRecording(true);
    }

    /**
     * Must come before the record press; a path that fails the app path check throws
     * IllegalFilePathException from the recorder.
     */
    public void setFile(File file) {
        audioRecorder.setFile(file);
    }

    @Override
    public void onTick(long hours, long minutes, long seconds) {
        // Example: 0, 2, 5 becomes "00:02:05".
        final String time = String.format(Locale.getDefault(),"%02d:%02d:%02d", hours, minutes, seconds);
        tvTime.setText(time);
    }

    @Override
    public void onRecordingStarted() {
        ibRecord.setEnabled(false);
        ibStop.setEnabled(true);
    }

    @Override
    public void onRecordingPaused() {

    }

    @Override
    public void onRecordingResumed() {

    }

    @Override
    public void onRecordingStopped() {
        ibRecord.setEnabled(true);
        ibStop.setEnabled(false);
        // Gets the set file or the temp file made at start; if the recorder's stop() failed, that
        // file has already been deleted.
        listener.onRecordCompleted(audioRecorder.getFile());
        dismiss();
    }

    @Override
    public void errorRecording(String message) {

    }
}
