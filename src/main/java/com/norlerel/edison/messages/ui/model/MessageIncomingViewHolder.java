/*
 * Holds the views shared by every incoming message row (bubble, avatar image, sender name and
 * time) and binds them with ButterKnife once ItemViewHolder's constructor has run. The bubble and
 * time views may be absent from a layout, in which case they stay null.
 */
package com.norlerel.edison.messages.ui.model;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norlerel.ucc.R;
import com.norlerel.ucc.core.model.ItemViewHolder;
import com.norlerel.ucc.core.widget.MultiImageView;
import com.norlerel.ucc.ui.models.AbstractModelItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import javax.annotation.Nullable;

public class MessageIncomingViewHolder extends ItemViewHolder {

    @Nullable
    @BindView(R.id.messageContent)
    View mBubbleLayout;

    @BindView(R.id.image)
    MultiImageView mImageView;

    @BindView(R.id.sender)
    TextView mSenderTextView;

    @Nullable
    @BindView(R.id.time)
    TextView mMessageTimeTextView;

    public MessageIncomingViewHolder(
            View view, FlexibleAdapter adapter, AbstractModelItem.ScrollAnimatorType type) {
        super(view, adapter, type);
        ButterKnife.bind(this, view);
    }
}
