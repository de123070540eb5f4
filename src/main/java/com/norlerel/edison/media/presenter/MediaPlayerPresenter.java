/*
 * Plays one media file or stream through ExoPlayer and routes the screen's button presses to the
 * player or the navigator. create builds the player and hands it to the view, resume seeks to any
 * saved position and starts playback, pause halts it, and destroy releases the player. Muting
 * saves the current volume so that unmuting can restore it. When playback ends, the player rewinds
 * to zero and pauses, and playback errors are passed to the view.
 */
package com.norlerel.edison.media.presenter;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.content.FileProvider;

import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;
import com.norlerel.edison.media.contract.MediaPlayerContract;
import com.norlerel.ucc.mediaplayback.ui.util.EventLogger;
import com.norlerel.ucc.mediaplayback.ui.util.PlayerBuilder;
import com.norlerel.ucc.util.FileLogUtils;

import java.io.File;

public class MediaPlayerPresenter implements MediaPlayerContract.Presenter {

  private static final String TAG = "MediaPlayerPresenter";

  /**
   * Created in initializeMediaPlayer, so it is bound to that thread's looper; it is given to the
   * extractor source for its events.
   */
  private Handler mMainHandler;
  private SimpleExoPlayer mPlayer;
  /**
   * Built in initializeMediaPlayer before buildMediaSource runs, and shared by every branch there.
   */
  private DataSource.Factory mMediaDataSourceFactory;

  private String mFilePath;

  /**
   * Stays 0 until setCurrentPosition is called; resume seeks only when the value is positive, so 0
   * means start without seeking.
   */
  private long mCurrentPosition = 0;
  /**
   * Holds the volume from before muting, so it can be restored on the next speaker press.
   */
  private float mCurrentVolume = 0.0f;
  private boolean mSpeakerOff = false;
  private final MediaPlayerContract.View mView;
  private final MediaPlayerContract.Navigator mNavigator;

  public MediaPlayerPresenter(@NonNull MediaPlayerContract.View view,
            @Nullable MediaPlayerContract.Navigator navigator,
            @NonNull String filePath) {
    mView = view;
    mNavigator = navigator;
    // The navigator is optional; when present, the presenter registers itself so navigation calls
    // can reach it.
    if (mNavigator != null) {
      mNavigator.setPresenter(this);
    }
    mFilePath = filePath;
  }

  @VisibleForTesting
  void setMediaPlayer(SimpleExoPlayer mediaPlayer) {
    mPlayer = mediaPlayer;
  }

  @VisibleForTesting
  void setSpeakerVolume(boolean speakerOff, float volume) {
    mSpeakerOff = speakerOff;
    mCurrentVolume = volume;
  }

  @Override
  public void create() {
    FileLogUtils.d(TAG, "create() : mFilePath = " + mFilePath);
    if (mView != null) {
      mView.initializeControls();
    }
    // If the view or its context is null, initializeMediaPlayer returns early and mPlayer stays
    // null, which is why the other methods check it.
    initializeMediaPlayer();
  }

  @Override
  public void resume() {
    FileLogUtils.d(TAG, "resume()");
    if (mPlayer != null) {
      // Example: if setCurrentPosition(5000) was called while paused, resume jumps to 5 s and then
      // plays.
      if (mCurrentPosition > 0) {
        mPlayer.seekTo(mCurrentPosition);
      }
      mPlayer.setPlayWhenReady(true);
    }
  }

  @Override
  public void pause() {
    FileLogUtils.d(TAG, "stop()");
    if (mPlayer != null) {
      mPlayer.setPlayWhenReady(false);
    }
  }

  @Override
  public void stop() {
    // Only logs; pausing happens in pause and releasing in destroy.
    FileLogUtils.d(TAG, "stop()");
  }

  @Override
  public void destroy() {
    FileLogUtils.d(TAG, "destroy()");
    if (mPlayer != null) {
      mPlayer.release();
    }
  }

  @Override
  public void onError(int resId) {
    if (mView != null) {
      // resId is a string resource that is resolved through the view's context, then logged and
      // shown as a toast.
      String errorMsg = mView.getContext().getString(resId);
      FileLogUtils.e(TAG, "onError(): " + errorMsg);
      mView.showToastMessage(errorMsg);
    }
  }

  @Override
  public void onInfo(int resId) {
    if (mView != null) {
      String infoMsg = mView.getContext().getString(resId);
      FileLogUtils.i(TAG, "onInfo(): " + infoMsg);
      mView.showToastMessage(infoMsg);
    }
  }

  @Override
  public void onBackButtonPressed() {
    FileLogUtils.d(TAG, "onBackButtonPressed()");
    if (mNavigator != null) {
      mNavigator.navigateUp();
    }
  }

  @Override
  public void onShareButtonClicked() {
    FileLogUtils.d(TAG, "onShareButtonClicked()");
    if (mNavigator != null) {
      // FileProvider turns the local path into a content URI under the given authority, which must
      // match a provider declared for the app, or it throws IllegalArgumentException.
      mNavigator.navigateToShareScreen(
          FileProvider.getUriForFile(mView.getContext(), "com.valsaro.uccapp.Files",
              new File(mFilePath)));
    }
  }

  @Override
  public void onSpeakerButtonClicked() {
    FileLogUtils.d(TAG, "onSpeakerButtonClicked()");
    if (mPlayer == null) {
      return;
    }
    // Toggle trace: at volume 0.8, the first press saves 0.8, sets the volume to 0 and marks the
    // player muted; the second press restores 0.8 and unmutes.
    if (!mSpeakerOff) {
      mCurrentVolume = mPlayer.getVolume();
      mPlayer.setVolume(0.0f);
      mSpeakerOff = true;
    } else {
      mPlayer.setVolume(mCurrentVolume);
      mSpeakerOff = false;
    }
    if (mView != null) {
      mView.updateAudioState(mSpeakerOff);
    }
  }

  @VisibleForTesting
  void initializeMediaPlayer() {

    // Without a context, no player or data source can be built.
    if (mView == null || mView.getContext() == null) {
        return;
    }

    Uri mediaUri = null;

    mMainHandler = new Handler();
    // This factory serves media data; the manifest factories in buildMediaSource are built with
    // the flag set to false instead.
    mMediaDataSourceFactory =
            PlayerBuilder.buildDataSourceFactory(mView.getContext(), true);

    // Adaptive selection lets the selector switch between track qualities of a stream as bandwidth
    // changes.
    ExoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
    DefaultTrackSelector trackSelector = new DefaultTrackSelector(mView.getContext(), videoTrackSelectionFactory);
    EventLogger eventLogger = new EventLogger(mView.getContext(), trackSelector);
    AudioAttributes audioAttributes = new AudioAttributes.Builder()
            .setContentType(C.CONTENT_TYPE_MOVIE)
            .setUsage(C.USAGE_MEDIA)
            .build();
    mPlayer = ExoPlayerFactory.newSimpleInstance(mView.getContext(), trackSelector);
    // false means the player does not handle audio focus itself.
    mPlayer.setAudioAttributes(audioAttributes, false);
    // Playback starts on its own as soon as preparation finishes.
    mPlayer.setPlayWhenReady(true);

    // With an empty path, the player is still built and handed to the view but is never prepared,
    // so nothing plays.
    if (!TextUtils.isEmpty(mFilePath)) {
      mediaUri = Uri.parse(mFilePath);
      MediaSource mediaSource = buildMediaSource(mediaUri);
      mPlayer.prepare(mediaSource);
    }

    // The logger records diagnostics, and the inner listener rewinds at the end and reports
    // errors.
    mPlayer.addListener(eventLogger);
    mPlayer.addListener(new EventListener());
    mView.prepareVideoView(mPlayer);

  }

  private MediaSource buildMediaSource(Uri uri) {
    // The type is inferred from the URI, so a path ending in ".m3u8" is HLS and one ending in
    // ".mpd" is DASH, while an unrecognised one such as a local ".mp4" is TYPE_OTHER and goes to
    // the extractor source.
    @C.ContentType int type = Util.inferContentType(uri);
    switch (type) {
      case C.TYPE_DASH:
        // DASH and SmoothStreaming load their manifests through a second factory, while their
        // chunks use mMediaDataSourceFactory.
        return new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(mMediaDataSourceFactory),
            PlayerBuilder.buildDataSourceFactory(mView.getContext(), false)).createMediaSource(MediaItem.fromUri(uri));
      case C.TYPE_SS:
        return new SsMediaSource.Factory(new DefaultSsChunkSource.Factory(mMediaDataSourceFactory),
            PlayerBuilder.buildDataSourceFactory(mView.getContext(), false)).createMediaSource(MediaItem.fromUri(uri));
      case C.TYPE_HLS:
        return new HlsMediaSource.Factory(mMediaDataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
      case C.TYPE_OTHER:
        return new ExtractorMediaSource(uri,
            mMediaDataSourceFactory, new DefaultExtractorsFactory(), mMainHandler,
            null);
      default: {
        // Any other type value makes create fail at prepare time with this exception.
        throw new IllegalStateException("Unsupported type: " + type);
      }
    }
  }

  private class EventListener implements Player.Listener {

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
      // Rewinding and pausing at the end lets the next play start from the beginning.
      if (playbackState == Player.STATE_ENDED) {
        resetPlayerToBeginning();
      }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onPlayerError(PlaybackException e) {
      if (mView != null) {
        // The cast expects the reported error to be an ExoPlaybackException, the type the view
        // accepts.
        mView.showError((ExoPlaybackException) e);
      }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
    }

    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }
  }

  @Override
  public void setCurrentPosition(long position) {
    FileLogUtils.d(TAG, "setCurrentPosition(): position = " + position);
    mCurrentPosition = position;
  }

  @Override
  public long getCurrentPosition() {
    // Returns 0 when no player was built, for example when the view had no context.
    if (mPlayer == null) {
        return 0;
    }
    FileLogUtils.d(TAG, "getCurrentPosition(): position = " + mPlayer.getCurrentPosition());
    return mPlayer.getCurrentPosition();
  }

  private void resetPlayerToBeginning() {
    // The saved position is cleared too, so a later resume does not seek back to an old point.
    setCurrentPosition(0);
    mPlayer.seekTo(0);
    mPlayer.setPlayWhenReady(false);
  }

}
