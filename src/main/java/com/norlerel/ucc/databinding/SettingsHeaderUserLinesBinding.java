/*
 * Declares the brand field and the getter shared with the concrete header binding, and leaves
 * setBrand abstract so the subclass can mark the change for rebinding. Instances come from
 * inflate, which builds new views from the layout, or from bind, which attaches to views already
 * built from it. Both pass the default component to DataBindingUtil.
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
 * Typed view holder for the settings_header_user_lines layout, with the brand as its one variable.
 */
public abstract class SettingsHeaderUserLinesBinding extends ViewDataBinding {
  /**
   * Protected so that the subclass setter can assign it directly.
   */
  @Bindable
  protected BrandTheme mBrand;

  protected SettingsHeaderUserLinesBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  public abstract void setBrand(@Nullable BrandTheme brand);

  @Nullable
  public BrandTheme getBrand() {
    return mBrand;
  }

  @NonNull
  public static SettingsHeaderUserLinesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, the views come back unattached, and root only lends them layout
    // parameters.
    return (SettingsHeaderUserLinesBinding) DataBindingUtil.inflate(inflater, R.layout.settings_header_user_lines, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static SettingsHeaderUserLinesBinding bind(@NonNull View view) {
    return (SettingsHeaderUserLinesBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.settings_header_user_lines);
  }
}
