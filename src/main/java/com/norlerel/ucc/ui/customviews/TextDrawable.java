/*
 * Draws a circle outline that fills its bounds and, unless in default mode, text centered inside
 * it. Both the outline and the text are black, and the text size comes from a dimension resource.
 */
package com.norlerel.ucc.ui.customviews;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlerel.ucc.R;

public class TextDrawable extends Drawable {

    private final Paint mStrokePaint;
    private CharSequence mText;
    private int mIntrinsicWidth;
    private int mIntrinsicHeight;
    /**
     * When true, draw renders only the outline and ignores the text.
     */
    private final boolean isDefault;
    private Paint mPaintD, mPaint;
    private final Resources res;
    private static final int DEFAULT_COLOR = 0xFF000000;

    public TextDrawable(final Resources res, @Nullable final CharSequence mText, final boolean isDefault) {
        this.mText = mText;
        this.isDefault = isDefault;
        this.res = res;
        final Typeface tf = Typeface.create("sans-serif", Typeface.NORMAL);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(DEFAULT_COLOR);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTypeface(tf); // hardcoded to sans-serif or change it with Typeface.create
        mPaint.setTextSize(res.getDimensionPixelSize(R.dimen.notification_profile_icon_initials_size));

        // The intrinsic height is a fixed 50 pixels, not derived from the text size.
        mIntrinsicHeight = 50;

        mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStrokePaint.setColor(DEFAULT_COLOR);
        mStrokePaint.setStrokeWidth(1);
        mStrokePaint.setStyle(Paint.Style.STROKE);

        mPaintD = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintD.setColor(Color.WHITE);
    }

    /**
     * Same as the three-argument constructor, then applies the given bounds so draw has a size to
     * work with; without bounds, width and height are 0.
     */
    public TextDrawable(final Resources res, @Nullable final CharSequence text, final boolean isDefault, final Rect bounds) {
        this(res, text, isDefault);
        setBounds(bounds);
    }

    @Override
    public void draw(@NonNull final Canvas canvas) {
        // get the center of the current bounds
        final int x = getBounds().width() / 2;
        // Baseline that centers the glyphs vertically: ascent is negative, so with ascent -30,
        // descent 8 and height 50 the baseline is 25 - (-22 / 2) = 36.
        final int y = (int) (getBounds().height() / 2d - ((mPaint.descent() + mPaint.ascent()) / 2f));
        // draw the outline, then the text centered
        canvas.drawOval(new RectF( 2f, 2f,getBounds().width() - 2f,getBounds().height() - 2f), mStrokePaint);
        // Text uses Align.CENTER, so x marks the middle of the string; a null text is drawn as an
        // empty string.
        if(!isDefault)
            canvas.drawText(mText != null ? mText.toString() : "", x, y, mPaint);
    }


    @Override
    public int getIntrinsicWidth() {
        return mIntrinsicWidth;
    }


    @Override
    public int getIntrinsicHeight() {
        return mIntrinsicHeight;
    }

    @Override
    public void setAlpha(final int alpha) {
        mPaintD.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(final ColorFilter colorFilter) {
        mPaintD.setColorFilter(colorFilter);
    }

    /**
     * Reported as translucent because everything outside the outline and the text stays
     * transparent.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
