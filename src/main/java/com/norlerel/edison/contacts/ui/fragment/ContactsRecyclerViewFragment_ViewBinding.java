/*
 * Extends the base recycler fragment binding with the three views that
 * ContactsRecyclerViewFragment declares itself: the index scroll list, the loading text and the
 * empty text. Construction binds the base fields first through super. Unbind clears this class's
 * fields and then delegates to the base unbind.
 */
package com.norlerel.edison.contacts.ui.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.norlerel.edison.core.fragment.RecyclerViewFragment_ViewBinding;
import com.norlerel.edison.ui.customviews.index_scroll_recycler_view.IndexFastScrollRecyclerView;
import com.norlerel.ucc.R;

public class ContactsRecyclerViewFragment_ViewBinding extends RecyclerViewFragment_ViewBinding {
  private ContactsRecyclerViewFragment target;

  @UiThread
  public ContactsRecyclerViewFragment_ViewBinding(ContactsRecyclerViewFragment target,
      View source) {
    // super runs first, so the base class fields are bound before the subclass lookups, which use
    // the same source.
    super(target, source);

    this.target = target;

    target.mIndexFastScrollRecyclerView = Utils.findRequiredViewAsType(source, R.id.internal_recycler_view_id, "field 'mIndexFastScrollRecyclerView'", IndexFastScrollRecyclerView.class);
    target.loadingTextView = Utils.findRequiredViewAsType(source, R.id.loading_text, "field 'loadingTextView'", TextView.class);
    target.tvEmptyText = Utils.findRequiredViewAsType(source, R.id.internal_empty_id, "field 'tvEmptyText'", TextView.class);
  }

  @Override
  public void unbind() {
    ContactsRecyclerViewFragment target = this.target;
    // A second unbind throws here, before super.unbind is reached, so this path clears the base
    // binding at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIndexFastScrollRecyclerView = null;
    target.loadingTextView = null;
    target.tvEmptyText = null;

    // Runs last, so the base class releases its own fields after the subclass references are gone.
    super.unbind();
  }
}
