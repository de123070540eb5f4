/*
 * Wires a HeaderViewHolder to its layout: it assigns the header text view and routes clicks on the
 * show-more view to the holder's onClick, and unbind undoes both.
 */
package com.norlerel.edison.messages.ui.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class HeaderViewHolder_ViewBinding implements Unbinder
{
    private HeaderViewHolder target;

    /**
     * Kept only so unbind can remove the click listener from the show-more view.
     */
    private View view2131362724;

    @UiThread
    public HeaderViewHolder_ViewBinding(final HeaderViewHolder target, View source)
    {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the layout lacks the view or it has another type, so a
        // wrong layout fails here rather than later.
        target.mHeaderTextView = Utils.findRequiredViewAsType(source, R.id.tv_name_of_media, "field 'mHeaderTextView'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_show_more, "method 'onClick'");
        view2131362724 = view;
        // The debouncing listener drops clicks that follow the previous one within the same
        // main-thread pass.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        HeaderViewHolder target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mHeaderTextView = null;

        view2131362724.setOnClickListener(null);
        view2131362724 = null;
    }
}
