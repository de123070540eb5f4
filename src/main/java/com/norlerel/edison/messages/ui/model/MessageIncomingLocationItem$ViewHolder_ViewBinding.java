/*
 * Connects a MessageIncomingLocationItem.ViewHolder to its layout. The parent binding first fills
 * the shared incoming-message views. The constructor then looks up the thumbnail, title,
 * description and layout views by id, and routes click and long-click on the layout to the
 * holder's handlers. unbind undoes this in reverse: it clears the holder fields and both
 * listeners, then calls the parent unbind.
 */
package com.norlerel.edison.messages.ui.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public final class MessageIncomingLocationItem$ViewHolder_ViewBinding extends MessageIncomingViewHolder_ViewBinding {
  private MessageIncomingLocationItem.ViewHolder target;

  private View mLocationLayoutView;

  @UiThread
  public MessageIncomingLocationItem$ViewHolder_ViewBinding(MessageIncomingLocationItem.ViewHolder target, View source) {
    super(target, source);
    this.target = target;

    target.mThumbnailImageView = Utils.findRequiredViewAsType(source, R.id.location, "field 'mThumbnailImageView'", ImageView.class);
    target.mLocationDescription = Utils.findRequiredViewAsType(source, R.id.location_description, "field 'mLocationDescription'", TextView.class);
    target.mLocationTitle = Utils.findRequiredViewAsType(source, R.id.location_title, "field 'mLocationTitle'", TextView.class);
    // findRequiredView throws if location_layout is absent, and the message names the field and
    // both handler methods so the error points at them.
    View view = Utils.findRequiredView(source, R.id.location_layout, "field 'mLocationLayout', method 'onClick', and method 'onLongClick'");
    target.mLocationLayout = Utils.castView(view, R.id.location_layout, "field 'mLocationLayout'", RelativeLayout.class);
    // Kept so unbind can still detach both listeners after the holder field has been nulled.
    mLocationLayoutView = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // rapid double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View clickedView) {
        return target.onLongClick(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    MessageIncomingLocationItem.ViewHolder target = this.target;
    // A second unbind fails here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mThumbnailImageView = null;
    target.mLocationDescription = null;
    target.mLocationTitle = null;
    target.mLocationLayout = null;

    mLocationLayoutView.setOnClickListener(null);
    mLocationLayoutView.setOnLongClickListener(null);
    mLocationLayoutView = null;

    super.unbind();
  }
}
