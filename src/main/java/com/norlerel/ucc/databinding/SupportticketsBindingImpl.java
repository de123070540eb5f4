/*
 * Flags the brand variable for rebinding and reports pending work to the framework. The mask
 * mDirtyFlags, guarded by the instance lock, is the state shared by the setter, the change
 * callback, invalidateAll and the binding pass.
 */
package com.norlerel.ucc.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Dirty bits in mDirtyFlags: 0x1 means the brand was replaced or changed, 0x2 is a full
 * invalidation. No view of the layout reads the brand, so a pass only clears the flags.
 */
public class SupportticketsBindingImpl extends SupportticketsBinding {

    public SupportticketsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 1);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // For example, the mask is 0x2 after the constructor and 0x3 after a later setBrand,
            // so this returns true until executeBindings sets it to 0.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        if (11 == variableId) {
            setBrand((com.norlerel.edison.core.databinding.BrandTheme) variable);
            return true;
        }
        return false;
    }

    public void setBrand(@Nullable com.norlerel.edison.core.databinding.BrandTheme Brand) {
        // Moves observation to the new brand in slot 0; a null brand leaves nothing observed
        // there.
        updateRegistration(0, Brand);
        this.mBrand = Brand;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (localFieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * All bits stay set only until the constructor's invalidateAll assigns 0x2.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
