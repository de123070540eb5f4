/*
 * Sets the fragment's five view fields from the inflated layout and clears them again on unbind.
 * ButterKnife.bind in the fragment returns an instance of this class as its Unbinder.
 */
package com.norlerel.edison.settings.ui.fragments.voicemail;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

import eu.davidea.flipview.FlipView;

public class VoicemailPinSettingsFragment_ViewBinding implements Unbinder {
    private VoicemailPinSettingsFragment target;

    @UiThread
    public VoicemailPinSettingsFragment_ViewBinding(VoicemailPinSettingsFragment target, View source) {
        this.target = target;

        // Throws if the id is missing or the view has another type, and the error message names
        // the field.
        target.etPinOld = Utils.findRequiredViewAsType(source, R.id.etPinOld, "field 'etPinOld'", EditText.class);
        target.etPinNew = Utils.findRequiredViewAsType(source, R.id.etPinNew, "field 'etPinNew'", EditText.class);
        target.etPinConfirm = Utils.findRequiredViewAsType(source, R.id.etPinConfirm, "field 'etPinConfirm'", EditText.class);
        target.fvPinNew = Utils.findRequiredViewAsType(source, R.id.fvPinNew, "field 'fvPinNew'", FlipView.class);
        target.fvPinConfirm = Utils.findRequiredViewAsType(source, R.id.fvPinConfirm, "field 'fvPinConfirm'", FlipView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VoicemailPinSettingsFragment target = this.target;
        // A second unbind fails here, because the target was set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the reference means this binding no longer holds the fragment.
        this.target = null;

        target.etPinOld = null;
        target.etPinNew = null;
        target.etPinConfirm = null;
        target.fvPinNew = null;
        target.fvPinConfirm = null;
    }
}
