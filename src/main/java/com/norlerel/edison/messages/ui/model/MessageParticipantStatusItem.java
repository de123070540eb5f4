/*
 * A list row that cannot be dragged or swiped; it shows its title as a participant status line
 * within a MessageHeaderItem section. It keeps the last holder from bindViewHolder so showCheckbox
 * and setViewSelected can update a visible row at once. The selection-mode flag is also stored and
 * applied again on the next bind. The scroll animator type must be set before createViewHolder,
 * because the ViewHolder constructor reads it.
 */
package com.norlerel.edison.messages.ui.model;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norlerel.ucc.R;
import com.norlerel.ucc.core.model.ItemViewHolder;
import com.norlerel.ucc.ui.models.AbstractModelItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.io.Serializable;
import java.util.List;

public class MessageParticipantStatusItem extends AbstractModelItem<MessageParticipantStatusItem.ViewHolder>
		implements ISectionable<MessageParticipantStatusItem.ViewHolder, MessageHeaderItem>,
				   IFilterable<String>, Serializable {

	private boolean mIsInSelectionMode;
	private MessageHeaderItem mHeaderItem;
	/**
	 * Last holder bound to this item; it is null until the first bind, and the setters above then
	 * only store state.
	 */
	private ViewHolder mViewHolder;
	private ScrollAnimatorType mScrollAnimatorType;

	public MessageParticipantStatusItem(String title) {
		super(title);
		mIsInSelectionMode = false;
		setDraggable(false);
		setSwipeable(false);
	}

	@Override
	public MessageHeaderItem getHeader() {
		return mHeaderItem;
	}

	@Override
	public void setHeader(MessageHeaderItem header) {
		mHeaderItem = header;
	}

	public void showCheckbox(boolean showCheckbox) {
		mIsInSelectionMode = showCheckbox;
		if(mViewHolder != null && mViewHolder.getCheckBox() != null) {
			mViewHolder.getCheckBox().setVisibility(showCheckbox?View.VISIBLE:View.GONE);
		}
	}

	public void setViewSelected(Context context, boolean isSelected) {
		// Selecting turns selection mode on, but deselecting never turns it off; only
		// showCheckbox(false) clears it.
		mIsInSelectionMode = mIsInSelectionMode || isSelected;
		if(mViewHolder != null && mViewHolder.getSelectionView() != null) {
			mViewHolder.getSelectionView().setBackgroundColor(
					isSelected ? context.getResources().getColor(R.color.item_selected) :
							context.getResources().getColor(android.R.color.transparent));
		}
	}
	@Override
	public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
		return new ViewHolder(view, adapter);
	}

	@Override
	public void setScrollAnimatorType(ScrollAnimatorType scrollAnimatorType) {
		mScrollAnimatorType = scrollAnimatorType;
	}

	@Override
	public void bindViewHolder(FlexibleAdapter adapter, final ViewHolder holder, int position, List payloads) {
		super.bindViewHolder(adapter, holder, position, payloads);
		mViewHolder = holder;
		if(holder.getCheckBox() != null) {
			holder.getCheckBox().setVisibility(mIsInSelectionMode ? View.VISIBLE : View.GONE);
			// The checked state comes from the adapter's selection, not from setViewSelected.
			holder.getCheckBox().setChecked(adapter.isSelected(position));
		}

		// A null or empty title hides the status line instead of showing blank text.
		if(!TextUtils.isEmpty(getTitle())) {
			holder.mStatusText.setText(getTitle());
			holder.mStatusText.setVisibility(View.VISIBLE);
		} else {
			holder.mStatusText.setVisibility(View.GONE);
		}
	}

	@Override
	public String toString() {
		return "MessageParticipantStatusItem[" + super.toString() + "]";
	}

	@Override
	public boolean filter(String constraint) {
		// Always false, so this row never matches a filter constraint.
		return false;
	}

	final class ViewHolder extends ItemViewHolder {

		@BindView(R.id.statusText) TextView mStatusText;

		ViewHolder(View view, FlexibleAdapter adapter) {
			// Reads the outer item's mScrollAnimatorType at construction, so later changes do not
			// affect an existing holder.
			super(view, adapter, mScrollAnimatorType);
			ButterKnife.bind(this, view);
		}
	}

	@Override
	public int getLayoutRes() {
		return R.layout.item_message_participant_status;
	}
}
