/*
 * Base class for incoming message items. It holds the sender, the display flags (sender name,
 * avatar, timestamp), a bubble color resource, the date and the section header, and binds them
 * into a MessageIncomingViewHolder. Subclasses call bindViewHolder first and then fill their own
 * content views. Selection state lives in mIsInSelectionMode: showCheckbox and setViewSelected
 * update whichever holder is attached at once, while bindViewHolder reapplies the state, plus the
 * adapter's selected positions, every time a row is rebound. Items are created neither draggable
 * nor swipeable.
 */
package com.norlerel.edison.messages.ui.model;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.norlerel.edison.messages.ui.adapter.MessageListAdapter;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.ui.customviews.BubbleDrawable;
import com.norlerel.ucc.ui.customviews.BubbleFrameLayout;
import com.norlerel.ucc.ui.models.AbstractModelItem;
import com.norlerel.ucc.util.DateUtils;
import com.norlerel.ucc.util.ImageUtils;
import com.norlerel.ucc.util.Utils;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.IFilterable;
import eu.davidea.flexibleadapter.items.IFlexible;
import eu.davidea.flexibleadapter.items.ISectionable;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public abstract class MessageIncomingModelItem<VH extends MessageIncomingViewHolder>
        extends AbstractModelItem<VH>
        implements ISectionable<VH, MessageHeaderItem>, IFilterable<String>, Serializable {

    private String TAG = MessageIncomingModelItem.class.getSimpleName();
    private Participant mSender;
    private boolean mShowSenderName = false;
    /**
     * Off by default; when the avatar is not shown, the sender name is hidden as well.
     */
    private boolean mShowAvatar = false;
    /**
     * On by default, so the time is shown unless a caller turns it off.
     */
    private boolean mShowTimestamp = true;
    private boolean mIsInSelectionMode = false;
    /**
     * A color resource id, not a color value; bind tints only when it is greater than zero, so the
     * default 0 keeps the bubble's own color.
     */
    @ColorRes
    private int mBubbleBackgroundColor;
    private long mDate;
    private MessageHeaderItem mHeaderItem;

    public MessageIncomingModelItem(String dataId) {
        super(dataId);
        setDraggable(false);
        setSwipeable(false);
    }

    public Participant getSender() {
        return mSender;
    }

    public void setSender(Participant sender) {
        mSender = sender;
    }

    public boolean showSenderName() {
        return mShowSenderName;
    }

    public void setShowSenderName(boolean showSenderName) {
        mShowSenderName = showSenderName;
    }

    public boolean showAvatar() {
        return mShowAvatar;
    }

    public void setShowAvatar(boolean showAvatar) {
        mShowAvatar = showAvatar;
    }

    private boolean showTimestamp() {
        return mShowTimestamp;
    }

    public void setShowTimestamp(boolean showTimestamp) {
        mShowTimestamp = showTimestamp;
    }

    public long getDate() {
        return mDate;
    }

    public void setDate(long date) {
        mDate = date;
    }

    public int getBubbleBackgroundColor() {
        return mBubbleBackgroundColor;
    }

    public void setBubbleBackgroundColor(@ColorRes int bubbleBackgroundColor) {
        mBubbleBackgroundColor = bubbleBackgroundColor;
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
     * Stores the mode for later binds and, if a holder is attached, shows or hides its checkbox at
     * once; with no holder, the next bind applies it.
     */
    public void showCheckbox(boolean isInSelectionMode) {
        mIsInSelectionMode = isInSelectionMode;
        if (getViewHolder() != null
                && getViewHolder() instanceof MessageIncomingViewHolder) {
            MessageIncomingViewHolder tempViewHolder =
                    (MessageIncomingViewHolder) getViewHolder();
            if (tempViewHolder.getCheckBox() != null) {
                tempViewHolder
                        .getCheckBox()
                        .setVisibility(isInSelectionMode ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Recolors only the currently attached holder. Selecting also turns mIsInSelectionMode on,
     * which bind uses for checkbox visibility; deselecting leaves it to showCheckbox.
     */
    public void setViewSelected(Context context, boolean isViewHolderSelected) {
        mIsInSelectionMode = mIsInSelectionMode || isViewHolderSelected;
        if (getViewHolder() != null
                && getViewHolder() instanceof MessageIncomingViewHolder) {
            MessageIncomingViewHolder tempViewHolder =
                    (MessageIncomingViewHolder) getViewHolder();
            if (tempViewHolder.getSelectionView() != null) {
                if (isViewHolderSelected) {
                    tempViewHolder
                            .getSelectionView()
                            .setBackgroundColor(
                                    context.getResources().getColor(R.color.item_selected));
                } else {
                    tempViewHolder
                            .getSelectionView()
                            .setBackgroundColor(
                                    context.getResources().getColor(android.R.color.transparent));
                }
            }
        }
    }

    @Override
    public void bindViewHolder(FlexibleAdapter<IFlexible> flexibleAdapter, VH holder, int position, List<Object> payloads) {
        FlexibleAdapter adapter = flexibleAdapter;
        super.bindViewHolder(adapter, holder, position, payloads);

        Context context = holder.itemView.getContext();

        boolean isMessageListAdapter = adapter instanceof MessageListAdapter;
        if (isMessageListAdapter) {
            MessageListAdapter adapter2 = (MessageListAdapter) adapter;
            // On every bind, passes the item's db position together with its current adapter
            // position to MessageListAdapter.
            adapter2.updatePositionMap(getDbPosition(), position);
        }

        if (holder.getCheckBox() != null) {
            holder.getCheckBox().setVisibility(mIsInSelectionMode ? View.VISIBLE : View.GONE);
            // The checked state comes from the adapter's selection at this position, not from the
            // item, so recycled rows show the right state.
            holder.getCheckBox().setChecked(adapter.isSelected(position));
        }

        // A BubbleFrameLayout has its background recolored as a BubbleDrawable; any other bubble
        // view gets a SRC_ATOP color filter, which paints the color only over the drawable's
        // non-transparent pixels.
        if (getBubbleBackgroundColor() > 0 && holder.mBubbleLayout != null) {
            if (holder.mBubbleLayout instanceof BubbleFrameLayout) {
                // Assumes a BubbleFrameLayout always carries a BubbleDrawable background;
                // otherwise this cast throws.
                BubbleDrawable background = (BubbleDrawable) holder.mBubbleLayout.getBackground();
                background.setBubbleColor(
                        ContextCompat.getColor(
                                holder.itemView.getContext(), getBubbleBackgroundColor()));
            } else {
                holder
                        .mBubbleLayout
                        .getBackground()
                        .setColorFilter(
                                holder.mBubbleLayout
                                        .getContext()
                                        .getResources()
                                        .getColor(getBubbleBackgroundColor()),
                                PorterDuff.Mode.SRC_ATOP);
            }
        }

        // There are three avatar cases. Shown: it gets the sender's photo and name, either of
        // which is null with no sender. In a MessageListAdapter whose conversation type is 0:
        // GONE, so it takes no space. Otherwise: INVISIBLE, so it keeps its space.
        if (showAvatar()) {
            ((MessageIncomingViewHolder) holder).mImageView.setVisibility(View.VISIBLE);
            ImageUtils.setAvatar(
                    ((MessageIncomingViewHolder) holder).mImageView,
                    getSender() != null ? getSender().getPhotoUri() : null,
                    getSender() != null ? getSender().getNameOrUri(true) : null);
        } else if (isMessageListAdapter
                && ((MessageListAdapter) adapter).getConversationType() == 0) {
            ((MessageIncomingViewHolder) holder).mImageView.setVisibility(View.GONE);
        } else {
            ((MessageIncomingViewHolder) holder).mImageView.setVisibility(View.INVISIBLE);
        }

        if (showAvatar()) {
            // The name appears only with the avatar, only when showSenderName is set and a sender
            // exists, and only if the display name is non-empty.
            String senderName = null;
            if (showSenderName() && getSender() != null) {
                senderName =
                        Utils.getParticipantDisplayName(
                                Collections.singletonList(getSender()), 0);
            }
            // Setting null text clears a name left behind by a recycled row before the view is
            // hidden.
            holder.mSenderTextView.setText(senderName);
            if (TextUtils.isEmpty(senderName)) {
                holder.mSenderTextView.setVisibility(View.GONE);
            } else {
                holder.mSenderTextView.setVisibility(View.VISIBLE);
            }
        } else {
            holder.mSenderTextView.setVisibility(View.GONE);
        }

        // The time view is optional in the layout, hence the null check.
        if (holder.mMessageTimeTextView != null) {
            if (showTimestamp()) {
                holder.mMessageTimeTextView.setVisibility(View.VISIBLE);
                holder.mMessageTimeTextView.setText(DateUtils.getFormattedTime(context, getDate()));
            } else {
                holder.mMessageTimeTextView.setVisibility(View.GONE);
            }
        }
    }
}
