/*
 * Holds the views shared by every outgoing message row: progress indicator, sent check mark,
 * bubble, retry button, time, status row and seen row. The constructor binds them with ButterKnife
 * right after the base holder is set up. ButterKnife binds by the runtime class, so subclass
 * fields annotated with BindView are filled in the same call.
 */
package com.norlerel.edison.messages.ui.model;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norlerel.ucc.R;
import com.norlerel.ucc.core.model.ItemViewHolder;
import com.norlerel.ucc.ui.models.AbstractModelItem;

import eu.davidea.flexibleadapter.FlexibleAdapter;

import javax.annotation.Nullable;

public class MessageOutgoingViewHolder extends ItemViewHolder {
    @BindView(R.id.progress) LinearLayout mSendingProgress;
    @BindView(R.id.sendingStatus) CheckBox mSendingStatus;
    /**
     * May be null when the layout has no messageContent view; callers check for null before
     * tinting.
     */
    @BindView(R.id.messageContent) @Nullable View mBubbleLayout;
    @BindView(R.id.retryButton) TextView mRetryButton;
    @BindView(R.id.time) TextView mTimeText;
    @BindView(R.id.outgoingStatusLayout) @Nullable ConstraintLayout mStatusLayout;
    @BindView(R.id.seenLayout) @Nullable LinearLayout mSeenLayout;

    protected MessageOutgoingViewHolder(View view, FlexibleAdapter adapter, AbstractModelItem.ScrollAnimatorType scrollAnimatorType) {
        super(view, adapter, scrollAnimatorType);
        ButterKnife.bind(this, view);
    }
}
