/*
 * Declares the views and branding variable of the video slider layout, plus the static entry
 * points that inflate R.layout.video_slider_msdk or bind an existing view of it. The concrete
 * setBranding and the rebinding logic are in VideoSliderMsdkBindingImpl. This class only holds the
 * view references, the included item binding and the current branding handler.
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

public abstract class VideoSliderMsdkBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final ImageButton buttonOpenSlider;

  @NonNull
  public final VideoSliderItemMsdkBinding myItem;

  @NonNull
  public final RecyclerView sliderList;

  @Bindable
  protected BrandingHandler mBranding;

  protected VideoSliderMsdkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton buttonOpenSlider, VideoSliderItemMsdkBinding myItem, RecyclerView sliderList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonOpenSlider = buttonOpenSlider;
    this.myItem = myItem;
    // Registers the included binding as a child, so it is rebound together with this one.
    setContainedBinding(this.myItem);
    this.sliderList = sliderList;
  }

  public abstract void setBranding(@Nullable BrandingHandler Branding);

  @Nullable
  public BrandingHandler getBranding() {
    return mBranding;
  }

  @NonNull
  public static VideoSliderMsdkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Overloads that take no component use DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VideoSliderMsdkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<VideoSliderMsdkBinding>inflateInternal(inflater, R.layout.video_slider_msdk, root, attachToRoot, component);
  }

  @NonNull
  public static VideoSliderMsdkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VideoSliderMsdkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the result is not added to any ViewGroup.
    return ViewDataBinding.<VideoSliderMsdkBinding>inflateInternal(inflater, R.layout.video_slider_msdk, null, false, component);
  }

  public static VideoSliderMsdkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static VideoSliderMsdkBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the library's bind result for this layout id, so the view must come from a
    // video_slider_msdk layout.
    return (VideoSliderMsdkBinding)bind(component, view, R.layout.video_slider_msdk);
  }
}
