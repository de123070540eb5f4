/*
 * Abstract typed binding for the fragment_call_forwarding_new layout, with the brand theme as its
 * single variable. The static inflate and bind methods both go through the default binding
 * component and cast the result to this type. The concrete subclass supplies setBrand and the
 * rebinding logic.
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
 * Typed view holder for the fragment_call_forwarding_new layout, with the brand as its one variable.
 */
public abstract class FragmentCallForwardingNewBinding extends ViewDataBinding {
  /**
   * Marked bindable so that property-change notifications for the brand can reach its listeners;
   * it is read by getBrand and written by the subclass's setBrand.
   */
  @Bindable
  protected BrandTheme mBrand;

  protected FragmentCallForwardingNewBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  /**
   * Implementations store the value, watch it for changes and schedule a rebind.
   */
  public abstract void setBrand(@Nullable BrandTheme brand);

  @Nullable
  public BrandTheme getBrand() {
    return mBrand;
  }

  /**
   * Inflates the layout and casts it to this type; attachToRoot decides whether the new view is
   * added to root.
   */
  @NonNull
  public static FragmentCallForwardingNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return (FragmentCallForwardingNewBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_call_forwarding_new, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of this layout, because the binding is looked up for that layout id.
   */
  public static FragmentCallForwardingNewBinding bind(@NonNull View view) {
    return (FragmentCallForwardingNewBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.fragment_call_forwarding_new);
  }
}
