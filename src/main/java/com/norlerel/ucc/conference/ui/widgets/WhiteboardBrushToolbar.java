/*
 * Shows a row of brush views and a color bar, and moves them between a lowered and a raised
 * position. Taps on the toolbar itself toggle that position, a tap on a brush selects and raises
 * it, and the lens button shows or hides the color bar. While raised, a delayed runnable lowers
 * everything after six seconds, and each further tap restarts that delay. Selection and color
 * changes go to a Listener. The selected brush is tracked both in mSelectedBrushId and in each
 * child's selected flag, which setSelectedBrush keeps in step, and both it and the up/down state
 * are carried through instance-state save and restore.
 */
package com.norlerel.ucc.conference.ui.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.IdRes;
import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.dataaccess.uccsdk.UCCWBRequest;
import com.norlerel.ucc.util.FileLogUtils;

/**
 * Whiteboard toolbar containing the brush varieties and associated color bar.
 *
 */
public class WhiteboardBrushToolbar extends FrameLayout implements View.OnClickListener, ColorSelectorBar.ColorSelectListener {
    private static final String TAG = "WhiteboardBrushToolbar";

    /**
     * Milliseconds before a raised toolbar is lowered again by ResetBrushes; 6000 ms is six
     * seconds.
     */
    private static final int BRUSH_RESET_TIME = 6000;
    /**
     * The two values of mBrushState; setBrushState treats any value other than BRUSH_STATE_DOWN as
     * up.
     */
    private static final int BRUSH_STATE_DOWN = 0;
    private static final int BRUSH_STATE_UP = 1;
    /**
     * Bundle keys written by onSaveInstanceState and read back with the same names by
     * onRestoreInstanceState.
     */
    private static final String STATE_SUPER_CLASS = "SuperClass";
    private static final String STATE_BRUSH_STATE = "BrushState";
    private static final String STATE_SELECTED_BRUSH_ID = "SelectedBrushId";

    /**
     * onBrushSelected fires only from setSelectedBrush, which follows it at once with
     * onBrushColorSelected for the same tip color; onColorSelected sends only
     * onBrushColorSelected.
     */
    public interface Listener {
        /**
         * Called when a brush is selected.
         *
         * @param lineWidth   The current line width
         * @param tipStrokeColor    The current tip stroke color
         */
        void onBrushSelected(UCCWBRequest.SupportedlineWidthValue lineWidth, @ColorInt int tipStrokeColor);

        /**
         * Called when the color bar is used to select a color.
         *
         * @param brushColor    The new brush color
         */
        void onBrushColorSelected(@ColorInt int brushColor);
    }

    /**
     * Every loop in this class walks this container's children and acts only on WhiteBoardBrush
     * instances, skipping any other child; its bottom margin is the value animated when the
     * brushes go up or down.
     */
    @BindView(R.id.whiteboard_brush_container)
    ViewGroup mWhiteboardBrushContainer;

    @BindView(R.id.whiteboard_brush_fan)
    WhiteBoardBrush whiteboardBrushFan;

    @BindView(R.id.whiteboard_brush_round)
    WhiteBoardBrush whiteboardBrushRound;

    @BindView(R.id.whiteboard_brush_angle)
    WhiteBoardBrush whiteboardBrushAngle;

    @BindView(R.id.whiteboard_brush_marker)
    WhiteBoardBrush whiteboardBrushMarker;

    @BindView(R.id.whiteboard_brush_pencil)
    WhiteBoardBrush whiteboardBrushPencil;

    @BindView(R.id.color_lens)
    ImageButton mColorLensImageButton;

    /**
     * Its current color seeds every brush tip in onFinishInflate, its picks arrive through
     * onColorSelected, and it is hidden whenever the brushes are lowered.
     */
    @BindView(R.id.color_selection_bar)
    ColorSelectorBar mColorSelectorBar;

    private Listener mListener;

    /**
     * Only setBrushesDown and setBrushesUp assign it after this, so it matches the last position
     * they started animating to.
     */
    private int mBrushState = BRUSH_STATE_DOWN;
    /**
     * Taken from the XML attribute in the constructor, applied to the children in onFinishInflate,
     * then updated by setSelectedBrush and saved with the instance state.
     */
    @IdRes
    private int mSelectedBrushId;

    /**
     * Held in one final field because removeCallbacks in setBrushDownTimer must be given the same
     * instance that postDelayed received.
     */
    private final Runnable ResetBrushes = new Runnable() {
        @Override
        public void run() {
            setBrushesDown();
        }
    };

    public WhiteboardBrushToolbar(Context context) {
        this(context, null);
    }

    public WhiteboardBrushToolbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhiteboardBrushToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every public constructor ends here with zero defaults. The styled attribute at index 0 gives
     * the starting brush id and falls back to the pencil brush when unset; the TypedArray is
     * recycled before the children are inflated.
     */
    private WhiteboardBrushToolbar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WhiteboardBrushToolbar);
        // Selected brush
        mSelectedBrushId = typedArray.getResourceId(0, R.id.whiteboard_brush_pencil);
        typedArray.recycle();

        // Inflating with this view as root adds the layout's views as its children; the fields are
        // bound later in onFinishInflate, which runs when this toolbar is inflated from XML.
        inflateChildViews(context);
    }

    private void inflateChildViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.whiteboard_brush_toolbar_layout, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Must run before any bound field is used below; it fills the @BindView fields and routes
        // brush and lens taps to toolBarItemClicks.
        ButterKnife.bind(this);

        // Taps on the toolbar outside the bound child buttons land in onClick and toggle up/down.
        setOnClickListener(this);
        mColorSelectorBar.setColorSelectListener(this);

        // Mark the selected brush and set all the children tip colors to the default selected color
        final int defaultTipColor = mColorSelectorBar.getSelectedColor();

        // Selects exactly the child whose id equals mSelectedBrushId; if none matches, no brush is
        // selected and getSelectedBrush later logs an error and returns null.
        for (int i = 0; i < mWhiteboardBrushContainer.getChildCount(); ++i) {
            View child = mWhiteboardBrushContainer.getChildAt(i);
            if (child instanceof WhiteBoardBrush) {
                WhiteBoardBrush whiteBoardBrush = (WhiteBoardBrush) child;
                whiteBoardBrush.setSelected(whiteBoardBrush.getId() == mSelectedBrushId);
                whiteBoardBrush.setTipColor(defaultTipColor);
            }
        }

        // Set the default state
        setBrushesDown();
    }

    /**
     * Set the listener.
     *
     * @param listener  The listener
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Returns the first WhiteBoardBrush child whose selected flag is set, or null after an error
     * log when none is.
     */
    @Nullable
    private WhiteBoardBrush getSelectedBrush() {
        // Get the WhiteBoardBrush that is marked as selected.
        for (int i = 0; i < mWhiteboardBrushContainer.getChildCount(); ++i) {
            View child = mWhiteboardBrushContainer.getChildAt(i);
            if (child instanceof WhiteBoardBrush) {
                WhiteBoardBrush whiteBoardBrush = (WhiteBoardBrush) child;
                if (whiteBoardBrush.isSelected()) {
                    return whiteBoardBrush;
                }
            }
        }

        FileLogUtils.e(TAG, "getSelectedBrush() Illegal state. No WhiteBoardBrush selected.");
        return null;
    }

    /**
     * Fully lower the brush selected and hide the associated color bar.
     */
    private void setBrushesDown() {
        // Moves the container back to the lowered margin and lowers only the selected brush; the
        // other brushes are left as they are.
        animateBrushesBottomMargin(getContext().getResources().getDimensionPixelSize(R.dimen.whiteboard_brush_marginBottom));
        WhiteBoardBrush whiteBoardBrush = getSelectedBrush();
        if (whiteBoardBrush != null) {
            whiteBoardBrush.lowerBrush();
        }
        // We don't want to leave the color bar hanging around on lowering the brush
        mColorSelectorBar.setVisibility(GONE);
        requestLayout();
        // Assigned after the visual changes so the next toggleBrushState reads the new position.
        mBrushState = BRUSH_STATE_DOWN;
    }

    /**
     * Raise the selected brush.
     */
    private void setBrushesUp() {
        // Going up also arms the reset timer, so each path into the up state schedules a return to
        // down after BRUSH_RESET_TIME.
        animateBrushesBottomMargin(getContext().getResources().getDimensionPixelSize(R.dimen.whiteboard_brush_marginBottom_up));
        raiseSelectedBrush();
        requestLayout();
        mBrushState = BRUSH_STATE_UP;

        setBrushDownTimer();
    }

    /**
     * Animate the bottom margin to the given dimension.
     *
     * @param dimension The bottom margin dimension to animate to
     */
    private void animateBrushesBottomMargin(@Dimension int dimension) {
        // Animate
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(this, "BottomMargin", getBrushesBottomMargin(), dimension);
        // The property name BottomMargin makes the animator call setBottomMargin on each frame,
        // stepping from the current margin to the target over 300 ms and slowing near the end.
        objectAnimator.setDuration(300);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.start();
    }

    @Keep
    public void setBottomMargin(@Dimension int bottomMargin) {
        // Reset the margin
        if (mWhiteboardBrushContainer.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams marginLayoutParams = (MarginLayoutParams) mWhiteboardBrushContainer.getLayoutParams();
            marginLayoutParams.setMargins(marginLayoutParams.leftMargin, marginLayoutParams.topMargin, marginLayoutParams.rightMargin, bottomMargin);
            mWhiteboardBrushContainer.setLayoutParams(marginLayoutParams);
            requestLayout();
        }
    }

    /**
     * Start value for the animation; it requires the container's layout params to be
     * MarginLayoutParams.
     */
    private int getBrushesBottomMargin() {
        return ((MarginLayoutParams) mWhiteboardBrushContainer.getLayoutParams()).bottomMargin;
    }

    /**
     * Raises every selected brush and lowers each other one, so after a selection change the
     * previously raised brush drops back.
     */
    private void raiseSelectedBrush() {
        // Raise the selected brush and lower the others.
        for (int i = 0; i < mWhiteboardBrushContainer.getChildCount(); ++i) {
            View child = mWhiteboardBrushContainer.getChildAt(i);
            if (child instanceof WhiteBoardBrush) {
                WhiteBoardBrush whiteBoardBrush = (WhiteBoardBrush) child;
                if (whiteBoardBrush.isSelected()) {
                    whiteBoardBrush.raiseBrush();
                } else {
                    whiteBoardBrush.lowerBrush();
                }
            }
        }
    }

    /**
     * Used on restore; a saved value other than BRUSH_STATE_DOWN, including an unknown one, runs
     * setBrushesUp and so also starts the reset timer.
     */
    private void setBrushState(final int brushState) {
        switch (brushState) {
            case BRUSH_STATE_DOWN:
                setBrushesDown();
                break;
            default:
                setBrushesUp();
        }
    }

    /**
     * An mBrushState value other than the two constants is treated like up, so the tap lowers the
     * brushes.
     */
    private void toggleBrushState() {
        switch (mBrushState) {

            case BRUSH_STATE_DOWN:
                setBrushesUp();
                break;

            default:
            case BRUSH_STATE_UP:
                setBrushesDown();
                break;
        }
    }

    /**
     * Each brush's selected flag is set to whether its id equals brushId. For the match the id is
     * stored and the listener gets its width and tip color, then that color again through
     * onBrushColorSelected. An id that matches no child clears every selection and notifies
     * nothing.
     */
    private void setSelectedBrush(@IdRes final int brushId) {
        // Change the selection state on all children
        for (int i = 0; i < mWhiteboardBrushContainer.getChildCount(); ++i) {
            View child = mWhiteboardBrushContainer.getChildAt(i);
            if (child instanceof WhiteBoardBrush) {
                WhiteBoardBrush whiteBoardBrush = (WhiteBoardBrush) child;
                whiteBoardBrush.setSelected(whiteBoardBrush.getId() == brushId);
                if (whiteBoardBrush.getId() == brushId) {
                    // Store the selected id
                    mSelectedBrushId = whiteBoardBrush.getId();
                    // Trigger the listener
                    if (mListener != null) {
                        mListener.onBrushSelected(whiteBoardBrush.getLineWidth(), whiteBoardBrush.getTipColor());
                        // Also report the brush color
                        mListener.onBrushColorSelected(whiteBoardBrush.getTipColor());
                    }
                }
            }
        }
    }

    /**
     * Colors every brush, not just the selected one, so switching brushes keeps the picked color.
     */
    private void setBrushTipColor(@ColorInt final int color) {
        for (int i = 0; i < mWhiteboardBrushContainer.getChildCount(); ++i) {
            View child = mWhiteboardBrushContainer.getChildAt(i);
            if (child instanceof WhiteBoardBrush) {
                WhiteBoardBrush whiteBoardBrush = (WhiteBoardBrush) child;
                whiteBoardBrush.setTipColor(color);
            }
        }
    }

    /**
     * After a toggle to up, setBrushesUp has already armed the timer; the second call just removes
     * and reposts the same runnable.
     */
    @Override
    public void onClick(View v) {
        toggleBrushState();
        if (mBrushState == BRUSH_STATE_UP) {
            setBrushDownTimer();
        }
    }

    /**
     * A brush tap selects that brush and raises the toolbar, or only swaps which brush is raised
     * if it is already up. A lens tap shows the color bar, raising the toolbar first when down, or
     * hides it when shown.
     */
    @OnClick({R.id.whiteboard_brush_fan, R.id.whiteboard_brush_round, R.id.whiteboard_brush_angle, R.id.whiteboard_brush_marker, R.id.whiteboard_brush_pencil, R.id.color_lens})
    public void toolBarItemClicks(View v) {
        switch (v.getId()) {
            case R.id.whiteboard_brush_angle:
            case R.id.whiteboard_brush_fan:
            case R.id.whiteboard_brush_marker:
            case R.id.whiteboard_brush_pencil:
            case R.id.whiteboard_brush_round:
                setSelectedBrush(v.getId());
                if (mBrushState == BRUSH_STATE_DOWN) {
                    setBrushesUp();
                } else {
                    raiseSelectedBrush();
                }
                break;

            case R.id.color_lens:
                if (mColorSelectorBar.getVisibility() == GONE) {
                    if (mBrushState == BRUSH_STATE_DOWN) {
                        setBrushesUp();
                    }
                    mColorSelectorBar.setVisibility(VISIBLE);
                } else {
                    mColorSelectorBar.setVisibility(GONE);
                }
                break;
        }
        // Restarting here keeps the toolbar up for a full BRUSH_RESET_TIME after the latest tap.
        if (mBrushState == BRUSH_STATE_UP) {
            setBrushDownTimer();
        }
    }

    /**
     * Called by the color bar; recolors every tip and forwards only the color, with no line width.
     */
    @Override
    public void onColorSelected(int color) {
        setBrushTipColor(color);
        if (mListener != null) {
            mListener.onBrushColorSelected(color);
        }
    }

    @ColorInt
    public int getSelectedColor() {
        return mColorSelectorBar.getSelectedColor();
    }

    /**
     * Returns SupportedlineWidthValue.two when no brush is selected.
     */
    public UCCWBRequest.SupportedlineWidthValue getLineWidthValue() {
        WhiteBoardBrush whiteBoardBrush = getSelectedBrush();
        return whiteBoardBrush != null ? whiteBoardBrush.getLineWidth() : UCCWBRequest.SupportedlineWidthValue.two;
    }

    /**
     * Removing first leaves at most one pending reset, so later taps push the deadline back
     * instead of stacking runnables; taps at 0 s and 4 s lower the brushes at 10 s, not at 6 s.
     */
    private void setBrushDownTimer() {
        removeCallbacks(ResetBrushes);
        postDelayed(ResetBrushes, BRUSH_RESET_TIME);
    }

    /**
     * Wraps the superclass state in a Bundle together with the up/down state and the selected id.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable(STATE_SUPER_CLASS, super.onSaveInstanceState());
        bundle.putInt(STATE_BRUSH_STATE, mBrushState);
        bundle.putInt(STATE_SELECTED_BRUSH_ID, mSelectedBrushId);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state that is not a Bundle goes straight to the superclass unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(STATE_SUPER_CLASS));
            // The selection is applied before the brush state, and setSelectedBrush notifies
            // the listener with the restored brush's width and color.
            setSelectedBrush(bundle.getInt(STATE_SELECTED_BRUSH_ID));
            // setBrushState runs the full raise or lower routine, so restoring an up state also
            // restarts the reset timer.
            setBrushState(bundle.getInt(STATE_BRUSH_STATE));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * The brushes and color bar keep no saved state of their own, so their selection and
     * visibility come back only through the Bundle read in onRestoreInstanceState.
     */
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Make sure that the state of the child views isn't saved and restored.
        super.dispatchFreezeSelfOnly(container);
    }

    /**
     * Matches dispatchSaveInstanceState, so only this view's own Bundle is handed back on restore.
     */
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        super.dispatchThawSelfOnly(container);
    }
}
