/*
 * Declares the participant list binding type: public final references to nine views of
 * fragment_participant_msdk, a bindable branding handler, and static factories that inflate the
 * layout or bind an existing view. Subclasses supply setBranding and the binding logic, and the
 * factories return the implementation the data binding library maps to this layout.
 */
package com.norlerel.meetingsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.meetingsdk.R;
import com.norlerel.meetingsdk.ui.branding.BrandingHandler;

public abstract class FragmentParticipantMsdkBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout doMuteAllParticipants;

  @NonNull
  public final View noNetworkLayout;

  @NonNull
  public final ConstraintLayout participantLayout;

  @NonNull
  public final View reconnectionLayout;

  @NonNull
  public final RecyclerView rvParticipants;

  @NonNull
  public final ConstraintLayout toolbarParticipants;

  @NonNull
  public final ImageButton toolbarParticipantsBackBtn;

  @NonNull
  public final TextView toolbarParticipantsCount;

  @NonNull
  public final TextView toolbarParticipantsTitle;

  @Bindable
  protected BrandingHandler mBranding;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks, and the
   * implementation in this document passes 0. Each view argument is stored unchanged in its
   * matching final field.
   */
  protected FragmentParticipantMsdkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout doMuteAllParticipants, View noNetworkLayout,
      ConstraintLayout participantLayout, View reconnectionLayout, RecyclerView rvParticipants,
      ConstraintLayout toolbarParticipants, ImageButton toolbarParticipantsBackBtn,
      TextView toolbarParticipantsCount, TextView toolbarParticipantsTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.doMuteAllParticipants = doMuteAllParticipants;
    this.noNetworkLayout = noNetworkLayout;
    this.participantLayout = participantLayout;
    this.reconnectionLayout = reconnectionLayout;
    this.rvParticipants = rvParticipants;
    this.toolbarParticipants = toolbarParticipants;
    this.toolbarParticipantsBackBtn = toolbarParticipantsBackBtn;
    this.toolbarParticipantsCount = toolbarParticipantsCount;
    this.toolbarParticipantsTitle = toolbarParticipantsTitle;
  }

  /**
   * Implementations store the handler, mark it dirty and request a rebind.
   */
  public abstract void setBranding(@Nullable BrandingHandler Branding);

  @Nullable
  public BrandingHandler getBranding() {
    return mBranding;
  }

  /**
   * Uses the default binding component; when attachToRoot is true, the inflated tree is added to
   * root.
   */
  @NonNull
  public static FragmentParticipantMsdkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates fragment_participant_msdk through the library and returns the binding created for it,
   * passing component through as the binding component.
   */
  @Deprecated
  @NonNull
  public static FragmentParticipantMsdkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentParticipantMsdkBinding>inflateInternal(inflater, R.layout.fragment_participant_msdk, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and without attaching, so the caller must add the root view itself.
   */
  @NonNull
  public static FragmentParticipantMsdkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentParticipantMsdkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentParticipantMsdkBinding>inflateInternal(inflater, R.layout.fragment_participant_msdk, null, false, component);
  }

  /**
   * Binds a view that has already been inflated; the view is expected to be the root of
   * fragment_participant_msdk.
   */
  public static FragmentParticipantMsdkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentParticipantMsdkBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentParticipantMsdkBinding)bind(component, view, R.layout.fragment_participant_msdk);
  }
}
