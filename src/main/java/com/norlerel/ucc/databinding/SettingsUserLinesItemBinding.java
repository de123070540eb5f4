/*
 * Gives code one typed entry point per item view: inflate creates the item's views from the
 * layout, and bind wraps an existing item view. getBrand returns whatever the subclass's setBrand
 * last stored. Both factories use DataBindingUtil's default component and cast its result to this
 * type.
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
 * Typed view holder for the settings_user_lines_item layout, with the brand as its one variable.
 */
public abstract class SettingsUserLinesItemBinding extends ViewDataBinding {
  @Bindable
  protected BrandTheme mBrand;

  protected SettingsUserLinesItemBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setBrand(@Nullable BrandTheme brand);

  @Nullable
  public BrandTheme getBrand() {
    return mBrand;
  }

  @NonNull
  public static SettingsUserLinesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return (SettingsUserLinesItemBinding) DataBindingUtil.inflate(inflater, R.layout.settings_user_lines_item, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static SettingsUserLinesItemBinding bind(@NonNull View view) {
    return (SettingsUserLinesItemBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.settings_user_lines_item);
  }
}
