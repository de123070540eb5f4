/*
 * Plays one media item with ExoPlayer and acts as the view for MediaPlayerPresenter. setupUI()
 * restores any saved position and creates the presenter, whose create() calls back
 * initializeControls(), setMediaName() and prepareVideoView() in that order, so the player exists
 * before a media source is prepared on it. onResume()/onPause() toggle playWhenReady and register
 * or unregister a local broadcast receiver whose play-state broadcasts show or hide the progress
 * bar. The playback position is saved when state is saved and sought to on recreation, and the
 * player is released in onDestroy().
 */
package com.norlerel.ucc.mediaplayback.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;
import com.norlerel.ucc.R;
import com.norlerel.ucc.mediaplayback.contract.MediaPlayerContract;
import com.norlerel.ucc.mediaplayback.presenter.MediaPlayerPresenter;
import com.norlerel.ucc.mediaplayback.ui.util.EventLogger;
import com.norlerel.ucc.mediaplayback.ui.util.PlayerBuilder;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.util.FileLogUtils;

public class MediaPlayerFragment extends BaseFragment implements MediaPlayerContract.View {

    /**
     * Bundle keys under which newInstance() stores the path and name that setupUI() reads back.
     */
    private static final String ARG_FILE_PATH = "MediaPlayerFragment.ArgFilePath";
    private static final String ARG_FILE_NAME = "MediaPlayerFragment.ArgFileName";

    public static final String TAG = "MediaPlayerFragment";

    @BindView(R.id.videoView)
    SimpleExoPlayerView mVideoView;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;

    private MediaPlayerContract.Presenter mPresenter;
    private EventBroadcastReceiver mReceiver;

    /**
     * Created in initializeControls() and set to null by releasePlayer(); the lifecycle methods
     * skip it when it is null.
     */
    private SimpleExoPlayer mPlayer;
    private TrackSelector mTrackSelector;
    private EventLogger mEventLogger;
    private DataSource.Factory mMediaDataSourceFactory;
    private Handler mMainHandler;
    /**
     * Playback position in milliseconds restored from saved state; zero means start from the
     * beginning without seeking.
     */
    private long mCurrentPosition = 0;

    public static MediaPlayerFragment newInstance(String filePath, String fileName) {
        Bundle arguments = new Bundle();
        arguments.putString(ARG_FILE_PATH, filePath);
        arguments.putString(ARG_FILE_NAME, fileName);
        MediaPlayerFragment contentFragment = new MediaPlayerFragment();
        contentFragment.setArguments(arguments);
        return contentFragment;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stored under "position", the same key setupUI() reads when the fragment is recreated.
        outState.putLong("position", mPlayer.getCurrentPosition());
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {
        FileLogUtils.d(TAG, "onViewCreated()");

        String path = getArguments().getString(ARG_FILE_PATH);
        String fileName = getArguments().getString(ARG_FILE_NAME);
        // Must be read before the presenter is created, because create() ends up in
        // initializeControls(), which seeks to this value.
        if (savedInstanceState != null) {
            mCurrentPosition = savedInstanceState.getLong("position");
        }

        mPresenter = new MediaPlayerPresenter(this, path, fileName);
        mPresenter.create();

        // Only created here; it starts receiving once onResume() registers it.
        mReceiver = new EventBroadcastReceiver();

    }

    @Override
    public void onResume() {
        super.onResume();

        if (mPresenter != null) {
            mPresenter.resume();
        }

        if (mPlayer != null) {
            // Resumes playback that onPause() suspended; the player keeps its position in between.
            mPlayer.setPlayWhenReady(true);
        }

        registerBroadcastReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mPresenter != null) {
            mPresenter.pause();
        }

        if (mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
        }

        // Paired with the registration in onResume(), so play-state broadcasts are handled only
        // while the fragment is resumed.
        unregisterBroadcastReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mPresenter != null) {
            mPresenter.destroy();
        }

        // After the presenter's destroy(), the player is released to free its resources.
        releasePlayer();
    }

    @Override
    public void showToastMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Repeated calls do nothing, because the player field is set to null after release.
     */
    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
            mTrackSelector = null;
        }
    }

    @Override
    public void initializeControls() {
        FileLogUtils.d(TAG, "initializeControls()");

        // A Handler on the thread that runs this method, later passed to ExtractorMediaSource in
        // buildMediaSource().
        mMainHandler = new Handler();
        // Data source factory shared by every media type; DASH and SmoothStreaming also get a
        // second factory built with false for their manifests.
        mMediaDataSourceFactory = PlayerBuilder.buildDataSourceFactory(getActivity(), true);

        // 1. Create a default TrackSelector
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(getActivity()).build();
        ExoTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
        // Adaptive selection lets the player switch between track variants of an adaptive stream.
        mTrackSelector = new DefaultTrackSelector(getActivity(), videoTrackSelectionFactory);
        // EventLogger receives the selector here and is attached to the player as a listener in
        // prepareVideoView().
        mEventLogger = new EventLogger(getActivity(), mTrackSelector);

        mPlayer = ExoPlayerFactory.newSimpleInstance(getActivity(), mTrackSelector);

        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(C.CONTENT_TYPE_MUSIC)
                .setUsage(C.USAGE_MEDIA)
                .build();
        // The false argument tells ExoPlayer not to manage audio focus itself.
        mPlayer.setAudioAttributes(audioAttributes, false);

        mVideoView.setPlayer(mPlayer);
        mPlayer.setPlayWhenReady(true);
        // Seeks only when a saved position exists; a fresh start stays at zero.
        if (mCurrentPosition > 0) {
            mPlayer.seekTo(mCurrentPosition);
        }
    }

    @Override
    public void setMediaName(String name) {
        getActivity().setTitle(name);
    }

    @Override
    public void prepareVideoView(boolean isHttp, String path) {
        // Parsing the rewritten path gives the Uri whose extension selects the source type.
        Uri path1 = Uri.parse(path);

        MediaSource mediaSource = buildMediaSource(path1);

        // Prepare the player with the media source.
        mPlayer.prepare(mediaSource);
        // Attaches the logger built in initializeControls() to this player.
        mPlayer.addListener(mEventLogger);

        // The bar stays visible until a play-state broadcast reports something other than
        // buffering.
        showLoadingProgress();
    }

    private void showLoadingProgress() {
        if (mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
    }

    private void hideLoadingProgress() {
        if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
    }

    private MediaSource buildMediaSource(Uri uri) {
        // ExoPlayer infers the type from the Uri's path, e.g. ".../stream.m3u8" gives TYPE_HLS and
        // ".../clip.mp4" gives TYPE_OTHER, which falls to the progressive extractor source.
        @C.ContentType int type = Util.inferContentType(uri);
        switch (type) {
            case C.TYPE_DASH:
                // DASH and SmoothStreaming sources load segments through the shared factory and
                // their manifest through a separate one.
                return new DashMediaSource.Factory(new DefaultDashChunkSource.Factory(mMediaDataSourceFactory),
                        PlayerBuilder.buildDataSourceFactory(getActivity(), false)).createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_SS:
                return new SsMediaSource.Factory(new DefaultSsChunkSource.Factory(mMediaDataSourceFactory),
                        PlayerBuilder.buildDataSourceFactory(getActivity(), false)).createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(mMediaDataSourceFactory).createMediaSource(MediaItem.fromUri(uri));
            case C.TYPE_OTHER:
                return new ExtractorMediaSource(uri, mMediaDataSourceFactory,
                        new DefaultExtractorsFactory(), mMainHandler, null);
            default: {
                // Reached only for a type constant not handled above; the exception propagates out
                // of prepareVideoView().
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    private void registerBroadcastReceiver() {
        FileLogUtils.d(TAG, "registerBroadcastReceiver");

        if (mReceiver != null) {
            IntentFilter filter = new IntentFilter();
            // This action string must match the one used by the sender of play-state broadcasts
            // and the case in onReceive().
            filter.addAction("EventLogger.ActionPlayStateChanged");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mReceiver, filter);
        }
    }

    private void unregisterBroadcastReceiver() {
        FileLogUtils.d(TAG, "unregisterBroadcastReceiver");

        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_media_player;
    }

    private class EventBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                FileLogUtils.d(TAG, "EventBroadcastReceiver: onReceive(): action: " + action);

                switch (action) {
                    case "EventLogger.ActionPlayStateChanged":
                        // The value is -1 when the extra is absent; it matches no player state and
                        // so hides the bar, as do READY, ENDED and IDLE, while only BUFFERING
                        // shows it.
                        int playState = intent.getIntExtra("EventLogger.ExtraPlayState", -1);
                        if (playState == Player.STATE_READY) {
                            hideLoadingProgress();
                        } else if (playState == Player.STATE_BUFFERING) {
                            showLoadingProgress();
                        } else {
                            hideLoadingProgress();
                        }
                        break;
                    default:
                        break;
                }

            }
        }
    }
}
