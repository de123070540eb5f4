/*
 * Implements the participant binding: it maps nine views into slots, applies the participant list
 * background color from the branding handler to the root layout, and on a full refresh tags the
 * root with that color's key. A two-bit dirty word under the instance lock tracks branding changes
 * (0x1) and full refresh (0x2); setBranding and invalidateAll set these bits and request a rebind,
 * and executeBindings consumes them. There are no included layouts and no observed fields, so
 * pending work depends only on those bits.
 */
package com.norlerel.meetingsdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.meetingsdk.BR;
import com.norlerel.meetingsdk.R;
import com.norlerel.meetingsdk.ui.branding.BrandingHandler;

public class FragmentParticipantMsdkBindingImpl extends FragmentParticipantMsdkBinding {

    /**
     * Null because this layout has no included layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 8 are found by id; slot 0, the root, is found through its binding tag.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.reconnection_layout, 1);
        sViewsWithIds.put(R.id.no_network_layout, 2);
        sViewsWithIds.put(R.id.toolbar_participants, 3);
        sViewsWithIds.put(R.id.do_mute_all_participants, 4);
        sViewsWithIds.put(R.id.toolbar_participants_back_btn, 5);
        sViewsWithIds.put(R.id.toolbar_participants_title, 6);
        sViewsWithIds.put(R.id.toolbar_participants_count, 7);
        sViewsWithIds.put(R.id.rv_participants, 8);
    }

    public FragmentParticipantMsdkBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is the slot count, covering slots 0 to 8.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    /**
     * A local field count of 0 means nothing is observed. Slot 0 is the root and becomes
     * participantLayout, and the casts must follow the parent constructor's parameter order.
     */
    private FragmentParticipantMsdkBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.view.View) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.view.View) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.ImageButton) bindings[5]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            );
        // Clears the root's binding tag; the first pass writes a tag onto this view again.
        this.participantLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Assigns bit 0x2 and drops any pending 0x1; both bits lie in the 0x3 mask used below, so the
     * branding color is still applied.
     */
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
            if (mDirtyFlags != 0) {
                return true;
            }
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

    /**
     * Sets bit 0x1, notifies branding observers and requests a rebind; null is allowed and results
     * in a background color of 0.
     */
    @Override
    public void setBranding(@Nullable com.norlerel.meetingsdk.ui.branding.BrandingHandler Branding) {
        this.mBranding = Branding;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.branding);
        super.requestRebind();
    }

    /**
     * Always returns false, because no fields are observed.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the bits under the lock lets a concurrent setBranding set fresh bits
        // for a later pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        BrandingHandler branding = mBranding;
        // Stays 0 when branding is null, and that 0 is still applied as the background.
        int brandingParticipantListBgColor = 0;

        // 0x3 covers both bits. For example, after setBranding alone the flags are 0x1, and 0x1 &
        // 0x3 is 1, so the color is read and applied, but 0x1 & 0x2 is 0, so the tag step below is
        // skipped.
        if ((dirtyFlags & 0x3L) != 0) {



                if (branding != null) {
                    // read conf.participant_list.bg_color
                    brandingParticipantListBgColor = branding.getColor("conf.participant_list.bg_color");
                }
        }
        // batch binding
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.participantLayout, androidx.databinding.adapters.Converters.convertColorToDrawable(brandingParticipantListBgColor));
        }
        // Only the full-refresh bit, set after construction or by invalidateAll, writes the key
        // string as the root's tag.
        if ((dirtyFlags & 0x2L) != 0) {

            this.participantLayout.setTag("conf.participant_list.bg_color");
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): branding
        flag 1 (0x2L): null
    flag mapping end*/
}
