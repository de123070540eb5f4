/*
 * Holds typed references to the views of one video slider tile from
 * R.layout.video_slider_item_msdk, plus a nullable BrandingHandler that the subclass applies as
 * colors and sizes. Instances come from the static inflate methods or from bind on an existing
 * view, and setBranding is then called to style them.
 */
package com.norlerel.meetingsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.meetingsdk.R;
import com.norlerel.meetingsdk.ui.branding.BrandingHandler;

@SuppressWarnings("unused")
public abstract class VideoSliderItemMsdkBinding extends ViewDataBinding {
  @NonNull
  public final ImageView acronymImg;

  @NonNull
  public final TextView acronymTxt;

  /**
   * The branding pass never touches this frame.
   */
  @NonNull
  public final FrameLayout containerItemSurfaceView;

  @NonNull
  public final TextView insideImgAcronymTxt;

  @NonNull
  public final ConstraintLayout itemSliderLayout;

  @NonNull
  public final ImageView mutedIndicator;

  @NonNull
  public final ImageView speakingIndicator;

  @NonNull
  public final TextView thumbnailsHoldIndication;

  /**
   * Layout guideline held here only so callers can reach it; it takes no branding.
   */
  @NonNull
  public final Guideline verticalGuide;

  @Bindable
  protected BrandingHandler mBranding;

  /**
   * Stores the views resolved by the subclass; the first three arguments go straight to
   * ViewDataBinding.
   */
  protected VideoSliderItemMsdkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView acronymImg, TextView acronymTxt, FrameLayout containerItemSurfaceView,
      TextView insideImgAcronymTxt, ConstraintLayout itemSliderLayout, ImageView mutedIndicator,
      ImageView speakingIndicator, TextView thumbnailsHoldIndication, Guideline verticalGuide) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acronymImg = acronymImg;
    this.acronymTxt = acronymTxt;
    this.containerItemSurfaceView = containerItemSurfaceView;
    this.insideImgAcronymTxt = insideImgAcronymTxt;
    this.itemSliderLayout = itemSliderLayout;
    this.mutedIndicator = mutedIndicator;
    this.speakingIndicator = speakingIndicator;
    this.thumbnailsHoldIndication = thumbnailsHoldIndication;
    this.verticalGuide = verticalGuide;
  }

  /**
   * The subclass stores the handler and schedules a rebind that restyles the tile.
   */
  public abstract void setBranding(@Nullable BrandingHandler branding);

  @Nullable
  public BrandingHandler getBranding() {
    return mBranding;
  }

  /**
   * Uses the default DataBindingComponent and passes attachToRoot through unchanged.
   */
  @NonNull
  public static VideoSliderItemMsdkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VideoSliderItemMsdkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VideoSliderItemMsdkBinding>inflateInternal(inflater, R.layout.video_slider_item_msdk, root, attachToRoot, component);
  }

  @NonNull
  public static VideoSliderItemMsdkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VideoSliderItemMsdkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller must add the returned root view to a container.
    return ViewDataBinding.<VideoSliderItemMsdkBinding>inflateInternal(inflater, R.layout.video_slider_item_msdk, null, false, component);
  }

  public static VideoSliderItemMsdkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VideoSliderItemMsdkBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for this view and layout id, then casts it down to this
    // type.
    return (VideoSliderItemMsdkBinding)bind(component, view, R.layout.video_slider_item_msdk);
  }
}
