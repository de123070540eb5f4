/*
 * Implements activity_main's binding as a thin parent around the activity_base binding.
 * mapBindings finds five slots, with the included base at slot 1. The only work executeBindings
 * does is push the brand down to the base and run the base's pending bindings. A brand change sets
 * bit 0x4 and a full invalidation sets 0x8; either one triggers the push. Invalidation,
 * pending-work checks and the lifecycle owner are all passed on to the nested base as well.
 */
package com.norlerel.ucc.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

public class ActivityMainBindingImpl extends ActivityMainBinding  {

    /**
     * The root (slot 0) contains one included layout, activity_base, whose binding is stored in
     * slot 1; 5 is the total slot count.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"activity_base"},
            new int[] {1},
            new int[] {com.norlerel.ucc.R.layout.activity_base});
        // Views found by resource id take slots 2 to 4; slot 0, the drawer root, is located
        // through its binding tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.norlerel.ucc.R.id.navigationView, 2);
        sViewsWithIds.put(com.norlerel.ucc.R.id.drawer_nav_sign_out, 3);
        sViewsWithIds.put(com.norlerel.ucc.R.id.sign_out_icon, 4);
    }

    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 observable slots: 0 the included base, 1 entitlements, 2 brand. The arguments follow
        // the parent's parameter order, so slot 3 (the sign-out row) is passed second.
        super(bindingComponent, root, 3
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[3]
            , (com.norlerel.ucc.databinding.ActivityBaseBinding) bindings[1]
            , (com.google.android.material.navigation.NavigationView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            );
        // Clears the drawer's locating tag; setRootTag records this binding on the root view so a
        // later bind on it can return it.
        this.drawerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the full-refresh bit and is part of mask 0xc in executeBindings.
                mDirtyFlags = 0x8L;
        }
        // Invalidating the base as well makes the whole shell, including its nested banner, rebind
        // in the next pass.
        includedActivityBase.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The parent reports pending work when only the nested base still has some, so a caller
        // waiting on this binding also waits for the shell.
        if (includedActivityBase.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 59 goes to setEntitlements and 11 to setBrand; any other id returns false.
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
        // Registers the new brand in slot 2, so its property changes arrive in onChangeBrand and
        // set 0x4.
        updateRegistration(2, Brand);
        this.mBrand = Brand;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the same owner into the base binding, which in turn passes it to its banner.
        includedActivityBase.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning true from a slot handler asks for a rebind; unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeIncludedActivityBase((com.norlerel.ucc.databinding.ActivityBaseBinding) object, fieldId);
            case 1 :
                return onChangeEntitlements((com.norlerel.edison.core.entitlements.Entitlements) object, fieldId);
            case 2 :
                return onChangeBrand((com.norlerel.edison.core.databinding.BrandTheme) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludedActivityBase(com.norlerel.ucc.databinding.ActivityBaseBinding IncludedActivityBase, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeEntitlements(com.norlerel.edison.core.entitlements.Entitlements Entitlements, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeBrand(com.norlerel.edison.core.databinding.BrandTheme Brand, int fieldId) {
        // Every brand property change, and not just fieldId 0, is handled by the base binding's
        // own listener once it holds the same brand object.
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
            // Copies and clears the flags under the lock, so updates that arrive mid-pass set
            // fresh bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norlerel.edison.core.databinding.BrandTheme brand = mBrand;
        // 0xc covers brand replaced (0x4) and full refresh (0x8); for example, after setBrand
        // alone the flags are 0x4, so the base receives the new brand.
        if ((dirtyFlags & 0xcL) != 0) {

            this.includedActivityBase.setBrand(brand);
        }
        // Runs the base binding's pending work right away so the shell reflects the brand pushed
        // just above.
        executeBindingsOn(includedActivityBase);
    }
    /**
     * Bits: 0x1 base binding, 0x2 entitlements, 0x4 brand, 0x8 full refresh; the field starts all
     * ones until the constructor's invalidateAll sets it to 0x8.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
