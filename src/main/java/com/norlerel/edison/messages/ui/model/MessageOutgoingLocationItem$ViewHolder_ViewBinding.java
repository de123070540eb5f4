/*
 * Connects a location ViewHolder to its inflated layout after the base binding has filled the
 * shared outgoing-message fields. The constructor looks up three views that must exist and hooks
 * the location layout and the retry button to the holder's handlers. unbind clears those fields
 * and listeners, then lets the base binding clear its own.
 */
package com.norlerel.edison.messages.ui.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public final class MessageOutgoingLocationItem$ViewHolder_ViewBinding extends MessageOutgoingViewHolder_ViewBinding {
  private MessageOutgoingLocationItem.ViewHolder target;

  private View view7f0a03f2;

  private View view7f0a05d6;

  @UiThread
  public MessageOutgoingLocationItem$ViewHolder_ViewBinding(
      final MessageOutgoingLocationItem.ViewHolder target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from the layout or the view is not of the
    // given class, so every location layout must contain these ids.
    target.mThumbnailImageView = Utils.findRequiredViewAsType(source, R.id.location, "field 'mThumbnailImageView'", ImageView.class);
    target.mLocationDescription = Utils.findRequiredViewAsType(source, R.id.location_description, "field 'mLocationDescription'", TextView.class);
    target.mLocationTitle = Utils.findRequiredViewAsType(source, R.id.location_title, "field 'mLocationTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.location_layout, "method 'onClick' and method 'onLongClick'");
    view7f0a03f2 = view;
    // The debouncing listener drops a click that arrives right after another, so a double tap
    // calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        // The holder's return value tells Android whether the long press was consumed.
        return target.onLongClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.retryButton, "method 'onClick'");
    view7f0a05d6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MessageOutgoingLocationItem.ViewHolder target = this.target;
    // Because target is nulled before anything is cleared, a second unbind call reaches this throw
    // instead of touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mThumbnailImageView = null;
    target.mLocationDescription = null;
    target.mLocationTitle = null;

    view7f0a03f2.setOnClickListener(null);
    view7f0a03f2.setOnLongClickListener(null);
    view7f0a03f2 = null;
    view7f0a05d6.setOnClickListener(null);
    view7f0a05d6 = null;

    super.unbind();
  }
}
