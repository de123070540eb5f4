/*
 * Holds the views of one list row in a FlexibleAdapter-backed list and reacts to taps, touches,
 * drags and selection on it. Views are bound in the constructor, and the @Nullable ones may be
 * missing from the row layout. The row's AbstractModelItem supplies the click and release
 * listeners that onClick and onItemReleased forward to. Its swipeable flag is turned off while the
 * expandable actions container is shown and back on when the container hides. Other methods
 * announce swipe actions and selection changes for accessibility, using the row's title and side
 * labels.
 */
package com.norlerel.edison.core.model;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.norlerel.edison.core.widget.EllipsizeTextView;
import com.norlerel.ucc.R;
import com.norlerel.ucc.core.model.ItemViewHolder;
import com.norlerel.ucc.core.widget.MultiImageView;
import com.norlerel.ucc.ui.models.AbstractModelItem;
import com.norlerel.ucc.util.FileLogUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;

public class BaseItemViewHolder extends ItemViewHolder
{
	private static final String TAG = "BaseItemViewHolder";

	/**
	 * Matches a parenthesised number at the end of the text; the swipe announcements strip it from
	 * the title, so "Team (3)" becomes "Team " before being appended.
	 */
	private final static String NUM_CALLS_REGEX = "\\(\\d+\\)$";

	/**
	 * frontView, leftView and rightView act as the swipe front and rear views returned by
	 * getFrontView, getRearLeftView and getRearRightView.
	 */
	@BindView(R.id.frontView)
	@Nullable
	View mFrontView;

	@BindView(R.id.rightView)
	@Nullable
	TextView mRightView;

	@BindView(R.id.leftView)
	@Nullable
	TextView mLeftView;

	@BindView(R.id.actionsContainer)
	@Nullable
	ConstraintLayout mActionsContainer;

	@BindView(R.id.action1)
	@Nullable
	ImageButton mAction1;

	@BindView(R.id.action2)
	@Nullable
	ImageButton mAction2;

	@BindView(R.id.action3)
	@Nullable
	ImageButton mAction3;

	@BindView(R.id.statusIcon)
	ImageView mStatusIcon;

	@BindView(R.id.unreadStatusBadge)
	ImageView mUnreadStatusBadge;

	@BindView(R.id.image)
	@Nullable
	MultiImageView mImage;

	@BindView(R.id.selectedView)
	@Nullable
	ImageView mSelectedView;

	@BindView(R.id.checked_circle)
	@Nullable
	ImageView mCheckedCircle;

	@BindView(R.id.title)
	EllipsizeTextView mTitle;


	@BindView(R.id.subtitle)
	TextView mSubtitle;

	@BindView(R.id.show_more)
	@Nullable
	ImageView mShowMore;

	@BindView(R.id.detail1)
	TextView mDetail1;

	@BindView(R.id.tv_group_members_count)
	@Nullable
	TextView mGroupMembersCount;


	/**
	 * Off by default; only when enabled does a plain tap on the row toggle the actions container.
	 */
	private boolean mAreExpandableActionsEnabled = false;

	private AbstractModelItem mItem;

	/**
	 * Spoken when the row becomes unselected in toggleActivation; null until
	 * setDescriptionForSelectionView is called.
	 */
	private String mStringAction;

	/**
	 * item may be null; then no scroll animator type is passed to the superclass, and click and
	 * release forwarding is later skipped.
	 */
	public BaseItemViewHolder(View view, FlexibleAdapter adapter, AbstractModelItem item) {
		super(view, adapter, (item != null) ? item.getScrollAnimatorType() : null);

		// Fills every @BindView field from view, so the view getters return bound views only after
		// this call.
		ButterKnife.bind(this, view);

		mItem = item;
	}


	public AbstractModelItem getAbstractModelItem() {
		return mItem;
	}

	public void setAbstractModelItem(AbstractModelItem item) {
		mItem = item;
	}



	@Override
	public View getFrontView() {
		return mFrontView;
	}

	@Nullable
	public TextView getRightView() {
		return mRightView;
	}

	public void setRightView(@Nullable TextView rightView) {
		mRightView = rightView;
	}

	/**
	 * The rear views are the same label views as getLeftView and getRightView, so swipe reveal and
	 * onTouch act on one pair.
	 */
	@Override
	public View getRearLeftView() {
		return mLeftView;
	}


	@Override
	public View getRearRightView() {
		return mRightView;
	}

	@Nullable
	public TextView getLeftView() {
		return mLeftView;
	}

	public void setLeftView(@Nullable TextView leftView) {
		mLeftView = leftView;
	}

	@Nullable
	public ConstraintLayout getActionsContainer() {
		return mActionsContainer;
	}

	@Nullable
	public ImageButton getAction1() {
		return mAction1;
	}

	public void setAction1(@Nullable ImageButton action1) {
		mAction1 = action1;
	}

	@Nullable
	public ImageButton getAction2() {
		return mAction2;
	}

	public void setAction2(@Nullable ImageButton action2) {
		mAction2 = action2;
	}

	@Nullable
	public ImageButton getAction3() {
		return mAction3;
	}

	public ImageView getUnreadStatusBadge() {
		return mUnreadStatusBadge;
	}

	public ImageView getStatusIcon() {
		return mStatusIcon;
	}

	public MultiImageView getImage() { return mImage; }

	public void setImage(MultiImageView image) { mImage = image; }

	@Nullable
	ImageView getSelectedView() {
		return mSelectedView;
	}

	public EllipsizeTextView getTitleView()
	{
		return mTitle;
	}

	public void setTitle(EllipsizeTextView title) {mTitle = title;}
	public TextView getSubtitle() { return mSubtitle; }
	@Nullable
	public ImageView getCheckedCircle () {return mCheckedCircle;}

	public void setSubtitle(TextView subtitle) {
		this.mSubtitle = subtitle;
	}

	public void setActionDetailEnabled(boolean actionDetailEnabled) {
	}

	public ImageView getShowMore() {
		return mShowMore;
	}

	public TextView getDetail1Text() {
		return mDetail1;
	}

	public TextView getGroupMembersCount() {
		return mGroupMembersCount;
	}

	@Override
	@OnClick({R.id.action1, R.id.action2, R.id.action3, R.id.actionDetail})
	@Optional
	public void onClick(View view) {
		switch (view.getId())
		{
			case R.id.action1:
			case R.id.action2:
			case R.id.action3:
			case R.id.actionDetail:
			{
				// Action taps do nothing unless the item has a listener; when it does, the
				// listener gets the view, the adapter position and the item's data id, and the
				// container hides half a second later.
				if ((mItem != null) && (mItem.getOnClickListener() != null)) {
					// Notify user
					mItem.getOnClickListener().onClick(
							view,
							getFlexibleAdapterPosition(),
							mItem.getDataId());

					// hide the actions container after 500ms
					new Handler().postDelayed(() -> hideActionsContainer(), 500);
				}
				break;
			}
			// Any other view, such as the row itself, toggles the actions container only when
			// expandable actions are on, then falls through to the superclass click handling.
			default:
			{
				// 0 is the adapter's idle selection mode
				if (mAreExpandableActionsEnabled && (mAdapter.getMode() == 0)) {
					toggleActionsContainer();
				}
				super.onClick(view);
				break;
			}
		}
	}

	@Override
	public boolean onLongClick(View view) {
		FileLogUtils.d(TAG, "onLongClick(): " + view);

		return super.onLongClick(view);
	}

	/**
	 * Rows with neither side label pass straight through. With drag handles enabled, the labels
	 * show on ACTION_DOWN and hide on ACTION_UP or ACTION_CANCEL, so they are visible only while
	 * the finger is down. The event always reaches the superclass, whose result is returned.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent)
	{
		if ((getRightView() == null) && (getLeftView() == null)) {
			return super.onTouch(view, motionEvent);
		}

		if ((motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) && mAdapter.isHandleDragEnabled()) {
			if (getRightView() != null) {
				getRightView().setVisibility(View.VISIBLE);
			}

			if (getLeftView() != null) {
				getLeftView().setVisibility(View.VISIBLE);
			}
		} else if (((motionEvent.getActionMasked() == MotionEvent.ACTION_UP)
				|| (motionEvent.getActionMasked() == MotionEvent.ACTION_CANCEL)) && mAdapter.isHandleDragEnabled()) {
			if (getRightView() != null) {
				getRightView().setVisibility(View.GONE);
			}

			if (getLeftView() != null) {
				getLeftView().setVisibility(View.GONE);
			}
		}

		return super.onTouch(view, motionEvent);
	}

	@Override
	public void onItemReleased(int position)
	{
		FileLogUtils.d(TAG, "onItemReleased(): " + position);

		// The item's release listener, if any, runs before the superclass handling.
		if ((mItem != null) && (mItem.getItemReleaseListener() != null)) {
			mItem.getItemReleaseListener().onItemReleased(position);
		}
		super.onItemReleased(position);
	}

	/**
	 * After the superclass updates activation, the selection mark follows the adapter's selection
	 * at this position: becoming selected speaks the mark's content description, becoming
	 * unselected speaks mStringAction.
	 */
	@Override
	public void toggleActivation() {
		super.toggleActivation();
		if(mSelectedView!=null){
			if (mAdapter.isSelected(getAdapterPosition())){
				mSelectedView.setVisibility(View.VISIBLE);
				mSelectedView.announceForAccessibility(mSelectedView.getContentDescription());
			} else {
				mSelectedView.setVisibility(View.GONE);
				mSelectedView.announceForAccessibility(mStringAction);
			}
		}
	}

	/**
	 * Acts only while the container is visible, so the delayed call from onClick does nothing if
	 * the container was already hidden by then; hiding restores swiping on the item.
	 */
	private void hideActionsContainer() {
		if ((mActionsContainer != null) && (mActionsContainer.getVisibility() == View.VISIBLE)) {
			mActionsContainer.setVisibility(View.GONE);
			if (mItem != null)
				mItem.setSwipeable(true);
		}
	}
	public void setExpandableActionsEnabled(boolean enabled) {
		this.mAreExpandableActionsEnabled = enabled;
	}

	public void setDescriptionForSelectionView(String stringAction){
		mStringAction = stringAction;
	}

	/**
	 * Announces the messaging string, a space and the title with any trailing count removed;
	 * relies on the title view being bound.
	 */
	public void activateLeftSwipeAction(){
		Context context = itemView.getContext();
		itemView.announceForAccessibility(
				context.getString(R.string.announcement_messaging)
						.concat(" ")
						.concat(getTitleView().getText().toString().replaceFirst(NUM_CALLS_REGEX,""))
		);
	}

	/**
	 * Same as the left swipe announcement, but with the calling string.
	 */
	public void activateRightSwipeAction(){
		Context context = itemView.getContext();
		itemView.announceForAccessibility(
				context.getString(R.string.announcement_calling)
						.concat(" ")
						.concat(getTitleView().getText().toString().replaceFirst(NUM_CALLS_REGEX,""))
		);
	}

	/**
	 * Fills the swipe_action format with the left label text, then the right; nothing is announced
	 * if the context or either label is missing.
	 */
	public void activateIdleSwipeAction() {
		Context context = itemView.getContext();
		if (context != null && getRightView() != null && getLeftView() != null) {
			String rightAction = getRightView().getText().toString();
			String leftAction = getLeftView().getText().toString();
			String announcement = context.getString(R.string.swipe_action, leftAction, rightAction);
			itemView.announceForAccessibility(announcement);
		}
	}

	/**
	 * Hiding re-enables swiping, and showing disables it so the row cannot be swiped while its
	 * actions are open. The three action buttons are announced only when all three exist.
	 */
	public void toggleActionsContainer() {
		if (mActionsContainer != null) {
			if (mActionsContainer.getVisibility() == View.VISIBLE) {
				mActionsContainer.setVisibility(View.GONE);
				if (mItem != null)
					mItem.setSwipeable(true);
			} else {
				mActionsContainer.setVisibility(View.VISIBLE);

				if (mAction1 != null && mAction2 != null && mAction3 != null) {
					mAction1.announceForAccessibility(mAction1.getContentDescription());
					mAction2.announceForAccessibility(mAction2.getContentDescription());
					mAction3.announceForAccessibility(mAction3.getContentDescription());
				}

				if (mItem != null)
					mItem.setSwipeable(false);
			}
		}
	}
}
