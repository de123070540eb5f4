/*
 * Wires a MessageOutgoingItem.ViewHolder to its layout. The constructor looks up the message text
 * view and the retry button, stores the text view on the holder, and routes long clicks on it and
 * retry clicks to the holder's onLongClick and onClick. Both views are kept in fields so that
 * unbind can detach their listeners, clear the holder's field and then release the base bindings.
 */
package com.norlerel.edison.messages.ui.model;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public final class MessageOutgoingItem$ViewHolder_ViewBinding extends MessageOutgoingViewHolder_ViewBinding {
    private MessageOutgoingItem.ViewHolder target;

    private View view2131362914;

    private View view2131363286;

    @UiThread
    public MessageOutgoingItem$ViewHolder_ViewBinding(final MessageOutgoingItem.ViewHolder target, View source) {
        super(target, source);
        this.target = target;
        View view;
        // findRequiredView fails if the layout lacks this view, and the quoted string names the
        // field and method in that error.
        view = Utils.findRequiredView(source, R.id.message, "field 'mMessageTextView' and method 'onLongClick'");
        target.mMessageTextView = Utils.castView(view, R.id.message, "field 'mMessageTextView'", TextView.class);
        view2131362914 = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                return target.onLongClick(p0);
            }
        });
        // The retry button is not stored on the holder; only its click is bound, through a
        // debouncing listener that drops rapid repeat taps.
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
        MessageOutgoingItem.ViewHolder target = this.target;
        // A second unbind finds target already null and throws, so each binding must be unbound
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mMessageTextView = null;

        view2131362914.setOnLongClickListener(null);
        view2131362914 = null;
        view2131363286.setOnClickListener(null);
        view2131363286 = null;

        // This class's fields and listeners are cleared before the base unbind runs.
        super.unbind();
    }
}
