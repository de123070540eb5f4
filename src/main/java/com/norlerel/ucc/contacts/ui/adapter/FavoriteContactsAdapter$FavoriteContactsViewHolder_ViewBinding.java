/*
 * ButterKnife binding for FavoriteContactsViewHolder. The constructor finds the image and title
 * views in the row, assigns them to the holder's fields, and routes image taps to the holder's
 * onClick through a debouncing listener. unbind clears those fields and removes the listener, and
 * it may run only once.
 */
package com.norlerel.ucc.contacts.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.contacts.R;
import com.norlerel.ucc.core.widget.MultiImageView;

public class FavoriteContactsAdapter$FavoriteContactsViewHolder_ViewBinding implements Unbinder {
  private FavoriteContactsAdapter.FavoriteContactsViewHolder target;

  /**
   * Keeps a reference to the image view so unbind can remove its click listener.
   */
  private View view7f0a033c;

  @UiThread
  public FavoriteContactsAdapter$FavoriteContactsViewHolder_ViewBinding(
      final FavoriteContactsAdapter.FavoriteContactsViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the row has no view with this id, and the message names the field
    // and method that needed it.
    view = Utils.findRequiredView(source, R.id.image, "field 'profileImage' and method 'onClick'");
    target.profileImage = Utils.castView(view, R.id.image, "field 'profileImage'", MultiImageView.class);
    view7f0a033c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteContactsAdapter.FavoriteContactsViewHolder target = this.target;
    // A second call throws instead of doing nothing, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileImage = null;
    target.title = null;

    view7f0a033c.setOnClickListener(null);
    view7f0a033c = null;
  }
}
