/*
 * Implements the activity_base binding and drives it from a dirty-flag word. Its constructor lets
 * mapBindings locate fourteen slots by tag, id or include, then hands them to the parent
 * constructor. Replacing the brand or changing one of its properties sets bits in mDirtyFlags.
 * executeBindings later turns those bits into view backgrounds and tints and forwards the brand to
 * the nested no-internet banner binding. The setters and change callbacks share that flag word
 * with executeBindings under synchronized(this), and executeBindings takes it and clears it in one
 * step.
 */
package com.norlerel.ucc.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivityBaseBindingImpl extends ActivityBaseBinding  {

    /**
     * Slot 1 (the app bar) contains one included layout, no_internet_banner, whose binding is
     * stored in slot 7; 14 is the total slot count used by mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(14);
        sIncludes.setIncludes(1, 
            new String[] {"no_internet_banner"},
            new int[] {7},
            new int[] {com.norlerel.ucc.R.layout.no_internet_banner});
        // Views found by resource id, with the slot each lands in; slots 0 to 5 are located
        // through binding tags instead.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.norlerel.ucc.R.id.on_hold_header_layout, 6);
        sViewsWithIds.put(com.norlerel.ucc.R.id.coordinatorLayout, 8);
        sViewsWithIds.put(com.norlerel.ucc.R.id.tabLayout, 9);
        sViewsWithIds.put(com.norlerel.ucc.R.id.viewpager, 10);
        sViewsWithIds.put(com.norlerel.ucc.R.id.content, 11);
        sViewsWithIds.put(com.norlerel.ucc.R.id.overlay, 12);
        sViewsWithIds.put(com.norlerel.ucc.R.id.internal_actions_toolbar, 13);
    }

    public ActivityBaseBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 14-element array where index i holds the view or nested binding for
        // slot i; the private constructor then casts each entry.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityBaseBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observable slots: 0 entitlements, 1 brand, 2 the banner binding. The
        // arguments follow the parent's parameter order, not slot order; for example, container is
        // slot 0 but is passed third.
        super(bindingComponent, root, 3
            , (com.norlerel.edison.core.widget.ActiveCallBanner) bindings[2]
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[11]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[8]
            , (com.leinardi.android.speeddial.SpeedDialView) bindings[4]
            , (com.norlerel.ucc.ui.customviews.ActionsToolbar) bindings[13]
            , (com.google.android.material.bottomnavigation.BottomNavigationView) bindings[5]
            , (com.norlerel.ucc.databinding.NoInternetBannerBinding) bindings[7]
            , (android.view.View) bindings[6]
            , (com.norlerel.edison.core.widget.OutOfOfficeBanner) bindings[3]
            , (com.leinardi.android.speeddial.SpeedDialOverlayLayout) bindings[12]
            , (com.google.android.material.tabs.TabLayout) bindings[9]
            , (androidx.viewpager2.widget.ViewPager2) bindings[10]
            );
        // Clears the binding tags used to find slots 0 to 5 so they do not stay on the views;
        // setRootTag records this binding on the root so a later bind on it can return it.
        this.activeCallBanner.setTag(null);
        this.appbar.setTag(null);
        this.container.setTag(null);
        this.fabSpeeddialView.setTag(null);
        this.internalBottomNavigationBar.setTag(null);
        this.outOfOfficeBanner.setTag(null);
        setRootTag(root);
        // Replaces the all-ones initial flags with the single 0x40 bit and schedules the first
        // executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x40 is included in every mask checked by executeBindings, so this one bit
                // refreshes every bound attribute.
                mDirtyFlags = 0x40L;
        }
        // Invalidates the nested banner too, so it repaints in the same pass.
        noNetworkBannerLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reports work if either this binding has marked bits or the nested banner has pending
        // bindings of its own.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (noNetworkBannerLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 59 goes to setEntitlements and 11 to setBrand; any other id returns false to
        // show the variable is not part of this layout.
        if (59 == variableId) {
            setEntitlements((com.norlerel.edison.core.entitlements.Entitlements) variable);
        }
        else if (11 == variableId) {
            setBrand((com.norlerel.edison.core.databinding.BrandTheme) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setEntitlements(@Nullable com.norlerel.edison.core.entitlements.Entitlements Entitlements) {
        this.mEntitlements = Entitlements;
    }
    public void setBrand(@Nullable com.norlerel.edison.core.databinding.BrandTheme Brand) {
        // Moves the property listener from the old brand to the new one in slot 1, so later
        // property changes arrive in onFieldChange with localFieldId 1.
        updateRegistration(1, Brand);
        this.mBrand = Brand;
        synchronized(this) {
            // 0x2 marks the brand object as replaced, and every brand-related mask in
            // executeBindings contains it.
            mDirtyFlags |= 0x2L;
        }
        // Notifies listeners of property 11, the id setVariable routes here; requestRebind
        // schedules executeBindings instead of running it immediately.
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner down so the nested banner's lifecycle-aware bindings follow it.
        noNetworkBannerLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the registration slot, and returning true asks for a rebind.
        switch (localFieldId) {
            case 0 :
                return onChangeEntitlements((com.norlerel.edison.core.entitlements.Entitlements) object, fieldId);
            case 1 :
                return onChangeBrand((com.norlerel.edison.core.databinding.BrandTheme) object, fieldId);
            case 2 :
                return onChangeNoNetworkBannerLayout((com.norlerel.ucc.databinding.NoInternetBannerBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEntitlements(com.norlerel.edison.core.entitlements.Entitlements Entitlements, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBrand(com.norlerel.edison.core.databinding.BrandTheme Brand, int fieldId) {
        // Maps each brand property id to its own bit so that only the views using it rebind: 0
        // sets 0x2, 90 sets 0x8 (mask 0x4a, call banner background), 30 sets 0x10 (mask 0x52, FAB
        // tint and out-of-office background) and 189 sets 0x20 (mask 0x62, navigation icon tint).
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        else if (fieldId == 90) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        else if (fieldId == 30) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        else if (fieldId == 189) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeNoNetworkBannerLayout(com.norlerel.ucc.databinding.NoInternetBannerBinding NoNetworkBannerLayout, int fieldId) {
        // A change reported by the banner binding sets bit 0x4.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags under the lock, so changes that arrive during the pass
            // set fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norlerel.edison.core.databinding.BrandTheme brand = mBrand;
        int colorSecondary = 0;
        int activeCallBannerBackground = 0;
        android.content.res.ColorStateList bottomNavBarIcon = null;

        // 0x7a is the union of the three property masks. For example, if only fieldId 30 fired,
        // the flags are 0x10: they pass 0x7a and 0x52 but not 0x4a or 0x62, so only colorSecondary
        // is read and only the FAB and the out-of-office banner change.
        if ((dirtyFlags & 0x7aL) != 0) {



                if ((dirtyFlags & 0x52L) != 0) {
                    // With a null brand the locals keep their defaults (color 0, null tint list),
                    // so the backgrounds become a color-0 drawable and the icon tint is set to
                    // null.
                    if (brand != null) {
                        // read brand.colorSecondary
                        colorSecondary = brand.getColorSecondary();
                    }
                }
                if ((dirtyFlags & 0x62L) != 0) {
                    if (brand != null) {
                        // read brand.bottomNavBarIcon
                        bottomNavBarIcon = brand.getBottomNavBarIcon();
                    }
                }
                if ((dirtyFlags & 0x4aL) != 0) {
                    if (brand != null) {
                        // read brand.activeCallBannerBackground
                        activeCallBannerBackground = brand.getActiveCallBannerBackground();
                    }
                }
        }
        if ((dirtyFlags & 0x4aL) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.activeCallBanner, androidx.databinding.adapters.Converters.convertColorToDrawable(activeCallBannerBackground));
        }
        if ((dirtyFlags & 0x52L) != 0) {

            // setBackgroundTintList exists on View only from API 21, so on older devices the FAB
            // tint is left as it is.
            if (getBuildSdkInt() >= 21) {
                this.fabSpeeddialView.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(colorSecondary));
            }
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.outOfOfficeBanner, androidx.databinding.adapters.Converters.convertColorToDrawable(colorSecondary));
        }
        if ((dirtyFlags & 0x62L) != 0) {

            com.norlerel.edison.core.databinding.DataBindingAdapters.setItemIconTint(this.internalBottomNavigationBar, bottomNavBarIcon);
        }
        // 0x42 means the brand was replaced or everything was invalidated; only then is the brand
        // pushed into the banner.
        if ((dirtyFlags & 0x42L) != 0) {

            this.noNetworkBannerLayout.setBrand(brand);
        }
        // Runs the banner's pending bindings in this same pass so it updates together with this
        // layout.
        executeBindingsOn(noNetworkBannerLayout);
    }
    /**
     * Bits: 0x1 entitlements, 0x2 brand replaced, 0x4 banner binding, 0x8, 0x10 and 0x20 single
     * brand properties, 0x40 full refresh. The field starts all ones until the constructor's
     * invalidateAll narrows it.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
