/*
 * Wires the incoming voice-note holder's views from its layout. The base binding runs first. Then
 * the action button, download progress bar, progress image, progress text and message content are
 * looked up and stored on the holder. The button gets a debounced click listener that calls the
 * holder's onClick. unbind reverses this once: it clears the fields and the listener, then unbinds
 * the base.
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

public final class MessageIncomingVoiceNoteItem$ViewHolder_ViewBinding extends MessageIncomingViewHolder_ViewBinding {
  private MessageIncomingVoiceNoteItem.ViewHolder target;

  /**
   * Keeps the button view so unbind can detach its click listener after the holder's field has
   * been nulled.
   */
  private View view2131362070;

  @UiThread
  public MessageIncomingVoiceNoteItem$ViewHolder_ViewBinding(
      final MessageIncomingVoiceNoteItem.ViewHolder target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Required lookups fail at bind time if the layout lacks the view, so every id used here must
    // exist in the inflated layout.
    view = Utils.findRequiredView(source, R.id.button, "field 'mButton' and method 'onClick'");
    target.mButton = Utils.castView(view, R.id.button, "field 'mButton'", ImageButton.class);
    view2131362070 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressDownload, "field 'mProgressBar'", ProgressBar.class);
    target.mProgressImage = Utils.findRequiredViewAsType(source, R.id.progressImage, "field 'mProgressImage'", ImageView.class);
    target.mProgressText = Utils.findRequiredViewAsType(source, R.id.progressText, "field 'mProgressText'", TextView.class);
    target.mMessageContent = Utils.findRequiredView(source, R.id.messageContent, "field 'mMessageContent'");
  }

  @Override
  public void unbind() {
    MessageIncomingVoiceNoteItem.ViewHolder target = this.target;
    // A second unbind fails here, because target was cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mButton = null;
    target.mProgressBar = null;
    target.mProgressImage = null;
    target.mProgressText = null;
    target.mMessageContent = null;

    view2131362070.setOnClickListener(null);
    view2131362070 = null;

    super.unbind();
  }
}
