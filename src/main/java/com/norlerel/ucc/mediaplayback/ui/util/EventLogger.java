/*
 * Implements Player.Listener to write player events to FileLogUtils under one tag. For loading and
 * playback-state changes it also sends a local broadcast, using an action from the nested Action
 * class and an extra key from Extras, so other components can react without holding the player.
 * Timeline changes are logged as a bounded summary, using Window and Period holders that the
 * timeline fills in place. Durations are printed as seconds through a shared two-decimal
 * formatter, and state and repeat-mode ints are mapped to readable names.
 */
package com.norlerel.ucc.mediaplayback.ui.util;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.norlerel.ucc.util.FileLogUtils;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Logs player events using {@link com.norlerel.ucc.util.FileLogUtils}.
 */
public class EventLogger implements Player.Listener {

    private static final String TAG = "EventLogger";
    /**
     * Caps how many periods and how many windows onTimelineChanged prints, so a long playlist
     * yields at most three lines of each plus an ellipsis line.
     */
    private static final int MAX_TIMELINE_ITEM_LINES = 3;
    private static final NumberFormat TIME_FORMAT;
    static {
        // Uses the default locale, so the decimal separator follows the device setting. Two fixed
        // fraction digits and no grouping make 1234567 ms print as "1234.57" rather than
        // "1,234.567".
        TIME_FORMAT = NumberFormat.getInstance(Locale.getDefault());
        TIME_FORMAT.setMinimumFractionDigits(2);
        TIME_FORMAT.setMaximumFractionDigits(2);
        TIME_FORMAT.setGroupingUsed(false);
    }

    private final Context mContext;
    private final TrackSelector mTrackSelector;
    /**
     * These two holders are created once and reused for every timeline event; getPeriod and
     * getWindow overwrite their contents, so their values are only meaningful right after each
     * call.
     */
    private final Timeline.Window mWindow;
    private final Timeline.Period mPeriod;
    /**
     * Elapsed-realtime stamp taken at construction; getSessionTimeString subtracts it from the
     * current elapsed time.
     */
    private final long mStartTimeMs;

    /**
     * The context is kept only to obtain the LocalBroadcastManager when broadcasting.
     */
    public EventLogger(Context context, TrackSelector trackSelector) {
        mContext = context;
        mTrackSelector = trackSelector;
        mWindow = new Timeline.Window();
        mPeriod = new Timeline.Period();
        mStartTimeMs = SystemClock.elapsedRealtime();
    }

    // Player.EventListener

    @Override
    public void onTimelineChanged(Timeline mPeriod, int reason) {
        // The parameter named mPeriod is the new Timeline, while this.mPeriod and this.mWindow are
        // the reusable holders. Counts are logged first, then up to MAX_TIMELINE_ITEM_LINES
        // entries of each kind.
        int periodCount = mPeriod.getPeriodCount();
        int windowCount = mPeriod.getWindowCount();
        FileLogUtils.d(TAG, "sourceInfo [periodCount=" + periodCount + ", windowCount="
                + windowCount);
        int mWindow;
        // With 5 periods, Math.min gives 3, so indices 0 to 2 are printed and the check below adds
        // a "  ..." line; with 0 periods the loop body never runs.
        for (mWindow = 0; mWindow < Math.min(periodCount, MAX_TIMELINE_ITEM_LINES); mWindow++) {
            mPeriod.getPeriod(mWindow, this.mPeriod);
            FileLogUtils.d(TAG, "  mPeriod [" + getTimeString(this.mPeriod.getDurationMs()) + "]");
        }
        if (periodCount > MAX_TIMELINE_ITEM_LINES) {
            FileLogUtils.d(TAG, "  ...");
        }
        // Each window line shows its duration, whether it is seekable and whether it is dynamic,
        // in that order.
        for (mWindow = 0; mWindow < Math.min(windowCount, MAX_TIMELINE_ITEM_LINES); mWindow++) {
            mPeriod.getWindow(mWindow, this.mWindow);
            FileLogUtils.d(TAG, "  mWindow ["
                    + getTimeString(this.mWindow.getDurationMs())
                    + ", "
                    + this.mWindow.isSeekable
                    + ", "
                    + this.mWindow.isDynamic
                    + "]");
        }
        if (windowCount > MAX_TIMELINE_ITEM_LINES) {
            FileLogUtils.d(TAG, "  ...");
        }
        // Closes the bracket opened by the "sourceInfo [" line above, so the summary reads as one
        // block in the log.
        FileLogUtils.d(TAG, "]");
    }

    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        FileLogUtils.d(TAG, "onTracksChanged(): trackGroups: "
                + trackGroups + ", trackSelections: " + trackSelections);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        FileLogUtils.d(TAG, "onLoadingChanged(): is loading: " + isLoading);
        // Receivers registered with LocalBroadcastManager for ACTION_LOADING_CHANGED read the
        // boolean from EXTRA_IS_LOADING.
        Intent intent = new Intent(Action.ACTION_LOADING_CHANGED);
        intent.putExtra(Extras.EXTRA_IS_LOADING, isLoading);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        FileLogUtils.d(TAG, "onPlayerStateChanged(): playWhenReady: "
                + playWhenReady + ", state: " + getPlaybackState(playbackState));
        // The raw Player state int, such as Player.STATE_READY, is sent rather than the name from
        // getPlaybackState, so receivers compare against the Player constants.
        Intent intent = new Intent(Action.ACTION_PLAY_STATE_CHANGED);
        intent.putExtra(Extras.EXTRA_PLAY_STATE, playbackState);
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        FileLogUtils.d(TAG, "onRepeatModeChanged(): new mode: "
                + getRepeatModeString(repeatMode));
    }

    @Override
    public void onPlayerError(PlaybackException e) {
        FileLogUtils.d(TAG, "onPlayerError(): " + e);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        FileLogUtils.d(TAG, "onPositionDiscontinuity()");
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        // Speed and pitch are formatted with two decimals in the default locale, so a speed of 1.5
        // logs as "1.50" on a locale that uses a period.
        FileLogUtils.d(TAG, "onPlaybackParametersChanged(): "
                + String.format(Locale.getDefault(), "[ speed=%.2f, pitch=%.2f]",
                        playbackParameters.speed, playbackParameters.pitch));
    }

    // Internal methods

    private String getSessionTimeString() {
        // Reports seconds since this logger was built, formatted like any other duration.
        return getTimeString(SystemClock.elapsedRealtime() - mStartTimeMs);
    }

    private static String getTimeString(long timeMs) {
        // C.TIME_UNSET, the library's marker for an unknown time, prints as "?". Otherwise
        // milliseconds are divided as a float, so 1500 gives "1.50".
        return timeMs == C.TIME_UNSET ? "?" : TIME_FORMAT.format(timeMs / 1000f);
    }

    private static String getPlaybackState(int state) {
        // Any value outside the four Player states returns "?" instead of throwing.
        switch (state) {
            case Player.STATE_BUFFERING:
                return "BUFFERING";
            case Player.STATE_ENDED:
                return "ENDED";
            case Player.STATE_IDLE:
                return "IDLE";
            case Player.STATE_READY:
                return "READY";
            default:
                return "?";
        }
    }

    private static String getRepeatModeString(@Player.RepeatMode int repeatMode) {
        // Unknown repeat modes fall to "?", matching the handling of unknown playback states.
        switch (repeatMode) {
            case Player.REPEAT_MODE_ALL:
                return "ALL";
            case Player.REPEAT_MODE_OFF:
                return "OFF";
            case Player.REPEAT_MODE_ONE:
                return "ONE";
            default:
                return "?";
        }
    }

    /**
     * Intent action strings for the local broadcasts; receivers must register for these exact
     * values.
     */
    public static class Action {
        public static final String ACTION_LOADING_CHANGED = "EventLogger.ActionLoadingChanged";
        public static final String ACTION_PLAY_STATE_CHANGED = "EventLogger.ActionPlayStateChanged";
    }

    /**
     * Extra keys paired with the actions above: EXTRA_IS_LOADING carries a boolean and
     * EXTRA_PLAY_STATE carries the Player state int.
     */
    public static class Extras {
        public static final String EXTRA_IS_LOADING = "EventLogger.ExtraIsLoading";
        public static final String EXTRA_PLAY_STATE = "EventLogger.ExtraPlayState";
    }
}
