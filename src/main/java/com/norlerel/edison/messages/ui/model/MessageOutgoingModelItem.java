/*
 * Base for outgoing message list items. It stores the send date, a numeric status, read-status
 * participants, a section header and display flags, and turns them into view state when the
 * adapter binds a holder. bindViewHolder records the position in a MessageListAdapter, restores
 * the selection checkbox from the adapter's selection, tints the bubble and writes the time, then
 * runs setMessageStatus and setMessageReadStatus in that order. Subclasses call
 * super.bindViewHolder before filling in their own content. showCheckbox, setViewSelected and
 * binding share the selection-mode flag, so a view bound later shows the same checkbox state as
 * one changed live.
 */
package com.norlerel.edison.messages.ui.model;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.norlerel.edison.messages.ui.adapter.MessageListAdapter;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.ui.customviews.BubbleDrawable;
import com.norlerel.ucc.ui.customviews.BubbleFrameLayout;
import com.norlerel.ucc.ui.customviews.CornerRadiusImageView;
import com.norlerel.ucc.ui.models.AbstractModelItem;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.ImageUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.io.Serializable;
import java.util.List;

public abstract class MessageOutgoingModelItem<VH extends MessageOutgoingViewHolder>
        extends AbstractModelItem<VH>
        implements ISectionable<VH, MessageHeaderItem>, IFilterable<String>, Serializable {

    private List<Participant> mParticipantList;
    private long               mDate;
    private int                mStatus;
    private MessageHeaderItem mHeaderItem;
    /**
     * By default the status row is shown, the read row and the sent check flag are off, and the
     * item starts outside selection mode.
     */
    private boolean mShowTimestamp = true;
    private boolean mShowReadStatus = false;
    private boolean mDisplayCheckForSent = false;
    private boolean mIsInSelectionMode = false;
    /**
     * Holds a color resource id, not a color value; 0, the int default, means no tint is applied
     * on bind.
     */
    private @ColorRes int mBubbleBackgroundColor;

    protected MessageOutgoingModelItem(String id) {
        super(id);
        // Outgoing messages cannot be dragged or swiped in the list.
        setDraggable(false);
        setSwipeable(false);
    }

    private List<Participant> getParticipant() {
        return mParticipantList;
    }

    public void setParticipant( List<Participant> participantList) {
        mParticipantList = participantList;
    }

    public long getDate() {
        return mDate;
    }

    public void setDate(long date) {
        mDate = date;
    }

    private int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    private boolean showTimestamp() {
        return mShowTimestamp;
    }

    public void setShowTimestamp(boolean showTimestamp) {
        mShowTimestamp = showTimestamp;
    }

    private boolean showReadStatus() {
        return mShowReadStatus;
    }

    public void setShowReadStatus(boolean showReadStatus) {
        mShowReadStatus = showReadStatus;
    }

    private boolean displayCheckForSent() {
        return mDisplayCheckForSent;
    }

    public void setDisplayCheckForSent(boolean showIndividualTimestamp) {
        mDisplayCheckForSent = showIndividualTimestamp;
    }

    public int getBubbleBackgroundColor() {
        return mBubbleBackgroundColor;
    }

    public void setBubbleBackgroundColor(@ColorRes int color) {
        mBubbleBackgroundColor = color;
    }

    @Override
    public MessageHeaderItem getHeader() {
        return mHeaderItem;
    }

    @Override
    public void setHeader(MessageHeaderItem header) {
        mHeaderItem = header;
    }

    /**
     * Shows or hides the selection checkbox.
     *
     * @param visibility whether the item is in selection mode
     */
    public void showCheckbox(boolean visibility) {
        // The flag is stored first so that holders bound later pick it up; the visibility change
        // below only reaches the holder attached right now, if there is one.
        mIsInSelectionMode = visibility;
        if (getViewHolder() != null && (getViewHolder() instanceof MessageOutgoingViewHolder)) {
            MessageOutgoingViewHolder holder = (MessageOutgoingViewHolder) getViewHolder();
            if (holder.getCheckBox() != null) {
                holder.getCheckBox().setVisibility(visibility ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void setViewSelected(Context context, boolean visibility) {
        // Selecting also turns the selection-mode flag on; deselecting leaves it to showCheckbox.
        // The tint itself is only applied to the currently attached view.
        mIsInSelectionMode = mIsInSelectionMode || visibility;
        if (getViewHolder() != null && (getViewHolder() instanceof MessageOutgoingViewHolder)) {
            MessageOutgoingViewHolder holder = (MessageOutgoingViewHolder) getViewHolder();
            if (holder.getSelectionView() != null) {
                // Selected views get the item_selected color and deselected ones a transparent
                // background; bindViewHolder does not reapply this tint.
                int color = visibility ? context.getResources().getColor(R.color.item_selected) :
                        context.getResources().getColor(android.R.color.transparent);
                holder.getSelectionView().setBackgroundColor(color);
            }
        }
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> flexibleAdapter, VH holder, int position, List<Object> payloads) {
        FlexibleAdapter adapter = flexibleAdapter;
        super.bindViewHolder(adapter, holder, position, payloads);

        Context context = holder.itemView.getContext();
        // Lets a MessageListAdapter note that this item's getDbPosition value is currently shown
        // at this adapter position.
        if (adapter instanceof MessageListAdapter) {
            ((MessageListAdapter) adapter).updatePositionMap(getDbPosition(), position);
        }

        if (holder.getCheckBox() != null) {
            holder.getCheckBox().setVisibility(mIsInSelectionMode ? View.VISIBLE : View.GONE);
            // The checked state comes from the adapter's selection, not from the item, so a
            // recycled holder shows the right state for its new position.
            holder.getCheckBox().setChecked(adapter.isSelected(position));
        }

        // Skipped when no color resource was set or the layout has no messageContent view, which
        // leaves the bubble's own background color.
        if (getBubbleBackgroundColor() > 0 && holder.mBubbleLayout != null) {
            // A BubbleFrameLayout's background is cast to BubbleDrawable and recolored directly.
            // Any other bubble background gets the color as a SRC_ATOP filter, which paints over
            // the drawable's opaque pixels and keeps its shape.
            if (holder.mBubbleLayout instanceof BubbleFrameLayout) {
                ((BubbleDrawable) holder.mBubbleLayout.getBackground()).setBubbleColor(
                        ContextCompat.getColor(holder.itemView.getContext(),
                                getBubbleBackgroundColor()));
            } else {
                holder.mBubbleLayout.getBackground().setColorFilter(
                        holder.mBubbleLayout.getContext().getResources().getColor(
                                getBubbleBackgroundColor()), PorterDuff.Mode.SRC_ATOP);
            }
        }

        if (holder.mTimeText != null) {
            holder.mTimeText.setText(DateUtils.getFormattedTime(context, getDate()));
        }

        // Status must run before read status: the status step decides whether the seen row is
        // visible, and the read step fills that row.
        setMessageStatus(holder);
        setMessageReadStatus(holder);
    }

    // Shows progress, check mark, retry button and seen layout according to the message status
    private void setMessageStatus(VH holder) {
        // showTimestamp sets the status row's visibility first; the retry cases below may override
        // it.
        if (holder.mStatusLayout != null) {
            holder.mStatusLayout.setVisibility(showTimestamp() ? View.VISIBLE : View.GONE);
        }

        // Every case sets each status view explicitly, because the holder may come from a message
        // with another status and would otherwise keep its old visibility.
        switch (getStatus()) {
            case 0:
                holder.mTimeText.setVisibility(View.VISIBLE);
                holder.mSendingProgress.setVisibility(View.GONE);
                holder.mSendingStatus.setVisibility(View.GONE);
                holder.mRetryButton.setVisibility(View.GONE);
                if (holder.mSeenLayout != null) {
                    holder.mSeenLayout.setVisibility(View.GONE);
                }
                break;
            // Statuses 1 and 100 look the same: only the progress indicator shows and the time is
            // hidden.
            case 1:
                holder.mSendingProgress.setVisibility(View.VISIBLE);
                holder.mTimeText.setVisibility(View.GONE);
                holder.mSendingStatus.setVisibility(View.GONE);
                holder.mRetryButton.setVisibility(View.GONE);
                if (holder.mSeenLayout != null) {
                    holder.mSeenLayout.setVisibility(View.GONE);
                }
                break;
            case 100:
                holder.mSendingProgress.setVisibility(View.VISIBLE);
                holder.mTimeText.setVisibility(View.GONE);
                holder.mSendingStatus.setVisibility(View.GONE);
                holder.mRetryButton.setVisibility(View.GONE);
                if (holder.mSeenLayout != null) {
                    holder.mSeenLayout.setVisibility(View.GONE);
                }
                break;
            // Statuses 8 and 13 show the retry button with the time and force the status row
            // visible even when timestamps are off, so the retry button can be reached.
            case 8:
            case 13:
                holder.mRetryButton.setVisibility(View.VISIBLE);
                holder.mTimeText.setVisibility(View.VISIBLE);
                holder.mSendingProgress.setVisibility(View.GONE);
                holder.mSendingStatus.setVisibility(View.GONE);
                if (holder.mSeenLayout != null) {
                    holder.mSeenLayout.setVisibility(View.GONE);
                }
                if (holder.mStatusLayout != null) {
                    holder.mStatusLayout.setVisibility(View.VISIBLE);
                }
                break;
            // Here the check mark is shown, unchecked, only when mDisplayCheckForSent is set.
            // Status 4 below uses the opposite rule and shows it checked only when the flag is
            // off.
            case 2:
                holder.mTimeText.setVisibility(View.VISIBLE);
                holder.mSendingProgress.setVisibility(View.GONE);
                holder.mSendingStatus.setVisibility(mDisplayCheckForSent ? View.VISIBLE : View.GONE);
                holder.mSendingStatus.setChecked(false);
                if (holder.mSeenLayout != null) {
                    holder.mSeenLayout.setVisibility(View.GONE);
                }
                holder.mRetryButton.setVisibility(View.GONE);
                break;
            case 4:
                holder.mTimeText.setVisibility(View.VISIBLE);
                holder.mSendingProgress.setVisibility(View.GONE);
                holder.mSendingStatus.setVisibility(mDisplayCheckForSent ? View.GONE : View.VISIBLE);
                holder.mSendingStatus.setChecked(true);
                if (holder.mSeenLayout != null) {
                    // Status 4 is the only status that can show the seen row, and only when
                    // read-status display is on.
                    holder.mSeenLayout.setVisibility(showReadStatus() ? View.VISIBLE : View.GONE);
                }
                holder.mRetryButton.setVisibility(View.GONE);
                break;
            case 3:
                holder.mTimeText.setVisibility(View.VISIBLE);
                holder.mSendingStatus.setVisibility(View.VISIBLE);
                // Status 3 always shows the check mark and makes it checked exactly when
                // mDisplayCheckForSent is set.
                holder.mSendingStatus.setChecked(mDisplayCheckForSent);
                if (holder.mSeenLayout != null) {
                    holder.mSeenLayout.setVisibility(View.GONE);
                }
                holder.mSendingProgress.setVisibility(View.GONE);
                holder.mRetryButton.setVisibility(View.GONE);
                break;
            // Unlisted statuses render like status 0, with only the time showing.
            default:
                holder.mTimeText.setVisibility(View.VISIBLE);
                holder.mSendingProgress.setVisibility(View.GONE);
                holder.mSendingStatus.setVisibility(View.GONE);
                if (holder.mSeenLayout != null) {
                    holder.mSeenLayout.setVisibility(View.GONE);
                }
                holder.mRetryButton.setVisibility(View.GONE);
                break;
        }
    }

    private void setMessageReadStatus(VH holder) {
        if (holder.mSeenLayout == null) {
            return;
        }

        // Avatars from a previous bind are removed before the early return, so a recycled row
        // never shows another message's readers.
        holder.mSeenLayout.removeAllViews();
        if (!mShowReadStatus || getParticipant() == null) {
            return;
        }
        List<Participant> participantList = getParticipant();

        for (Participant participant : participantList) {
            // Only participants with status 2 get an avatar, added in list order.
            if (participant.getStatus() == 2) {
                View v = generateReadStatusView(holder.itemView.getContext(), participant);
                if (v != null) {
                    holder.mSeenLayout.addView(v);
                }
            }
        }
    }

    private View generateReadStatusView(Context context, Participant participant) {

        // Inflated without a parent, so the row's own root layout parameters are dropped and
        // addView supplies the seen layout's defaults.
        View view = LayoutInflater.from(context).inflate(
                R.layout.layout_item_message_read_contact_image, null);

        if (view != null) {
            View avatar = view.findViewById(R.id.image);
            TextView initials = view.findViewById(R.id.initials);

            // The contact flag is true only for a positive contact id. The photo URI and the
            // name-or-URI text go to ImageUtils, which fills the avatar and initials views.
            ImageUtils.setAvatar((CornerRadiusImageView) avatar, initials, participant.getContactId() > 0, participant.getPhotoUri(),
                    participant.getNameOrUri(true));
        }

        return view;
    }
}
