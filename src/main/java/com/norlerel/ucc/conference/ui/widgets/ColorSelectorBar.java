/*
 * Row of ColorSelectButton swatches that works as a single-choice color picker. The constructor
 * inflates the bar's layout into itself. onFinishInflate then attaches this bar's onClick to each
 * direct ColorSelectButton child. A click marks the matching swatch selected, clears the others
 * and reports the clicked color to the registered listener. getSelectedColor reads the current
 * choice back from the swatches, and setVisibility fades the bar in and out.
 */
package com.norlerel.ucc.conference.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.ucc.R;
import com.norlerel.ucc.util.FileLogUtils;

public class ColorSelectorBar extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "ColorSelectorBar";
    /**
     * Null until setColorSelectListener is called. Clicks before that still update the selection
     * but report nothing.
     */
    private ColorSelectListener mColorSelectListener;

    public interface ColorSelectListener {
        void onColorSelected(@ColorInt int color);
    }

    public ColorSelectorBar(Context context) {
        this(context, null);
    }

    public ColorSelectorBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSelectorBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    private ColorSelectorBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        inflateViews(context);
    }

    private void inflateViews(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root places the layout's contents inside the bar. The loops
        // below look only at direct children, so the swatches must end up as direct children to be
        // found.
        layoutInflater.inflate(R.layout.whiteboard_color_selector_bar_layout, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Runs when the bar itself finishes XML inflation. A bar created in code gets no click
        // listeners from here.
        for (int i = 0; i < getChildCount(); ++i) {
            View childView = getChildAt(i);
            if (childView instanceof ColorSelectButton) {
                childView.setOnClickListener(this);
            }
        }
    }

    public void setColorSelectListener(@NonNull ColorSelectListener colorSelectListener) {
        this.mColorSelectListener = colorSelectListener;
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < getChildCount(); ++i) {
            View childView = getChildAt(i);
            if (childView instanceof ColorSelectButton) {
                ColorSelectButton colorSelectButton = (ColorSelectButton) childView;
                // Selection is matched by view id, so each swatch needs a distinct id. Every
                // button sharing the clicked view's id would be marked selected.
                colorSelectButton.setSelected(colorSelectButton.getId() == view.getId());
            }
        }

        requestLayout();

        // The listener receives the clicked view's color. A click from a view that isn't a
        // ColorSelectButton only changes the selection.
        if (view instanceof ColorSelectButton) {
            if (null != mColorSelectListener) {
                mColorSelectListener.onColorSelected(((ColorSelectButton) view).getColor());
            }
        }
    }

    @ColorInt
    public int getSelectedColor() {
        // Returns the color of the first selected swatch in child order. If none is selected, it
        // logs an error and returns 0.
        for (int i = 0; i < getChildCount(); ++i) {
            View childView = getChildAt(i);
            if (childView instanceof ColorSelectButton) {
                ColorSelectButton colorSelectButton = (ColorSelectButton) childView;
                if (colorSelectButton.getSelected()) {
                    return colorSelectButton.getColor();
                }
            }
        }
        FileLogUtils.e(TAG, "getSelectedColor()  Illegal state. No ColorSelectButton in selected state.");
        return 0;
    }

    @Override
    public void setVisibility(int visibility) {
        // Only two changes are applied, each with the platform fade animation: GONE from VISIBLE,
        // and VISIBLE from GONE. Any other request, such as INVISIBLE, leaves the visibility as it
        // is.
        if (visibility == View.GONE && getVisibility() == View.VISIBLE) {
            startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out));
            super.setVisibility(visibility);
        } else if (visibility == View.VISIBLE && getVisibility() == View.GONE) {
            startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
            super.setVisibility(visibility);
        }
    }

}
