/*
 * Whiteboard brush icon: a brush image with a tip image on top, where the tip is tinted with the
 * brush color and shown only while selected. The constructor reads the drawables, tip color and
 * line width from XML attributes and builds the two ImageViews, and onFinishInflate then applies
 * the tint. raiseBrush and lowerBrush animate the bottom padding through setBottomPadding, which
 * ObjectAnimator finds by its property name. Tip color and line width are saved in a Bundle, and
 * the child views are kept out of state dispatch.
 */
package com.norlerel.ucc.conference.ui.widgets;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.dataaccess.uccsdk.UCCWBRequest;
import com.norlerel.ucc.core.view.ViewUtils;

public class WhiteBoardBrush extends FrameLayout {
    private static final String TAG = "WhiteBoardBrush";
    private static final String STATE_SUPER_CLASS = "SuperClass";
    private static final String STATE_TIP_COLOR = "TipColor";
    private static final String STATE_LINE_WIDTH = "LineWidth";
    @ColorInt
    private int mTipColor;
    /**
     * Line width as a UCCWBRequest.SupportedlineWidthValue. It is saved as its numeric value and
     * turned back into the type with forValue.
     */
    private UCCWBRequest.SupportedlineWidthValue mBrushLineWidth;
    private ImageView mBrushImageView;
    private ImageView mTipImageView;

    public WhiteBoardBrush(@NonNull Context context) {
        this(context, null);
    }

    public WhiteBoardBrush(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WhiteBoardBrush(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    private WhiteBoardBrush(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        // Styleable indices as read here: 0 is the line width, 1 the brush drawable, 2 the tip
        // color and 3 the tip drawable. Tip color defaults to black. Line width defaults to the
        // numeric value of SupportedlineWidthValue.two, converted back through forValue.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WhiteBoardBrush);
        Drawable brushDrawable = typedArray.getDrawable(1);
        @Nullable Drawable tipDrawable = typedArray.getDrawable(3);
        mTipColor = typedArray.getColor(2, context.getResources().getColor(android.R.color.black));
        mBrushLineWidth = UCCWBRequest.SupportedlineWidthValue.forValue(typedArray.getInt(0
                , UCCWBRequest.SupportedlineWidthValue.two.getNumVal()));
        typedArray.recycle();

        inflateChildViews(context, brushDrawable, tipDrawable);
    }

    private void inflateChildViews(Context context, Drawable brushDrawable, @Nullable Drawable tipDrawable) {
        // Both images sit at top centre, and the tip is added second, so it draws above the brush.
        // The ids R.id.brush and R.id.brush_tip let other code find the two images with
        // findViewById.
        mBrushImageView = new ImageView(context);
        mBrushImageView.setId(R.id.brush);
        mBrushImageView.setImageDrawable(brushDrawable);
        LayoutParams childViewsLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        childViewsLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        addView(mBrushImageView, childViewsLayoutParams);

        mTipImageView = new ImageView(context);
        mTipImageView.setId(R.id.brush_tip);
        mTipImageView.setImageDrawable(tipDrawable);
        childViewsLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT
                , LayoutParams.WRAP_CONTENT);
        childViewsLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        addView(mTipImageView, childViewsLayoutParams);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This is the only place the attribute color reaches the tip image. Until then, including
        // for a brush built in code, the tip shows its drawable's own color.
        setTipColor(mTipColor);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            mTipImageView.setVisibility(VISIBLE);
        } else {
            // INVISIBLE keeps the tip measured, so the brush's size stays the same when the
            // selection changes.
            mTipImageView.setVisibility(INVISIBLE);
        }
    }

    public void raiseBrush() {
        // Starts only from padding 0, so calls made while any bottom padding is set do nothing.
        // Over 300 ms the animator feeds values from 0 to 50 into setBottomPadding, which treats
        // each value as dp.
        if (getPaddingBottom() == 0) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofInt(this, "BottomPadding", 0, 50);
            objectAnimator.setDuration(300);
            objectAnimator.setInterpolator(new DecelerateInterpolator());
            objectAnimator.start();
        }
    }

    public void lowerBrush() {
        // Runs only when some bottom padding is set, and animates from 50 back to 0. It always
        // starts at 50, whatever the current padding is.
        if (getPaddingBottom() != 0) {
            ObjectAnimator objectAnimator = ObjectAnimator.ofInt(this, "BottomPadding", 50, 0);
            objectAnimator.setDuration(300);
            objectAnimator.setInterpolator(new DecelerateInterpolator());
            objectAnimator.start();
        }
    }

    // Called by ObjectAnimator through the "BottomPadding" property name.
    @Keep
    @SuppressWarnings("unused")
    public void setBottomPadding(int bottomPaddingToSet) {
        // Each animated value goes through ViewUtils.dpToPx before use. Left, top and right
        // padding are forced to 0, overwriting any padding set elsewhere.
        setPadding(0, 0, 0, ViewUtils.dpToPx(this.getContext(), bottomPaddingToSet));
        requestLayout();
    }

    @ColorInt
    public int getTipColor() {
        return mTipColor;
    }

    public void setTipColor(@ColorInt int color) {
        mTipColor = color;
        // Tints only the tip image; the brush image keeps its own colors.
        mTipImageView.setImageTintList(ColorStateList.valueOf(color));
    }

    public UCCWBRequest.SupportedlineWidthValue getLineWidth() {
        return mBrushLineWidth;
    }

    /**
     * Private, so after construction only restored state can change the line width.
     */
    private void setLineWidth(UCCWBRequest.SupportedlineWidthValue brushLineWidth) {
        mBrushLineWidth = brushLineWidth;
    }

    public void setBottomMargin(@Dimension int bottomMargin) {
        // Applies the value as pixels, and only when the parent supplied MarginLayoutParams;
        // otherwise the call does nothing. The other three margins are kept.
        if (this.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams layoutParams = (MarginLayoutParams) this.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin
                    , layoutParams.topMargin
                    , layoutParams.rightMargin
                    , bottomMargin);
            this.setLayoutParams(layoutParams);
            requestLayout();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // The parent's state is nested under its own key and passed back to super on restore.
        bundle.putParcelable(STATE_SUPER_CLASS, super.onSaveInstanceState());
        bundle.putInt(STATE_TIP_COLOR, getTipColor());
        // Stored as the numeric value, which Bundle can hold as an int and forValue converts back
        // on restore.
        bundle.putInt(STATE_LINE_WIDTH, getLineWidth().getNumVal());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any state that isn't this view's Bundle goes to super, leaving tip color and line width
        // as they were.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable(STATE_SUPER_CLASS));
            setTipColor(bundle.getInt(STATE_TIP_COLOR));
            setLineWidth(UCCWBRequest.SupportedlineWidthValue.forValue(bundle.getInt(STATE_LINE_WIDTH)));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Keeps the two ImageViews out of the saved-state container. This view's own Bundle
        // carries its saved values.
        super.dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        super.dispatchThawSelfOnly(container);
    }
}
