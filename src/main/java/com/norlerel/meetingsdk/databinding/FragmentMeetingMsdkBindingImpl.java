/*
 * Connects the meeting fragment's view tree to a BrandingHandler by pushing branding colors, text
 * sizes and a bar height onto the call buttons, the main speaker area, the recording notice and
 * the title bar. The constructor collects views into a 56-slot bindings array, passes most of them
 * to the parent class, keeps two privately, then schedules a first pass. A dirty-bit word guarded
 * by the instance lock is set by setBranding, invalidateAll and change callbacks from the two
 * included slider bindings, and executeBindings snapshots and clears it before applying values.
 * The portrait and landscape slider bindings are children: invalidation, pending checks, lifecycle
 * owner, branding and execution are all forwarded to them.
 */
package com.norlerel.meetingsdk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.meetingsdk.BR;
import com.norlerel.meetingsdk.R;
import com.norlerel.meetingsdk.ui.branding.BrandingHandler;

public class FragmentMeetingMsdkBindingImpl extends FragmentMeetingMsdkBinding {

    /**
     * Describes the included layouts of the 56-slot bindings array: for a given parent slot it
     * names the included layout, the slot its binding object occupies and its layout resource.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to binding slots for views located by id; it covers slots 18–19 and 22–55,
     * while slots 20 and 21 hold the included bindings and the views not listed here are found
     * through tags in the layout.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 56 must equal the count given to mapBindings in the public constructor, so valid slots
        // run from 0 to 55.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(56);
        // The view in slot 7 hosts the portrait video_slider_msdk include, whose binding object is
        // stored in slot 20.
        sIncludes.setIncludes(7, 
            new String[] {"video_slider_msdk"},
            new int[] {20},
            new int[] {com.norlerel.meetingsdk.R.layout.video_slider_msdk});
        // The view in slot 14 hosts the landscape include, stored in slot 21; slots 20 and 21 are
        // the ones cast to the slider binding types in the private constructor.
        sIncludes.setIncludes(14, 
            new String[] {"video_slider_landscape_msdk"},
            new int[] {21},
            new int[] {com.norlerel.meetingsdk.R.layout.video_slider_landscape_msdk});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.reconnection_layout, 18);
        sViewsWithIds.put(R.id.no_network_layout, 19);
        sViewsWithIds.put(R.id.guid_80, 22);
        sViewsWithIds.put(R.id.main_speaking_indicator, 23);
        sViewsWithIds.put(R.id.main_speaker_mute_indication, 24);
        sViewsWithIds.put(R.id.general_screen_btn, 25);
        sViewsWithIds.put(R.id.center_icon, 26);
        sViewsWithIds.put(R.id.center_text, 27);
        sViewsWithIds.put(R.id.before_connected_wrapper, 28);
        sViewsWithIds.put(R.id.setup_meeting, 29);
        sViewsWithIds.put(R.id.calendar_center_icon, 30);
        sViewsWithIds.put(R.id.container_remote_gl_surface_view_fullscreen, 31);
        sViewsWithIds.put(R.id.screenshare_view_zoomLayout, 32);
        sViewsWithIds.put(R.id.container_screenshare_view, 33);
        sViewsWithIds.put(R.id.holdFullScreen, 34);
        sViewsWithIds.put(R.id.hold_txt, 35);
        sViewsWithIds.put(R.id.resumeHoldBtnContainer, 36);
        sViewsWithIds.put(R.id.resumeHoldBtn, 37);
        sViewsWithIds.put(R.id.resume_btn_txt, 38);
        sViewsWithIds.put(R.id.error, 39);
        sViewsWithIds.put(R.id.title_bar_zone, 40);
        sViewsWithIds.put(R.id.stop_recording, 41);
        sViewsWithIds.put(R.id.pause_recording, 42);
        sViewsWithIds.put(R.id.resume_recording, 43);
        sViewsWithIds.put(R.id.ss_publisher_name, 44);
        sViewsWithIds.put(R.id.pstn_notification, 45);
        sViewsWithIds.put(R.id.down_arrow_btn, 46);
        sViewsWithIds.put(R.id.call_me_layout, 47);
        sViewsWithIds.put(R.id.call_me_text, 48);
        sViewsWithIds.put(R.id.call_me_button_hangup, 49);
        sViewsWithIds.put(R.id.call_me_button_text, 50);
        sViewsWithIds.put(R.id.hazzard_layout, 51);
        sViewsWithIds.put(R.id.hazzard_img, 52);
        sViewsWithIds.put(R.id.warning_txt, 53);
        sViewsWithIds.put(R.id.debugView, 54);
        sViewsWithIds.put(R.id.debugViewContainer, 55);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView3;

    /**
     * mapBindings walks root once, filling a 56-element array with the help of sIncludes and
     * sViewsWithIds, and hands that array to the private constructor.
     */
    public FragmentMeetingMsdkBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 56, sIncludes, sViewsWithIds));
    }
    /**
     * The local field count 2 reserves observer slots 0 and 1 for the two slider bindings,
     * matching the cases in onFieldChange. Each cast must match the type of the view found at that
     * slot and the parameter order of the parent constructor; a mismatch fails with
     * ClassCastException when the layout is bound.
     */
    private FragmentMeetingMsdkBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[28]
            , (android.widget.ImageButton) bindings[13]
            , (android.widget.ImageButton) bindings[12]
            , (android.widget.ImageButton) bindings[9]
            , (android.widget.ImageButton) bindings[10]
            , (android.widget.ImageButton) bindings[11]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.ImageView) bindings[30]
            , (android.widget.ImageView) bindings[49]
            , (android.widget.TextView) bindings[50]
            , (android.widget.LinearLayout) bindings[47]
            , (android.widget.TextView) bindings[48]
            , (android.widget.ImageView) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.widget.FrameLayout) bindings[31]
            , (android.widget.FrameLayout) bindings[33]
            , (android.widget.ScrollView) bindings[54]
            , (android.widget.LinearLayout) bindings[55]
            , (android.widget.RelativeLayout) bindings[46]
            , (android.widget.TextView) bindings[39]
            , (android.widget.LinearLayout) bindings[7]
            , (android.view.View) bindings[25]
            , (androidx.constraintlayout.widget.Guideline) bindings[22]
            , (android.widget.ImageView) bindings[52]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[51]
            , (android.view.View) bindings[34]
            , (android.widget.TextView) bindings[35]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[24]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[16]
            , (android.view.View) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[42]
            , (android.widget.TextView) bindings[45]
            , (android.view.View) bindings[18]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[38]
            , (android.widget.ImageButton) bindings[37]
            , (android.widget.RelativeLayout) bindings[36]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[43]
            , (com.norlerel.meetingsdk.ui.ZoomLayout) bindings[32]
            , (android.widget.TextView) bindings[29]
            , (com.norlerel.meetingsdk.databinding.VideoSliderMsdkBinding) bindings[20]
            , (com.norlerel.meetingsdk.databinding.VideoSliderLandscapeMsdkBinding) bindings[21]
            , (android.widget.TextView) bindings[44]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[41]
            , (android.widget.RelativeLayout) bindings[15]
            , (android.widget.RelativeLayout) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[40]
            , (android.widget.TextView) bindings[53]
            );
        // Views located through binding tags get their tags reset to null, so the tag is free for
        // other code once the binding is built.
        this.buttonCallDisconnect.setTag(null);
        this.buttonCallMic.setTag(null);
        this.buttonCallMore.setTag(null);
        this.buttonCallSpeeker.setTag(null);
        this.buttonCallVideo.setTag(null);
        this.buttonsCallContainer.setTag(null);
        this.footer.setTag(null);
        this.mainSpeakerBigBgCircle.setTag(null);
        this.mainSpeakerInitialsBg.setTag(null);
        this.mainSpeakerName.setTag(null);
        this.mainSpeakerNameInitials.setTag(null);
        this.mainSpeakerRoot.setTag(null);
        // The root and the image view in slot 3 have no public field, yet both are kept because
        // executeBindings styles them.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView3 = (android.widget.ImageView) bindings[3];
        this.mboundView3.setTag(null);
        this.meetingTopBarTitle.setTag(null);
        this.recordingNotification.setTag(null);
        this.titleBar.setTag(null);
        this.titleBarContainer.setTag(null);
        // setRootTag links the root view to this binding so the binding can be looked up from the
        // view later.
        setRootTag(root);
        // This runs last, after every field is assigned, so that the first rebind finds all views
        // in place.
        invalidateAll();
    }

    /**
     * Assigns rather than ORs bit 0x8, the full-refresh bit; since it lies inside the 0xc mask in
     * executeBindings, the next pass reads and applies every branding value even when branding
     * never changed. Both slider bindings are invalidated as well, so they refresh in the same
     * rebind.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8L;
        }
        sliderContainer.invalidateAll();
        sliderContainerLandscape.invalidateAll();
        requestRebind();
    }

    /**
     * Reports pending work if this binding's own bits are nonzero or if either slider binding has
     * pending work; the lock is released before the children are queried.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (sliderContainer.hasPendingBindings()) {
            return true;
        }
        if (sliderContainerLandscape.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * Only the branding variable id is accepted; any other id returns false and leaves state
     * untouched. A value that is not a BrandingHandler fails on the cast.
     */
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
     * Stores the handler, sets bit 0x4 under the lock, notifies observers of the branding property
     * and queues a rebind; a null handler is allowed, and every branded value is then applied as
     * 0.
     */
    @Override
    public void setBranding(@Nullable com.norlerel.meetingsdk.ui.branding.BrandingHandler Branding) {
        this.mBranding = Branding;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.branding);
        super.requestRebind();
    }

    /**
     * The same owner is passed to both slider bindings so that their observation follows this
     * fragment's lifecycle.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        sliderContainer.setLifecycleOwner(lifecycleOwner);
        sliderContainerLandscape.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Field id 0 is the portrait slider and 1 is the landscape slider, the two slots reserved in
     * the constructor; any other id returns false, so no rebind is requested.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSliderContainer((com.norlerel.meetingsdk.databinding.VideoSliderMsdkBinding) object, fieldId);
            case 1 :
                return onChangeSliderContainerLandscape((com.norlerel.meetingsdk.databinding.VideoSliderLandscapeMsdkBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Only a whole-binding change (BR._all) marks bit 0x1; a change to a single slider property
     * returns false. Bit 0x1 lies outside the 0xc mask, so it triggers a pass that only
     * re-executes the child bindings.
     */
    private boolean onChangeSliderContainer(com.norlerel.meetingsdk.databinding.VideoSliderMsdkBinding SliderContainer, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Follows the same rule as the portrait case, using bit 0x2.
     */
    private boolean onChangeSliderContainerLandscape(com.norlerel.meetingsdk.databinding.VideoSliderLandscapeMsdkBinding SliderContainerLandscape, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Reads branding values only when bit 0x4 or 0x8 is set, applies them to the views and the
     * slider bindings, and then always flushes both sliders.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Snapshotting and zeroing the bits under the lock means a setter that runs during this
        // pass sets fresh bits and schedules another pass, instead of its change being erased.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The handler is read once into a local, so the whole pass uses a single handler
        // reference.
        BrandingHandler branding = mBranding;
        // Every value defaults to 0; when branding is null these zeros are what the views receive,
        // because the apply block below depends only on the flags.
        int brandingSliderLayoutMeetingButtonsGeneralButtonsUnCheckedBgColor = 0;
        int brandingTopBarHeader1Size = 0;
        int brandingSliderLayoutMainSpeakerMainSpeakerInitialsTextSize = 0;
        int brandingSliderLayoutMeetingButtonsEndButtonBgColor = 0;
        int brandingSliderLayoutMainSpeakerMainSpeakerInitialsTextColor = 0;
        int brandingTopBarBgColor = 0;
        int brandingSliderLayoutMainSpeakerBgColoreColor = 0;
        int brandingSliderLayoutMeetingButtonsBgColor = 0;
        int brandingTopBarHeader1Color = 0;
        int brandingSliderLayoutMainSpeakerMainSpeakerText1Size = 0;
        int brandingTopBarHeader3Color2 = 0;
        int brandingSliderLayoutMainSpeakerMainSpeakerText1Color = 0;
        int brandingSliderLayoutMainSpeakerMainBgColor2Color = 0;
        int brandingTopBarHeight = 0;
        int brandingSliderLayoutMainSpeakerInitialsBgColor = 0;

        // 0xc is bit 0x4 (branding) plus bit 0x8 (full refresh). For example, after only a slider
        // change the flags are 0x1, and 0x1 & 0xc is 0, so no keys are read; after setBranding
        // they are 0x4, and 0x4 & 0xc is 4, so every key is read.
        if ((dirtyFlags & 0xcL) != 0) {



                // Each value is looked up by a dotted configuration key, with getInt for sizes and
                // the bar height and getColor for colors.
                if (branding != null) {
                    // read conf.slider_layout.main_speaker.text1.size
                    brandingSliderLayoutMainSpeakerMainSpeakerText1Size = branding.getInt("conf.slider_layout.main_speaker.text1.size");
                    // read conf.top_bar.header1.size
                    brandingTopBarHeader1Size = branding.getInt("conf.top_bar.header1.size");
                    // read conf.slider_layout.main_speaker.initials.bg_color
                    brandingSliderLayoutMainSpeakerInitialsBgColor = branding.getColor("conf.slider_layout.main_speaker.initials.bg_color");
                    // read conf.top_bar.header1.color
                    brandingTopBarHeader1Color = branding.getColor("conf.top_bar.header1.color");
                    // read conf.top_bar.header3.color2
                    brandingTopBarHeader3Color2 = branding.getColor("conf.top_bar.header3.color2");
                    // read conf.slider_layout.main_speaker.initials.text.size
                    brandingSliderLayoutMainSpeakerMainSpeakerInitialsTextSize = branding.getInt("conf.slider_layout.main_speaker.initials.text.size");
                    // read conf.slider_layout.main_speaker.text1.color
                    brandingSliderLayoutMainSpeakerMainSpeakerText1Color = branding.getColor("conf.slider_layout.main_speaker.text1.color");
                    // read conf.top_bar.height
                    brandingTopBarHeight = branding.getInt("conf.top_bar.height");
                    // read conf.slider_layout.main_speaker.bg.color1.color
                    brandingSliderLayoutMainSpeakerBgColoreColor = branding.getColor("conf.slider_layout.main_speaker.bg.color1.color");
                    // read conf.slider_layout.main_speaker.bg.color2.color
                    brandingSliderLayoutMainSpeakerMainBgColor2Color = branding.getColor("conf.slider_layout.main_speaker.bg.color2.color");
                    // read conf.slider_layout.meeting_buttons.bg.color
                    brandingSliderLayoutMeetingButtonsBgColor = branding.getColor("conf.slider_layout.meeting_buttons.bg.color");
                    // read conf.slider_layout.meeting_buttons.general_buttons.un_checked_bg_color
                    brandingSliderLayoutMeetingButtonsGeneralButtonsUnCheckedBgColor = branding.getColor("conf.slider_layout.meeting_buttons.general_buttons.un_checked_bg_color");
                    // read conf.slider_layout.meeting_buttons.end_button.bg_color
                    brandingSliderLayoutMeetingButtonsEndButtonBgColor = branding.getColor("conf.slider_layout.meeting_buttons.end_button.bg_color");
                    // read conf.top_bar.bg.color
                    brandingTopBarBgColor = branding.getColor("conf.top_bar.bg.color");
                    // read conf.slider_layout.main_speaker.initials.text.color
                    brandingSliderLayoutMainSpeakerMainSpeakerInitialsTextColor = branding.getColor("conf.slider_layout.main_speaker.initials.text.color");
                }
        }
        // batch binding
        if ((dirtyFlags & 0xcL) != 0) {

            // The end button takes its own color, while the mic, more, speaker and video buttons
            // share the unchecked-button color.
            BrandingHandler.setDrawableColor(this.buttonCallDisconnect, brandingSliderLayoutMeetingButtonsEndButtonBgColor);
            BrandingHandler.setDrawableColor(this.buttonCallMic, brandingSliderLayoutMeetingButtonsGeneralButtonsUnCheckedBgColor);
            BrandingHandler.setDrawableColor(this.buttonCallMore, brandingSliderLayoutMeetingButtonsGeneralButtonsUnCheckedBgColor);
            BrandingHandler.setDrawableColor(this.buttonCallSpeeker, brandingSliderLayoutMeetingButtonsGeneralButtonsUnCheckedBgColor);
            BrandingHandler.setDrawableColor(this.buttonCallVideo, brandingSliderLayoutMeetingButtonsGeneralButtonsUnCheckedBgColor);
            BrandingHandler.setDrawableColor(this.buttonsCallContainer, brandingSliderLayoutMeetingButtonsBgColor);
            // The big background circle and the image view in slot 3 both take the second
            // main-speaker background color, while the main speaker root below takes the first
            // one.
            BrandingHandler.setDrawableColor(this.mainSpeakerBigBgCircle, brandingSliderLayoutMainSpeakerMainBgColor2Color);
            BrandingHandler.setDrawableColor(this.mainSpeakerInitialsBg, brandingSliderLayoutMainSpeakerInitialsBgColor);
            BrandingHandler.setTextSizeInSP(this.mainSpeakerName, brandingSliderLayoutMainSpeakerMainSpeakerText1Size);
            this.mainSpeakerName.setTextColor(brandingSliderLayoutMainSpeakerMainSpeakerText1Color);
            BrandingHandler.setTextSizeInSP(this.mainSpeakerNameInitials, brandingSliderLayoutMainSpeakerMainSpeakerInitialsTextSize);
            this.mainSpeakerNameInitials.setTextColor(brandingSliderLayoutMainSpeakerMainSpeakerInitialsTextColor);
            // Converters.convertColorToDrawable wraps the int color in a ColorDrawable, which then
            // becomes the view's background.
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.mainSpeakerRoot, androidx.databinding.adapters.Converters.convertColorToDrawable(brandingSliderLayoutMainSpeakerBgColoreColor));
            BrandingHandler.setDrawableColor(this.mboundView3, brandingSliderLayoutMainSpeakerMainBgColor2Color);
            BrandingHandler.setTextSizeInSP(this.meetingTopBarTitle, brandingTopBarHeader1Size);
            this.meetingTopBarTitle.setTextColor(brandingTopBarHeader1Color);
            this.recordingNotification.setTextColor(brandingTopBarHeader3Color2);
            // Passing the handler into both sliders before they are executed below lets their
            // pending pass use the new values within this same pass.
            this.sliderContainer.setBranding(branding);
            this.sliderContainerLandscape.setBranding(branding);
            // The title bar gets both its height in dp and its background color from the top bar
            // keys.
            BrandingHandler.setLayoutHeightInDp(this.titleBar, brandingTopBarHeight);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.titleBar, androidx.databinding.adapters.Converters.convertColorToDrawable(brandingTopBarBgColor));
        }
        // Runs on every pass, whatever the flags, so pending work in either slider is flushed
        // together with this binding.
        executeBindingsOn(sliderContainer);
        executeBindingsOn(sliderContainerLandscape);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): sliderContainer
        flag 1 (0x2L): sliderContainerLandscape
        flag 2 (0x4L): branding
        flag 3 (0x8L): null
    flag mapping end*/
}
