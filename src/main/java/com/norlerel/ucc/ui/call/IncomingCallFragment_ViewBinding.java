/*
 * Links the fragment's annotated fields to views found in the given root and routes clicks on the
 * video-accept, accept and reject buttons to the fragment's onClick through debouncing listeners.
 * The constructor does every lookup at once and fails if a required view is missing or has the
 * wrong type. unbind reverses this once, clearing each field and listener, and throws if called
 * again.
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

public class IncomingCallFragment_ViewBinding implements Unbinder {
  private IncomingCallFragment target;

  /**
   * The three view fields keep the clickable buttons so unbind can remove their listeners:
   * view7f0a0333 holds ibVideoAccept, view7f0a031a ibAccept and view7f0a032c ibReject.
   */
  private View view7f0a0333;

  private View view7f0a031a;

  private View view7f0a032c;

  @UiThread
  public IncomingCallFragment_ViewBinding(final IncomingCallFragment target, View source) {
    this.target = target;

    // Reused for each button, because each needs both its field cast and a click listener
    // attached.
    View view;
    target.pictureBg = Utils.findRequiredView(source, R.id.pictureBg, "field 'pictureBg'");
    target.imgCaller = Utils.findRequiredViewAsType(source, R.id.imgCaller, "field 'imgCaller'", ImageView.class);
    target.tvPlaceHolder = Utils.findRequiredViewAsType(source, R.id.tvPlaceHolder, "field 'tvPlaceHolder'", TextView.class);
    target.ivUnknownUser = Utils.findRequiredViewAsType(source, R.id.ivUnknownUser, "field 'ivUnknownUser'", ImageView.class);
    target.txtCallInfoLabel = Utils.findRequiredViewAsType(source, R.id.txtCallInfoLabel, "field 'txtCallInfoLabel'", TextView.class);
    target.txtCallerName = Utils.findRequiredViewAsType(source, R.id.txtCallerName, "field 'txtCallerName'", TextView.class);
    target.txtCallerDesignation = Utils.findRequiredViewAsType(source, R.id.txtCallerDesignation, "field 'txtCallerDesignation'", TextView.class);
    target.txtLineType = Utils.findRequiredViewAsType(source, R.id.txtLineType, "field 'txtLineType'", TextView.class);
    target.txtLineInfo = Utils.findRequiredViewAsType(source, R.id.txtLineInfo, "field 'txtLineInfo'", TextView.class);
    target.spacerAudioCall = Utils.findRequiredView(source, R.id.spacerAudioCall, "field 'spacerAudioCall'");
    target.spacerVideoCallLeft = Utils.findRequiredView(source, R.id.spacerVideoCallLeft, "field 'spacerVideoCallLeft'");
    target.spacerVideoCallRight = Utils.findRequiredView(source, R.id.spacerVideoCallRight, "field 'spacerVideoCallRight'");
    // The failure message names both the field and the method, so a missing view shows what
    // depended on it.
    view = Utils.findRequiredView(source, R.id.ibVideoAccept, "field 'btnAnswerVideoCall' and method 'onClick'");
    target.btnAnswerVideoCall = Utils.castView(view, R.id.ibVideoAccept, "field 'btnAnswerVideoCall'", ImageButton.class);
    view7f0a0333 = view;
    // All three buttons call the one onClick, which tells them apart by view ID.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibAccept, "field 'mAcceptButton' and method 'onClick'");
    target.mAcceptButton = Utils.castView(view, R.id.ibAccept, "field 'mAcceptButton'", ImageButton.class);
    view7f0a031a = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ibReject has no field in the fragment, so this reference is the only one kept for it.
    view = Utils.findRequiredView(source, R.id.ibReject, "method 'onClick'");
    view7f0a032c = view;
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
    // The local copy lets target be cleared first, and the null check makes a second unbind throw
    // instead of touching cleared views.
    IncomingCallFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pictureBg = null;
    target.imgCaller = null;
    target.tvPlaceHolder = null;
    target.ivUnknownUser = null;
    target.txtCallInfoLabel = null;
    target.txtCallerName = null;
    target.txtCallerDesignation = null;
    target.txtLineType = null;
    target.txtLineInfo = null;
    target.spacerAudioCall = null;
    target.spacerVideoCallLeft = null;
    target.spacerVideoCallRight = null;
    target.btnAnswerVideoCall = null;
    target.mAcceptButton = null;

    // Removing the listeners stops the buttons from calling the fragment after unbinding.
    view7f0a0333.setOnClickListener(null);
    view7f0a0333 = null;
    view7f0a031a.setOnClickListener(null);
    view7f0a031a = null;
    view7f0a032c.setOnClickListener(null);
    view7f0a032c = null;
  }
}
