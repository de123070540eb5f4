/*
 * Connects CallPermissionsFragment to its inflated layout. The constructor fills the fragment's
 * six view fields from source by id and routes clicks on the button to the fragment's onClick.
 * unbind undoes all of this. The object keeps the fragment and the button so unbind can clear
 * them, and a second unbind throws.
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

public class CallPermissionsFragment_ViewBinding implements Unbinder
{
    private CallPermissionsFragment target;

    /**
     * Keeps the button so that unbind can detach its listener after the fragment reference has
     * been dropped.
     */
    private View view2131362070;

    @UiThread
    public CallPermissionsFragment_ViewBinding(final CallPermissionsFragment target, View source)
    {
        this.target = target;

        View view;
        // Each lookup throws an exception naming the field if source lacks the id or the view has
        // another type, so the fragment never receives a null view here.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'",
                TextView.class);
        target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'",
                TextView.class);
        target.mRationaleTitle = Utils.findRequiredViewAsType(source,
                com.norlerel.ucc.R.id.rationale_title, "field 'mRationaleTitle'",
                TextView.class);
        target.mManageCallsRationale = Utils.findRequiredViewAsType(source,
                com.norlerel.ucc.R.id.manage_calls_rationale, "field 'mManageCallsRationale'",
                TextView.class);
        target.mRecordAudioRationale = Utils.findRequiredViewAsType(source,
                com.norlerel.ucc.R.id.record_audio_rationale, "field 'mRecordAudioRationale'",
                TextView.class);
        // The button is fetched as a plain View first because the same view serves both the
        // mButton field and the click listener.
        view = Utils.findRequiredView(source, com.norlerel.ucc.R.id.button,
                "field 'mButton' and method 'onClick'");
        target.mButton = Utils.castView(view,
                com.norlerel.ucc.R.id.button, "field 'mButton'", Button.class);

        view2131362070 = view;
        // The debouncing listener drops a click that arrives right after another, so a quick
        // double tap starts only one permission request.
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
        CallPermissionsFragment target = this.target;
        // A null target means unbind has already run, so a second call fails here.
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTitle = null;
        target.mText = null;
        target.mRationaleTitle = null;
        target.mManageCallsRationale = null;
        target.mRecordAudioRationale = null;
        target.mButton = null;

        // Detaching the listener stops the anonymous class from keeping the fragment reachable
        // through the button after unbinding.
        view2131362070.setOnClickListener(null);
        view2131362070 = null;
    }
}
