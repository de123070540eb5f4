/*
 * Connects VoicemailRecordingFragment to its layout. The constructor looks up each bound view in a
 * root view, stores it in the fragment's fields, and routes clicks on the save and delete buttons
 * to the fragment's onClick; unbind later undoes all of it.
 */
package com.norlerel.ucc.voicemail.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.edison.ui.customviews.GreetingRecorder;
import com.norlerel.ucc.R;

public class VoicemailRecordingFragment_ViewBinding implements Unbinder {
  private VoicemailRecordingFragment target;

  private View view7f0a00b9;

  private View view7f0a00b7;

  /**
   * Each lookup fails if the layout lacks the id or the view has the wrong type. The two button
   * views are also kept here so unbind can detach their listeners.
   */
  @UiThread
  public VoicemailRecordingFragment_ViewBinding(final VoicemailRecordingFragment target,
      View source) {
    this.target = target;
    View view;

    target.viewRecorder = Utils.findRequiredView(source, R.id.viewRecorder, "field 'viewRecorder'");
    target.mGreetingRecorder = Utils.findRequiredViewAsType(source, R.id.greetingRecorder, "field 'mGreetingRecorder'"
        , GreetingRecorder.class);
    target.etTitle = Utils.findRequiredViewAsType(source, R.id.etTitle, "field 'etTitle'",
        EditText.class);
    view = Utils.findRequiredView(source, R.id.bSave, "field 'mSaveButton' and method 'onClick'");
    target.mSaveButton = Utils.castView(view, R.id.bSave, "field 'mSaveButton'", Button.class);
    view7f0a00b9 = view;
    // DebouncingOnClickListener filters rapid repeated clicks before forwarding a click to the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bDelete, "field 'mDeleteButton' and method 'onClick'");
    target.mDeleteButton = Utils.castView(view, R.id.bDelete, "field 'mDeleteButton'", Button.class);
    view7f0a00b7 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VoicemailRecordingFragment target = this.target;
    // A second call throws. Unbinding clears the fragment's view fields and removes both button
    // listeners, so the old views no longer reference the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewRecorder = null;
    target.mGreetingRecorder = null;
    target.etTitle = null;
    target.mSaveButton = null;
    target.mDeleteButton = null;

    view7f0a00b9.setOnClickListener(null);
    view7f0a00b9 = null;
    view7f0a00b7.setOnClickListener(null);
    view7f0a00b7 = null;
  }
}
