/*
 * Fills the documents page's list and empty-text fields from the inflated view by resource id, and
 * clears them on unbind. findRequiredViewAsType fails at bind time if a view is missing or of
 * another type, instead of leaving a null field.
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

public class DocumentsViewFragment_ViewBinding implements Unbinder {
  private DocumentsViewFragment target;

  @UiThread
  public DocumentsViewFragment_ViewBinding(DocumentsViewFragment target, View source) {
    this.target = target;

    target.mediaRecyclerView = Utils.findRequiredViewAsType(source, R.id.media_list_recylcler_view, "field 'mediaRecyclerView'", RecyclerView.class);
    target.emptyMediaTextView = Utils.findRequiredViewAsType(source, R.id.iv_media_view_empty, "field 'emptyMediaTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DocumentsViewFragment target = this.target;
    // Clearing target before the fields makes a second unbind throw; onDestroyView nulls its
    // handle so it never makes that call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mediaRecyclerView = null;
    target.emptyMediaTextView = null;
  }
}
