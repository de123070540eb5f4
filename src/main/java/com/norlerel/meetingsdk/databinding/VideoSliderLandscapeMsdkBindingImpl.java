/*
 * Binds the landscape video-slider layout and forwards the branding variable into an included
 * slider-item binding. Mapping fills the base-class fields with the root ConstraintLayout, the
 * included item, an open button and a list. Setters and change callbacks only record bits in
 * mDirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * object lock, then pushes work to the item. The constructor ends with invalidateAll, so the first
 * binding pass pushes branding to the item even while it is still null.
 */
package com.norlerel.meetingsdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.norlerel.meetingsdk.BR;

public class VideoSliderLandscapeMsdkBindingImpl extends VideoSliderLandscapeMsdkBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Four binding slots: 0 is the root, 1 the included item, 2 the button and 3 the list; the
        // include sits inside the view in slot 0.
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

    public VideoSliderLandscapeMsdkBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private VideoSliderLandscapeMsdkBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 1 reserves field id 0 for watching the included item binding,
        // which onFieldChange routes to onChangeMyItem.
        super(bindingComponent, root, 1
            , (android.widget.ImageButton) bindings[2]
            , (com.norlerel.meetingsdk.databinding.VideoSliderItemMsdkBinding) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root view's tag once mapping has used it; setRootTag then links root to this
        // binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, because 0x4 stands for a full rebind and makes other
                // pending bits moot; the item binding keeps its own flags, so it is invalidated
                // separately.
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
        // Reading and clearing happen together under the lock, so a flag set by another thread
        // during this pass survives for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.norlerel.meetingsdk.ui.branding.BrandingHandler branding = mBranding;
        // Mask 0x6 covers branding (0x2) and full invalidation (0x4); flags of just 0x1, a change
        // reported by the item alone, skip setBranding but still reach executeBindingsOn below.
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
