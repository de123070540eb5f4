/*
 * Binds CallConnectingFragment's avatar, caller, line and control views to its fields within the
 * fragment's layout. Taps on speaker, Bluetooth, end call, keypad and dialer back all go to the
 * fragment's single onClick. Every lookup is required, so the layout must contain all of these ids
 * or construction fails. unbind may be called only once; it nulls the fields and removes the five
 * listeners, and from then on the fragment's null checks on txtCallerName and txtCallInfoLabel
 * take effect.
 */
package com.norlerel.edison.ui.call;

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

public class CallConnectingFragment_ViewBinding implements Unbinder {
  private CallConnectingFragment target;

  private View ibSpeakerView;

  private View btnBluetoothView;

  private View btnEndCallView;

  private View btnKeypadView;

  private View backButtonView;

  /**
   * Only a root-view constructor exists; the caller supplies the fragment's inflated view as
   * source.
   */
  @UiThread
  public CallConnectingFragment_ViewBinding(final CallConnectingFragment target, View source) {
    this.target = target;

    View view;
    // pictureBg is bound as a plain View, so no type check is applied to it.
    target.pictureBg = Utils.findRequiredView(source, R.id.pictureBg, "field 'pictureBg'");
    target.imgCaller = Utils.findRequiredViewAsType(source, R.id.imgCaller, "field 'imgCaller'", ImageView.class);
    target.tvPlaceHolder = Utils.findRequiredViewAsType(source, R.id.tvPlaceHolder, "field 'tvPlaceHolder'", TextView.class);
    target.ivUnknownUser = Utils.findRequiredViewAsType(source, R.id.ivUnknownUser, "field 'ivUnknownUser'", ImageView.class);
    target.txtCallerName = Utils.findRequiredViewAsType(source, R.id.txtCallerName, "field 'txtCallerName'", TextView.class);
    target.txtCallerDesignation = Utils.findRequiredViewAsType(source, R.id.txtCallerDesignation, "field 'txtCallerDesignation'", TextView.class);
    target.txtCallInfoLabel = Utils.findRequiredViewAsType(source, R.id.txtCallInfoLabel, "field 'txtCallInfoLabel'", TextView.class);
    target.txtLineType = Utils.findRequiredViewAsType(source, R.id.txtLineType, "field 'txtLineType'", TextView.class);
    target.txtLineInfo = Utils.findRequiredViewAsType(source, R.id.txtLineInfo, "field 'txtLineInfo'", TextView.class);
    // Speaker and Bluetooth are both fields and click targets, so each is stored on the fragment
    // and also kept here for unbind.
    view = Utils.findRequiredView(source, R.id.ibSpeaker, "field 'ibSpeaker' and method 'onClick'");
    target.ibSpeaker = view;
    ibSpeakerView = view;
    // Each listener captures the fragment and forwards the tapped view, whose id onClick switches
    // on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBLuetooth, "field 'btnBluetooth' and method 'onClick'");
    target.btnBluetooth = view;
    btnBluetoothView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.dialerLayout = Utils.findRequiredViewAsType(source, R.id.dialer_layout, "field 'dialerLayout'", LinearLayout.class);
    // End call, keypad and back button have no field on the fragment; they are kept only here so
    // unbind can remove their listeners.
    view = Utils.findRequiredView(source, R.id.btnEndCall, "method 'onClick'");
    btnEndCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnKeypad, "method 'onClick'");
    btnKeypadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.in_call_dialer_back_button, "method 'onClick'");
    backButtonView = view;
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
    // A second unbind throws because target is already null.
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
    target.btnBluetooth = null;
    target.dialerLayout = null;

    // Removing the listeners drops the anonymous objects that hold the fragment and stops taps
    // reaching onClick after its fields are null.
    ibSpeakerView.setOnClickListener(null);
    ibSpeakerView = null;
    btnBluetoothView.setOnClickListener(null);
    btnBluetoothView = null;
    btnEndCallView.setOnClickListener(null);
    btnEndCallView = null;
    btnKeypadView.setOnClickListener(null);
    btnKeypadView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
