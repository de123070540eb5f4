/*
 * Implements the video slider binding: it maps the root, the included item, the open button and
 * the list, and passes branding down to the item. State changes are kept as bits in mDirtyFlags:
 * 0x1 for an item change, 0x2 for branding and 0x4 for a full rebind. Each change is followed by a
 * rebind request. executeBindings consumes the bits and decides whether the item needs the new
 * branding before running the item's own pending bindings.
 */
package com.norlerel.meetingsdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.norlerel.meetingsdk.BR;

public class VideoSliderMsdkBindingImpl extends VideoSliderMsdkBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots: 0 is the root ConstraintLayout, 1 the item included inside it, 2
        // button_open_slider and 3 slider_list.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(4);
        sIncludes.setIncludes(0, 
            new String[] {"video_slider_item_msdk"},
            new int[] {1},
            new int[] {com.norlerel.meetingsdk.R.layout.video_slider_item_msdk});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.norlerel.meetingsdk.R.id.button_open_slider, 2);
        sViewsWithIds.put(com.norlerel.meetingsdk.R.id.slider_list, 3);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public VideoSliderMsdkBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private VideoSliderMsdkBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passing 1 gives this binding one watched local field, index 0, which is the included
        // item.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[2]
            , (com.norlerel.meetingsdk.databinding.VideoSliderItemMsdkBinding) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A full invalidation replaces every pending bit with 0x4 and also invalidates the
                // item, which keeps separate flags.
                mDirtyFlags = 0x4L;
        }
        myItem.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (myItem.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, telling the caller the variable does not belong to this
        // layout; a non-BrandingHandler value for BR.branding fails the cast.
        if (BR.branding == variableId) {
            setBranding((com.norlerel.meetingsdk.ui.branding.BrandingHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBranding(@Nullable com.norlerel.meetingsdk.ui.branding.BrandingHandler Branding) {
        this.mBranding = Branding;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.branding);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        myItem.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeMyItem((com.norlerel.meetingsdk.databinding.VideoSliderItemMsdkBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMyItem(com.norlerel.meetingsdk.databinding.VideoSliderItemMsdkBinding MyItem, int fieldId) {
        // Only the catch-all id marks the item dirty; other field ids return false and schedule
        // nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Swapping the flags to zero under the lock means a setter racing with this pass marks a
        // fresh bit instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norlerel.meetingsdk.ui.branding.BrandingHandler branding = mBranding;
        // Example: after setBranding the flags are 0x2, and 0x2 & 0x6 is non-zero, so the item
        // receives it; with flags 0x1 the item is only rebound with its own state.
        if ((dirtyFlags & 0x6L) != 0) {

            this.myItem.setBranding(branding);
        }
        executeBindingsOn(myItem);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): myItem
        flag 1 (0x2L): branding
        flag 2 (0x4L): null
    flag mapping end*/
}
