package com.norlerel.edison.media.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlaybackControlView;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.norlerel.edison.core.widget.CustomToast;
import com.norlerel.edison.media.contract.MediaPlayerContract;
import com.norlerel.edison.media.presenter.MediaPlayerPresenter;
import com.norlerel.edison.media.ui.navigator.MediaPlayerNavigator;
import com.norlerel.ucc.R;
import com.norlerel.ucc.util.FileLogUtils;

/**
 * Used to display Media player screen.
 */
public class MediaPlayerActivity extends AppCompatActivity
    implements MediaPlayerContract.View, View.OnClickListener, View.OnSystemUiVisibilityChangeListener, PlaybackControlView.VisibilityListener {
    public static final String EXTRA_FILE_PATH = "MediaPlayerActivity.ExtraFilePath";
    public static final String EXTRA_CURRENT_POSITION = "MediaPlayerActivity.ExtraCurrentPosition";
    public static final String TAG = "MediaPlayerActivity";

    private MediaPlayerPresenter mPresenter;
    /**
     * True between hideUiElements and showUiElements. While true, a tap on the overlay does
     * nothing; only the system bars coming back can show the controls again.
     */
    private boolean mIsViewHidden = false;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.overlay)
    View mOverlayView;

    @BindView(R.id.videoView)
    SimpleExoPlayerView mVideoView;

    @BindView(R.id.exo_speaker)
    ImageButton mSpeakerButton;

    @BindView(R.id.exo_share)
    ImageButton mShareButton;


    /**
     * Creates Intent to start {@link MediaPlayerActivity} activity.
     * @param filePath File path of the media file.
     * @return Returns intent containing the activity information.
     */
    public static Intent getIntent(Context context, String filePath) {
        Intent intent = new Intent(context, MediaPlayerActivity.class);
        intent.putExtra(EXTRA_FILE_PATH, filePath);
        return intent;
    }

    /**
     * Methods for Unit test
     */
    @VisibleForTesting
    void setPresenter(MediaPlayerPresenter presenter) {
        this.mPresenter = presenter;
    }

    @VisibleForTesting
    MediaPlayerPresenter getPresenter() {
        return mPresenter;
    }


    /**
     * Preparation to launch the activity, called by the system when the activity is launching.
     * @param savedInstanceState If activity is being re-initialized, this state bundle contains the previously recorded state.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_media_player);
        // The @BindView fields stay null until this runs, so every use of a view (the toolbar just
        // below, and anything the presenter triggers) must come after it.
        ButterKnife.bind(this);

        /* Setup toolbar */
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_left_white); // set a custom icon for the default home button
            getSupportActionBar().setDisplayHomeAsUpEnabled(true); // show or hide the default home button
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        // Get file path from Intent
        String filePath = getIntent().getStringExtra(EXTRA_FILE_PATH);
        // Initiate the presenter
        mPresenter = new MediaPlayerPresenter(this, new MediaPlayerNavigator(this), filePath);
        // The presenter exists before the saved position is applied, so setCurrentPosition below
        // always has a target.
        mPresenter.create();

        // Restore the previous playback position
        if (savedInstanceState != null) {
            // Runs only on recreation. On a first launch no position is passed in here.
            mPresenter.setCurrentPosition(savedInstanceState.getLong(EXTRA_CURRENT_POSITION));
        }
    }

    /**
     * Called to retrieve per-instance state from an activity before being killed so that the state can be restored in {@link MediaPlayerActivity#onCreate} or {@link MediaPlayerActivity#onRestoreInstanceState(Bundle)}
     * @param outState Bundle in which to place your saved state.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses mPresenter without a null check, so it relies on onCreate having assigned it.
        outState.putLong(EXTRA_CURRENT_POSITION, mPresenter.getCurrentPosition());
    }

    /**
     * Called as part of the activity lifecycle when an activity is going into the background, but has not (yet) been killed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if(mPresenter != null) {
            mPresenter.pause();
        }
    }

    /**
     * Called when the activity will start interacting with the user.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.resume();
        }
    }

    /**
     * Called before the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mPresenter != null) {
            mPresenter.destroy();
        }
    }

    /**
     * Handling the tool bar(Action bar) selections.
     * @param item Menu Item object.
     * @return Returns TRUE if the item is handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up navigation goes through the presenter, not finish(), so the presenter decides the
            // target screen.
            mPresenter.onBackButtonPressed(); // App Icon button clicked
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handling the clicks on the UI elements.
     */
    @Override
    public void onClick(View view) {
        // Only the three views registered in initializeControls reach here. Any other id falls
        // through and does nothing.
        switch(view.getId()) {
            case R.id.overlay:
                onVideoViewClicked();
                break;
            case R.id.exo_share:
                mPresenter.onShareButtonClicked();
                break;
            case R.id.exo_speaker:
                mPresenter.onSpeakerButtonClicked();
                break;


        }
    }
    /**
     * Handler method for Manage the tool bar visibility, when video view is clicked
     */
    private void onVideoViewClicked() {
        FileLogUtils.d(TAG, "onVideoViewClicked()");
        // Taps only hide the UI. Showing it again is left to onSystemUiVisibilityChange when the
        // system bars return.
        if (!mIsViewHidden) {
            hideUiElements();
        }
    }

    /**
     * Initialize all the UI elements
     */
    @Override
    public void initializeControls() {
        FileLogUtils.d(TAG, "initializeControls()");

        // Showing the controls again depends on this listener: when the system clears the
        // fullscreen flag, showUiElements runs.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(this);
        // Customize controller visibility
        mVideoView.setControllerAutoShow(false);
        mVideoView.setControllerHideOnTouch(false);
        // When the controller hides itself, onVisibilityChange(GONE) also hides the toolbar and
        // system bars, keeping them in step.
        mVideoView.setControllerVisibilityListener(this);

        // Registering the listeners
        mOverlayView.setOnClickListener(this);
        mShareButton.setOnClickListener(this);
        mSpeakerButton.setOnClickListener(this);

        //DEFAULT - Speaker is ON by default
        mSpeakerButton.setActivated(true);
    }

    /**
     * Display CustomToast message on the Screen
     */
    @Override
    public void showToastMessage(String message) {
        CustomToast.getInstance().makeToast(this, message, Toast.LENGTH_SHORT);
    }

    /**
     * Method to set the player
     */
    @Override
    public void prepareVideoView(SimpleExoPlayer player) {
        mVideoView.setPlayer(player);
    }


    /**
     * To update the audio to Speaker/BT
     */
    @Override
    public void updateAudioState(boolean isAudioOff) {
        FileLogUtils.d(TAG, "updateAudioState(): speakerOff=" + isAudioOff);
        // The button field is null before binding and after unbinding.
        if (mSpeakerButton != null) {
            mSpeakerButton.setActivated(!isAudioOff);
        }
    }
    /**
     * Handler method to show the player controls on the screen.
     */
    private void showUiElements() {
        FileLogUtils.d(TAG, "showUiElements()");
        mIsViewHidden = false;
        mVideoView.showController();
        if (getSupportActionBar() != null) {
            getSupportActionBar().show();
        }
    }

    /**
     * Handler method to hide the player controls on the screen.
     */
    private void hideUiElements() {
        FileLogUtils.d(TAG, "hideUiElements()");
        mIsViewHidden = true;
        // hideController can report GONE back to onVisibilityChange and re-enter this method. Each
        // step only sets hidden state, so the repeat ends there.
        mVideoView.hideController();
        // Without an immersive flag, the system clears these flags on the next user interaction.
        // That reaches onSystemUiVisibilityChange and shows the UI again.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        // The action bar is hidden together with the status bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    /**
     * Handler method called when Android system UI visibility changes.
     */
    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        FileLogUtils.d(TAG, "onSystemUiVisibilityChange(): " + visibility);
        // Only the fullscreen bit counts. For example, visibility 0 (bars shown) shows the
        // controls, while FULLSCREEN alone, or with HIDE_NAVIGATION, does nothing.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            showUiElements();
        }
    }

    /**
     * Handler method called when Player controller visibility change .
     */
    @Override
    public void onVisibilityChange(int visibility) {
        FileLogUtils.d(TAG, "onVisibilityChange(): " + visibility);
        // VISIBLE is ignored; showing is driven from onSystemUiVisibilityChange.
        if (visibility == View.GONE) {
            hideUiElements();
        }
    }

    /**
     * To show the error message in a dialog when exception is thrown while playing media file
     */
    @Override
    public void showError(ExoPlaybackException error) {
        FileLogUtils.d(TAG, "exception in playing file " + error.toString());
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage(getString(R.string.message_error_playing_file))
            .setCancelable(false).setPositiveButton(R.string.cd_close_button, (dialog, whichButton) -> {
            dialog.dismiss();
            finish();
        });
        AlertDialog alertDialog = alert.create();
        alertDialog.show();
    }

    /**
     * To Get the activity
     */
    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    /**
     * Method to handle the context of activity
     */

    @Override
    public Context getContext() {
        return this;
    }
}
