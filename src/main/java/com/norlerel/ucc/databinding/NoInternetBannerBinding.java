/*
 * Holds the brand variable of one banner view tree and gives two ways to get an instance: inflate
 * builds new views from the layout, and bind wraps views that already exist. Both go through
 * DataBindingUtil with the default binding component and cast the result to this type. setBrand is
 * left to the concrete subclass.
 */
package com.norlerel.ucc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.norlerel.edison.core.databinding.BrandTheme;
import com.norlerel.ucc.R;

/**
 * Typed view holder for the no_internet_banner layout, included by activity_base, with the brand as its one variable.
 */
public abstract class NoInternetBannerBinding extends ViewDataBinding {
  @Bindable
  protected BrandTheme mBrand;

  protected NoInternetBannerBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setBrand(@Nullable BrandTheme brand);

  @Nullable
  public BrandTheme getBrand() {
    return mBrand;
  }

  @NonNull
  public static NoInternetBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the new views are not
    // added to it.
    return (NoInternetBannerBinding) DataBindingUtil.inflate(inflater, R.layout.no_internet_banner, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static NoInternetBannerBinding bind(@NonNull View view) {
    return (NoInternetBannerBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.no_internet_banner);
  }
}
