/*
 * Connects a LinksContentViewHolder to its layout: it assigns the image, details, URL and checkbox
 * views. Debounced checkbox clicks go to onViewClick, and long presses on the links container go
 * to onViewLongClick. unbind clears the fields and detaches both listeners, and may run only once.
 */
package com.norlerel.edison.messages.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class LinksContentViewHolder_ViewBinding implements Unbinder
{
    private LinksContentViewHolder target;

    /**
     * Holds the checkbox view, and the next field holds the links container, so unbind can remove
     * their listeners.
     */
    private View view2131363361;

    private View view2131362785;

    @UiThread
    public LinksContentViewHolder_ViewBinding(final LinksContentViewHolder target, View source)
    {
        this.target = target;

        View view;
        target.mImageType = Utils.findRequiredViewAsType(source, R.id.imagetype, "field 'mImageType'", ImageView.class);
        target.mDetails = Utils.findRequiredViewAsType(source, R.id.details, "field 'mDetails'", TextView.class);
        target.mWebsiteUrl = Utils.findRequiredViewAsType(source, R.id.website_url, "field 'mWebsiteUrl'", TextView.class);
        // One lookup serves both the mSelectedFileBox field and its click handler; castView then
        // checks that the view is an ImageView.
        view = Utils.findRequiredView(source, R.id.selected_file_box, "field 'mSelectedFileBox' and method 'onViewClick'");
        target.mSelectedFileBox = Utils.castView(view, R.id.selected_file_box, "field 'mSelectedFileBox'", ImageView.class);
        view2131363361 = view;
        // Debouncing drops clicks that follow the previous one within the same main-thread pass,
        // so one tap toggles a selection only once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clickedView)
            {
                target.onViewClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.links_container, "method 'onViewLongClick'");
        view2131362785 = view;
        view.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View clickedView)
            {
                // The holder's return value is passed back; its onViewLongClick returns false on
                // every path, so the long press is never consumed.
                return target.onViewLongClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        LinksContentViewHolder target = this.target;
        // A second call finds target null and throws.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mImageType = null;
        target.mDetails = null;
        target.mWebsiteUrl = null;
        target.mSelectedFileBox = null;

        view2131363361.setOnClickListener(null);
        view2131363361 = null;
        view2131362785.setOnLongClickListener(null);
        view2131362785 = null;
    }
}
