/*
 * Binds the dialpad's views from an inflated layout into a DialpadFragment's fields and sends
 * their clicks and long clicks to the fragment's onClick and onLongClick. The constructor looks up
 * each required view by id, stores it on the target (casting some to ImageView or ImageButton),
 * keeps its own reference to every view that gets a listener, and attaches the listeners. unbind
 * later nulls the target's fields and then removes the listeners through those kept references.
 * unbind may run only once after construction, because a second call throws.
 */
package com.norlerel.edison.calls.ui.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;

public class DialpadFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value is how unbind detects that it has
   * already run.
   */
  private DialpadFragment target;

  /**
   * Each of these references is kept only so that unbind can detach listeners after the matching
   * target fields have been nulled.
   */
  private View button0View;
  private View button1View;
  private View button2View;
  private View button3View;
  private View button4View;
  private View button5View;
  private View button6View;
  private View button7View;
  private View button8View;
  private View button9View;
  private View buttonStarView;
  private View buttonHashView;
  private View ibDeleteView;
  private View ibKeyBoardView;
  private View ibCallVideoView;
  private View callDialerView;

  @UiThread
  public DialpadFragment_ViewBinding(final DialpadFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent from source; the description string only feeds
    // that error message. button0 gets both a click and a long-click handler.
    view = Utils.findRequiredView(source, R.id.button0, "field 'button0', method 'onClick', and method 'onLongClick'");
    target.button0 = view;
    button0View = view;
    // ButterKnife's DebouncingOnClickListener suppresses rapid repeat clicks before handing the
    // event to doClick, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The boolean from target.onLongClick is returned unchanged, so the fragment decides whether
    // the long press is consumed or also produces a normal click.
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
    // button1 is the only other digit with a long-click handler as well as a click handler.
    view = Utils.findRequiredView(source, R.id.button1, "field 'button1', method 'onClick', and method 'onLongClick'");
    target.button1 = view;
    button1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
    // The digits 2 to 9 and the star and hash keys get only a debounced click handler, all routed
    // to the same onClick, which must tell them apart by the view it receives.
    view = Utils.findRequiredView(source, R.id.button2, "field 'button2' and method 'onClick'");
    target.button2 = view;
    button2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button3, "field 'button3' and method 'onClick'");
    target.button3 = view;
    button3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button4, "field 'button4' and method 'onClick'");
    target.button4 = view;
    button4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button5, "field 'button5' and method 'onClick'");
    target.button5 = view;
    button5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button6, "field 'button6' and method 'onClick'");
    target.button6 = view;
    button6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button7, "field 'button7' and method 'onClick'");
    target.button7 = view;
    button7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button8, "field 'button8' and method 'onClick'");
    target.button8 = view;
    button8View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.button9, "field 'button9' and method 'onClick'");
    target.button9 = view;
    button9View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonStar, "field 'buttonStar' and method 'onClick'");
    target.buttonStar = view;
    buttonStarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonHash, "field 'buttonHash' and method 'onClick'");
    target.buttonHash = view;
    buttonHashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibDelete, "field 'ibDelete', method 'onClick', and method 'onLongClick'");
    // castView checks that the found view is an ImageView and fails with the field name if it is
    // not. ibDelete also gets a long-click handler.
    target.ibDelete = Utils.castView(view, R.id.ibDelete, "field 'ibDelete'", ImageView.class);
    ibDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View p0) {
        return target.onLongClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ibKeyBoard, "field 'ibKeyBoard' and method 'onClick'");
    target.ibKeyBoard = Utils.castView(view, R.id.ibKeyBoard, "field 'ibKeyBoard'", ImageButton.class);
    ibKeyBoardView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // ibCallAudio is bound as a field only, with no listener, so it has no kept reference and
    // unbind just nulls the field.
    target.ibCallAudio = Utils.findRequiredViewAsType(source, R.id.ibCallAudio, "field 'ibCallAudio'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.ibCallVideo, "field 'ibCallVideo' and method 'onClick'");
    target.ibCallVideo = Utils.castView(view, R.id.ibCallVideo, "field 'ibCallVideo'", ImageButton.class);
    ibCallVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The call_dialer id is stored in the field mCallDialer, so the id and field names differ.
    view = Utils.findRequiredView(source, R.id.call_dialer, "field 'mCallDialer' and method 'onClick'");
    target.mCallDialer = Utils.castView(view, R.id.call_dialer, "field 'mCallDialer'", ImageView.class);
    callDialerView = view;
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
    // Reading target into a local before clearing this.target lets the rest of the method null its
    // fields while a repeated call still throws.
    DialpadFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.button0 = null;
    target.button1 = null;
    target.button2 = null;
    target.button3 = null;
    target.button4 = null;
    target.button5 = null;
    target.button6 = null;
    target.button7 = null;
    target.button8 = null;
    target.button9 = null;
    target.buttonStar = null;
    target.buttonHash = null;
    target.ibDelete = null;
    target.ibKeyBoard = null;
    target.ibCallAudio = null;
    target.ibCallVideo = null;
    target.mCallDialer = null;

    // Listeners are removed through the kept view references because the target fields were just
    // nulled. setOnLongClickListener(null) is called only for button0, button1 and ibDelete, the
    // views that received one.
    button0View.setOnClickListener(null);
    button0View.setOnLongClickListener(null);
    button0View = null;
    button1View.setOnClickListener(null);
    button1View.setOnLongClickListener(null);
    button1View = null;
    button2View.setOnClickListener(null);
    button2View = null;
    button3View.setOnClickListener(null);
    button3View = null;
    button4View.setOnClickListener(null);
    button4View = null;
    button5View.setOnClickListener(null);
    button5View = null;
    button6View.setOnClickListener(null);
    button6View = null;
    button7View.setOnClickListener(null);
    button7View = null;
    button8View.setOnClickListener(null);
    button8View = null;
    button9View.setOnClickListener(null);
    button9View = null;
    buttonStarView.setOnClickListener(null);
    buttonStarView = null;
    buttonHashView.setOnClickListener(null);
    buttonHashView = null;
    ibDeleteView.setOnClickListener(null);
    ibDeleteView.setOnLongClickListener(null);
    ibDeleteView = null;
    ibKeyBoardView.setOnClickListener(null);
    ibKeyBoardView = null;
    ibCallVideoView.setOnClickListener(null);
    ibCallVideoView = null;
    callDialerView.setOnClickListener(null);
    callDialerView = null;
  }
}
