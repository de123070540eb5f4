/*
 * Splits recording into a presenter that controls the output file, length and recording lifecycle,
 * and a view that receives elapsed time as hours, minutes and seconds plus start, pause, resume,
 * stop and error callbacks.
 */
package com.norlerel.ucc.media.audio_recorder;

import java.io.File;

public interface AudioRecorderContract {
    interface View {
        void onTick(long hours, long minutes, long seconds);
        void onRecordingStarted();
        void onRecordingPaused();
        void onRecordingResumed();
        void onRecordingStopped();
        void errorRecording(String message);
    }

    interface Presenter {
        void setFile(File outFile);
        File getFile();
        void reset();
        void setMaxLength(long maxLength);
        void startRecording(boolean isMms);
        void pauseRecording();
        void resumeRecording();
        void stopRecording(boolean withOnStopEvent);
        void cancelRecording();
    }
}
