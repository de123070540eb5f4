/*
 * Connects VMOldPinFragment to its PIN-entry layout with Butterknife. The constructor looks up the
 * PIN holder layout, the info label and the verify image inside source and stores them in the
 * fragment's fields. It attaches click listeners to the verify image, the backspace key and the
 * ten digit keys, and each listener forwards to target.onViewClick. The views that carry listeners
 * are also kept in this object's own fields, so unbind can detach every listener and null every
 * reference in one pass. The constructor runs on the UI thread before the fragment uses its view
 * fields, and unbind may run only once after that.
 */
package com.norlerel.edison.settings.ui.fragments.voicemail;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class VMOldPinFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private VMOldPinFragment target;

  /**
   * The verify image, held here only so unbind can remove its click listener.
   */
  private View view7f0a0635;

  /**
   * The backspace key, kept so unbind can remove its listener.
   */
  private View view7f0a0556;

  /**
   * This field and the nine after it hold digit keys 0 through 9 in that order, so unbind can
   * remove their listeners.
   */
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

  /**
   * Each lookup throws IllegalStateException if source lacks the id, and the error message names
   * the quoted description string.
   */
  @UiThread
  public VMOldPinFragment_ViewBinding(final VMOldPinFragment target, View source) {
    this.target = target;

    View view;
    target.mPinHolderLayout = Utils.findRequiredViewAsType(source, R.id.pinHolderLayout, "field 'mPinHolderLayout'", LinearLayout.class);
    // The verify image is both a field and a click target, so it is fetched once and then cast and
    // wired.
    view = Utils.findRequiredView(source, R.id.set_pincode_verify_img, "field 'mVerifyButton' and method 'onViewClick'");
    // castView throws IllegalStateException if the found view is not an ImageView.
    target.mVerifyButton = Utils.castView(view, R.id.set_pincode_verify_img, "field 'mVerifyButton'", ImageView.class);
    view7f0a0635 = view;
    // The listener is debounced, so a rapid repeat tap is dropped before it reaches the fragment.
    // Every handler passes the clicked view, so onViewClick tells the keys apart by v's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.mInfoText = Utils.findRequiredViewAsType(source, R.id.setupInfoLabel, "field 'mInfoText'", TextView.class);
    // Backspace and the digit keys only take clicks; the fragment holds no field for them.
    view = Utils.findRequiredView(source, R.id.pincode_backspace, "method 'onViewClick'");
    view7f0a0556 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pincode_number_0, "method 'onViewClick'");
    view7f0a0557 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pincode_number_1, "method 'onViewClick'");
    view7f0a0558 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pincode_number_2, "method 'onViewClick'");
    view7f0a0559 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pincode_number_3, "method 'onViewClick'");
    view7f0a055a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pincode_number_4, "method 'onViewClick'");
    view7f0a055b = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pincode_number_5, "method 'onViewClick'");
    view7f0a055c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pincode_number_6, "method 'onViewClick'");
    view7f0a055d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pincode_number_7, "method 'onViewClick'");
    view7f0a055e = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pincode_number_8, "method 'onViewClick'");
    view7f0a055f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.pincode_number_9, "method 'onViewClick'");
    view7f0a0560 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VMOldPinFragment target = this.target;
    // A second unbind fails here instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's view fields stops it from holding on to the destroyed layout.
    target.mPinHolderLayout = null;
    target.mVerifyButton = null;
    target.mInfoText = null;

    // Removing each listener drops the anonymous listener objects, which capture target; each
    // field is then set to null.
    view7f0a0635.setOnClickListener(null);
    view7f0a0635 = null;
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
