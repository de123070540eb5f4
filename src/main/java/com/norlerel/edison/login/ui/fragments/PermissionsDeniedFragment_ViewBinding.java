/*
 * Connects PermissionsDeniedFragment to its inflated layout. The constructor fills the title, the
 * four permission lines and the button from source by id, and sends button clicks to the
 * fragment's onClick. unbind nulls those six fields and detaches the listener, and it may run only
 * once.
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

public class PermissionsDeniedFragment_ViewBinding implements Unbinder
{
    private PermissionsDeniedFragment target;

    /**
     * Kept so unbind can remove the button's listener after the fragment reference has been
     * cleared.
     */
    private View view2131362070;

    @UiThread
    public PermissionsDeniedFragment_ViewBinding(final PermissionsDeniedFragment target, View source)
    {
        this.target = target;

        View view;
        // Each lookup throws with the field's name if the id is missing from source or the view is
        // not a TextView, so setupUI can use the fields without null checks.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'",
                TextView.class);
        target.mPermissionContact = Utils.findRequiredViewAsType(source,
                com.norlerel.ucc.R.id.permission_contacts, "field 'mPermissionContact'",
                TextView.class);
        target.mPermissionLocation = Utils.findRequiredViewAsType(source,
                com.norlerel.ucc.R.id.permission_location, "field 'mPermissionLocation'",
                TextView.class);
        target.mPermissionMicrophone = Utils.findRequiredViewAsType(source,
                com.norlerel.ucc.R.id.permission_microphone, "field 'mPermissionMicrophone'",
                TextView.class);
        target.mPermissionPhone = Utils.findRequiredViewAsType(source,
                com.norlerel.ucc.R.id.permission_phone, "field 'mPermissionPhone'",
                TextView.class);
        // Looked up as a plain View since the button serves both the mButton field and the click
        // listener.
        view = Utils.findRequiredView(source, com.norlerel.ucc.R.id.button,
                "field 'mButton' and method 'onClick'");
        target.mButton = Utils.castView(view,
                com.norlerel.ucc.R.id.button, "field 'mButton'", Button.class);

        view2131362070 = view;
        // Debouncing drops a click that closely follows another, so a double tap triggers only one
        // settings action.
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
        PermissionsDeniedFragment target = this.target;
        // A null target shows the bindings were already cleared by an earlier unbind.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTitle = null;
        target.mPermissionContact = null;
        target.mPermissionLocation = null;
        target.mPermissionMicrophone = null;
        target.mPermissionPhone = null;
        target.mButton = null;

        // Detaching the listener stops the button from holding the anonymous class and, through
        // it, the fragment.
        view2131362070.setOnClickListener(null);
        view2131362070 = null;
    }
}
