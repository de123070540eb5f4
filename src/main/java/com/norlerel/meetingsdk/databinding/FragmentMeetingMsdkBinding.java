/*
 * Holds typed references to the views of the fragment_meeting_msdk layout, the bindings of two
 * nested slider layouts, and a bindable BrandingHandler variable. The static inflate and bind
 * methods build an instance either by inflating the layout or by wrapping an existing view, both
 * through ViewDataBinding. Unless a component is passed, they use the default component from
 * DataBindingUtil. Every view field is final and set once in the constructor, so a binding keeps
 * pointing at the same views for its whole life, while the branding value is supplied through the
 * subclass's setBranding.
 */
package com.norlerel.meetingsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.meetingsdk.R;
import com.norlerel.meetingsdk.ui.ZoomLayout;
import com.norlerel.meetingsdk.ui.branding.BrandingHandler;

/**
 * Abstract, so the concrete subclass decides how setBranding stores and applies the handler.
 */
public abstract class FragmentMeetingMsdkBinding extends ViewDataBinding {
  /**
   * Fields are in alphabetical order, the same order as the constructor parameters that fill them.
   */
  @NonNull
  public final ConstraintLayout beforeConnectedWrapper;

  @NonNull
  public final ImageButton buttonCallDisconnect;

  @NonNull
  public final ImageButton buttonCallMic;

  @NonNull
  public final ImageButton buttonCallMore;

  @NonNull
  public final ImageButton buttonCallSpeeker;

  @NonNull
  public final ImageButton buttonCallVideo;

  @NonNull
  public final LinearLayout buttonsCallContainer;

  @NonNull
  public final ImageView calendarCenterIcon;

  @NonNull
  public final ImageView callMeButtonHangup;

  @NonNull
  public final TextView callMeButtonText;

  @NonNull
  public final LinearLayout callMeLayout;

  @NonNull
  public final TextView callMeText;

  @NonNull
  public final ImageView centerIcon;

  @NonNull
  public final TextView centerText;

  @NonNull
  public final FrameLayout containerRemoteGlSurfaceViewFullscreen;

  @NonNull
  public final FrameLayout containerScreenshareView;

  @NonNull
  public final ScrollView debugView;

  @NonNull
  public final LinearLayout debugViewContainer;

  @NonNull
  public final RelativeLayout downArrowBtn;

  @NonNull
  public final TextView error;

  @NonNull
  public final LinearLayout footer;

  /**
   * Typed as plain View, so only View methods are available without a cast; the same holds for
   * holdFullScreen, noNetworkLayout and reconnectionLayout.
   */
  @NonNull
  public final View generalScreenBtn;

  /**
   * A ConstraintLayout Guideline is an invisible anchor that other views constrain against; it
   * draws nothing itself.
   */
  @NonNull
  public final Guideline guid80;

  @NonNull
  public final ImageView hazzardImg;

  @NonNull
  public final ConstraintLayout hazzardLayout;

  @NonNull
  public final View holdFullScreen;

  @NonNull
  public final TextView holdTxt;

  @NonNull
  public final ImageView mainSpeakerBigBgCircle;

  @NonNull
  public final ImageView mainSpeakerInitialsBg;

  @NonNull
  public final ImageView mainSpeakerMuteIndication;

  @NonNull
  public final TextView mainSpeakerName;

  @NonNull
  public final TextView mainSpeakerNameInitials;

  @NonNull
  public final ConstraintLayout mainSpeakerRoot;

  @NonNull
  public final TextView mainSpeakingIndicator;

  @NonNull
  public final TextView meetingTopBarTitle;

  @NonNull
  public final View noNetworkLayout;

  @NonNull
  public final ConstraintLayout pauseRecording;

  @NonNull
  public final TextView pstnNotification;

  @NonNull
  public final View reconnectionLayout;

  @NonNull
  public final TextView recordingNotification;

  @NonNull
  public final TextView resumeBtnTxt;

  @NonNull
  public final ImageButton resumeHoldBtn;

  @NonNull
  public final RelativeLayout resumeHoldBtnContainer;

  @NonNull
  public final ConstraintLayout resumeRecording;

  /**
   * ZoomLayout is the SDK's own view class from its ui package, not a platform widget.
   */
  @NonNull
  public final ZoomLayout screenshareViewZoomLayout;

  @NonNull
  public final TextView setupMeeting;

  /**
   * Not a view but the binding of a nested layout; the constructor registers it with
   * setContainedBinding.
   */
  @NonNull
  public final VideoSliderMsdkBinding sliderContainer;

  /**
   * Landscape counterpart with its own binding type, registered the same way as sliderContainer.
   */
  @NonNull
  public final VideoSliderLandscapeMsdkBinding sliderContainerLandscape;

  @NonNull
  public final TextView ssPublisherName;

  @NonNull
  public final ConstraintLayout stopRecording;

  @NonNull
  public final RelativeLayout titleBar;

  @NonNull
  public final RelativeLayout titleBarContainer;

  @NonNull
  public final ConstraintLayout titleBarZone;

  @NonNull
  public final TextView warningTxt;

  @Bindable
  protected BrandingHandler mBranding;

  /**
   * _bindingComponent, _root and _localFieldCount go unchanged to ViewDataBinding; the remaining
   * arguments are assigned one to one to the final fields.
   */
  protected FragmentMeetingMsdkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout beforeConnectedWrapper, ImageButton buttonCallDisconnect,
      ImageButton buttonCallMic, ImageButton buttonCallMore, ImageButton buttonCallSpeeker,
      ImageButton buttonCallVideo, LinearLayout buttonsCallContainer, ImageView calendarCenterIcon,
      ImageView callMeButtonHangup, TextView callMeButtonText, LinearLayout callMeLayout,
      TextView callMeText, ImageView centerIcon, TextView centerText,
      FrameLayout containerRemoteGlSurfaceViewFullscreen, FrameLayout containerScreenshareView,
      ScrollView debugView, LinearLayout debugViewContainer, RelativeLayout downArrowBtn,
      TextView error, LinearLayout footer, View generalScreenBtn, Guideline guid80,
      ImageView hazzardImg, ConstraintLayout hazzardLayout, View holdFullScreen, TextView holdTxt,
      ImageView mainSpeakerBigBgCircle, ImageView mainSpeakerInitialsBg,
      ImageView mainSpeakerMuteIndication, TextView mainSpeakerName,
      TextView mainSpeakerNameInitials, ConstraintLayout mainSpeakerRoot,
      TextView mainSpeakingIndicator, TextView meetingTopBarTitle, View noNetworkLayout,
      ConstraintLayout pauseRecording, TextView pstnNotification, View reconnectionLayout,
      TextView recordingNotification, TextView resumeBtnTxt, ImageButton resumeHoldBtn,
      RelativeLayout resumeHoldBtnContainer, ConstraintLayout resumeRecording,
      ZoomLayout screenshareViewZoomLayout, TextView setupMeeting,
      VideoSliderMsdkBinding sliderContainer,
      VideoSliderLandscapeMsdkBinding sliderContainerLandscape, TextView ssPublisherName,
      ConstraintLayout stopRecording, RelativeLayout titleBar, RelativeLayout titleBarContainer,
      ConstraintLayout titleBarZone, TextView warningTxt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.beforeConnectedWrapper = beforeConnectedWrapper;
    this.buttonCallDisconnect = buttonCallDisconnect;
    this.buttonCallMic = buttonCallMic;
    this.buttonCallMore = buttonCallMore;
    this.buttonCallSpeeker = buttonCallSpeeker;
    this.buttonCallVideo = buttonCallVideo;
    this.buttonsCallContainer = buttonsCallContainer;
    this.calendarCenterIcon = calendarCenterIcon;
    this.callMeButtonHangup = callMeButtonHangup;
    this.callMeButtonText = callMeButtonText;
    this.callMeLayout = callMeLayout;
    this.callMeText = callMeText;
    this.centerIcon = centerIcon;
    this.centerText = centerText;
    this.containerRemoteGlSurfaceViewFullscreen = containerRemoteGlSurfaceViewFullscreen;
    this.containerScreenshareView = containerScreenshareView;
    this.debugView = debugView;
    this.debugViewContainer = debugViewContainer;
    this.downArrowBtn = downArrowBtn;
    this.error = error;
    this.footer = footer;
    this.generalScreenBtn = generalScreenBtn;
    this.guid80 = guid80;
    this.hazzardImg = hazzardImg;
    this.hazzardLayout = hazzardLayout;
    this.holdFullScreen = holdFullScreen;
    this.holdTxt = holdTxt;
    this.mainSpeakerBigBgCircle = mainSpeakerBigBgCircle;
    this.mainSpeakerInitialsBg = mainSpeakerInitialsBg;
    this.mainSpeakerMuteIndication = mainSpeakerMuteIndication;
    this.mainSpeakerName = mainSpeakerName;
    this.mainSpeakerNameInitials = mainSpeakerNameInitials;
    this.mainSpeakerRoot = mainSpeakerRoot;
    this.mainSpeakingIndicator = mainSpeakingIndicator;
    this.meetingTopBarTitle = meetingTopBarTitle;
    this.noNetworkLayout = noNetworkLayout;
    this.pauseRecording = pauseRecording;
    this.pstnNotification = pstnNotification;
    this.reconnectionLayout = reconnectionLayout;
    this.recordingNotification = recordingNotification;
    this.resumeBtnTxt = resumeBtnTxt;
    this.resumeHoldBtn = resumeHoldBtn;
    this.resumeHoldBtnContainer = resumeHoldBtnContainer;
    this.resumeRecording = resumeRecording;
    this.screenshareViewZoomLayout = screenshareViewZoomLayout;
    this.setupMeeting = setupMeeting;
    this.sliderContainer = sliderContainer;
    // setContainedBinding links the nested binding to this one as its container, so the data
    // binding library runs the nested binding's pending updates together with this one's.
    setContainedBinding(this.sliderContainer);
    this.sliderContainerLandscape = sliderContainerLandscape;
    setContainedBinding(this.sliderContainerLandscape);
    this.ssPublisherName = ssPublisherName;
    this.stopRecording = stopRecording;
    this.titleBar = titleBar;
    this.titleBarContainer = titleBarContainer;
    this.titleBarZone = titleBarZone;
    this.warningTxt = warningTxt;
  }

  /**
   * Accepts null, which clears the branding variable.
   */
  public abstract void setBranding(@Nullable BrandingHandler branding);

  /**
   * Returns the stored handler, or null when none has been set.
   */
  @Nullable
  public BrandingHandler getBranding() {
    return mBranding;
  }

  /**
   * Shortcut using the default component; the layout is inflated with no parent and not attached
   * anywhere.
   */
  @NonNull
  public static FragmentMeetingMsdkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With a null parent, LayoutInflater does not resolve the root view's layout parameters against
   * any container.
   */
  @Deprecated
  @NonNull
  public static FragmentMeetingMsdkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMeetingMsdkBinding>inflateInternal(inflater, R.layout.fragment_meeting_msdk, null, false, component);
  }

  /**
   * Passing a parent with attachToRoot false, as in a fragment's onCreateView, resolves layout
   * parameters against that parent while leaving the adding of the view to the caller.
   */
  @NonNull
  public static FragmentMeetingMsdkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMeetingMsdkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentMeetingMsdkBinding>inflateInternal(inflater, R.layout.fragment_meeting_msdk, root, attachToRoot, component);
  }

  /**
   * Wraps an already inflated view instead of inflating a new one, using the default component.
   */
  public static FragmentMeetingMsdkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentMeetingMsdkBinding bind(@NonNull View view, @Nullable Object component) {
    // The unqualified bind resolves to ViewDataBinding's static bind, which returns the base type,
    // hence the cast; the view is bound against the fragment_meeting_msdk layout id.
    return (FragmentMeetingMsdkBinding)bind(component, view, R.layout.fragment_meeting_msdk);
  }
}
