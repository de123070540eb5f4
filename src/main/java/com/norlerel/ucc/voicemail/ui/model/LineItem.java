/*
 * Represents one line in a list used to assign a greeting, showing a title, a subtitle and an
 * assignment checkbox. Only rows that are enabled and not yet assigned accept taps. A tap flips
 * both the checkbox and the model's assigned flag, then reports the bound position to an
 * OnClickListener. Filtering matches on the title.
 */
package com.norlerel.ucc.voicemail.ui.model;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlerel.ucc.R;
import com.norlerel.ucc.ui.models.AbstractModelItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.viewholders.FlexibleViewHolder;

import java.io.Serializable;
import java.util.List;

public class LineItem extends AbstractModelItem<LineItem.AssignGreetingVH> implements IFilterable<String>,
        Serializable {

    private OnClickListener mClickListener;

    private ScrollAnimatorType mScrollAnimatorType;
    /**
     * Once true, the next bind shows this row dimmed, with no checkbox and no click handler.
     */
    private boolean isAssigned;
    /**
     * Backs isEnabled and setEnabled instead of any state the base class may keep, so
     * bindViewHolder sees only this value.
     */
    private boolean isLineEnabled;

    public boolean isAssigned() {
        return isAssigned;
    }

    public void setAssigned(boolean isAssigned) {
        this.isAssigned = isAssigned;
    }

    @Override
    public boolean isEnabled() {
        return isLineEnabled;
    }

    @Override
    public void setEnabled(boolean lineEnabled) {
        this.isLineEnabled = lineEnabled;
    }

    public LineItem(String title) {
        super(title);
        setDraggable(false);
        setSwipeable(false);
    }

    @Override
    public AssignGreetingVH createViewHolder(View view, FlexibleAdapter adapter) {
        return new AssignGreetingVH(view, adapter);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_greeting_line;
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter,
                               final AssignGreetingVH holder,
                               final int position, List payloads) {

        holder.mTitleTextView.setText(getTitle());
        holder.mSubtitleTextView.setText(getSubtitle());

        //disable those lines which are disassociated  from group


        if (isLineEnabled && !isAssigned) {
            holder.mLineLayout.setAlpha(1f);
            holder.mAssignedCheckBox.setVisibility(View.VISIBLE);
            holder.mAssignedCheckBox.setChecked(isAssigned());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // Reads the checkbox rather than the field to decide the new state, then
                    // writes the flipped value to both the view and the model before notifying.
                    final boolean assigned = holder.mAssignedCheckBox.isChecked();

                    holder.mAssignedCheckBox.setChecked(!assigned);
                    setAssigned(!assigned);

                    // mClickListener must be set before the first tap, since it is called without
                    // a null check; the position is the one captured at bind time.
                    mClickListener.onItemClicked(position);
                }
            });
        } else {
            holder.mLineLayout.setAlpha(0.3f);
            // Clearing the listener keeps a recycled holder from carrying an active handler into a
            // dimmed row.
            holder.itemView.setOnClickListener(null);
            holder.mAssignedCheckBox.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public boolean filter(String constraint) {
        // The constraint is used as passed in against the lower-cased, trimmed title; a null title
        // never matches.
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    public void setClickListener(final OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public void setScrollAnimatorType(ScrollAnimatorType scrollAnimatorType) {
        // Stored only; this item's holder defines no scroll animation of its own that reads it.
        mScrollAnimatorType = scrollAnimatorType;
    }

    class AssignGreetingVH extends FlexibleViewHolder {

        final LinearLayout mLineLayout;

        final TextView mTitleTextView;
        final TextView mSubtitleTextView;

        final CheckBox mAssignedCheckBox;

        AssignGreetingVH(View view, FlexibleAdapter adapter) {
            super(view, adapter);

            mLineLayout = (LinearLayout) view.findViewById(R.id.item_greeting_line_layout);
            mTitleTextView = (TextView) view.findViewById(R.id.title);
            mSubtitleTextView = (TextView) view.findViewById(R.id.subtitle);

            mAssignedCheckBox = (CheckBox) view.findViewById(R.id.assign);
        }
    }


    public interface OnClickListener {
        void onItemClicked(int position);
    }
}
