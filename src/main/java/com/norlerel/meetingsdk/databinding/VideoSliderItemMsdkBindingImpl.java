/*
 * Implements the slider tile binding. Views are mapped into nine slots, and pending work is
 * tracked in a dirty-flag word. On each rebind, branding values are written to the tile
 * background, the initials image and its overlay text, the name text and the hold label. Both
 * setBranding and invalidateAll set flags and request a rebind, while executeBindings snapshots
 * and clears them under the instance lock, reads eight values and applies them.
 */
package com.norlerel.meetingsdk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;

import com.norlerel.meetingsdk.BR;
import com.norlerel.meetingsdk.R;
import com.norlerel.meetingsdk.ui.branding.BrandingHandler;

@SuppressWarnings("unused")
public class VideoSliderItemMsdkBindingImpl extends VideoSliderItemMsdkBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Ids of the views that get no binding expression, with their slots 5 to 8; slots 0 to 4 hold
     * the views whose tags the constructor clears.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.container_item_surface_view, 5);
        sViewsWithIds.put(R.id.muted_indicator, 6);
        sViewsWithIds.put(R.id.speaking_indicator, 7);
        sViewsWithIds.put(R.id.vertical_guide, 8);
    }
    /**
     * Bit 0x1 means branding changed and bit 0x2 means a full invalidate; starting at all ones
     * makes hasPendingBindings true before the first pass.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public VideoSliderItemMsdkBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots, indexes 0 through 8, match the nine views passed to the super constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private VideoSliderItemMsdkBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.FrameLayout) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.TextView) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            );
        // Drops the layout tags that were used only to locate the bound views.
        this.acronymImg.setTag(null);
        this.acronymTxt.setTag(null);
        this.insideImgAcronymTxt.setTag(null);
        this.itemSliderLayout.setTag(null);
        this.thumbnailsHoldIndication.setTag(null);
        setRootTag(root);
        // Queues the first pass, so the tile is styled, with zeros when no branding has been set
        // yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the pending bits with 0x2, which the 0x3 mask still accepts, so every
                // value is reapplied.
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
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setBranding(@Nullable BrandingHandler Branding) {
        this.mBranding = Branding;
        synchronized(this) {
            // ORed in, so an invalidate that is already pending is kept.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.branding);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock; a setBranding that lands mid-pass leaves fresh
            // bits and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // All values start at 0 and stay there if branding is null, and those zeros are still
        // written to the views.
        int brandingConfSlider_layoutSliderItemInitialsTextColor = 0;
        int brandingConfSlider_layoutSliderItemNameColor = 0;
        int brandingConfSlider_layoutSliderItemBgColor = 0;
        int brandingConfSlider_layoutSliderItemInitialsTextSize = 0;
        int brandingConfSlider_layoutSliderItemHoldTextColor = 0;
        com.norlerel.meetingsdk.ui.branding.BrandingHandler branding = mBranding;
        int brandingConfSlider_layoutSliderItemNameSize = 0;
        int brandingConfSlider_layoutSliderItemInitialsBgColor = 0;
        int brandingConfSlider_layoutSliderItemHoldBgColor = 0;

        // With flags 0x2 from invalidateAll, 0x2 & 0x3 = 0x2, so the handler is read even if
        // setBranding was never called.
        if ((dirtyFlags & 0x3L) != 0) {

                if (branding != null) {
                    // read branding.getColor("conf.slider_layout.slider.item.hold.text.color")
                    brandingConfSlider_layoutSliderItemHoldTextColor = branding.getColor("conf.slider_layout.slider.item.hold.text.color");
                    // read branding.getColor("conf.slider_layout.slider.item.hold.bg_color")
                    brandingConfSlider_layoutSliderItemHoldBgColor = branding.getColor("conf.slider_layout.slider.item.hold.bg_color");
                    // read branding.getInt("conf.slider_layout.slider.item.initials.text.size")
                    brandingConfSlider_layoutSliderItemInitialsTextSize = branding.getInt("conf.slider_layout.slider.item.initials.text.size");
                    // read branding.getInt("conf.slider_layout.slider.item.name.size")
                    brandingConfSlider_layoutSliderItemNameSize = branding.getInt("conf.slider_layout.slider.item.name.size");
                    // read branding.getColor("conf.slider_layout.slider.item.initials.text.color")
                    brandingConfSlider_layoutSliderItemInitialsTextColor = branding.getColor("conf.slider_layout.slider.item.initials.text.color");
                    // read branding.getColor("conf.slider_layout.slider.item.initials.bg_color")
                    brandingConfSlider_layoutSliderItemInitialsBgColor = branding.getColor("conf.slider_layout.slider.item.initials.bg_color");
                    // read branding.getColor("conf.slider_layout.slider.item.name.color")
                    brandingConfSlider_layoutSliderItemNameColor = branding.getColor("conf.slider_layout.slider.item.name.color");
                    // read branding.getColor("conf.slider_layout.slider.item.bg_color")
                    brandingConfSlider_layoutSliderItemBgColor = branding.getColor("conf.slider_layout.slider.item.bg_color");
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

                // acronymImg takes the initials background color, while acronymTxt takes the name
                // color and size rather than the initials values.
                BrandingHandler.setDrawableColor(this.acronymImg, brandingConfSlider_layoutSliderItemInitialsBgColor);
                this.acronymTxt.setTextColor(brandingConfSlider_layoutSliderItemNameColor);
            BrandingHandler.setTextSizeInSP(this.acronymTxt, brandingConfSlider_layoutSliderItemNameSize);
                // The text drawn over the image uses the initials color and size.
                this.insideImgAcronymTxt.setTextColor(brandingConfSlider_layoutSliderItemInitialsTextColor);
            BrandingHandler.setTextSizeInSP(this.insideImgAcronymTxt, brandingConfSlider_layoutSliderItemInitialsTextSize);
                // The whole tile layout gets the item background color through its drawable.
                BrandingHandler.setDrawableColor(this.itemSliderLayout, brandingConfSlider_layoutSliderItemBgColor);
                this.thumbnailsHoldIndication.setTextColor(brandingConfSlider_layoutSliderItemHoldTextColor);
            // setBackgroundTintList needs API 21, so below that level the hold label keeps its
            // text color but gets no background tint.
            if (getBuildSdkInt() >= 21) {
                    // convertColorToColorStateList wraps the single color into a ColorStateList
                    // that applies to every view state.
                    this.thumbnailsHoldIndication.setBackgroundTintList(Converters.convertColorToColorStateList(brandingConfSlider_layoutSliderItemHoldBgColor));
            }
        }
    }
}
