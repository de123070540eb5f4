/*
 * Wires the outgoing audio holder's views after the base binding. The action button and progress
 * text are required. The progress container, title and seek bar are optional and stay null when
 * the layout lacks them. The action button and the retry button both get debounced listeners that
 * call the holder's onClick. unbind clears the fields, detaches both listeners, then unbinds the
 * base.
 */
package com.norlerel.edison.messages.ui.model;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public final class MessageOutgoingAudioItem$ViewHolder_ViewBinding extends MessageOutgoingViewHolder_ViewBinding {
  private MessageOutgoingAudioItem.ViewHolder target;

  private View view2131362070;

  /**
   * The retry button is not stored on the holder; this field exists only so unbind can remove its
   * listener.
   */
  private View view2131363286;

  @UiThread
  public MessageOutgoingAudioItem$ViewHolder_ViewBinding(
      final MessageOutgoingAudioItem.ViewHolder target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button, "field 'mButton' and method 'onClick'");
    target.mButton = Utils.castView(view, R.id.button, "field 'mButton'", ImageButton.class);
    view2131362070 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Optional lookups return null instead of failing, which is why the item checks these fields
    // before each use.
    target.mProgressContainer = Utils.findOptionalViewAsType(source, R.id.progressContainer, "field 'mProgressContainer'", LinearLayout.class);
    target.mTitleView = Utils.findOptionalViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
    target.mSeekBar = Utils.findOptionalViewAsType(source, R.id.seekBar, "field 'mSeekBar'", SeekBar.class);
    target.mProgressText = Utils.findRequiredViewAsType(source, R.id.progressText, "field 'mProgressText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.retryButton, "method 'onClick'");
    view2131363286 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MessageOutgoingAudioItem.ViewHolder target = this.target;
    // Calling unbind a second time fails here, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButton = null;
    target.mProgressContainer = null;
    target.mTitleView = null;
    target.mSeekBar = null;
    target.mProgressText = null;

    view2131362070.setOnClickListener(null);
    view2131362070 = null;
    view2131363286.setOnClickListener(null);
    view2131363286 = null;

    super.unbind();
  }
}
