/*
 * Records voicemail greetings from the microphone into AMR files, saves them as Greeting records
 * through DataManager, and plays, deletes or assigns stored greetings. The view reports record,
 * stop, save, play, delete and assign events, and the presenter drives one MediaRecorder and one
 * MediaPlayer in response. DataManager fills mItems through onDataLoaded or onDataNotAvailable.
 * Row positions from the view are one-based, and position 0 is the default greeting, so row n maps
 * to mItems.get(n - 1). resume registers the data observer and loads the list, pause stops
 * playback and unregisters, and destroy releases the media objects and deletes a recording that
 * was never saved.
 */
package com.norlerel.ucc.voicemail.presenter;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Greeting;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.voicemail.contracts.GreetingsContract;
import com.norlerel.ucc.voicemail.navigator.GreetingsNavigator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the recorder, player and data-source callbacks itself, so max-duration info, playback
 * completion and load, insert and delete results all come back to this object.
 */
public class GreetingsPresenter implements GreetingsContract.Presenter,
        MediaRecorder.OnInfoListener,
        MediaPlayer.OnCompletionListener,
        BaseDataSource.DataObserverCallback,
        BaseDataSource.LoadCallback<Greeting>,
        BaseDataSource.DeleteCallback,
        BaseDataSource.InsertCallback {


    private static final String TAG = "GreetingsPresenter";
    private static final String SEPARATOR = "_";

    /**
     * The value is in milliseconds (180000). setMaxDuration takes it as is, and create divides it
     * by 1000 to give the view a progress maximum of 180 seconds.
     */
    public static final int MAX_DURATION = 3 * 60 * 1000 ; // 3 minutes

    private final GreetingsContract.View mView;
    private GreetingsContract.Navigator mNavigator;

    private MediaRecorder mRecorder;
    private MediaPlayer mPlayer;
    /**
     * Target file of the current or last recording. setRecordingFile sets it, onSaveClicked stores
     * its path, and destroy deletes it unless it was saved.
     */
    private File mRecordingFile;
    /**
     * Greeting loaded in the player. Its getPosition() is compared as getPosition() + 1 against
     * the view's one-based row positions.
     */
    private Greeting mPlayingFile;
    /**
     * Latest greeting list from DataManager. Row positions index it with an offset of one.
     */
    private List<Greeting> mItems;
    private Handler mHandler;

    private boolean mIsRecording = false;
    private boolean mIsPlaying = false;
    /**
     * onSaveClicked sets this and each new recording clears it. destroy deletes the recording file
     * only while it is false.
     */
    private boolean mKeepRecording = false;

    /**
     * Reposts itself every second, so the view's duration keeps updating until
     * cancelUpdateDuration or destroy removes the pending callback.
     */
    private final Runnable mUpdateDurationRunnable = new Runnable() {
        @Override public void run() {
            if (mView != null) {
                mView.updateDuration();
            }
            scheduleUpdateDuration();
        }
    };

    /**
     * The handler is bound to the main looper, so the duration runnable runs on the UI thread. The
     * recorder is created here and recreated in onRecordClicked after a failed start has released
     * it.
     */
    public GreetingsPresenter(GreetingsContract.View view) {
        mItems = new ArrayList<>();
        mView = view;
        mNavigator = new GreetingsNavigator(view);
        mNavigator.setPresenter(this);
        mHandler = new Handler(Looper.getMainLooper());
        mRecorder = new MediaRecorder();
        mPlayer = new MediaPlayer();
    }

    @Override
    public void create() {
        FileLogUtils.d(TAG, "create()");
        mView.initializeControls();
        mView.setMaxProgress(MAX_DURATION/1000);
    }

    @Override
    public void resume() {
        FileLogUtils.d(TAG, "resume()");
        if (mView != null) {
            // Paired with the unregister call in pause. getAll answers through onDataLoaded or
            // onDataNotAvailable.
            DataManager.getInstance().registerDataObserver(mView.getContext(), DataType.GREETING, this);
            DataManager.getInstance().getAll(mView.getContext(), DataType.GREETING, false, this);
        }
    }

    @Override
    public void pause() {
        FileLogUtils.d(TAG, "pause()");
        // Stops playback and marks the playing row as stopped before the screen goes to the
        // background.
        if (mIsPlaying && mPlayingFile != null) {
            stopPlayingFile(mPlayingFile.getPosition());
        }

        if (mView != null) {
            DataManager.getInstance().unregisterDataObserver(mView.getContext(), DataType.GREETING, this);
        }
    }

    @Override
    public void stop() {
        FileLogUtils.d(TAG, "stop()");
    }

    @Override
    public void destroy() {
        FileLogUtils.d(TAG, "destroy()");
        if (!mKeepRecording) {
            if (mRecordingFile != null && mRecordingFile.exists()) {
                // Shows the deleted or delete-failed toast depending on the result of
                // File.delete().
                onError(mRecordingFile.delete() ? R.string.greeting_toast_deleted : R.string.greeting_toast_delete_failed);
                mHandler.removeCallbacks(mUpdateDurationRunnable);
            }
        }

        if (mRecorder != null) {
            // Each media object is released and set to null, so later calls that check for null
            // skip it.
            mRecorder.release();
            mRecorder = null;
        }

        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }

        // The pending duration callback is removed before the handler reference is dropped.
        mHandler.removeCallbacks(mUpdateDurationRunnable);
        mHandler = null;
        mRecordingFile = null;

        if (mNavigator != null) {
            mNavigator.destroy();
            mNavigator = null;
        }
    }

    @Override
    public void onError(int msgId) {
        if (mView != null) {
            String msg = mView.getContext().getString(msgId);
            FileLogUtils.e(TAG, "onError(): " + msg);
            mView.showToastMessage(msg);
        }
    }

    @Override
    public void onInfo(int msgId) {
        if (mView != null) {
            String msg = mView.getContext().getString(msgId);
            FileLogUtils.i(TAG, "onInfo(): " + msg);
            mView.showToastMessage(msg);
        }
    }

    @Override
    public void onRecordClicked(String greetingName) {
        if (mView != null) {
            // Chooses a file name that does not exist yet and marks the new take as unsaved.
            setRecordingFile(greetingName);
            mKeepRecording = false;
        }

        if (mRecordingFile != null) {
            if (mRecorder == null) {
                mRecorder = new MediaRecorder();
            }
            // MediaRecorder needs the source, then the output format, then the output file and
            // encoder, all set before prepare().
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setOutputFile(mRecordingFile.getAbsolutePath());
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // When the limit is reached, onInfo(MediaRecorder, ...) receives MAX_DURATION_REACHED
            // and stops the recording through onStopClicked.
            mRecorder.setMaxDuration(MAX_DURATION);
            mRecorder.setOnInfoListener(this);

            try {
                // Throws IllegalStateException and IOException
                mRecorder.prepare();
                mRecorder.start();
                FileLogUtils.d(TAG, "onRecordClicked(): Recording started");

                mIsRecording = true;
                if (mView != null) {
                    mView.onRecordingStarted();
                }
                scheduleUpdateDuration();

            } catch (Exception e) {
                FileLogUtils.d(TAG, "onRecordClicked(): e.getLocalizedMessage(): " + e);
                // On failure the recorder is released and set to null, so the next click builds a
                // new one. mIsRecording stays false and the view is not told recording began.
                mRecorder.release();
                mRecorder = null;
            }
        } else {
            onError(R.string.greeting_toast_file_not_created);
        }
    }

    @Override
    public void onSaveClicked(String greetingType) {
        // Saving is refused while the recorder is still running.
        if (mIsRecording) {
            onError(R.string.greeting_toast_cancel_stop_recording);
        } else {
            mKeepRecording = true;
            if (mView != null) {
                mView.onRecordingSaved();

                if (mRecordingFile != null) {
                    // Drops the extension from the name, for example "Hello_World.amr" becomes
                    // "Hello_World".
                    String filenameWithoutExt = mRecordingFile.getName();
                    if(filenameWithoutExt.contains(".")) {
                        filenameWithoutExt = filenameWithoutExt.substring(0, filenameWithoutExt.lastIndexOf('.'));
                    }

                    UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
                    Greeting file = new Greeting();
                    // The uid stays null when no user profile is stored.
                    file.setUid(userProfile != null ? userProfile.mUID : null);
                    file.setName(filenameWithoutExt);
                    file.setType(greetingType);
                    file.setDate(System.currentTimeMillis());
                    file.setDuration(FileUtils.getAudioFileDuration(mRecordingFile));
                    file.setFilePath(mRecordingFile.getAbsolutePath());
                    // The result arrives in onInsertSuccess or onInsertFailed as a toast.
                    DataManager.getInstance().insertOrUpdate(mView.getContext(), file, BaseDataSource.DataSource.LOCAL, this);
                }
            }
        }
    }

    @Override
    public void onStopClicked() {
        if (mRecorder != null) {
            // Besides removing the timer, this pushes a final duration to the view.
            cancelUpdateDuration();
            try {
                // MediaRecorder.stop() throws RuntimeException when no valid audio was captured.
                // The exception is logged, and reset() still returns the recorder to its initial
                // state so onRecordClicked can configure it again.
                mRecorder.stop();
            } catch (RuntimeException e) {
                FileLogUtils.d(TAG, "onStopClicked(): e.getLocalizedMessage(): " + e);
            }
            mRecorder.reset();
            FileLogUtils.d(TAG, "onStopClicked(): Recording stopped");
        }
        mIsRecording = false;
        if (mView != null) {
            // A take shorter than the view's minimum is deleted and the view goes back to its
            // reset state.
            if (mView.hasMinLength()) {
                mView.onRecordingStopped();
            } else {
                if (mRecordingFile != null && mRecordingFile.exists()) {
                    mRecordingFile.delete();
                }
                mView.onRecordingReset();
            }
        }
    }

    @Override
    public void onPlayClicked(int pos) {

        // If something is playing, the click first toggles pause or resume. For the same row that
        // toggle is the whole action. For another row, the old row is marked stopped and the new
        // file is loaded. Example: getPosition() 2 is row 3, so clicking 3 pauses it, while
        // clicking 5 pauses it, clears row 3 and plays mItems.get(4).
        if (mPlayer != null) {
            boolean isSameTrack = false;
            if (mPlayingFile != null && mIsPlaying) {
                int playedPos = mPlayingFile.getPosition();
                FileLogUtils.d(TAG, "onPlayClicked(): Stopping player, pos: " + pos + ", playedPos: " + playedPos);

                if (mPlayingFile.getPosition() + 1 == pos) {
                    isSameTrack = true;
                }

                if (mPlayer.isPlaying()) {
                    mPlayer.pause();
                } else {
                    mPlayer.start();
                }

                if (!isSameTrack && mView != null) {
                    mView.updatePlayStatus(playedPos + 1, false);
                }
            }

            FileLogUtils.d(TAG, "onPlayClicked(): Starting player, pos: " + pos);
            if (!isSameTrack) {
                // Row 0 is the default greeting and has no file to play.
                if (pos == 0) {
                    return;
                }

                // Only rows 1 through mItems.size() map to a list entry.
                if (mItems.size() >= pos) {
                    mPlayingFile = mItems.get(pos - 1);
                }
                else {
                    return;
                }
                try {
                    AudioAttributes attrs = new AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .build();
                    // reset() returns the player to the idle state, because setDataSource is only
                    // valid there after an earlier prepare, start or stop.
                    mPlayer.reset();
                    mPlayer.setAudioAttributes(attrs);
                    mPlayer.setDataSource(mPlayingFile.getFilePath());
                    mPlayer.setOnCompletionListener(this);
                    mPlayer.prepare();
                    mPlayer.start();
                    mView.updatePlayStatus(pos, true);
                    mIsPlaying = true;
                } catch (Exception e) {
                    FileLogUtils.d(TAG, "onPlayClicked(): e.getLocalizedMessage(): " + e);
                    // On failure the greeting is cleared and the view is not marked as playing.
                    mPlayingFile = null;
                }
            }
        }
    }

    @Override
    public void onAssignClicked(int position) {
        if (mNavigator != null) {
            FileLogUtils.d(TAG, "position: " + position);

            // Row 0 and rows beyond the list both open the default greeting details.
            if (position == 0 || mItems.size() < position) {
                // Default greeting: no id and no file path
                mNavigator.navigateToGreetingDetails(0l, null);
            }
            else {
                mNavigator.navigateToGreetingDetails(mItems.get(position - 1).getId(), mItems.get(position - 1).getFilePath());
            }
        }
    }

    @Override
    public void onDeleteClicked(int position) {
        // Stops playback first if the row being deleted is the one playing.
        if (mPlayingFile != null && mPlayingFile.getPosition() + 1 == position) {
            stopPlayingFile(mPlayingFile.getPosition());
        }

        FileLogUtils.d(TAG, "onDeleteClicked : position : " + position + " mItems.size()");
        if (position == 0) {
            onError(R.string.greeting_alert_delete_default);
        }
        else {
            if (mItems.size() >= position) {
                final long greetingId = mItems.get(position - 1).getId();
                // Deletes the record by id from the REMOTE source, with the result arriving in
                // onDeleteSuccess or onDeleteFailed. The local file and the mItems entry are
                // removed right away, without waiting for that result.
                DataManager.getInstance().delete(mView.getContext(),
                        DataType.GREETING,
                        BaseDataSource.DataSource.REMOTE,
                        String.valueOf(greetingId),
                        this);

                // Also delete the actual file
                File file = new File(mItems.get(position - 1).getFilePath());
                if (file.exists()) {
                    boolean deleted = file.delete();
                    FileLogUtils.d(TAG, "onDeleteClicked(): File " +
                            file.getName() + " " + (deleted ? " deleted" : " not deleted"));
                } else {
                    FileLogUtils.d(TAG, "onDeleteClicked(): File does not exist" + file.getAbsolutePath());
                }

                // Removing the entry shifts every later row's index down by one.
                mItems.remove(position - 1);
            }
        }
    }

    @Override
    public void onInfo(MediaRecorder recorder, int what, int extra) {
        // Handle max duration
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            FileLogUtils.d(TAG, "onInfo(): Max recording duration reached");
            onStopClicked();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        FileLogUtils.d(TAG, "onCompletion(): Playback completed");
        // mIsPlaying is cleared first, so stopPlayingFile runs its not-playing branch and still
        // stops the player and updates the row.
        if (mPlayingFile != null) {
            mIsPlaying = false;
            stopPlayingFile(mPlayingFile.getPosition());
        }
    }

    private File getRecordingFolder() {
        return FileUtils.getVoicemailGreetingsInternalFolder();
    }

    /**
     * Uses "CustomGreeting" for an empty name, replaces spaces with underscores and adds ".amr",
     * then recurses with generateFileName until the file is free. Example: if "My_Greeting.amr"
     * exists, "My Greeting_1" is tried, then "My Greeting_2".
     */
    private void setRecordingFile(String filename) {
        if (TextUtils.isEmpty(filename)) {
            filename = "CustomGreeting";
        }

        mRecordingFile = new File(getRecordingFolder(), filename.replace(" ", SEPARATOR) + ".amr");
        FileLogUtils.d(TAG, "original filename  : " + filename + " filepath: " + mRecordingFile.getAbsolutePath());

        if (mRecordingFile.exists()) {
            filename = generateFileName(filename);
            setRecordingFile(filename);
        }
    }

    /**
     * Also points mRecordingFile at the candidate. The name comes back unchanged when it is empty
     * or its file does not exist.
     */
    private String generateFileName(String filename) {
        if (!TextUtils.isEmpty(filename)) {

            mRecordingFile = new File(getRecordingFolder(), filename.replace(" ", SEPARATOR) + ".amr");

            if (mRecordingFile.exists()) {
                // The separator search runs on the name before spaces are replaced, so "a_b" gives
                // "a_b_1" because "b" is not a number.
                int idx = filename.lastIndexOf(SEPARATOR);
                if (idx == -1) {
                    return filename + SEPARATOR + "1";
                } else {
                    int counter;
                    try {
                        counter = Integer.parseInt(filename.substring(idx + 1));
                    } catch (NumberFormatException e) {
                        // Text after the separator is not a counter, start a new one
                        return filename + SEPARATOR + "1";
                    }
                    // Increments the trailing counter, for example "Intro_9" becomes "Intro_10".
                    String newFilename = filename.substring(0, idx + 1) + (counter + 1);

                    FileLogUtils.d(TAG, "generated filename  : " + filename);
                    return newFilename;
                }
            }
        }

        return filename;
    }

    /**
     * Both branches stop the player, clear the playing state and mark row pos + 1 as stopped. They
     * differ only in whether the view is updated before or after the state is cleared.
     */
    private void stopPlayingFile(int pos) {
        if (mIsPlaying) {
            // Currently playing, stop the player
            if (mPlayer != null) {
                mPlayer.stop();
            }
            // Updates the Respective Views.
            if (mView != null) {
                mView.updatePlayStatus(pos + 1, false);
            }
            mIsPlaying = false;
            mPlayingFile = null;
        }
        else {
            if (mPlayer != null) {
                mPlayer.stop();
            }
            mIsPlaying = false;
            mPlayingFile = null;

            if (mView != null) {
                mView.updatePlayStatus(pos + 1, false);
            }
        }

    }

    private void scheduleUpdateDuration() {
        // One-second interval between duration updates.
        mHandler.postDelayed(mUpdateDurationRunnable, 1000);
    }

    private void cancelUpdateDuration() {
        mHandler.removeCallbacks(mUpdateDurationRunnable);
        if (mView != null) {
            mView.updateDuration();
        }
    }

    @Override
    public void notifyDataSetChanged(DataType type) {
        FileLogUtils.d(TAG, "notifyDataSetChanged(): data type: " + ((type != null) ? type.name() : null));
        // Reloads the list only for greeting changes, and the result returns through onDataLoaded
        // or onDataNotAvailable.
        if (mView != null && type == DataType.GREETING) {
            DataManager.getInstance().getAll(mView.getContext(), DataType.GREETING, false, this);
        }
    }

    @Override
    public void onDataNotAvailable(DataType type) {
        FileLogUtils.d(TAG, "onDataNotAvailable(): data type: " + type);
        if (mItems != null) {
            // Keeps the same list object that is handed to the view, emptying it instead of
            // replacing it.
            mItems.clear();
        } else {
            mItems = new ArrayList<>();
        }

        if (mView != null) {
            mView.setData(mItems);
        }
    }

    @Override
    public void onDataLoaded(@NonNull List<Greeting> files) {
        FileLogUtils.d(TAG, "onGreetingsLoaded(): count: " + files.size());
        if (mItems != null) {
            mItems.clear();
        } else {
            mItems = new ArrayList<>();
        }
        // Copies the loaded greetings into mItems, so the view's rows map onto this list by index.
        mItems.addAll(files);
        if (mView != null) {
            mView.setData(mItems);
        }
    }

    @Override
    public void onDeleteSuccess(DataType type, int entriesDeleted) {
        FileLogUtils.d(TAG, "onDeleteSuccess(): Deleted " + entriesDeleted + " entries from DB");
        // Reports the database delete result as a toast. The local file was already removed in
        // onDeleteClicked.
        onInfo(R.string.greeting_toast_deleted);
    }

    @Override
    public void onDeleteFailed(DataType type) {
        FileLogUtils.d(TAG, "onDeleteFailed()");
        onError(R.string.greeting_toast_delete_failed);
    }

    @Override
    public void onInsertSuccess(DataType type, BaseDataSource.DataSource source, String uri) {
        FileLogUtils.d(TAG, "onInsertSuccess(): URI: " + uri);
        onInfo(R.string.greeting_toast_inserted);
    }

    @Override
    public void onInsertFailed(DataType type) {
        FileLogUtils.d(TAG, "onInsertFailed()");
        // Reports a failed save as a toast. The recorded file stays on disk.
        onError(R.string.greeting_toast_insert_failed);
    }
}
