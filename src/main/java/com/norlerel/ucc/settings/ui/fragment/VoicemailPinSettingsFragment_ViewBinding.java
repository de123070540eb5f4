/*
 * Binds the six PIN views of VoicemailPinSettingsFragment to its fields by resource id, and clears
 * them again in unbind. The fragment's ButterKnife.bind call yields this object as its Unbinder.
 */
package com.norlerel.ucc.settings.ui.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class VoicemailPinSettingsFragment_ViewBinding implements Unbinder {
  private VoicemailPinSettingsFragment target;

  @UiThread
  public VoicemailPinSettingsFragment_ViewBinding(VoicemailPinSettingsFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the layout or the view is not of the
    // given class, so a layout change breaks this at bind time rather than later.
    target.etPinOld = Utils.findRequiredViewAsType(source, R.id.etPinOld, "field 'etPinOld'", EditText.class);
    target.etPinNew = Utils.findRequiredViewAsType(source, R.id.etPinNew, "field 'etPinNew'", EditText.class);
    target.etPinConfirm = Utils.findRequiredViewAsType(source, R.id.etPinConfirm, "field 'etPinConfirm'", EditText.class);
    target.cboldPin = Utils.findRequiredViewAsType(source, R.id.cbold_pin, "field 'cboldPin'", ImageView.class);
    target.cbNewPin = Utils.findRequiredViewAsType(source, R.id.cbnew_pin, "field 'cbNewPin'", ImageView.class);
    target.cbConfirmPin = Utils.findRequiredViewAsType(source, R.id.cbPinConfirm, "field 'cbConfirmPin'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VoicemailPinSettingsFragment target = this.target;
    // A second unbind throws, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment's fields are null, so any click handler that runs after
    // onDestroyView would fail on them.
    target.etPinOld = null;
    target.etPinNew = null;
    target.etPinConfirm = null;
    target.cboldPin = null;
    target.cbNewPin = null;
    target.cbConfirmPin = null;
  }
}
