/*
 * Declares the typed handle for the activity_base layout. It holds one final reference per named
 * piece of the shell: app bar, toolbar, tabs, pager, content frame, banners, speed-dial button and
 * overlay, and bottom navigation. It also holds the two bindable variables, entitlements and
 * brand. The static inflate and bind methods all go through DataBindingUtil with
 * R.layout.activity_base and cast the result, while ActivityBaseBindingImpl supplies the views and
 * implements the setters.
 */
package com.norlerel.ucc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.leinardi.android.speeddial.SpeedDialOverlayLayout;
import com.leinardi.android.speeddial.SpeedDialView;
import com.norlerel.edison.core.databinding.BrandTheme;
import com.norlerel.edison.core.entitlements.Entitlements;
import com.norlerel.edison.core.widget.ActiveCallBanner;
import com.norlerel.edison.core.widget.OutOfOfficeBanner;
import com.norlerel.ucc.R;
import com.norlerel.ucc.ui.customviews.ActionsToolbar;

/**
 * Abstract so that callers depend only on these fields and accessors, while the concrete binding
 * owns the dirty-flag bookkeeping.
 */
public abstract class ActivityBaseBinding extends ViewDataBinding {
  @NonNull
  public final ActiveCallBanner activeCallBanner;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final SpeedDialView fabSpeeddialView;

  @NonNull
  public final ActionsToolbar internalActionsToolbar;

  @NonNull
  public final BottomNavigationView internalBottomNavigationBar;

  /**
   * A nested binding object, not a plain view, so the banner's own variables (for example its
   * brand) are reached through it.
   */
  @NonNull
  public final NoInternetBannerBinding noNetworkBannerLayout;

  @NonNull
  public final View onHoldHeaderLayout;

  @NonNull
  public final OutOfOfficeBanner outOfOfficeBanner;

  @NonNull
  public final SpeedDialOverlayLayout overlay;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewpager;

  /**
   * Backing field for getEntitlements; only the subclass's setter assigns it.
   */
  @Bindable
  protected Entitlements mEntitlements;

  /**
   * Backing field for getBrand; the subclass's setter also registers a listener on the value it
   * stores here.
   */
  @Bindable
  protected BrandTheme mBrand;

  /**
   * Views arrive already located and cast by the subclass, in this parameter order;
   * _localFieldCount sizes the parent's table of observable slots.
   */
  protected ActivityBaseBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ActiveCallBanner activeCallBanner, AppBarLayout appbar, LinearLayout container,
      FrameLayout content, CoordinatorLayout coordinatorLayout, SpeedDialView fabSpeeddialView,
      ActionsToolbar internalActionsToolbar, BottomNavigationView internalBottomNavigationBar,
      NoInternetBannerBinding noNetworkBannerLayout, View onHoldHeaderLayout,
      OutOfOfficeBanner outOfOfficeBanner, SpeedDialOverlayLayout overlay, TabLayout tabLayout,
      ViewPager2 viewpager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.activeCallBanner = activeCallBanner;
    this.appbar = appbar;
    this.container = container;
    this.content = content;
    this.coordinatorLayout = coordinatorLayout;
    this.fabSpeeddialView = fabSpeeddialView;
    this.internalActionsToolbar = internalActionsToolbar;
    this.internalBottomNavigationBar = internalBottomNavigationBar;
    this.noNetworkBannerLayout = noNetworkBannerLayout;
    // Links the nested banner binding to this one as its parent, so both are driven as one unit.
    setContainedBinding(this.noNetworkBannerLayout);
    this.onHoldHeaderLayout = onHoldHeaderLayout;
    this.outOfOfficeBanner = outOfOfficeBanner;
    this.overlay = overlay;
    this.tabLayout = tabLayout;
    this.viewpager = viewpager;
  }

  /**
   * Implementations decide whether setting this value schedules a rebind.
   */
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
   * Uses the default DataBindingComponent, so any custom binding adapters registered there apply.
   */
  @NonNull
  public static ActivityBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // The cast holds because R.layout.activity_base is the layout whose binding class is this
    // type.
    return (ActivityBaseBinding) DataBindingUtil.inflate(inflater, R.layout.activity_base, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Passing null and false inflates a detached hierarchy that the caller must attach itself.
    return (ActivityBaseBinding) DataBindingUtil.inflate(inflater, R.layout.activity_base, null, false, component);
  }

  public static ActivityBaseBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds an already inflated activity_base view instead of inflating a new one.
   */
  public static ActivityBaseBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    return (ActivityBaseBinding)bind(component, view, R.layout.activity_base);
  }
}
