/*
 * Voicemail detail view driven by a VoicemailListenPresenter. setupUI creates the presenter with
 * the voicemail id. The View-contract methods initializeControls and updateVoiceMailCard set up
 * and fill the views, and menu choices are forwarded to the presenter. Lifecycle calls are
 * forwarded as well, with the player paused or stopped alongside. mPresenter is null before
 * setupUI and after onDestroy, so each use checks it. The mark-as-read and blocked flags are read
 * back from getArguments when they are needed.
 */
package com.norlerel.edison.voicemail.ui.fragment;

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

import butterknife.BindView;

import com.norlerel.edison.voicemail.ui.view.MediaPlayerView;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.DownloadStatus;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.voicemail.contracts.VoicemailListenContract;
import com.norlerel.ucc.voicemail.presenter.VoicemailListenPresenter;

/**
 * Details of one voicemail: caller, time, length, transcript and a player. Call, delete and share
 * are menu items. Playing a new voicemail marks it read.
 */
public class VoicemailListenFragment extends BaseFragment implements VoicemailListenContract.View {
    public static final String TAG = "VoicemailListenFragment";
    private static final String ARG_DATA_ID = "arg_data_id";
    private static final String ARG_MARK_AS_READ = "arg_mark_as_read";
    private static final String ARG_IS_BLOCKED = "arg_is_blocked";

    /**
     * Created in setupUI and cleared in onDestroy; every use is guarded.
     */
    private VoicemailListenContract.Presenter mPresenter;

    @BindView(R.id.image) ImageView mPhoto;
    @BindView(R.id.initials) TextView mInitials;
    @BindView(R.id.title) TextView mName;
    @BindView(R.id.subtitle) TextView mPhoneLabel;
    @BindView(R.id.newFlag) TextView mNewFlag;
    @BindView(R.id.duration) TextView mDuration;
    @BindView(R.id.time_vm_details) TextView mTime;
    @BindView(R.id.transcriptLabel) TextView mTranscriptLabel;
    @BindView(R.id.transcript) TextView mTranscript;
    @BindView(R.id.downloadedFlag) TextView mDownloaded;
    @BindView(R.id.playVoiceMailView) MediaPlayerView mPlayerView;
    @BindView(R.id.transcriptEnd) TextView mTranscriptEndLabel;
    @BindView(R.id.errorTrnascript) TextView mTranscriptError;
    @BindView(R.id.divider) View mDivider;
    @BindView(R.id.transcriptLimit) TextView mTranscptLimit;

    /**
     * The values go into arguments, which survive fragment recreation; both flags are read again
     * later from getArguments.
     */
    public static VoicemailListenFragment newInstance(long dataId, boolean markAsRead, boolean isBlocked) {
        Bundle arguments = new Bundle();
        arguments.putLong(ARG_DATA_ID, dataId);
        arguments.putBoolean(ARG_MARK_AS_READ, markAsRead);
        arguments.putBoolean(ARG_IS_BLOCKED, isBlocked);
        VoicemailListenFragment fragment = new VoicemailListenFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_voicemail_details;
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {
        // The presenter gets only the id; the mark-as-read and blocked flags stay with the
        // fragment.
        mPresenter = new VoicemailListenPresenter(getActivity(), this, getArguments().getLong(ARG_DATA_ID));
        mPresenter.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is paused before the presenter is paused, so audio stops when the screen is
        // left.
        if (mPlayerView != null) {
            mPlayerView.pause();
        }
        if (mPresenter != null) {
            mPresenter.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After destroy, mPresenter is null, so late callbacks such as the player's play callback
        // do nothing.
        if (mPlayerView != null) {
            mPlayerView.stopPlayer();
        }
        if (mPresenter != null) {
            mPresenter.destroy();
            mPresenter = null;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.voicemail_listen, menu);
        // Blocked content can be listened to and deleted, not called back.
        if (!getArguments().getBoolean(ARG_IS_BLOCKED)) {
            menu.add(Menu.NONE, R.id.call, Menu.NONE, R.string.call);
        }
        // Delete is offered for every voicemail, blocked or not.
        menu.add(Menu.NONE, R.id.delete, Menu.NONE, R.string.delete);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (mPresenter != null) {
            if (item.getItemId() == R.id.share) {
                mPresenter.shareClicked();
            } else if (item.getItemId() == R.id.call) {
                mPresenter.callClicked();
            } else if (item.getItemId() == R.id.delete) {
                // Playback stops before the presenter is asked to delete this voicemail.
                mPlayerView.stopPlayer();
                mPresenter.deleteClicked();
            }
        }
        // Always returns the superclass's result, even for items handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initializeControls() {
        setHasOptionsMenu(true);
        // Transcript and downloaded views start hidden; updateVoiceMailCard shows them only when
        // there is text or a finished download.
        mTranscriptLabel.setVisibility(View.GONE);
        mTranscript.setVisibility(View.GONE);
        mTranscriptEndLabel.setVisibility(View.GONE);
        mTranscriptError.setVisibility(View.GONE);
        mTranscptLimit.setVisibility(View.GONE);
        mDownloaded.setVisibility(View.GONE);
        // Playing a new voicemail marks it read, when the screen was opened to do so.
        mPlayerView.setCallBack(() -> {
            // The new flag's visibility, set from isNew in updateVoiceMailCard, decides whether
            // the voicemail is still new; plays of a voicemail shown as read make no call.
            if (mPresenter != null && getArguments().getBoolean(ARG_MARK_AS_READ) && mNewFlag.getVisibility() == View.VISIBLE) {
                mPresenter.markAsRead();
            }
        });
    }

    @Override
    public void showToastMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void updateVoiceMailCard(String photoUri, String name, String phoneLabel, String date, boolean isNew,
                                    String transcriptText, String filePath, long duration, DownloadStatus downloadStatus) {
        FileLogUtils.d(TAG, "updateVoiceMailCard: name: " + name + " isNew: " + isNew + " filePath: " + filePath
                + " downloadStatus: " + downloadStatus);
        if (!TextUtils.isEmpty(photoUri)) {
            mPhoto.setImageURI(Uri.parse(photoUri));
            mInitials.setVisibility(View.GONE);
        } else {
            mPhoto.setImageURI(null);
            mInitials.setVisibility(View.VISIBLE);
            // Without a photo the initials view shows the name's first character, e.g. "Anna"
            // gives "A"; a null or empty name leaves it blank.
            mInitials.setText(!TextUtils.isEmpty(name) ? name.substring(0, 1) : "");
        }
        mName.setText(name);
        mPhoneLabel.setText(phoneLabel);
        mTime.setText(date);
        mNewFlag.setVisibility(isNew ? View.VISIBLE : View.GONE);
        mDuration.setText(DateUtils.getDurationFromMilliseconds("mm:ss", duration));
        // With no text the transcript views keep the visibility they already had, hidden since
        // initializeControls.
        if (!TextUtils.isEmpty(transcriptText)) {
            mTranscriptLabel.setVisibility(View.VISIBLE);
            mTranscript.setVisibility(View.VISIBLE);
            mTranscript.setText(transcriptText);
            mTranscriptEndLabel.setVisibility(View.VISIBLE);
        }
        mDownloaded.setVisibility(downloadStatus == DownloadStatus.DOWNLOADED ? View.VISIBLE : View.GONE);
        // The player gets a file only when the download is done and a path is known.
        if (downloadStatus == DownloadStatus.DOWNLOADED && !TextUtils.isEmpty(filePath)) {
            mPlayerView.setFile(filePath);
        }
    }
}
