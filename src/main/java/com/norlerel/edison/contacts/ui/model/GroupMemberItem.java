/*
 * A swipeable, non-draggable list row for one group member, filed under a GroupMemberHeaderItem
 * section. Binding reads the Participant given to setMember to fill the title, avatar, own-line
 * label and subtitle. It also reports the item's stored position to a CreateGroupMembersAdapter.
 * The view holder takes the item's scroll animator type when it is created, so
 * setScrollAnimatorType must come before createViewHolder. The holder forwards remove-button
 * clicks to the item's click listener and toggles the right-side rear view on touch while handle
 * dragging is on.
 */
package com.norlerel.edison.contacts.ui.model;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import com.norlerel.edison.contacts.ui.adapter.CreateGroupMembersAdapter;
import com.norlerel.ucc.R;
import com.norlerel.ucc.core.model.ItemViewHolder;
import com.norlerel.ucc.core.widget.MultiImageView;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.ui.models.AbstractModelItem;
import com.norlerel.ucc.util.ImageUtils;
import com.norlerel.ucc.util.NumberUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.io.Serializable;
import java.util.List;

public class GroupMemberItem extends AbstractModelItem<GroupMemberItem.ViewHolder> implements IFilterable<String>,
        Serializable, ISectionable<GroupMemberItem.ViewHolder, GroupMemberHeaderItem> {

    /**
     * This is null until setMember is called. Every read in bindViewHolder checks for that and
     * falls back to null text.
     */
    private Participant mMember;
    private GroupMemberHeaderItem mHeader;
    /**
     * Read only when a ViewHolder is constructed, so later changes do not reach holders that
     * already exist.
     */
    private ScrollAnimatorType mScrollAnimatorType;

    public GroupMemberItem(String id) {
        super(id);
        setDraggable(false);
        setSwipeable(true);
    }

    private Participant getMember() {
        return mMember;
    }

    public void setMember(Participant member) {
        mMember = member;
    }

    @Override
    public GroupMemberHeaderItem getHeader() {
        return mHeader;
    }

    @Override
    public void setHeader(GroupMemberHeaderItem header) {
        mHeader = header;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        // Lets the members adapter map this item's stored position to its current adapter
        // position; for example, stored position 5 shown at row 2.
        if (adapter instanceof CreateGroupMembersAdapter) {
            ((CreateGroupMembersAdapter) adapter).updatePositionMap(getDbPosition(), position);
        }

        // The title is stored on the item, so filter and toString see the name from the latest
        // bind. With no member, the title becomes null.
        setTitle(getMember() != null ? getMember().getNameOrUri(true) : null);

        String photoUri = getMember() != null ? getMember().getPhotoUri() : null;
        // The avatar uses the subtitle as its name text when the title is null or empty.
        ImageUtils.setAvatar(holder.mImageView, photoUri, !TextUtils.isEmpty(getTitle()) ? getTitle() :
                getSubtitle());

        holder.mMe.setVisibility(getMember() != null && getMember().isOwnLine() ? View.VISIBLE : View.GONE);
        holder.mTitle.setText(getTitle());

        // The binding requires subTitle, so this is null only after unbind has cleared it.
        if (holder.mSubTitle != null) {
            holder.mSubTitle.setText(getMember() != null
                    ? NumberUtils.getInstance().getNumberOrUri((getMember().getUri()), true) : null);
        }
    }

    @Override
    public boolean filter(String constraint) {
        // A null title never matches. The title is lowercased and trimmed but the constraint is
        // not, so "Ann Lee" matches "ann" but not "Ann".
        return getTitle() != null && getTitle().toLowerCase().trim().contains(constraint);
    }

    @Override
    public void setScrollAnimatorType(ScrollAnimatorType animatorType) {
        mScrollAnimatorType = animatorType;
    }

    @NonNull
    @Override
    public String toString() {
        return "GroupMemberItem[" + getTitle() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_group_contact_member;
    }

    public final class ViewHolder extends ItemViewHolder {

        @BindView(R.id.frontView)
        @Nullable
        View mFrontView;

        @BindView(R.id.rightView)
        @Nullable
        TextView mRightView;

        @BindView(ir.mahdi.mzip.R.id.image)
        MultiImageView mImageView;

        @BindView(R.id.title)
        TextView mTitle;

        @BindView(R.id.subTitle)
        TextView mSubTitle;

        @BindView(R.id.removeButton)
        ImageButton mRemoveButton;

        @BindView(R.id.meLabel)
        TextView mMe;

        @BindView(R.id.expandButton)
        ImageButton mExpandButton;

        @BindView(R.id.rightDeleteView)
        @Nullable
        public LinearLayout rightDeleteView;

        ViewHolder(View view, FlexibleAdapter adapter) {
            // Reads the outer item's current animator type, which is why ViewHolder is an inner
            // class with access to GroupMemberItem.this.
            super(view, adapter, GroupMemberItem.this.mScrollAnimatorType);
            ButterKnife.bind(this, view);
        }

        @Override
        public View getFrontView() {
            return mFrontView;
        }

        @Override
        public View getRearRightView() {
            return mRightView;
        }

        @Override
        @Optional
        @OnClick(R.id.removeButton)
        public void onClick(@NonNull View view) {
            // Only the remove button reaches the item's listener; any other view falls through to
            // the base click handling.
            if (view.getId() == R.id.removeButton) {
                if (GroupMemberItem.this.getOnClickListener() != null) {
                    // Passes the holder's current adapter position and the item's data id, so the
                    // listener can tell which member was chosen. Nothing happens when no listener
                    // is set.
                    GroupMemberItem.this.getOnClickListener()
                            .onClick(view, getFlexibleAdapterPosition(), GroupMemberItem.this.getDataId());
                }
            } else {
                super.onClick(view);
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {

            // When the rear view exists and handle dragging is enabled, touch down shows it and
            // touch up hides it. Other actions leave it as it is.
            if (getRearRightView() != null) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mAdapter.isHandleDragEnabled()) {
                    if (getRearRightView() != null) {
                        getRearRightView().setVisibility(View.VISIBLE);
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP && mAdapter.isHandleDragEnabled()) {
                    if (getRearRightView() != null) {
                        getRearRightView().setVisibility(View.GONE);
                    }
                }
            }

            // Every event is still passed to the base handler, whatever happened to the rear view.
            return super.onTouch(view, event);
        }
    }
}
