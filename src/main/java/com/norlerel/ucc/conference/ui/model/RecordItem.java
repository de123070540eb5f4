/*
 * List item for one meeting recording, built on a flexible adapter: it supplies the row layout,
 * creates a view holder, writes title, subtitle and checked state into the row, and filters by
 * title. Its checked flag drives both the row's checkbox and the adapter's selection at bind time.
 * The holder is an inner class that reads the item's scroll animator type to choose the entry
 * animation, so setScrollAnimatorType must run before rows animate.
 */
package com.norlerel.ucc.conference.ui.model;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.norlerel.ucc.R;
import com.norlerel.ucc.ui.models.AbstractModelItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.helpers.AnimatorHelper;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.io.Serializable;
import java.util.List;

/**
 * {@link RecordItem} is for Meeting Record list item
 */

public class RecordItem extends AbstractModelItem<RecordItem.ViewHolder>
        implements IFilterable<String>, Serializable {


    /**
     * Read by the holder's scrollAnimators and null until setScrollAnimatorType is called; the
     * holder switches on it directly.
     */
    private AbstractModelItem.ScrollAnimatorType mScrollAnimatorType;

    private boolean mIsChecked = false;

    /**
     * The record name goes to the base item. Dragging and swiping are turned off for every record
     * item.
     */
    public RecordItem(final String recordName) {
        super(recordName);
        this.setDraggable(false);
        this.setSwipeable(false);
    }

    private boolean isChecked() {
        return mIsChecked;
    }

    public void setChecked(boolean mIsChecked) {
        this.mIsChecked = mIsChecked;
    }

    /**
     * For Meeting Recording ViewHolder class
     */
    final class ViewHolder extends FlexibleViewHolder {

        final Context mContext;
        final ImageView mMediaType;
        final TextView mName;
        final TextView mDuration;
        final CheckBox mIsChecked;

        /**
         * Looks up the row's views once so that binding only sets values; findViewById returns
         * null for an id missing from the inflated layout, and later binds would then fail.
         */
        ViewHolder(final View view, final FlexibleAdapter adapter) {
            super(view, adapter);
            mContext = view.getContext();
            mMediaType = (ImageView) view.findViewById(R.id.mediaType);
            mName = (TextView) view.findViewById(R.id.name);
            mDuration = (TextView) view.findViewById(R.id.duration);
            mIsChecked = (CheckBox) view.findViewById(R.id.checkRecording);
        }

        /**
         * SlideInTopBottom slides up from the bottom when scrolling forward and down from the top
         * otherwise. The side slides pass 0.5 as their last argument, and any type not listed
         * falls back to a fade from alpha 0.
         */
        @Override
        public void scrollAnimators(@NonNull final List<Animator> animators, final int position, final boolean isForward) {
            switch (mScrollAnimatorType) {
                case Scale:
                    AnimatorHelper.scaleAnimator(animators, itemView, 0f);
                    break;
                case SlideInTopBottom:
                    if (isForward)
                        AnimatorHelper.slideInFromBottomAnimator(animators, itemView, mAdapter.getRecyclerView());
                    else
                        AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
                    break;
                case SlideInFromTop:
                    AnimatorHelper.slideInFromTopAnimator(animators, itemView, mAdapter.getRecyclerView());
                    break;
                case SlideInFromBottom:
                    AnimatorHelper.slideInFromBottomAnimator(animators, itemView, mAdapter.getRecyclerView());
                    break;
                case SlideInFromLeft:
                    AnimatorHelper.slideInFromLeftAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.5f);
                    break;
                case SlideInFromRight:
                    AnimatorHelper.slideInFromRightAnimator(animators, itemView, mAdapter.getRecyclerView(), 0.5f);
                    break;
                default:
                    AnimatorHelper.alphaAnimator(animators, itemView, 0f);
                    break;
            }
        }

    }

    @Override
    public boolean filter(String constraint) {
        // Only the title is lowercased and trimmed; the constraint is used as given. For example,
        // the title " Board Call " becomes "board call", which matches "call" but not "Call". A
        // null title never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public void setScrollAnimatorType(AbstractModelItem.ScrollAnimatorType mScrollAnimatorType) {
        this.mScrollAnimatorType = mScrollAnimatorType;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_recording_list;
    }

    @Override
    public RecordItem.ViewHolder createViewHolder(final View view, final FlexibleAdapter adapter) {
        return new RecordItem.ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(final FlexibleAdapter adapter, final RecordItem.ViewHolder holder, final int position, final List payloads) {
        holder.mName.setText(getTitle());
        holder.mDuration.setText(getSubtitle());
        // Each bind mirrors the flag into the adapter, adding checked items to its selection and
        // removing unchecked ones, so the adapter's selection and the checkbox stay in step.
        holder.mIsChecked.setChecked(isChecked());
        if (isChecked()) {
            adapter.addSelection(position);
        }
        else{
            adapter.removeSelection(position);
        }
    }

    @Override
    public String toString() {
        return "RecordItem[" + super.toString() + "]";
    }

}
