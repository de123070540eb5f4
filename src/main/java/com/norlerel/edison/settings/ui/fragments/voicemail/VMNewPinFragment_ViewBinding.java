/*
 * Connects six of VMNewPinFragment's view fields to views under a given root. It sends clicks from
 * thirteen views to the fragment's single onViewClick method: verify, pinDigitChange, backspace
 * and the ten digit keys. Each clickable view is also kept in a private field so that unbind can
 * strip its listener. Construction binds and unbind releases; unbind may run only once.
 */
package com.norlerel.edison.settings.ui.fragments.voicemail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class VMNewPinFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null to detect a repeated call.
   */
  private VMNewPinFragment target;

  /**
   * Holds the verify view only so its listener can be removed in unbind. The twelve fields below
   * do the same, in order, for pinDigitChange, backspace and digits 0 through 9.
   */
  private View view7f0a0635;

  private View view7f0a0550;

  private View view7f0a0556;

  private View view7f0a0557;

  private View view7f0a0558;

  private View view7f0a0559;

  private View view7f0a055a;

  private View view7f0a055b;

  private View view7f0a055c;

  private View view7f0a055d;

  private View view7f0a055e;

  private View view7f0a055f;

  private View view7f0a0560;

  @UiThread
  public VMNewPinFragment_ViewBinding(final VMNewPinFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the view is missing or of the wrong type, so the layout must contain every id
    // looked up here.
    target.mPinHolderLayout = Utils.findRequiredViewAsType(source, R.id.pinHolderLayout, "field 'mPinHolderLayout'", LinearLayout.class);
    // Looked up as a plain View first because the same object serves both the field and the click
    // listener.
    view = Utils.findRequiredView(source, R.id.set_pincode_verify_img, "field 'mVerifyButton' and method 'onViewClick'");
    target.mVerifyButton = Utils.castView(view, R.id.set_pincode_verify_img, "field 'mVerifyButton'", ImageView.class);
    view7f0a0635 = view;
    // Every listener forwards to onViewClick, which switches on the clicked view's id. The
    // debouncing wrapper suppresses rapid repeat taps, so a double tap on verify reaches
    // onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mEnterNewPin = Utils.findRequiredViewAsType(source, R.id.enterNewPin, "field 'mEnterNewPin'", TextView.class);
    // This view is both a field, so the fragment can relabel and hide it, and a click source.
    view = Utils.findRequiredView(source, R.id.pinDigitChange, "field 'mPinDigitChange' and method 'onViewClick'");
    target.mPinDigitChange = Utils.castView(view, R.id.pinDigitChange, "field 'mPinDigitChange'", TextView.class);
    view7f0a0550 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // These two views get no listener; the fragment only shows, hides or updates them.
    target.mPinError = Utils.findRequiredViewAsType(source, R.id.pinError, "field 'mPinError'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    // Backspace and the digit keys have no field on the fragment, so each view is kept only here
    // for later listener removal.
    view = Utils.findRequiredView(source, R.id.pincode_backspace, "method 'onViewClick'");
    view7f0a0556 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // All ten digit keys share one handler. onViewClick finds the digit from the tapped key's
    // label, not from which listener fired.
    view = Utils.findRequiredView(source, R.id.pincode_number_0, "method 'onViewClick'");
    view7f0a0557 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pincode_number_1, "method 'onViewClick'");
    view7f0a0558 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pincode_number_2, "method 'onViewClick'");
    view7f0a0559 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pincode_number_3, "method 'onViewClick'");
    view7f0a055a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pincode_number_4, "method 'onViewClick'");
    view7f0a055b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pincode_number_5, "method 'onViewClick'");
    view7f0a055c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pincode_number_6, "method 'onViewClick'");
    view7f0a055d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pincode_number_7, "method 'onViewClick'");
    view7f0a055e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pincode_number_8, "method 'onViewClick'");
    view7f0a055f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Last of the digit keys. Adding a key would need a matching view field, listener and unbind
    // step, and its id in the fragment's click list.
    view = Utils.findRequiredView(source, R.id.pincode_number_9, "method 'onViewClick'");
    view7f0a0560 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the fields be cleared after the binding marks itself released.
    VMNewPinFragment target = this.target;
    // A second unbind call fails here instead of reaching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Only the six fields assigned in the constructor are cleared; backspace and the digit keys
    // were never stored on the fragment.
    target.mPinHolderLayout = null;
    target.mVerifyButton = null;
    target.mEnterNewPin = null;
    target.mPinDigitChange = null;
    target.mPinError = null;
    target.mProgressBar = null;

    // Each listener is detached before its reference is dropped, so the views stop calling into
    // the fragment.
    view7f0a0635.setOnClickListener(null);
    view7f0a0635 = null;
    view7f0a0550.setOnClickListener(null);
    view7f0a0550 = null;
    view7f0a0556.setOnClickListener(null);
    view7f0a0556 = null;
    view7f0a0557.setOnClickListener(null);
    view7f0a0557 = null;
    view7f0a0558.setOnClickListener(null);
    view7f0a0558 = null;
    view7f0a0559.setOnClickListener(null);
    view7f0a0559 = null;
    view7f0a055a.setOnClickListener(null);
    view7f0a055a = null;
    view7f0a055b.setOnClickListener(null);
    view7f0a055b = null;
    view7f0a055c.setOnClickListener(null);
    view7f0a055c = null;
    view7f0a055d.setOnClickListener(null);
    view7f0a055d = null;
    view7f0a055e.setOnClickListener(null);
    view7f0a055e = null;
    view7f0a055f.setOnClickListener(null);
    view7f0a055f = null;
    view7f0a0560.setOnClickListener(null);
    view7f0a0560 = null;
  }
}
