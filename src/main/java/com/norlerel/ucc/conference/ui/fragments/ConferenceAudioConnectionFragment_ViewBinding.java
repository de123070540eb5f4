/*
 * Connects ConferenceAudioConnectionFragment's view fields to the inflated layout and sends the
 * three button clicks to its onClick. The constructor looks up each required view in source, casts
 * it to the field's type, and keeps its own reference to every clickable view. unbind depends on
 * those references: it clears the target, nulls the fragment's fields, then detaches the listeners
 * from the saved views. Each binding may be unbound once; a second call throws
 * IllegalStateException.
 */
package com.norlerel.ucc.conference.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class ConferenceAudioConnectionFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value marks the binding as already
   * cleared.
   */
  private ConferenceAudioConnectionFragment target;

  private View callInView;

  private View useThisPhoneView;

  private View customNumberView;

  @UiThread
  public ConferenceAudioConnectionFragment_ViewBinding(
      final ConferenceAudioConnectionFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.btn_call_in, "field 'mCallIn' and method 'onClick'");
    target.mCallIn = Utils.castView(view, R.id.btn_call_in, "field 'mCallIn'", TextView.class);
    callInView = view;
    // A debouncing listener, so a rapid repeat tap does not reach onClick twice; the clicked view
    // is passed through so onClick can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The custom-number field takes no listener, so it is bound directly and no view reference is
    // kept for unbind.
    target.mInputCustomNum = Utils.findRequiredViewAsType(source, R.id.et_custom_num, "field 'mInputCustomNum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_use_this_phone, "field 'mUseThisPhone' and method 'onClick'");
    target.mUseThisPhone = Utils.castView(view, R.id.btn_use_this_phone, "field 'mUseThisPhone'", TextView.class);
    useThisPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_custom_number, "field 'mCustomNumber' and method 'onClick'");
    target.mCustomNumber = Utils.castView(view, R.id.btn_custom_number, "field 'mCustomNumber'", TextView.class);
    customNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRecyclerCallMeAt = Utils.findRequiredViewAsType(source, R.id.recycler_call_me_at, "field 'mRecyclerCallMeAt'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConferenceAudioConnectionFragment target = this.target;
    // A null target means unbind already ran, so a second call fails instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCallIn = null;
    target.mInputCustomNum = null;
    target.mUseThisPhone = null;
    target.mCustomNumber = null;
    target.mRecyclerCallMeAt = null;

    // Listeners are removed through the saved views because the fragment's fields were nulled just
    // above.
    callInView.setOnClickListener(null);
    callInView = null;
    useThisPhoneView.setOnClickListener(null);
    useThisPhoneView = null;
    customNumberView.setOnClickListener(null);
    customNumberView = null;
  }
}
