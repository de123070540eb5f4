/*
 * Connects an InCallFragment to the views of its call-screen layout. The constructor looks up each
 * required view by resource id and stores it in a field of the fragment. It also wires click and
 * touch callbacks that forward to the fragment's onClick, buttonClickEvent and onDialPadTouchEvent
 * handlers. Every view that gets a listener is also kept in a field of this object, because unbind
 * needs it again to detach that listener. The expected order is one construction against a source
 * view and then exactly one unbind; a second unbind throws.
 */
package com.norlerel.edison.ui.call;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norlerel.edison.core.widget.EllipsizeTextView;
import com.norlerel.ucc.R;
import com.norlerel.ucc.core.widget.MultiImageView;
import com.norlerel.ucc.ui.customviews.KeypadlessKeypad;

/**
 * Holds the fragment plus one View for each listener it installs. Lookups that install no listener
 * are written straight into the fragment and not kept here, since unbind only has to null them
 * there.
 */
public class InCallFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and it also acts as the "already unbound" flag:
   * unbind reads it, throws when it is null, then clears it.
   */
  private InCallFragment target;

  /**
   * Same view the fragment keeps in btnAddVideoCall. It is held here under its layout id name so
   * unbind can still remove its click listener after the fragment field is nulled.
   */
  private View btnVideoUpgradeCallView;

  private View btnBLuetoothView;

  private View btnSwitchDeviceView;

  private View btnKeypadView;

  private View btnSpeakerView;

  private View btnMuteView;

  private View btnMoreView;

  private View btnEndCallView;

  private View btnEndAndTransferCallView;

  private View btnAudioHoldCallView;

  private View backButtonView;

  private View btnAddPplView;

  private View meetingInfoView;

  private View btnTransferCallView;

  /**
   * This view and the next three are held only here; the fragment gets no field for them, so this
   * object is the only place their listeners can be reached for removal.
   */
  private View inCallDialerBackButtonView;

  private View btnEndCallDialerView;

  private View layoutDialerParentView;

  private View dialerView;

  /**
   * This key, the hash key and the ten digit keys after it each get both a click and a touch
   * listener, so unbind must clear both on each.
   */
  private View btnAteriskView;

  private View btnHashView;

  private View btnZeroView;

  private View btnOneView;

  private View btnTwoView;

  private View btnThreeView;

  private View btnFourView;

  private View btnFiveView;

  private View btnSixView;

  private View btnSevenView;

  private View btnEightView;

  private View btnNineView;

  /**
   * Delete key: it gets a click listener only, unlike the dial keys, so unbind clears just that
   * one.
   */
  private View ibDeleteView;

  /**
   * Binds views strictly in the order written. A lookup that fails throws out of the constructor,
   * leaving the fields and listeners already set in place, and no binding object comes back to
   * undo them. The lint suppression covers the touch listeners set on the dial keys without any
   * performClick call here.
   */
  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public InCallFragment_ViewBinding(InCallFragment target, View source) {
    // Stored before any lookup so unbind's guard works. The listeners below capture the parameter,
    // not this field, so clearing the field later does not cut them off from the fragment.
    this.target = target;

    // One scratch variable is reused for every view that gets a listener. Each block must copy it
    // into its own field before the next lookup overwrites it.
    View view;
    // findRequiredViewAsType throws IllegalStateException when the id is missing from source or
    // the view is not of the given class. The quoted description names the field in that message.
    target.inCallUiLayout = Utils.findRequiredViewAsType(source, R.id.inCallUiLayout, "field 'inCallUiLayout'", ConstraintLayout.class);
    // Kept as a plain View, so no type check applies here, unlike the typed lookups around it.
    target.pictureBg = Utils.findRequiredView(source, R.id.pictureBg, "field 'pictureBg'");
    target.imgCaller = Utils.findRequiredViewAsType(source, R.id.imgCaller, "field 'imgCaller'", ImageView.class);
    target.ivPictureShader = Utils.findRequiredViewAsType(source, R.id.ivPictureShader, "field 'ivPictureShader'", ImageView.class);
    target.tvPlaceHolder = Utils.findRequiredViewAsType(source, R.id.tvPlaceHolder, "field 'tvPlaceHolder'", TextView.class);
    target.ivUnknownUser = Utils.findRequiredViewAsType(source, R.id.ivUnknownUser, "field 'ivUnknownUser'", ImageView.class);
    target.txtCallerName = Utils.findRequiredViewAsType(source, R.id.txtCallerName, "field 'txtCallerName'", TextView.class);
    target.txtCallerDesignation = Utils.findRequiredViewAsType(source, R.id.txtCallerDesignation, "field 'txtCallerDesignation'", TextView.class);
    target.txtCallInfoLabel = Utils.findRequiredViewAsType(source, R.id.txtCallInfoLabel, "field 'txtCallInfoLabel'", TextView.class);
    target.txtLineType = Utils.findRequiredViewAsType(source, R.id.txtLineType, "field 'txtLineType'", TextView.class);
    target.txtLineInfo = Utils.findRequiredViewAsType(source, R.id.txtLineInfo, "field 'txtLineInfo'", TextView.class);
    target.tvCallTime = Utils.findRequiredViewAsType(source, R.id.tvCallTime, "field 'tvCallTime'", TextView.class);
    // The layout id is btnVideoUpgradeCall but the fragment field is btnAddVideoCall. Renaming
    // either side means updating the id here, the description string and both fields.
    view = Utils.findRequiredView(source, R.id.btnVideoUpgradeCall, "field 'btnAddVideoCall' and method 'onClick'");
    target.btnAddVideoCall = view;
    btnVideoUpgradeCallView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click has
    // not yet been released on the main thread. That gate is shared by all such listeners, so
    // tapping, for example, mute and then end call within the same frame yields only the first
    // onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every call-control button shares this one handler, so target.onClick has to tell them
        // apart by the id of v.
        target.onClick(v);
      }
    });
    // Same forward-to-onClick wiring as above; here the id, fragment field and binding field all
    // use the name btnBLuetooth as written.
    view = Utils.findRequiredView(source, R.id.btnBLuetooth, "field 'btnBLuetooth' and method 'onClick'");
    target.btnBLuetooth = view;
    btnBLuetoothView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSwitchDevice, "field 'btnSwitchDevice' and method 'onClick'");
    target.btnSwitchDevice = view;
    btnSwitchDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnKeypad, "field 'btnKeypad' and method 'onClick'");
    target.btnKeypad = view;
    btnKeypadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSpeaker, "field 'btnSpeaker' and method 'onClick'");
    target.btnSpeaker = view;
    btnSpeakerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMute, "field 'btnMute' and method 'onClick'");
    target.btnMute = view;
    btnMuteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnMore, "field 'btnMore' and method 'onClick'");
    target.btnMore = view;
    btnMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEndCall, "field 'btnEndCall' and method 'onClick'");
    target.btnEndCall = view;
    btnEndCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Looked up without a listener, so this view needs no binding field and is only nulled in
    // unbind.
    target.mEmptyViewEndcall = Utils.findRequiredView(source, R.id.emptyViewEndcall, "field 'mEmptyViewEndcall'");
    // The id btnEndAndTransferCall feeds the fragment field mBtnEndAndTransferCall, and below,
    // btnAudioHoldCall feeds btnHoldCall; the names differ on each side.
    view = Utils.findRequiredView(source, R.id.btnEndAndTransferCall, "field 'mBtnEndAndTransferCall' and method 'onClick'");
    target.mBtnEndAndTransferCall = view;
    btnEndAndTransferCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAudioHoldCall, "field 'btnHoldCall' and method 'onClick'");
    target.btnHoldCall = view;
    btnAudioHoldCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.dialerLayout = Utils.findRequiredViewAsType(source, R.id.dialer_layout, "field 'dialerLayout'", LinearLayout.class);
    // Throws at bind time unless the view under etPhoneNumber is a KeypadlessKeypad or a subclass
    // of it.
    target.etPhoneNumber = Utils.findRequiredViewAsType(source, R.id.etPhoneNumber, "field 'etPhoneNumber'", KeypadlessKeypad.class);
    // Only the plain lookup runs first, so the same View can be kept untyped here for listener
    // removal.
    view = Utils.findRequiredView(source, R.id.back_button, "field 'mBackButton' and method 'onClick'");
    // castView reuses the view just found instead of looking it up again, and throws
    // IllegalStateException if it is not an ImageView.
    target.mBackButton = Utils.castView(view, R.id.back_button, "field 'mBackButton'", ImageView.class);
    backButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.hold_label = Utils.findRequiredViewAsType(source, R.id.hold_label, "field 'hold_label'", TextView.class);
    target.callScreenCallerDetailsContainer = Utils.findRequiredViewAsType(source, R.id.call_screen_caller_detail_container, "field 'callScreenCallerDetailsContainer'", ConstraintLayout.class);
    target.callScreenTwoCallerInfoContainer = Utils.findRequiredViewAsType(source, R.id.call_screen_caller_info_item_container, "field 'callScreenTwoCallerInfoContainer'", LinearLayout.class);
    target.adhocCallScreenContainer = Utils.findRequiredViewAsType(source, R.id.adhoc_call_screen_container, "field 'adhocCallScreenContainer'", LinearLayout.class);
    target.multiImageView = Utils.findRequiredViewAsType(source, R.id.call_multi_image_view, "field 'multiImageView'", MultiImageView.class);
    target.participantsName = Utils.findRequiredViewAsType(source, R.id.participants_name, "field 'participantsName'", EllipsizeTextView.class);
    target.adhocCallStatus = Utils.findRequiredViewAsType(source, R.id.group_call_status, "field 'adhocCallStatus'", TextView.class);
    // These four are LinearLayout containers, held separately from the buttons btnSwitchDevice,
    // btnTransferCall, btnAddPpl and btnKeypad that actually receive clicks.
    target.mSwitchDevice = Utils.findRequiredViewAsType(source, R.id.sdContainer, "field 'mSwitchDevice'", LinearLayout.class);
    target.mTransferButton = Utils.findRequiredViewAsType(source, R.id.transferContainer, "field 'mTransferButton'", LinearLayout.class);
    target.mAddPpl = Utils.findRequiredViewAsType(source, R.id.addpplContainer, "field 'mAddPpl'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnAddPpl, "field 'btnAddPpl' and method 'onClick'");
    target.btnAddPpl = view;
    btnAddPplView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mBtnKeypad = Utils.findRequiredViewAsType(source, R.id.keypadContainer, "field 'mBtnKeypad'", LinearLayout.class);
    target.callEndBackground = Utils.findRequiredView(source, R.id.callEndBackground, "field 'callEndBackground'");
    view = Utils.findRequiredView(source, R.id.meetingInfo, "field 'mMeetingInfo' and method 'onClick'");
    // Same two-step pattern as the back button: the fragment gets an ImageView, while
    // meetingInfoView keeps the plain View.
    target.mMeetingInfo = Utils.castView(view, R.id.meetingInfo, "field 'mMeetingInfo'", ImageView.class);
    meetingInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Only bound here; nothing in this class starts or stops the chronometer.
    target.groupCallTimer = Utils.findRequiredViewAsType(source, R.id.group_call_timer, "field 'groupCallTimer'", Chronometer.class);
    view = Utils.findRequiredView(source, R.id.btnTransferCall, "field 'btnTransferCall' and method 'onClick'");
    target.btnTransferCall = view;
    btnTransferCallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The description names only the method because the fragment has no field for this view. A
    // missing id therefore reports just the onClick binding.
    view = Utils.findRequiredView(source, R.id.in_call_dialer_back_button, "method 'onClick'");
    inCallDialerBackButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEndCallDialer, "method 'onClick'");
    btnEndCallDialerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Both the dialer parent and the dialer forward clicks to onClick. Setting a click listener
    // makes a view clickable, so a tap the inner dialer handles is consumed there rather than
    // reaching the parent.
    view = Utils.findRequiredView(source, R.id.layout_dialer_parent, "method 'onClick'");
    layoutDialerParentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialer, "method 'onClick'");
    dialerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Dial keys route clicks to buttonClickEvent rather than onClick, and raw touches to
    // onDialPadTouchEvent.
    view = Utils.findRequiredView(source, R.id.btnAterisk, "method 'buttonClickEvent' and method 'onDialPadTouchEvent'");
    btnAteriskView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.buttonClickEvent(v);
      }
    });
    // Android runs an OnTouchListener before the view's own touch handling. If onDialPadTouchEvent
    // returns true for an event, the view never sees it. For example, consuming ACTION_UP means
    // buttonClickEvent is not called for that tap.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The handler's boolean is passed straight back, so the fragment alone decides whether the
        // key's click path still runs.
        return target.onDialPadTouchEvent(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnHash, "method 'buttonClickEvent' and method 'onDialPadTouchEvent'");
    btnHashView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.buttonClickEvent(v);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onDialPadTouchEvent(v, event);
      }
    });
    // Same pairing as the asterisk key. Each digit keeps its own View field so both of its
    // listeners can be removed in unbind.
    view = Utils.findRequiredView(source, R.id.btnZero, "method 'buttonClickEvent' and method 'onDialPadTouchEvent'");
    btnZeroView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.buttonClickEvent(v);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onDialPadTouchEvent(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnOne, "method 'buttonClickEvent' and method 'onDialPadTouchEvent'");
    btnOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.buttonClickEvent(v);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onDialPadTouchEvent(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnTwo, "method 'buttonClickEvent' and method 'onDialPadTouchEvent'");
    btnTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.buttonClickEvent(v);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onDialPadTouchEvent(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnThree, "method 'buttonClickEvent' and method 'onDialPadTouchEvent'");
    btnThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.buttonClickEvent(v);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onDialPadTouchEvent(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFour, "method 'buttonClickEvent' and method 'onDialPadTouchEvent'");
    btnFourView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.buttonClickEvent(v);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onDialPadTouchEvent(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnFive, "method 'buttonClickEvent' and method 'onDialPadTouchEvent'");
    btnFiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.buttonClickEvent(v);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onDialPadTouchEvent(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSix, "method 'buttonClickEvent' and method 'onDialPadTouchEvent'");
    btnSixView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.buttonClickEvent(v);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onDialPadTouchEvent(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSeven, "method 'buttonClickEvent' and method 'onDialPadTouchEvent'");
    btnSevenView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.buttonClickEvent(v);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onDialPadTouchEvent(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnEight, "method 'buttonClickEvent' and method 'onDialPadTouchEvent'");
    btnEightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.buttonClickEvent(v);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onDialPadTouchEvent(v, event);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNine, "method 'buttonClickEvent' and method 'onDialPadTouchEvent'");
    btnNineView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.buttonClickEvent(v);
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return target.onDialPadTouchEvent(v, event);
      }
    });
    // No touch listener here, so every tap the debounce gate lets through reaches
    // buttonClickEvent.
    view = Utils.findRequiredView(source, R.id.ibDelete, "method 'buttonClickEvent'");
    ibDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.buttonClickEvent(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy so the fragment fields can still be nulled after this.target has been cleared.
    InCallFragment target = this.target;
    // A second call throws, so each binding must be unbound exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else so any later call fails the guard above.
    this.target = null;

    // Nulls every fragment field the constructor assigned, so the fragment holds no view after
    // this. Fragment code that runs after unbind must expect nulls in these fields.
    target.inCallUiLayout = null;
    target.pictureBg = null;
    target.imgCaller = null;
    target.ivPictureShader = null;
    target.tvPlaceHolder = null;
    target.ivUnknownUser = null;
    target.txtCallerName = null;
    target.txtCallerDesignation = null;
    target.txtCallInfoLabel = null;
    target.txtLineType = null;
    target.txtLineInfo = null;
    target.tvCallTime = null;
    target.btnAddVideoCall = null;
    target.btnBLuetooth = null;
    target.btnSwitchDevice = null;
    target.btnKeypad = null;
    target.btnSpeaker = null;
    target.btnMute = null;
    target.btnMore = null;
    target.btnEndCall = null;
    target.mEmptyViewEndcall = null;
    target.mBtnEndAndTransferCall = null;
    target.btnHoldCall = null;
    target.dialerLayout = null;
    target.etPhoneNumber = null;
    target.mBackButton = null;
    target.hold_label = null;
    target.callScreenCallerDetailsContainer = null;
    target.callScreenTwoCallerInfoContainer = null;
    target.adhocCallScreenContainer = null;
    target.multiImageView = null;
    target.participantsName = null;
    target.adhocCallStatus = null;
    target.mSwitchDevice = null;
    target.mTransferButton = null;
    target.mAddPpl = null;
    target.btnAddPpl = null;
    target.mBtnKeypad = null;
    target.callEndBackground = null;
    target.mMeetingInfo = null;
    target.groupCallTimer = null;
    target.btnTransferCall = null;

    // Each anonymous listener captured the fragment at construction. While a view still holds one,
    // that view keeps the fragment reachable even though this.target is already null.
    btnVideoUpgradeCallView.setOnClickListener(null);
    btnVideoUpgradeCallView = null;
    btnBLuetoothView.setOnClickListener(null);
    btnBLuetoothView = null;
    btnSwitchDeviceView.setOnClickListener(null);
    btnSwitchDeviceView = null;
    btnKeypadView.setOnClickListener(null);
    btnKeypadView = null;
    btnSpeakerView.setOnClickListener(null);
    btnSpeakerView = null;
    btnMuteView.setOnClickListener(null);
    btnMuteView = null;
    btnMoreView.setOnClickListener(null);
    btnMoreView = null;
    btnEndCallView.setOnClickListener(null);
    btnEndCallView = null;
    btnEndAndTransferCallView.setOnClickListener(null);
    btnEndAndTransferCallView = null;
    btnAudioHoldCallView.setOnClickListener(null);
    btnAudioHoldCallView = null;
    backButtonView.setOnClickListener(null);
    backButtonView = null;
    btnAddPplView.setOnClickListener(null);
    btnAddPplView = null;
    meetingInfoView.setOnClickListener(null);
    meetingInfoView = null;
    btnTransferCallView.setOnClickListener(null);
    btnTransferCallView = null;
    inCallDialerBackButtonView.setOnClickListener(null);
    inCallDialerBackButtonView = null;
    btnEndCallDialerView.setOnClickListener(null);
    btnEndCallDialerView = null;
    layoutDialerParentView.setOnClickListener(null);
    layoutDialerParentView = null;
    dialerView.setOnClickListener(null);
    dialerView = null;
    // Dial keys carry two listeners, and both are cleared. If the touch listener stayed, touches
    // would still reach onDialPadTouchEvent on an unbound fragment.
    btnAteriskView.setOnClickListener(null);
    btnAteriskView.setOnTouchListener(null);
    btnAteriskView = null;
    btnHashView.setOnClickListener(null);
    btnHashView.setOnTouchListener(null);
    btnHashView = null;
    btnZeroView.setOnClickListener(null);
    btnZeroView.setOnTouchListener(null);
    btnZeroView = null;
    btnOneView.setOnClickListener(null);
    btnOneView.setOnTouchListener(null);
    btnOneView = null;
    btnTwoView.setOnClickListener(null);
    btnTwoView.setOnTouchListener(null);
    btnTwoView = null;
    btnThreeView.setOnClickListener(null);
    btnThreeView.setOnTouchListener(null);
    btnThreeView = null;
    btnFourView.setOnClickListener(null);
    btnFourView.setOnTouchListener(null);
    btnFourView = null;
    btnFiveView.setOnClickListener(null);
    btnFiveView.setOnTouchListener(null);
    btnFiveView = null;
    btnSixView.setOnClickListener(null);
    btnSixView.setOnTouchListener(null);
    btnSixView = null;
    btnSevenView.setOnClickListener(null);
    btnSevenView.setOnTouchListener(null);
    btnSevenView = null;
    btnEightView.setOnClickListener(null);
    btnEightView.setOnTouchListener(null);
    btnEightView = null;
    btnNineView.setOnClickListener(null);
    btnNineView.setOnTouchListener(null);
    btnNineView = null;
    // Last binding field; after this the object holds no view and no fragment.
    ibDeleteView.setOnClickListener(null);
    ibDeleteView = null;
  }
}
