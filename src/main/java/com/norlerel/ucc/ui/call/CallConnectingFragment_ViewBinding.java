/*
 * Sets CallConnectingFragment's view fields from the fragment view inflated in
 * BaseFragment.onCreateView. It wires the speaker and end-call buttons to the fragment's
 * onClick(View) through debouncing listeners. unbind nulls every field and removes both listeners,
 * and can run only once per binding.
 */
package com.norlerel.ucc.ui.call;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class CallConnectingFragment_ViewBinding implements Unbinder {
  private CallConnectingFragment target;

  /**
   * Both button views are kept only so unbind can remove their listeners.
   */
  private View speakerView;

  private View endCallView;

  @UiThread
  public CallConnectingFragment_ViewBinding(final CallConnectingFragment target, View source) {
    this.target = target;

    View view;
    // pictureBg is found without a type cast because its field is typed as a plain View.
    target.pictureBg = Utils.findRequiredView(source, R.id.pictureBg, "field 'pictureBg'");
    target.imgCaller = Utils.findRequiredViewAsType(source, R.id.imgCaller, "field 'imgCaller'", ImageView.class);
    target.tvPlaceHolder = Utils.findRequiredViewAsType(source, R.id.tvPlaceHolder, "field 'tvPlaceHolder'", TextView.class);
    target.ivUnknownUser = Utils.findRequiredViewAsType(source, R.id.ivUnknownUser, "field 'ivUnknownUser'", ImageView.class);
    target.txtCallerName = Utils.findRequiredViewAsType(source, R.id.txtCallerName, "field 'txtCallerName'", TextView.class);
    target.txtCallerDesignation = Utils.findRequiredViewAsType(source, R.id.txtCallerDesignation, "field 'txtCallerDesignation'", TextView.class);
    target.txtCallInfoLabel = Utils.findRequiredViewAsType(source, R.id.txtCallInfoLabel, "field 'txtCallInfoLabel'", TextView.class);
    target.txtLineType = Utils.findRequiredViewAsType(source, R.id.txtLineType, "field 'txtLineType'", TextView.class);
    target.txtLineInfo = Utils.findRequiredViewAsType(source, R.id.txtLineInfo, "field 'txtLineInfo'", TextView.class);
    // A single lookup feeds both the field and the listener, so a missing view reports both uses.
    view = Utils.findRequiredView(source, R.id.ibSpeaker, "field 'ibSpeaker' and method 'onClick'");
    target.ibSpeaker = Utils.castView(view, R.id.ibSpeaker, "field 'ibSpeaker'", ImageButton.class);
    speakerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The end-call button has no field in the fragment; it is looked up only to attach the click
    // listener.
    view = Utils.findRequiredView(source, R.id.btnEndCall, "method 'onClick'");
    endCallView = view;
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
    CallConnectingFragment target = this.target;
    // Nulling target first makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pictureBg = null;
    target.imgCaller = null;
    target.tvPlaceHolder = null;
    target.ivUnknownUser = null;
    target.txtCallerName = null;
    target.txtCallerDesignation = null;
    target.txtCallInfoLabel = null;
    target.txtLineType = null;
    target.txtLineInfo = null;
    target.ibSpeaker = null;

    // Listener removal comes after the fields are cleared, and it releases the listeners'
    // references to the fragment.
    speakerView.setOnClickListener(null);
    speakerView = null;
    endCallView.setOnClickListener(null);
    endCallView = null;
  }
}
