package com.norlerel.edison.calls.ui.model;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.norlerel.ucc.R;
import com.norlerel.ucc.ui.models.AbstractModelItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IHeader;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.util.List;

/**
 * This item is representing a Header element of a Section in a Scrollable list.
 */
public class HeaderItem extends AbstractModelItem<HeaderItem.HeaderViewHolder>
	implements IHeader<HeaderItem.HeaderViewHolder> {


  /**
   * The title string is what the base constructor receives. The header is created visible and is
   * never selectable.
   */
  public HeaderItem(String title) {
	super(title);
	setHidden(false);
	setSelectable(false);
  }

  @Override
  public int getLayoutRes() {
	return R.layout.item_list_header;
  }

  @Override
  public HeaderViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
	return new HeaderViewHolder(view, adapter);
  }

  @SuppressWarnings("unchecked")
  @Override
  public void bindViewHolder(FlexibleAdapter adapter, HeaderViewHolder holder, int position, List payloads) {
	// When payloads are present, a partial rebind only logs them and does not set the title again.
	// Only a full bind with no payloads updates the text.
	if (payloads.size() > 0) {
	  Log.i(getClass().getSimpleName(), "ExpandableHeaderItem Payload " + payloads);
	} else {
	  holder.mTitle.setText(getTitle());
	}
  }

  /**
   * Provide a reference to the views for each data item
   * <p>Complex data items may need more than one view per item, and
   * you provide access to all the views for a data item in a view holder</p>
   */
  static class HeaderViewHolder extends FlexibleViewHolder {

	final TextView mTitle;

	HeaderViewHolder(View view, FlexibleAdapter adapter) {
	  // The true flag marks this holder as a sticky header for FlexibleAdapter.
	  super(view, adapter, true);
	  // Looked up directly rather than bound by annotation. If the layout lacks this id, mTitle is
	  // null and bindViewHolder throws on the next full bind.
	  mTitle = (TextView) view.findViewById(com.norlerel.ucc.R.id.title);
	}
  }

  @Override
  public String toString() {
	return "HeaderItem[" + super.toString() + "]";
  }
}
