/*
 * Shows one voicemail as a card and lets the user play, pause, switch audio output, call back,
 * share or delete it, acting as the view side of a presenter pair. setupUI builds the presenter
 * from the ID stored in the arguments and calls create. initializeControls and updateVoiceMailCard
 * implement the view contract: the first prepares menus and hides optional fields, and the second
 * fills the card and stores the download status and file path that the play action checks later.
 * Toolbar clicks go to the player or the presenter, and updatePlayStatus then syncs the play,
 * pause and speaker items with the player's state.
 */
package com.norlerel.ucc.voicemail.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.DownloadStatus;
import com.norlerel.ucc.ui.base.BaseActivity;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.voicemail.contracts.VoicemailListenContract;
import com.norlerel.ucc.voicemail.presenter.VoicemailListenPresenter;
import com.norlerel.ucc.voicemail.ui.view.VoicemailPlayer;

public class VoicemailListenFragment extends BaseFragment implements VoicemailListenContract.View, Toolbar.OnMenuItemClickListener,
        VoicemailPlayer.OnCompletionListener {
    // Static constants
    public static final String TAG = "VoicemailListenFragment";
    /**
     * Key for the voicemail ID in the fragment arguments; newInstance writes it and setupUI reads
     * it.
     */
    private static final String ARG_DATA_ID = "arg_data_id";

    // Presenter instance
    private VoicemailListenContract.Presenter mPresenter;
    // Control bindings.
    @BindView(R.id.image)
    /*package*/ ImageView mPhoto;
    @BindView(R.id.initials)
    /*package*/ TextView mInitials;
    @BindView(R.id.title)
    /*package*/ TextView mName;
    @BindView(R.id.subtitle)
    /*package*/ TextView mPhoneLabel;
    @BindView(R.id.newFlag)
    /*package*/ TextView mNewFlag;
    @BindView(R.id.duration)
    /*package*/ TextView mDuration;
    @BindView(R.id.time)
    /*package*/ TextView mTime;
    @BindView(R.id.transcriptLabel)
    /*package*/ TextView mTranscriptLabel;
    @BindView(R.id.transcript)
    /*package*/ TextView mTranscript;
    @BindView(R.id.downloadedFlag)
    /*package*/ TextView mDownloaded;
    /**
     * The binding class fills these fields and sets every one of them back to null on unbind, so
     * the null checks below guard views that may already be released.
     */
    @BindView(R.id.playVoiceMailView)
    /*package*/ VoicemailPlayer mPlayerView;
    // Model
    private DownloadStatus mDownloadStatus;
    // Internal data
    private String mFilePath;

    /**
     * Creates a new instance of this fragment.
     *
     * @param dataId Long, required, ID of the data to display.
     * @return VoicemailListenFragment Instance of VoicemailListenFragment.
     */
    public static VoicemailListenFragment newInstance(long dataId) {

        // Passing the ID through arguments rather than a constructor lets the framework restore it
        // when it recreates the fragment.
        Bundle arguments = new Bundle();
        arguments.putLong(ARG_DATA_ID, dataId);
        VoicemailListenFragment fragment = new VoicemailListenFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_voicemail_listen;
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {
        // Assumes the arguments were set by newInstance; if the key is missing, getLong returns 0.
        long dataId = getArguments().getLong(ARG_DATA_ID);
        // create must follow construction; the presenter lives until onDestroy clears it.
        mPresenter = new VoicemailListenPresenter(getActivity(), this, dataId);
        mPresenter.create();
    }


    @Override
    public void onResume() {
        super.onResume();
        // mPresenter is null once onDestroy has run, so resume is skipped then.
        if (mPresenter != null) {
            mPresenter.resume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released before the presenter. Nulling the presenter afterwards makes
        // later callbacks such as onPlaybackStarted skip markAsRead.
        if (mPlayerView != null) {
            mPlayerView.destroy();
        }
        if (mPresenter != null) {
            mPresenter.destroy();
            mPresenter = null;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Only reached because initializeControls calls setHasOptionsMenu(true).
        inflater.inflate(R.menu.voicemail_listen, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.share:
                mPresenter.shareClicked();
                break;
        }

        // Share is handled above, but the superclass result is still returned instead of true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.call:
                mPresenter.callClicked();
                break;
            case R.id.play:
                // Playback needs both a DOWNLOADED status and a non-empty path. For example, any
                // other status shows the download-in-progress toast even if a path was already
                // stored.
                if (mDownloadStatus == DownloadStatus.DOWNLOADED) {
                    if (!TextUtils.isEmpty(mFilePath)) {
                        // Reapplies the current speaker setting before starting, so the player
                        // routes audio to the chosen output.
                        mPlayerView.setSpeaker(mPlayerView.isSpeakerOn());
                        mPlayerView.startPlaying();
                    } else {
                        showToastMessage(getString(R.string.voicemail_error_no_file));
                    }
                } else {
                    showToastMessage(getString(R.string.voicemail_error_download_progress));
                }
                break;
            case R.id.pause:
                mPlayerView.pausePlaying();
                break;
            case R.id.speaker:
                mPlayerView.toggleSpeaker();
                break;
            case R.id.delete:
                // Stops playback before the presenter deletes the message.
                mPlayerView.stopPlaying();
                mPresenter.deleteClicked();
                break;
        }
        // Runs after every action, including call and delete, so the toolbar always matches the
        // player's state.
        updatePlayStatus();
        return false;
    }

    /**
     * Sets up the menus and hides optional fields. Only updateVoiceMailCard shows them again: the
     * transcript fields for a non-empty transcript, the downloaded flag once downloaded.
     */
    @Override
    public void initializeControls() {
        // Required for onCreateOptionsMenu to be called and the share menu to appear.
        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.voicemail_title);
        ((BaseActivity) getActivity()).showFab(false);
        ((BaseActivity) getActivity()).showActionsToolbar(true);
        ((BaseActivity) getActivity()).setMenuItems(R.menu.voicemail_listen_actions, this);

        // Hide the transcript and downloaded flag fields
        if (mTranscriptLabel != null) {
            mTranscriptLabel.setVisibility(View.GONE);
        }
        if (mTranscript != null) {
            mTranscript.setVisibility(View.GONE);
        }
        if (mDownloaded != null) {
            mDownloaded.setVisibility(View.GONE);
        }

        if (mPlayerView != null) {
            // Listen to the complete of playing and initialize the play mode.
            mPlayerView.setOnCompletionListener(this);
            // The player starts in PLAY mode with this fragment as its completion listener, which
            // drives onPlaybackStarted and onPlaybackCompleted.
            mPlayerView.setMode(VoicemailPlayer.Mode.PLAY);
        }
    }

    @Override
    public void showToastMessage(String message) {

        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateVoiceMailCard(String photoUri, String name,
                                    String phoneLabel, String date, boolean isNew, String transcriptText, String filePath,
                                    long duration, DownloadStatus downloadStatus) {

        // Logs every incoming field to the file log before the card changes.
        FileLogUtils.d(TAG, "updateVoiceMailCard: " +
                " photoUri: " + photoUri +
                " name: " + name +
                " phoneLabel: +" + phoneLabel +
                " date: " + date +
                " isNew: " + isNew +
                " transcriptText: " + transcriptText +
                " filePath: " + filePath +
                " duration: " + duration +
                " downloadStatus:" + downloadStatus);
        // Kept for onMenuItemClick, which decides from these two fields whether play may start.
        mDownloadStatus = downloadStatus;
        mFilePath = filePath;
        // A non-empty photo URI shows the image and hides the initials; otherwise the image is
        // cleared and the initials show. Unlike the other views, mPhoto and mInitials are used
        // without a null check.
        if (!TextUtils.isEmpty(photoUri)) {
            // Pick the photo
            mPhoto.setImageURI(Uri.parse(photoUri));
            mInitials.setVisibility(View.GONE);
        } else {
            // Pick initials
            mPhoto.setImageURI(null);
            mInitials.setVisibility(View.VISIBLE);
            // The first character of the name, so "Alice" gives "A"; a null or empty name gives an
            // empty string.
            mInitials.setText(!TextUtils.isEmpty(name) ? name.substring(0, 1) : "");
        }
        if (mName != null) {
            mName.setText(name);
        }
        if (mPhoneLabel != null) {
            mPhoneLabel.setText(phoneLabel);
        }
        if (mTime != null) {
            mTime.setText(date);
        }
        if (mNewFlag != null) {
            mNewFlag.setVisibility(isNew ? View.VISIBLE : View.GONE);
        }
        if (mDownloaded != null) {
            mDownloaded.setVisibility(downloadStatus == DownloadStatus.DOWNLOADED ? View.VISIBLE : View.GONE);
        }
        if (mDuration != null) {
            // The duration arrives in milliseconds and is formatted with the mm:ss pattern, so
            // 75000 means one minute fifteen seconds.
            mDuration.setText(DateUtils.getDurationFromMilliseconds("mm:ss", duration));
        }

        // An empty transcript leaves these fields as they were; initializeControls hid them at
        // startup.
        if (!TextUtils.isEmpty(transcriptText)) {
            if (mTranscriptLabel != null) {
                mTranscriptLabel.setVisibility(View.VISIBLE);
            }
            if (mTranscript != null) {
                mTranscript.setVisibility(View.VISIBLE);
                mTranscript.setText(transcriptText);
            }
        }

        // The player is initialized only when a non-empty path is given, so a card still
        // downloading has no player source.
        if (mPlayerView != null && !TextUtils.isEmpty(filePath)) {
            mPlayerView.initializePlayer(filePath);
        }
    }

    // Local methods
    private void updatePlayStatus() {
        // Items come from the actions toolbar menu that initializeControls set up; each lookup may
        // return null.
        MenuItem playItem = getActionsToolbar().getMenu().findItem(R.id.play);
        MenuItem pauseItem = getActionsToolbar().getMenu().findItem(R.id.pause);
        MenuItem speakerItem = getActionsToolbar().getMenu().findItem(R.id.speaker);

        if (playItem != null) {
            // These two conditions are exact opposites, so exactly one of play and pause is
            // visible. For example, playing and not paused shows only pause; paused shows only
            // play.
            playItem.setVisible(!mPlayerView.isPlaying() || mPlayerView.isPaused());
        }
        if (pauseItem != null) {
            pauseItem.setVisible(mPlayerView.isPlaying() && !mPlayerView.isPaused());
        }
        if (speakerItem != null) {
            // The icon and title both show the current output, speaker or earpiece.
            speakerItem.setIcon(mPlayerView.isSpeakerOn() ? R.drawable.speaker_call : R.drawable.ic_headset_black_24dp);
            speakerItem.setTitle(mPlayerView.isSpeakerOn() ? R.string.voicemail_menu_speaker : R.string.voicemail_menu_earpiece);
        }
    }

    @Override
    public void onPlaybackStarted() {
        // Marks the message read only while the new flag is visible, which reflects the isNew
        // value from the last updateVoiceMailCard.
        if (mPresenter != null && mNewFlag.getVisibility() == View.VISIBLE) {
            mPresenter.markAsRead();
        }
    }

    @Override
    public void onPlaybackCompleted() {
        // Refreshes the items so play reappears once playback ends.
        updatePlayStatus();
    }
}
