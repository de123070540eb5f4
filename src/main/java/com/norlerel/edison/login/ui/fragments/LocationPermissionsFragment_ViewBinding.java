/*
 * Connects LocationPermissionsFragment to its inflated layout. The constructor fills the
 * fragment's five view fields from source by id and wires the button's clicks to the fragment's
 * onClick. unbind clears those fields and the listener. Binding is one-shot, so unbinding twice
 * throws.
 */
package com.norlerel.edison.login.ui.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import com.norlerel.ucc.R;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class LocationPermissionsFragment_ViewBinding implements Unbinder
{
    private LocationPermissionsFragment target;

    /**
     * Holds the button so unbind can remove its click listener after the fragment reference is
     * gone.
     */
    private View view2131362070;

    @UiThread
    public LocationPermissionsFragment_ViewBinding(final LocationPermissionsFragment target, View source)
    {
        this.target = target;

        View view;
        // Each lookup throws, naming the field, when source lacks the id or the view has the wrong
        // type, so no field is left null by a missing view.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'",
                TextView.class);
        target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'",
                TextView.class);
        target.mRationaleTitle = Utils.findRequiredViewAsType(source,
                com.norlerel.ucc.R.id.rationale_title, "field 'mRationaleTitle'",
                TextView.class);
        target.mAccessLocationRationale = Utils.findRequiredViewAsType(source,
                com.norlerel.ucc.R.id.access_location_rationale, "field 'mAccessLocationRationale'",
                TextView.class);
        // Fetched as a plain View because the same button feeds both mButton and the click
        // listener.
        view = Utils.findRequiredView(source, com.norlerel.ucc.R.id.button,
                "field 'mButton' and method 'onClick'");
        target.mButton = Utils.castView(view,
                com.norlerel.ucc.R.id.button, "field 'mButton'", Button.class);

        view2131362070 = view;
        // The debouncing listener ignores a click that follows another too closely, so a double
        // tap does not issue two permission requests.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind()
    {
        LocationPermissionsFragment target = this.target;
        // The target is nulled on the first unbind, so reaching this with null means a repeated
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitle = null;
        target.mText = null;
        target.mRationaleTitle = null;
        target.mAccessLocationRationale = null;
        target.mButton = null;

        // Removing the listener releases the anonymous class, and with it the fragment, from the
        // button.
        view2131362070.setOnClickListener(null);
        view2131362070 = null;
    }
}
