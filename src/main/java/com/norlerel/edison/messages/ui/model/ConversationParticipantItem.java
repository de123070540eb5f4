/*
 * Models one swipeable row in a participant list shown by a FlexibleAdapter. Callers set the role,
 * the chat and group-call-log flags, the blocked flag and the image URL, and bindViewHolder reads
 * them to fill the row's views. The inner ViewHolder gives the adapter a front view and left and
 * right rear views for swiping. On touch, it shows the rear views when a press starts and hides
 * them when it ends, but only while handle drag is enabled.
 */
package com.norlerel.edison.messages.ui.model;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.core.model.ItemViewHolder;
import com.norlerel.ucc.core.widget.MultiImageView;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.ui.models.AbstractModelItem;
import com.norlerel.ucc.util.ImageUtils;
import com.norlerel.ucc.util.NumberUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;

import java.io.Serializable;
import java.util.List;

public class ConversationParticipantItem extends AbstractModelItem<ConversationParticipantItem.ViewHolder>
        implements IFilterable<String>, Serializable {
    private String mRole;
    private boolean mIsGroupCallLog;
    private Group mGroup;
    private String mImageUrl;
    private boolean mIsBlocked;
    private Participant mParticipant;
    /**
     * When false, bindViewHolder hides the role label whatever the role is.
     */
    private boolean mIsOgcChat;

    public String getRole() {
        return mRole;
    }

    public void setRole(String role) {
        mRole = role;
    }

    @Override
    protected String getImageUrl() {
        return mImageUrl;
    }

    public Group getmGroup() {
        return mGroup;
    }

    public void setmGroup(Group mGroup) {
        this.mGroup = mGroup;
    }

    public Participant getmParticipant() {
        return mParticipant;
    }

    public void setmParticipant(Participant mParticipant) {
        this.mParticipant = mParticipant;
    }

    @Override
    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public void setGroupType(boolean state) {
        mIsGroupCallLog = state;
    }

    public void setChatType(boolean state) {
        mIsOgcChat = state;
    }

    public ConversationParticipantItem(String title) {
        super(title);
        // A participant row can be swiped aside but never dragged to a new position.
        setDraggable(false);
        setSwipeable(true);
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ConversationParticipantItem.ViewHolder holder, int position, List payloads) {
        // The avatar is set from the stored image URL, and the title is passed along with it.
        ImageUtils.setAvatar(holder.mImageView, getImageUrl(), this.getTitle());
        holder.mTitleView.setText(getTitle());

        // The subtitle is hidden for the voicemail pilot number and shown with the group subtitle
        // for every other URI.
        if (NumberUtils.getInstance().isVoiceMailPilotNumber(getUri())) {
            holder.mSubTitle.setVisibility(View.GONE);
        } else {
            holder.mSubTitle.setVisibility(View.VISIBLE);
            holder.mSubTitle.setText(getSubTitleGroup());
        }

        // The role shows only when it is non-empty and the row is in a chat with mIsOgcChat set,
        // and even then it is visible only for the exact, case-sensitive role "admin".
        if (!TextUtils.isEmpty(getRole()) && mIsOgcChat) {
            boolean showRole = getRole().equals("admin");
            holder.mRoleView.setVisibility(showRole ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(getRole())) {
                // The first letter is upper-cased, so "admin" is shown as "Admin".
                holder.mRoleView.setText(getRole().substring(0, 1).toUpperCase() + getRole().substring(1));
            }
        } else {
            holder.mRoleView.setVisibility(View.GONE);
        }

        // mView is hidden for group call log rows and shown for every other row.
        if (mIsGroupCallLog) {
            holder.mView.setVisibility(View.GONE);
        } else {
            holder.mView.setVisibility(View.VISIBLE);
        }

        holder.mBlockedTextView.setVisibility(mIsBlocked ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean filter(String constraint) {
        // The title is lower-cased and trimmed but the constraint is not, so the title " Alice"
        // matches "ali" but not "Ali".
        return getTitle().toLowerCase().trim().contains(constraint);
    }

    public void setBlocked(boolean state) {
        this.mIsBlocked = state;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_conversation_participant;
    }

    /**
     * Holds the row's views and maps them to the swipe roles the adapter asks for.
     */
    public final class ViewHolder extends ItemViewHolder {

        @BindView(R.id.front_view)
        View mFrontView;
        @BindView(R.id.leftView)
        TextView mLeftView;
        @BindView(R.id.rightView)
        TextView mRightView;

        @BindView(ir.mahdi.mzip.R.id.image)
        MultiImageView mImageView;

        @BindView(R.id.title)
        TextView mTitleView;

        @BindView(R.id.role)
        TextView mRoleView;

        @BindView(R.id.blocked_text_view)
        TextView mBlockedTextView;

        @BindView(R.id.subTitle)
        TextView mSubTitle;

        @BindView(R.id.view)
        View mView;

        public ViewHolder(View view, FlexibleAdapter adapter) {
            // The item's scroll animator type is read when the holder is created.
            super(view, adapter, ConversationParticipantItem.this != null ? ConversationParticipantItem.this.getScrollAnimatorType() : null);
        }

        /**
         * The front view is the part that moves during a swipe.
         */
        @Override
        public View getFrontView() {
            return mFrontView;
        }

        /**
         * The left and right rear views are the ones uncovered behind the front view when it is
         * swiped.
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
        public TextView getRightView() {
            return mRightView;
        }

        public void setRightView(@Nullable TextView rightView) {
            mRightView = rightView;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // If both rear views were set to null through the setters, the touch goes straight to
            // the superclass.
            if (getRightView() != null || getLeftView() != null) {
                // The rear views are shown on press and hidden on release only while the adapter
                // has handle drag enabled.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mAdapter.isHandleDragEnabled()) {
                    if (getRightView() != null)
                        getRightView().setVisibility(View.VISIBLE);
                    if (getLeftView() != null) {
                        getLeftView().setVisibility(View.VISIBLE);
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP && mAdapter.isHandleDragEnabled()) {
                    if (getRightView() != null) {
                        getRightView().setVisibility(View.GONE);
                    }
                    if (getLeftView() != null) {
                        getLeftView().setVisibility(View.GONE);
                    }
                }
            }
            // Every touch is passed on to the superclass, whether or not the rear views changed.
            return super.onTouch(view, event);
        }

        @Override
        public void onItemReleased(int position) {
            super.onItemReleased(position);
        }
    }
}
