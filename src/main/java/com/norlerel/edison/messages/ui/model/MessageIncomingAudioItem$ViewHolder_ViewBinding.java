/*
 * Binds the views of an incoming audio message row to the holder's fields and sends clicks on the
 * row's button to the holder's onClick, then undoes all of it in unbind. The constructor runs the
 * parent binding first and then looks up each view by id. Required lookups throw when the layout
 * lacks the view, while optional lookups leave the field null. unbind may run only once, because a
 * second call throws IllegalStateException. It clears this class's fields and listener before
 * handing off to the parent.
 */
package com.norlerel.edison.messages.ui.model;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public final class MessageIncomingAudioItem$ViewHolder_ViewBinding extends MessageIncomingViewHolder_ViewBinding {
  private MessageIncomingAudioItem.ViewHolder target;

  /**
   * Holds the button view so unbind can detach its click listener after the holder's fields have
   * been cleared.
   */
  private View view7f0a0116;

  @UiThread
  public MessageIncomingAudioItem$ViewHolder_ViewBinding(
      final MessageIncomingAudioItem.ViewHolder target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button, "field 'mButton' and method 'onClick'");
    target.mButton = Utils.castView(view, R.id.button, "field 'mButton'", ImageButton.class);
    view7f0a0116 = view;
    // DebouncingOnClickListener drops repeated clicks that arrive close together, so a double tap
    // reaches the holder's onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // progressContainer, seekBar and title are optional lookups, so layouts without them still
    // bind; the item code null-checks each of these fields.
    target.mProgressContainer = Utils.findOptionalViewAsType(source, R.id.progressContainer, "field 'mProgressContainer'", LinearLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mSeekBar = Utils.findOptionalViewAsType(source, R.id.seekBar, "field 'mSeekBar'", SeekBar.class);
    target.mTitleView = Utils.findOptionalViewAsType(source, R.id.title, "field 'mTitleView'", TextView.class);
    target.mProgressText = Utils.findRequiredViewAsType(source, R.id.progressText, "field 'mProgressText'", TextView.class);
    target.mMessageContent = Utils.findRequiredView(source, R.id.messageContent, "field 'mMessageContent'");
  }

  @Override
  public void unbind() {
    MessageIncomingAudioItem.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButton = null;
    target.mProgressContainer = null;
    target.mProgressBar = null;
    target.mSeekBar = null;
    target.mTitleView = null;
    target.mProgressText = null;
    target.mMessageContent = null;

    // Removing the listener keeps the released holder from being reached through later clicks on
    // the same view.
    view7f0a0116.setOnClickListener(null);
    view7f0a0116 = null;

    super.unbind();
  }
}
