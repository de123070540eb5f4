/*
 * Exposes typed references to the views of the participant list row layout, plus a nullable
 * BrandingHandler variable that a concrete subclass turns into colors and text sizes. Callers get
 * an instance from a static inflate method, which builds the row from
 * R.layout.item_participant_msdk, or from bind on a row view that is already inflated. They then
 * call setBranding to style it. The subclass resolves the view objects and hands them to the
 * constructor, which stores each one in a final field.
 */
package com.norlerel.meetingsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.meetingsdk.R;
import com.norlerel.meetingsdk.ui.branding.BrandingHandler;

@SuppressWarnings("unused")
public abstract class ItemParticipantMsdkBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnDoMuteParticipant;

  @NonNull
  public final ImageButton btnEndParticipantCall;

  @NonNull
  public final TextView connectingIndicator;

  @NonNull
  public final ImageView disconnectingImg;

  @NonNull
  public final ConstraintLayout disconnectingIndicator;

  @NonNull
  public final ImageView failedImg;

  @NonNull
  public final ConstraintLayout failedIndicator;

  @NonNull
  public final ImageView invitedImg;

  @NonNull
  public final ConstraintLayout invitedIndicator;

  @NonNull
  public final ConstraintLayout itemParticipantLayout;

  @NonNull
  public final ConstraintLayout mutingIndicator;

  @NonNull
  public final ImageView mutingLoader;

  @NonNull
  public final TextView onHoldIndicator;

  @NonNull
  public final ImageView onMuteIndicator;

  @NonNull
  public final TextView tvParticipantInitials;

  @NonNull
  public final TextView tvParticipantName;

  @NonNull
  public final View view;

  @Bindable
  protected BrandingHandler mBranding;

  /**
   * Receives every view already resolved by the subclass and stores each one in a final field; the
   * three leading arguments go unchanged to ViewDataBinding.
   */
  protected ItemParticipantMsdkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnDoMuteParticipant, ImageButton btnEndParticipantCall,
      TextView connectingIndicator, ImageView disconnectingImg,
      ConstraintLayout disconnectingIndicator, ImageView failedImg,
      ConstraintLayout failedIndicator, ImageView invitedImg, ConstraintLayout invitedIndicator,
      ConstraintLayout itemParticipantLayout, ConstraintLayout mutingIndicator,
      ImageView mutingLoader, TextView onHoldIndicator, ImageView onMuteIndicator,
      TextView tvParticipantInitials, TextView tvParticipantName, View view) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDoMuteParticipant = btnDoMuteParticipant;
    this.btnEndParticipantCall = btnEndParticipantCall;
    this.connectingIndicator = connectingIndicator;
    this.disconnectingImg = disconnectingImg;
    this.disconnectingIndicator = disconnectingIndicator;
    this.failedImg = failedImg;
    this.failedIndicator = failedIndicator;
    this.invitedImg = invitedImg;
    this.invitedIndicator = invitedIndicator;
    this.itemParticipantLayout = itemParticipantLayout;
    this.mutingIndicator = mutingIndicator;
    this.mutingLoader = mutingLoader;
    this.onHoldIndicator = onHoldIndicator;
    this.onMuteIndicator = onMuteIndicator;
    this.tvParticipantInitials = tvParticipantInitials;
    this.tvParticipantName = tvParticipantName;
    this.view = view;
  }

  /**
   * The subclass stores the handler and schedules a rebind, so the row picks up the new colors and
   * sizes.
   */
  public abstract void setBranding(@Nullable BrandingHandler branding);

  /**
   * Returns whatever handler was last set, or null if none was.
   */
  @Nullable
  public BrandingHandler getBranding() {
    return mBranding;
  }

  /**
   * Uses the library's default DataBindingComponent and passes attachToRoot through, so with true
   * the row is also added to root.
   */
  @NonNull
  public static ItemParticipantMsdkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemParticipantMsdkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemParticipantMsdkBinding>inflateInternal(inflater, R.layout.item_participant_msdk, root, attachToRoot, component);
  }

  @NonNull
  public static ItemParticipantMsdkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ItemParticipantMsdkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root view
    // to a container itself.
    return ViewDataBinding.<ItemParticipantMsdkBinding>inflateInternal(inflater, R.layout.item_participant_msdk, null, false, component);
  }

  /**
   * Attaches to a view that was inflated from item_participant_msdk, using the default component.
   */
  public static ItemParticipantMsdkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemParticipantMsdkBinding bind(@NonNull View view, @Nullable Object component) {
    // The static ViewDataBinding.bind looks up or creates the binding for this layout id and view,
    // and the result is cast down to this type.
    return (ItemParticipantMsdkBinding)bind(component, view, R.layout.item_participant_msdk);
  }
}
