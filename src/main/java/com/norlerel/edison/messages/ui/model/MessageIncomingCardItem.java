/*
 * Models an incoming message carrying a list of vCards in a FlexibleAdapter list. Setters store
 * the vCard list, whether the contact was added, and the conversation type. bindViewHolder pushes
 * these into a ContactCardView and a flag text, and styles the card by conversation type. Clicks
 * on the card go to the item click listener, and long clicks are left to the base holder.
 */
package com.norlerel.edison.messages.ui.model;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.norlerel.ucc.R;
import com.norlerel.ucc.core.widget.ContactCardView;
import com.norlerel.ucc.util.FileLogUtils;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import ezvcard.VCard;

import java.util.List;

public class MessageIncomingCardItem extends MessageIncomingModelItem<MessageIncomingCardItem.ViewHolder> {

    private String TAG = MessageIncomingCardItem.class.getSimpleName();
    /**
     * Defaults to false, so the added flag stays hidden unless setIsContactAdded(true) is called.
     */
    private boolean mIsContactAdded = false;
    private List<VCard> mVCardList;
    private int mMessageType;


    public MessageIncomingCardItem(String dataId) {
        super(dataId);
    }

    private List<VCard> getVCardList() {
        return mVCardList;
    }

    public void setVCardList(List<VCard> mVCardList) {
        this.mVCardList = mVCardList;
    }

    private boolean isContactAdded() {
        return mIsContactAdded;
    }

    public void setIsContactAdded(boolean isContactAdded) {
        this.mIsContactAdded = isContactAdded;
    }

    public void setConversationType(int conversationType) {
        mMessageType = conversationType;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_message_card_incoming;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, MessageIncomingCardItem.ViewHolder holder, int position, List payloads) {
        super.bindViewHolder(adapter, holder, position, payloads);
        // All card styling is skipped when the card view field is null, but the added flag is
        // still handled below.
        if (holder.mContactCard != null) {
            FileLogUtils.d(TAG, "In bindViewHolder(), VcardList is " + getVCardList());
            // The stored list is handed to the card as is, including when it was never set.
            holder.mContactCard.setContactCard(getVCardList());
            holder.mContactCard.setTintCard(R.color.share_contact_incoming_color);
            // The card background color comes from the base item's bubble color, while the tint
            // uses a fixed incoming color resource.
            holder.mContactCard.setCardBackgroundColor(getBubbleBackgroundColor());

            // Conversation type 2 gets a flat bubble without elevation; other types use the elevation dimension
            if (mMessageType == 2) {
                holder.mContactCard.setElevation(0);
                holder.mContactCard.setTranslationZ(0);
                holder.mContactCard.setBackgroundResource(R.drawable.message_bubble_other_background);
            } else {
                TypedValue typedValue = new TypedValue();
                // Resources are reached through the card view's own context, since this item keeps
                // no context field.
                holder.mContactCard.getContext().getResources().getValue(R.dimen.cgc_message_elevation, typedValue, true);
                holder.mContactCard.setElevation(typedValue.getFloat());
                holder.mContactCard.setTranslationZ(typedValue.getFloat());
            }
        }
        if (holder.mContactAddedFlag != null) {
            // Shown only when the contact is marked as added; GONE otherwise, so the flag takes no
            // space.
            holder.mContactAddedFlag.setVisibility(isContactAdded() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public boolean filter(String constraint) {
        // Case-insensitive substring match against the trimmed title; an item without a title
        // never matches any constraint.
        return getTitle() != null && getTitle().toLowerCase().trim()
                .contains(constraint.toLowerCase());
    }

    @Override
    public String toString() {
        return "MessageIncomingCardItem[" + super.toString() + "]";
    }

    final class ViewHolder extends MessageIncomingViewHolder {
        @BindView(R.id.contactCard)
        ContactCardView mContactCard;

        @BindView(R.id.contactAddedFlag)
        TextView mContactAddedFlag;

        ViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter,getScrollAnimatorType());
        }

        @OnClick(R.id.contactCard)
        @Override
        public void onClick(View view) {
            // Views other than the card go to the base holder. A card click reaches the item click
            // listener with the adapter position and data id, and is dropped when no listener is
            // set.
            if (view.getId() != R.id.contactCard) {
                super.onClick(view);
            } else if (getOnClickListener() != null) {
                getOnClickListener().onClick(view, getFlexibleAdapterPosition(), getDataId());
            }
        }

        @OnLongClick(R.id.contactCard)
        @Override
        public boolean onLongClick(View view) {
            // Long-press handling is left entirely to the base holder, whose result decides
            // whether the event is consumed.
            return super.onLongClick(view);
        }
    }
}
