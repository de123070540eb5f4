/*
 * Fills MediaViewFragment's grid and empty-message fields from its inflated view, and clears them
 * again on unbind.
 */
package com.norlerel.edison.messages.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class MediaViewFragment_ViewBinding implements Unbinder {
  private MediaViewFragment target;

  @UiThread
  public MediaViewFragment_ViewBinding(MediaViewFragment target, View source) {
    this.target = target;

    // Each lookup fails at once if the id is missing from the view or the view is not of the given
    // type.
    target.mediaRecyclerView = Utils.findRequiredViewAsType(source, R.id.media_list_recylcler_view, "field 'mediaRecyclerView'", RecyclerView.class);
    target.emptyMediaTextView = Utils.findRequiredViewAsType(source, R.id.iv_media_view_empty, "field 'emptyMediaTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaViewFragment target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mediaRecyclerView = null;
    target.emptyMediaTextView = null;
  }
}
