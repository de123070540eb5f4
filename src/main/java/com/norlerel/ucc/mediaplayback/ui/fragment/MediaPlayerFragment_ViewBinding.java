/*
 * Looks up MediaPlayerFragment's video view and progress bar by id when constructed and assigns
 * them to its fields, then clears both in unbind. Each lookup throws if its view is missing or of
 * another type.
 */
package com.norlerel.ucc.mediaplayback.ui.fragment;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.norlerel.ucc.R;

public class MediaPlayerFragment_ViewBinding implements Unbinder {
  private MediaPlayerFragment target;

  @UiThread
  public MediaPlayerFragment_ViewBinding(MediaPlayerFragment target, View source) {
    this.target = target;

    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'mVideoView'", SimpleExoPlayerView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaPlayerFragment target = this.target;
    // Unbinding twice throws, since the first call already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Both views are set to null so the fragment keeps no view references after unbinding.
    target.mVideoView = null;
    target.mProgressBar = null;
  }
}
