/*
 * Implements the participant row binding by mapping the inflated views into slots, tracking
 * pending work in a dirty-flag word, and applying branding values to two buttons and two text
 * views when bindings execute. Both setBranding and invalidateAll set a flag and request a rebind.
 * Later, executeBindings snapshots and clears the flags, reads seven values from the handler and
 * writes them to the views. Each method reads and writes the dirty flags under the instance lock.
 */
package com.norlerel.meetingsdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.norlerel.meetingsdk.BR;
import com.norlerel.meetingsdk.R;
import com.norlerel.meetingsdk.ui.branding.BrandingHandler;

@SuppressWarnings("unused")
public class ItemParticipantMsdkBindingImpl extends ItemParticipantMsdkBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the id of each view that has an id but no binding expression to its slot in the
     * bindings array; slots 0 to 4 are absent here and are the views whose tags the constructor
     * clears.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view, 5);
        sViewsWithIds.put(R.id.on_mute_indicator, 6);
        sViewsWithIds.put(R.id.on_hold_indicator, 7);
        sViewsWithIds.put(R.id.connecting_indicator, 8);
        sViewsWithIds.put(R.id.invited_indicator, 9);
        sViewsWithIds.put(R.id.invited_img, 10);
        sViewsWithIds.put(R.id.failed_indicator, 11);
        sViewsWithIds.put(R.id.failed_img, 12);
        sViewsWithIds.put(R.id.disconnecting_indicator, 13);
        sViewsWithIds.put(R.id.disconnecting_img, 14);
        sViewsWithIds.put(R.id.muting_indicator, 15);
        sViewsWithIds.put(R.id.muting_loader, 16);
    }
    /**
     * Bit 0x1 marks a branding change and bit 0x2 a full invalidate; starting at all ones means a
     * binding counts as pending from the moment the object exists.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ItemParticipantMsdkBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root view and fills an array of 17 slots, indexes 0 through 16,
        // which the private constructor casts to the view types.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private ItemParticipantMsdkBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields are declared because nothing observable is bound, which is why
        // onFieldChange has nothing to react to.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[4]
            , (android.widget.ImageButton) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.ImageView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[13]
            , (android.widget.ImageView) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (android.widget.ImageView) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.TextView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.view.View) bindings[5]
            );
        // Clears the tags the layout put on the bound views, so after mapping they read as
        // ordinary views.
        this.btnDoMuteParticipant.setTag(null);
        this.btnEndParticipantCall.setTag(null);
        this.itemParticipantLayout.setTag(null);
        this.tvParticipantInitials.setTag(null);
        this.tvParticipantName.setTag(null);
        setRootTag(root);
        // Schedules the first executeBindings, so the initial branding reaches the views, or zero
        // values do when none is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces rather than adds to any pending flags; 0x2 still passes the 0x3 test in
                // executeBindings, so every value is reapplied.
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
            setBranding((BrandingHandler) variable);
        }
        else {
            // Returning false tells the caller that this binding has no variable with that id.
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBranding(@Nullable BrandingHandler Branding) {
        this.mBranding = Branding;
        synchronized(this) {
            // ORed in, so a pending 0x2 from invalidateAll survives alongside the branding bit.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.branding);
        // requestRebind merges with a rebind that is already scheduled, so several setBranding
        // calls before the next frame lead to one executeBindings.
        super.requestRebind();
    }

    /**
     * No observable fields are registered, so no field change ever calls for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Copies and clears the flags under the lock, so a setBranding that arrives during this
        // method sets fresh bits and triggers another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Every value defaults to 0 and keeps it when branding is null, and the views then still
        // receive color 0 and size 0.
        int brandingConfParticipant_listParticipantTextColor = 0;
        int brandingConfParticipant_listParticipantTextSize = 0;
        int brandingConfParticipant_listParticipantButtonsEnd_buttonBg_color = 0;
        int brandingConfParticipant_listParticipantButtonsGeneral_buttonsUn_checked_bg_color = 0;
        int brandingConfParticipant_listParticipantInitialsSize = 0;
        int brandingConfParticipant_listParticipantInitialsBgColor = 0;
        com.norlerel.meetingsdk.ui.branding.BrandingHandler branding = mBranding;
        int brandingConfParticipant_listParticipantInitialsTextColor = 0;

        // Mask 0x3 covers both flag bits; after setBranding alone the flags are 0x1, and 0x1 & 0x3
        // = 0x1, so the values are read.
        if ((dirtyFlags & 0x3L) != 0) {

                if (branding != null) {
                    // read branding.getColor("conf.participant_list.participant.buttons.end_button.bg_color")
                    brandingConfParticipant_listParticipantButtonsEnd_buttonBg_color = branding.getColor("conf.participant_list.participant.buttons.end_button.bg_color");
                    // read branding.getColor("conf.participant_list.participant.buttons.general_buttons.un_checked_bg_color")
                    brandingConfParticipant_listParticipantButtonsGeneral_buttonsUn_checked_bg_color = branding.getColor("conf.participant_list.participant.buttons.general_buttons.un_checked_bg_color");
                    // read branding.getInt("conf.participant_list.participant.initials.size")
                    brandingConfParticipant_listParticipantInitialsSize = branding.getInt("conf.participant_list.participant.initials.size");
                    // read branding.getColor("conf.participant_list.participant.initials.bg_color")
                    brandingConfParticipant_listParticipantInitialsBgColor = branding.getColor("conf.participant_list.participant.initials.bg_color");
                    // read branding.getColor("conf.participant_list.participant.text.color")
                    brandingConfParticipant_listParticipantTextColor = branding.getColor("conf.participant_list.participant.text.color");
                    // read branding.getColor("conf.participant_list.participant.initials.color")
                    brandingConfParticipant_listParticipantInitialsTextColor = branding.getColor("conf.participant_list.participant.initials.color");
                    // read branding.getInt("conf.participant_list.participant.text.size")
                    brandingConfParticipant_listParticipantTextSize = branding.getInt("conf.participant_list.participant.text.size");
                }
        }
        // Same mask, so the values read above are written in the same pass: the mute and end
        // buttons get their drawables tinted, and the initials text gets its background, color and
        // size, while the name gets only its color and size.
        if ((dirtyFlags & 0x3L) != 0) {

                BrandingHandler.setDrawableColor(this.btnDoMuteParticipant, brandingConfParticipant_listParticipantButtonsGeneral_buttonsUn_checked_bg_color);
                BrandingHandler.setDrawableColor(this.btnEndParticipantCall, brandingConfParticipant_listParticipantButtonsEnd_buttonBg_color);
                BrandingHandler.setDrawableColor(this.tvParticipantInitials, brandingConfParticipant_listParticipantInitialsBgColor);
                this.tvParticipantInitials.setTextColor(brandingConfParticipant_listParticipantInitialsTextColor);
            BrandingHandler.setTextSizeInSP(this.tvParticipantInitials, brandingConfParticipant_listParticipantInitialsSize);
                this.tvParticipantName.setTextColor(brandingConfParticipant_listParticipantTextColor);
            BrandingHandler.setTextSizeInSP(this.tvParticipantName, brandingConfParticipant_listParticipantTextSize);
        }
    }
}
