/*
 * Round color swatch for a color picker: a tinted circle with a ring over it, where the ring shows
 * only while the button is selected. The constructor reads the color and selected flag from XML
 * attributes into fields and builds the two child views. onFinishInflate then pushes those values
 * to the children. Saved state is a Bundle holding the parent state, the color and the selected
 * flag, and the child views are kept out of state dispatch.
 */
package com.norlerel.ucc.conference.ui.widgets;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.ucc.R;

public class ColorSelectButton extends FrameLayout {
    private static final String STATE_SUPER_CLASS = "SuperClass";
    private static final String STATE_COLOR = "Color";
    private static final String STATE_SELECTED = "Selected";
    /**
     * ARGB color used as the circle's tint. It is 0 until set from attributes or from restored
     * state.
     */
    @ColorInt
    private int mColor = 0;
    private boolean mSelected = false;
    private View mColorCircleView;
    private View mColorSelectedRing;

    public ColorSelectButton(@NonNull Context context) {
        this(context, null);
    }

    public ColorSelectButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSelectButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * All public constructors end here, with a default style resource of 0.
     */
    private ColorSelectButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Attributes are read by index in the styleable. Index 0 is the color, defaulting to 0,
        // and index 1 is the selected flag, defaulting to false. recycle must come after both
        // reads.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ColorSelectButton);
        mColor = typedArray.getColor(0, 0);
        mSelected = typedArray.getBoolean(1, false);
        typedArray.recycle();

        inflateViews(context);
    }

    private void inflateViews(Context context) {
        // Children draw in the order they are added, so the ring, added second, draws over the
        // circle. Both are centred, with sizes taken from dimension resources.
        mColorCircleView = new View(context);
        mColorCircleView.setBackground(context.getDrawable(R.drawable.whiteboard_color_circle));
        LayoutParams childViewsLayoutParams = new LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.color_circle_size)
                , context.getResources().getDimensionPixelSize(R.dimen.color_circle_size));
        childViewsLayoutParams.gravity = Gravity.CENTER;
        addView(mColorCircleView, childViewsLayoutParams);
        mColorSelectedRing = new View(context);
        mColorSelectedRing.setBackground(context.getDrawable(R.drawable.whiteboard_color_selected_ring));
        childViewsLayoutParams = new LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.color_circle_selected_ring_size)
                , context.getResources().getDimensionPixelSize(R.dimen.color_circle_selected_ring_size));
        childViewsLayoutParams.gravity = Gravity.CENTER;
        addView(mColorSelectedRing, childViewsLayoutParams);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // This is the only place the attribute values reach the child views, and the framework
        // calls it after XML inflation. A button built in code keeps the drawable's own color and
        // a visible ring until setSelected runs.
        setColor(mColor);
        setSelected(mSelected);
    }

    @ColorInt
    public int getColor() {
        return mColor;
    }

    /**
     * Private, so the color can come only from attributes or restored state. The tint list
     * recolors the circle drawable and leaves its shape unchanged.
     */
    private void setColor(@ColorInt int color) {
        this.mColor = color;
        mColorCircleView.setBackgroundTintList(ColorStateList.valueOf(color));
    }

    public boolean getSelected() {
        return mSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        // Calling super keeps the View's own selected state, and any drawables that depend on it,
        // in step with mSelected.
        super.setSelected(selected);
        mSelected = selected;
        if (selected) {
            mColorSelectedRing.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the ring measured, so selecting a swatch doesn't
            // change its size.
            mColorSelectedRing.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The parent state is nested under its own key, so onRestoreInstanceState can pass it back
        // to super unchanged.
        bundle.putParcelable(STATE_SUPER_CLASS, super.onSaveInstanceState());
        bundle.putInt(STATE_COLOR, getColor());
        bundle.putBoolean(STATE_SELECTED, getSelected());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any state that isn't this view's Bundle goes straight to super, leaving color and
        // selection as they are.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(STATE_SUPER_CLASS));
            setColor(bundle.getInt(STATE_COLOR));
            setSelected(bundle.getBoolean(STATE_SELECTED));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Saves and restores only this view. Its two child views never write their own entries
        // into the container.
        super.dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        super.dispatchThawSelfOnly(container);
    }
}
