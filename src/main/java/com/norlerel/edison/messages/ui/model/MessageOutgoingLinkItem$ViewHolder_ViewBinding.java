/*
 * Wires a MessageOutgoingLinkItem.ViewHolder to its layout. The constructor fills the holder's
 * message, title, image and content-area fields from the source view. It also sends long clicks on
 * the content area to the holder's onLongClick and debounced retry-button clicks to its onClick.
 * The content area and retry button are kept in fields so that unbind can remove their listeners,
 * after clearing the four holder fields, and then hand off to the base unbind.
 */
package com.norlerel.edison.messages.ui.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public final class MessageOutgoingLinkItem$ViewHolder_ViewBinding extends MessageOutgoingViewHolder_ViewBinding {
    private MessageOutgoingLinkItem.ViewHolder target;

    private View view2131362918;

    private View view2131363286;

    @UiThread
    public MessageOutgoingLinkItem$ViewHolder_ViewBinding(final MessageOutgoingLinkItem.ViewHolder target,
                                                          View source) {
        super(target, source);
        this.target = target;
        // findRequiredViewAsType fails if the view is missing or is not of the given class, and
        // names the quoted field in that error.
        target.mMessage = Utils.findRequiredViewAsType(source, R.id.message, "field 'mMessage'",
                TextView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'",
                TextView.class);
        target.mImg = Utils.findRequiredViewAsType(source, R.id.img, "field 'mImg'",
                ImageView.class);
        View view;
        // The content area is both a holder field and the long-press target, so one lookup serves
        // both.
        view = Utils.findRequiredView(source, R.id.messageContent,
                "field 'mMessageContent' and method 'onLongClick'");
        target.mMessageContent = view;
        view2131362918 = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.onLongClick(p0);
            }
        });
        // The retry button is not stored on the holder; only its debounced click is bound.
        view = Utils.findRequiredView(source, R.id.retryButton, "method 'onClick'");
        view2131363286 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        MessageOutgoingLinkItem.ViewHolder target = this.target;
        // Unbinding twice throws, because target is nulled on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMessage = null;
        target.mTitle = null;
        target.mImg = null;
        target.mMessageContent = null;

        view2131362918.setOnLongClickListener(null);
        view2131362918 = null;
        view2131363286.setOnClickListener(null);
        view2131363286 = null;

        super.unbind();
    }
}
