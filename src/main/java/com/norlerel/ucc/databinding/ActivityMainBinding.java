/*
 * Declares the typed handle for activity_main. It holds a drawer layout around the activity_base
 * shell, exposed as the nested binding includedActivityBase, together with the navigation drawer,
 * its sign-out row and its icon. It also carries the bindable entitlements and brand variables.
 * Inflate and bind go through DataBindingUtil with R.layout.activity_main, and
 * ActivityMainBindingImpl provides the views and setters.
 */
package com.norlerel.ucc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.norlerel.edison.core.databinding.BrandTheme;
import com.norlerel.edison.core.entitlements.Entitlements;
import com.norlerel.ucc.R;

public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final RelativeLayout drawerNavSignOut;

  /**
   * The whole activity_base shell as its own binding, so callers reach the toolbar, pager and
   * banners through this field.
   */
  @NonNull
  public final ActivityBaseBinding includedActivityBase;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final ImageView signOutIcon;

  /**
   * Backing field for getEntitlements; only the subclass's setter assigns it.
   */
  @Bindable
  protected Entitlements mEntitlements;

  /**
   * Backing field for getBrand; the subclass forwards this value to includedActivityBase when it
   * rebinds.
   */
  @Bindable
  protected BrandTheme mBrand;

  /**
   * The nested base binding arrives already created by the subclass; _localFieldCount sizes the
   * parent's observable-slot table.
   */
  protected ActivityMainBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      DrawerLayout drawerLayout, RelativeLayout drawerNavSignOut,
      ActivityBaseBinding includedActivityBase, NavigationView navigationView,
      ImageView signOutIcon) {
    super(_bindingComponent, _root, _localFieldCount);
    this.drawerLayout = drawerLayout;
    this.drawerNavSignOut = drawerNavSignOut;
    this.includedActivityBase = includedActivityBase;
    // Links the base binding to this one as its parent, so invalidation and execution can cascade
    // into it.
    setContainedBinding(this.includedActivityBase);
    this.navigationView = navigationView;
    this.signOutIcon = signOutIcon;
  }

  public abstract void setEntitlements(@Nullable Entitlements entitlements);

  @Nullable
  public Entitlements getEntitlements() {
    return mEntitlements;
  }

  public abstract void setBrand(@Nullable BrandTheme brand);

  @Nullable
  public BrandTheme getBrand() {
    return mBrand;
  }

  /**
   * Uses the default DataBindingComponent, so any registered custom adapters apply to both this
   * layout and the included base.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    return (ActivityMainBinding) DataBindingUtil.inflate(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Passing null and false inflates a detached hierarchy that the caller attaches, for example
    // as the activity's content view.
    return (ActivityMainBinding) DataBindingUtil.inflate(inflater, R.layout.activity_main, null, false, component);
  }

  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds an already inflated activity_main view; the cast holds because R.layout.activity_main
   * maps to this binding type.
   */
  public static ActivityMainBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
