package com.norlerel.edison.media.contract;

import android.net.Uri;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.norlerel.ucc.core.navigator.BaseNavigator;
import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.core.view.BaseView;

/**
 * Groups the three roles of the media player screen. The presenter gives the view a prepared
 * player, playback errors and the mute state, and asks the navigator to go back or to share a
 * file. The navigator is typed by this presenter.
 */
public interface MediaPlayerContract {

  interface View extends BaseView {
    void prepareVideoView(SimpleExoPlayer mPlayer);
    void showError(ExoPlaybackException e);
    /**
     * True means the player is currently muted.
     */
    void updateAudioState(boolean isSpeakerOff);
  }

  interface Presenter extends BasePresenter {
    void onBackButtonPressed();
    void onShareButtonClicked();
    void onSpeakerButtonClicked();
    /**
     * Time in milliseconds; the presenter seeks to it on resume when it is positive.
     */
    void setCurrentPosition(long time);
    long getCurrentPosition();
  }

  interface Navigator extends BaseNavigator<Presenter> {
    void navigateUp();
    void navigateToShareScreen(Uri uri);
  }

}
