/*
 * Finds the incoming-call screen's views in an inflated layout and stores them in the fragment's
 * fields, using Butter Knife lookups that throw an exception naming the field when an id is
 * missing or has the wrong type. Seven clickable views get a debouncing listener, and each
 * listener forwards to the fragment's single onClick(View), which must tell the buttons apart by
 * view id. The constructor runs on the UI thread once the layout exists. unbind() undoes the work
 * by clearing the fragment fields and detaching every listener, and it may be called only once.
 */
package com.norlerel.edison.ui.call;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class IncomingCallFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being filled in. It is set to null by unbind(), which is how a second unbind()
   * call is detected.
   */
  private IncomingCallFragment target;

  /**
   * The click-bound views are also held here so unbind() can still remove their listeners after
   * the fragment's own fields are cleared.
   */
  private View videoAcceptView;

  private View acceptView;

  private View silentView;

  private View messageView;

  private View endAcceptBlockView;

  private View holdAcceptBlockView;

  private View rejectView;

  @UiThread
  public IncomingCallFragment_ViewBinding(final IncomingCallFragment target, View source) {
    this.target = target;

    // Reused for each clickable view, which is first looked up as a plain View and then cast where
    // the fragment keeps a typed field.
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
    // The description names both the field and the click method, so a missing view produces an
    // error that reports both uses.
    view = Utils.findRequiredView(source, R.id.ibVideoAccept, "field 'btnAnswerVideoCall' and method 'onClick'");
    target.btnAnswerVideoCall = Utils.castView(view, R.id.ibVideoAccept, "field 'btnAnswerVideoCall'", ImageButton.class);
    videoAcceptView = view;
    // The debouncing listener drops a click that arrives before the previous click has been
    // re-enabled on the main thread, so a fast double tap produces one onClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibAccept, "field 'mAcceptButton' and method 'onClick'");
    target.mAcceptButton = Utils.castView(view, R.id.ibAccept, "field 'mAcceptButton'", ImageButton.class);
    acceptView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibSilent, "field 'mSilentButton' and method 'onClick'");
    target.mSilentButton = Utils.castView(view, R.id.ibSilent, "field 'mSilentButton'", ImageButton.class);
    silentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mSilentButtonText = Utils.findRequiredViewAsType(source, R.id.ibSilent_text, "field 'mSilentButtonText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ibMessage, "field 'mMessageButton' and method 'onClick'");
    target.mMessageButton = Utils.castView(view, R.id.ibMessage, "field 'mMessageButton'", ImageButton.class);
    messageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mMessageTV = Utils.findRequiredViewAsType(source, R.id.tvMessage, "field 'mMessageTV'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ibEndAcceptBlock, "field 'ibEndAcceptBlock' and method 'onClick'");
    // This target is a LinearLayout rather than an ImageButton, so the whole block layout is the
    // click target.
    target.ibEndAcceptBlock = Utils.castView(view, R.id.ibEndAcceptBlock, "field 'ibEndAcceptBlock'", LinearLayout.class);
    endAcceptBlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.spacer_1 = Utils.findRequiredView(source, R.id.spacer_1, "field 'spacer_1'");
    target.spacer_2 = Utils.findRequiredView(source, R.id.spacer_2, "field 'spacer_2'");
    target.call_accept_block = Utils.findRequiredViewAsType(source, R.id.call_accept_block, "field 'call_accept_block'", LinearLayout.class);
    target.spacer_3 = Utils.findRequiredView(source, R.id.spacer_3, "field 'spacer_3'");
    view = Utils.findRequiredView(source, R.id.ibHoldAcceptBlock, "field 'ibHoldAcceptBlock' and method 'onClick'");
    target.ibHoldAcceptBlock = Utils.castView(view, R.id.ibHoldAcceptBlock, "field 'ibHoldAcceptBlock'", LinearLayout.class);
    holdAcceptBlockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.callEndBackground = Utils.findRequiredView(source, R.id.callEndBackground, "field 'callEndBackground'");
    // The reject view only gets a click listener and is not stored on the fragment, so rejectView
    // is the only reference to it.
    view = Utils.findRequiredView(source, R.id.ibReject, "method 'onClick'");
    rejectView = view;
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
    IncomingCallFragment target = this.target;
    // A second unbind() finds target already null and throws instead of clearing twice.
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
    target.mSilentButton = null;
    target.mSilentButtonText = null;
    target.mMessageButton = null;
    target.mMessageTV = null;
    target.ibEndAcceptBlock = null;
    target.spacer_1 = null;
    target.spacer_2 = null;
    target.call_accept_block = null;
    target.spacer_3 = null;
    target.ibHoldAcceptBlock = null;
    target.callEndBackground = null;

    // The anonymous listeners capture the fragment, so removing them stops views that outlive this
    // binding from keeping the fragment reachable.
    videoAcceptView.setOnClickListener(null);
    videoAcceptView = null;
    acceptView.setOnClickListener(null);
    acceptView = null;
    silentView.setOnClickListener(null);
    silentView = null;
    messageView.setOnClickListener(null);
    messageView = null;
    endAcceptBlockView.setOnClickListener(null);
    endAcceptBlockView = null;
    holdAcceptBlockView.setOnClickListener(null);
    holdAcceptBlockView = null;
    rejectView.setOnClickListener(null);
    rejectView = null;
  }
}
