/*
 * Binds the outgoing voice-note row's holder to its layout. The constructor first lets the parent
 * binding attach the shared views. It then looks up the button, download progress bar, progress
 * image and progress text by id and stores them on the holder, and sends clicks on the button and
 * on the retry button to the holder's onClick. unbind reverses this by clearing the holder fields
 * and listeners before delegating to the parent, and it may run only once per binding.
 */
package com.norlerel.edison.messages.ui.model;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public final class MessageOutgoingVoiceNoteItem$ViewHolder_ViewBinding extends MessageOutgoingViewHolder_ViewBinding {
  /**
   * Holder whose fields this binding fills; unbind sets it to null, which marks the binding as
   * cleared.
   */
  private MessageOutgoingVoiceNoteItem.ViewHolder target;

  /**
   * Kept only so unbind can detach the click listener it attached.
   */
  private View viewButton;

  private View viewRetryButton;

  @UiThread
  public MessageOutgoingVoiceNoteItem$ViewHolder_ViewBinding(
      final MessageOutgoingVoiceNoteItem.ViewHolder target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.button, "field 'mButton' and method 'onClick'");
    target.mButton = Utils.castView(view, R.id.button, "field 'mButton'", ImageButton.class);
    viewButton = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still pending,
    // so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressDownload, "field 'mProgressBar'", ProgressBar.class);
    target.mProgressImage = Utils.findRequiredViewAsType(source, R.id.progressImage, "field 'mProgressImage'", ImageView.class);
    target.mProgressText = Utils.findRequiredViewAsType(source, R.id.progressText, "field 'mProgressText'", TextView.class);
    // The retry button has no holder field and is looked up only to receive the click listener.
    view = Utils.findRequiredView(source, R.id.retryButton, "method 'onClick'");
    viewRetryButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    MessageOutgoingVoiceNoteItem.ViewHolder target = this.target;
    // A second unbind throws instead of clearing fields that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButton = null;
    target.mProgressBar = null;
    target.mProgressImage = null;
    target.mProgressText = null;

    viewButton.setOnClickListener(null);
    viewButton = null;
    viewRetryButton.setOnClickListener(null);
    viewRetryButton = null;

    super.unbind();
  }
}
