/*
 * Copies the five views MediaPlayerActivity uses from a view tree into its package-visible fields,
 * and clears them again in unbind. The one-argument constructor searches the window's decor view,
 * so it only works after setContentView has inflated the layout.
 */
package com.norlerel.edison.media.ui.activity;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.norlerel.ucc.R;

public class MediaPlayerActivity_ViewBinding implements Unbinder {
  private MediaPlayerActivity target;

  @UiThread
  public MediaPlayerActivity_ViewBinding(MediaPlayerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MediaPlayerActivity_ViewBinding(MediaPlayerActivity target, View source) {
    this.target = target;

    // Required lookups throw if an id is absent or has another view type; the quoted name only
    // labels that error.
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mOverlayView = Utils.findRequiredView(source, R.id.overlay, "field 'mOverlayView'");
    target.mVideoView = Utils.findRequiredViewAsType(source, R.id.videoView, "field 'mVideoView'", SimpleExoPlayerView.class);
    target.mShareButton = Utils.findRequiredViewAsType(source, R.id.exo_share, "field 'mShareButton'", ImageButton.class);
    target.mSpeakerButton = Utils.findRequiredViewAsType(source, R.id.exo_speaker, "field 'mSpeakerButton'", ImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaPlayerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any second unbind call throw above.
    this.target = null;

    target.mToolbar = null;
    target.mOverlayView = null;
    target.mVideoView = null;
    target.mShareButton = null;
    target.mSpeakerButton = null;
  }
}
