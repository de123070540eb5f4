/*
 * Model for an outgoing message row that shows a list of vCards in a ContactCardView inside a
 * FlexibleAdapter list. The adapter builds a ViewHolder for item_message_card_outgoing through
 * createViewHolder and then calls bindViewHolder. After the parent's binding, bindViewHolder
 * passes the vCard list to the card and picks the card tint from the conversation bubble type.
 * Clicks on the card or the retry button go, with adapter position and data id, to the item's
 * click listener. Other clicks and all long clicks go to the parent holder.
 */
package com.norlerel.edison.messages.ui.model;

import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.norlerel.ucc.R;
import com.norlerel.ucc.core.widget.ContactCardView;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import ezvcard.VCard;

import java.util.List;

public class MessageOutgoingCardItem extends MessageOutgoingModelItem<MessageOutgoingCardItem.ViewHolder> {

    /**
     * Stays null until setVCardList is called, and is passed to the card unchanged on each bind.
     */
    private List<VCard> mVCardList;
    /**
     * Only the value 2 is tested in bindViewHolder; every other value, including the default 0,
     * gives message_type_other.
     */
    private int mConversationBubbleType;

    public MessageOutgoingCardItem(String dataId) {
        super(dataId);
    }

    private List<VCard> getVCardList() {
        return mVCardList;
    }

    public void setVCardList(List<VCard> vCardList) {
        this.mVCardList = vCardList;
    }

    public int getConversationBubbleType() {
        return mConversationBubbleType;
    }

    public void setConversationBubbleType(int conversationBubbleType) {
        this.mConversationBubbleType = conversationBubbleType;
    }

    @Override
    public ViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new ViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, ViewHolder holder, int position, List payloads) {
        super.bindViewHolder(adapter, holder, position, payloads);

        // The field is null once the binding has been unbound, so a bind after that skips the card
        // instead of throwing.
        if (holder.mContactCard != null) {
            holder.mContactCard.setContactCard(getVCardList());
            // Bubble type 2 gets the group chat tint
            if (getConversationBubbleType() == 2) {
                holder.mContactCard.setTintCard(R.color.message_type_ogc);
            } else {
                holder.mContactCard.setTintCard(R.color.message_type_other);
            }
        }
    }

    /**
     * Case-insensitive substring match against the trimmed title or subtitle. For example, title "
     * Hello Bob " with constraint "BOB" becomes "hello bob" containing "bob", so the result is
     * true. When both texts are null the result is false.
     */
    @Override
    public boolean filter(String constraint) {
        return (getTitle() != null && getTitle().toLowerCase().trim().contains(constraint.toLowerCase())) ||
               (getSubtitle() != null && getSubtitle().toLowerCase().trim().contains(constraint.toLowerCase()));
    }

    @Override
    public String toString() {
        return "MessageOutgoingCardItem[" + super.toString() + "]";
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_message_card_outgoing;
    }

    class ViewHolder extends MessageOutgoingViewHolder {

        @BindView(R.id.contactCard)
        ContactCardView mContactCard;

        ViewHolder(View view, FlexibleAdapter adapter) {
            // As an inner class, the holder reads the scroll animator type from the item that
            // creates it.
            super(view, adapter, MessageOutgoingCardItem.this.getScrollAnimatorType());
        }

        @OnClick({R.id.retryButton, R.id.contactCard})
        @Override
        public void onClick(View view) {
            // Card and retry clicks share one listener call, so the listener tells them apart by
            // view id.
            switch (view.getId()) {
                case R.id.contactCard:
                case R.id.retryButton:
                    if (MessageOutgoingCardItem.this.getOnClickListener() != null) {
                        MessageOutgoingCardItem.this.getOnClickListener()
                                .onClick(view, getFlexibleAdapterPosition(), MessageOutgoingCardItem.this.getDataId());
                    }
                    break;
                default:
                    super.onClick(view);
                    break;
            }
        }

        @OnLongClick(R.id.contactCard)
        @Override
        public boolean onLongClick(View view) {
            // The annotation binds the long click on contactCard; the handling itself is left to
            // the parent holder.
            return super.onLongClick(view);
        }
    }
}
