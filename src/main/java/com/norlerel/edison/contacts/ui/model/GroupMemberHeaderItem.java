/*
 * A collapsible header row for a list of group members, showing a member count and a chevron whose
 * activated state follows expansion. The adapter calls createViewHolder and then bindViewHolder.
 * Binding stores the holder and its context, so a later setExpanded can update the chevron without
 * another bind. The title shows whatever count setMemberCount held when the row was last bound.
 */
package com.norlerel.edison.contacts.ui.model;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norlerel.ucc.R;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractExpandableHeaderItem;
import eu.davidea.viewholders.ExpandableViewHolder;

import java.util.List;
import java.util.Objects;

public class GroupMemberHeaderItem extends AbstractExpandableHeaderItem<GroupMemberHeaderItem.ExpandableHeaderViewHolder,
        GroupMemberItem> {

    private String mId;
    private int mMemberCount;
    private Context mContext;
    private ExpandableHeaderViewHolder mViewHolder;

    public GroupMemberHeaderItem(String id) {
        mId = id;
    }

    private String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    private int getMemberCount() {
        return mMemberCount;
    }

    public void setMemberCount(int memberCount) {
        mMemberCount = memberCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        GroupMemberHeaderItem that = (GroupMemberHeaderItem) o;
        // Equality and hash both use the id and the member count. Changing the count with
        // setMemberCount therefore makes the header unequal to its earlier state; for example,
        // ("a", 3) no longer equals ("a", 4).
        return mMemberCount == that.mMemberCount &&
                Objects.equals(mId, that.mId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mId, mMemberCount);
    }

    @Override
    public ExpandableHeaderViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ExpandableHeaderViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ExpandableHeaderViewHolder holder, int position, List payloads) {
        mContext = holder.itemView.getContext();
        // Kept so that setExpanded can reach the chevron. It holds only the latest holder passed
        // to bindViewHolder.
        mViewHolder = holder;
        holder.mTitle.setText(mContext.getString(R.string.create_group_member_count, getMemberCount()));
        // Each bind marks the chevron activated. Only setExpanded sets it from the expanded flag.
        holder.mChevron.setActivated(true);
    }

    @Override
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
        // The holder is null until the first bind, so expansion changes before then only update
        // the stored flag.
        if (mViewHolder != null) {
            mViewHolder.mChevron.setActivated(expanded);
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "GroupMemberHeaderItem[" + getMemberCount() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_group_member_header;
    }

    static class ExpandableHeaderViewHolder extends ExpandableViewHolder {

        @BindView(R.id.title)
        TextView mTitle;

        @BindView(R.id.chevron)
        ImageView mChevron;

        ExpandableHeaderViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter, true);
            ButterKnife.bind(this, view);
        }
    }
}
