/*
 * Holds the landscape video slider: a button, a RecyclerView for the tiles and one included tile
 * binding (myItem), plus a nullable BrandingHandler. The constructor registers the included
 * binding as contained, so a rebind requested by that tile is routed through this binding.
 */
package com.norlerel.meetingsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.meetingsdk.R;
import com.norlerel.meetingsdk.ui.branding.BrandingHandler;

@SuppressWarnings("unused")
public abstract class VideoSliderLandscapeMsdkBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton buttonOpenSlider;

  /**
   * Binding of a tile layout included in this one; it has its own branding variable, separate from
   * mBranding.
   */
  @NonNull
  public final VideoSliderItemMsdkBinding myItem;

  @NonNull
  public final RecyclerView sliderList;

  /**
   * Null until setBranding is called.
   */
  @Bindable
  protected BrandingHandler mBranding;

  protected VideoSliderLandscapeMsdkBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageButton buttonOpenSlider, VideoSliderItemMsdkBinding myItem,
      RecyclerView sliderList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonOpenSlider = buttonOpenSlider;
    this.myItem = myItem;
    // Must follow the assignment above, since it registers the stored field as a child of this
    // binding.
    setContainedBinding(this.myItem);
    this.sliderList = sliderList;
  }

  public abstract void setBranding(@Nullable BrandingHandler branding);

  @Nullable
  public BrandingHandler getBranding() {
    return mBranding;
  }

  @NonNull
  public static VideoSliderLandscapeMsdkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VideoSliderLandscapeMsdkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VideoSliderLandscapeMsdkBinding>inflateInternal(inflater, R.layout.video_slider_landscape_msdk, root, attachToRoot, component);
  }

  @NonNull
  public static VideoSliderLandscapeMsdkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static VideoSliderLandscapeMsdkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the caller places the returned root view itself.
    return ViewDataBinding.<VideoSliderLandscapeMsdkBinding>inflateInternal(inflater, R.layout.video_slider_landscape_msdk, null, false, component);
  }

  public static VideoSliderLandscapeMsdkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VideoSliderLandscapeMsdkBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Finds or creates the binding for this view and layout id and casts it down to this type.
    return (VideoSliderLandscapeMsdkBinding)bind(component, view, R.layout.video_slider_landscape_msdk);
  }
}
