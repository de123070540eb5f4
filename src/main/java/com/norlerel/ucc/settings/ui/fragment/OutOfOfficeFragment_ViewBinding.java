/*
 * Binds the out-of-office settings layout to OutOfOfficeFragment. The constructor looks up each
 * view by id in source and assigns it to the matching fragment field, and unbind nulls those
 * fields again. No listeners are installed here, so any reaction to the switches, date and time
 * icons, or submit and cancel buttons is not wired by this binding. The fields are usable only
 * between construction and unbind, and a second unbind throws.
 */
package com.norlerel.ucc.settings.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class OutOfOfficeFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; a null value means the bindings were already
   * released.
   */
  private OutOfOfficeFragment target;

  /**
   * Must run on the UI thread. Each lookup fails with an exception that names the field when the
   * id is missing, and the typed lookups also fail when the view has a different class.
   */
  @UiThread
  public OutOfOfficeFragment_ViewBinding(OutOfOfficeFragment target, View source) {
    this.target = target;

    target.switchOutOfOffice = Utils.findRequiredViewAsType(source, R.id.switchOutOfOffice, "field 'switchOutOfOffice'", Switch.class);
    // loOutOfOffice, loForwardMyCalls and loAutomaticReplies use the untyped lookup, so these
    // fields accept whatever View is at those ids.
    target.loOutOfOffice = Utils.findRequiredView(source, R.id.loOutOfOffice, "field 'loOutOfOffice'");
    target.mTvFromDate = Utils.findRequiredViewAsType(source, R.id.tv_fromDate, "field 'mTvFromDate'", TextView.class);
    target.mTvFromTime = Utils.findRequiredViewAsType(source, R.id.tv_fromTime, "field 'mTvFromTime'", TextView.class);
    target.mTvToDate = Utils.findRequiredViewAsType(source, R.id.tv_toDate, "field 'mTvToDate'", TextView.class);
    target.mTvToTime = Utils.findRequiredViewAsType(source, R.id.tv_toTime, "field 'mTvToTime'", TextView.class);
    target.mIvFromDate = Utils.findRequiredViewAsType(source, R.id.iv_fromDateIcon, "field 'mIvFromDate'", ImageView.class);
    target.mIvFromTime = Utils.findRequiredViewAsType(source, R.id.iv_fromTimeIcon, "field 'mIvFromTime'", ImageView.class);
    target.mIvToDate = Utils.findRequiredViewAsType(source, R.id.iv_toDateIcon, "field 'mIvToDate'", ImageView.class);
    target.mIvToTime = Utils.findRequiredViewAsType(source, R.id.iv_toTimeIcon, "field 'mIvToTime'", ImageView.class);
    target.switchForwardMyCalls = Utils.findRequiredViewAsType(source, R.id.switchForwardMyCalls, "field 'switchForwardMyCalls'", Switch.class);
    target.loForwardMyCalls = Utils.findRequiredView(source, R.id.loForwardMyCalls, "field 'loForwardMyCalls'");
    // The forwarding spinner and edit text are bound together with their switch, so all three are
    // available as soon as binding finishes.
    target.spinnerForwardMyCalls = Utils.findRequiredViewAsType(source, R.id.spinnerForwardMyCalls, "field 'spinnerForwardMyCalls'", Spinner.class);
    target.etForwardMyCalls = Utils.findRequiredViewAsType(source, R.id.etForwardMyCalls, "field 'etForwardMyCalls'", EditText.class);
    target.switchDeclineMeeting = Utils.findRequiredViewAsType(source, R.id.switchDeclineMeeting, "field 'switchDeclineMeeting'", Switch.class);
    target.switchNoMeeting = Utils.findRequiredViewAsType(source, R.id.switchNoMeeting, "field 'switchNoMeeting'", Switch.class);
    target.switchAutomaticReplies = Utils.findRequiredViewAsType(source, R.id.switchAutomaticReplies, "field 'switchAutomaticReplies'", Switch.class);
    target.loAutomaticReplies = Utils.findRequiredView(source, R.id.loAutomaticReplies, "field 'loAutomaticReplies'");
    target.etInternalMessage = Utils.findRequiredViewAsType(source, R.id.etInternalMessage, "field 'etInternalMessage'", EditText.class);
    target.etExternalMessage = Utils.findRequiredViewAsType(source, R.id.etExternalMessage, "field 'etExternalMessage'", EditText.class);
    // The text-limit ids are bound to fields named mIMMessageTextSize and mEMMessageTextSize, so
    // field and id names differ for these two.
    target.mIMMessageTextSize = Utils.findRequiredViewAsType(source, R.id.etInternalMessageTextLimit, "field 'mIMMessageTextSize'", TextView.class);
    target.mEMMessageTextSize = Utils.findRequiredViewAsType(source, R.id.etExternalMessageTextLimit, "field 'mEMMessageTextSize'", TextView.class);
    target.switchReuseForExternal = Utils.findRequiredViewAsType(source, R.id.switchReuseForExternal, "field 'switchReuseForExternal'", Switch.class);
    target.mBtnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'mBtnSubmit'", Button.class);
    target.mBtnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'mBtnCancel'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OutOfOfficeFragment target = this.target;
    // Checking before clearing makes a repeated unbind fail fast with IllegalStateException
    // instead of silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears all twenty-five fields the constructor set, so after release the fragment no longer
    // holds any of the views.
    target.switchOutOfOffice = null;
    target.loOutOfOffice = null;
    target.mTvFromDate = null;
    target.mTvFromTime = null;
    target.mTvToDate = null;
    target.mTvToTime = null;
    target.mIvFromDate = null;
    target.mIvFromTime = null;
    target.mIvToDate = null;
    target.mIvToTime = null;
    target.switchForwardMyCalls = null;
    target.loForwardMyCalls = null;
    target.spinnerForwardMyCalls = null;
    target.etForwardMyCalls = null;
    target.switchDeclineMeeting = null;
    target.switchNoMeeting = null;
    target.switchAutomaticReplies = null;
    target.loAutomaticReplies = null;
    target.etInternalMessage = null;
    target.etExternalMessage = null;
    target.mIMMessageTextSize = null;
    target.mEMMessageTextSize = null;
    target.switchReuseForExternal = null;
    target.mBtnSubmit = null;
    target.mBtnCancel = null;
  }
}
