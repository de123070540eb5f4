/*
 * Image view that rounds its own corners: each draw renders the normal view output into an
 * offscreen ARGB bitmap, erases the four corner regions from it with a cached alpha mask and the
 * CLEAR transfer mode, then copies the result to the real canvas. The size used for both bitmaps
 * comes from onMeasure, and the radius from the corner_radius attribute or an 8 dp default, set up
 * once in init.
 */
package com.norlerel.ucc.ui.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.norlerel.ucc.R;

public class CornerRadiusImageView extends AppCompatImageView {
    /**
     * Default radius in dp, converted to pixels in init when no attribute is given; e.g. at
     * density 2.0 it becomes 16 px.
     */
    private static final float CORNER_RADIUS = 8.0f;

    private int screenHeight;
    private int screenWidth;
    /**
     * Opaque only in the corner regions outside the rounded rect.
     */
    private Bitmap maskBitmap;
    private float cornerRadius;

    private Paint paint;
    private Paint maskPaint;

    public CornerRadiusImageView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public CornerRadiusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public CornerRadiusImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CornerRadiusImageView, defStyle, 0);
        try {
            if (a.hasValue(R.styleable.CornerRadiusImageView_corner_radius)) {
                cornerRadius = a.getDimension(R.styleable.CornerRadiusImageView_corner_radius, 0f);
            } else {
                cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CORNER_RADIUS, metrics);
            }
        } finally {
            a.recycle();
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        // CLEAR erases the destination wherever the mask has coverage, so drawing the mask removes
        // the corners.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Clears the view flag that lets the framework skip drawing this view.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Sizes come from the measured size, not the measure specs. draw() sizes both bitmaps from
        // them.
        screenWidth = getMeasuredWidth();
        screenHeight = getMeasuredHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        // Before a measure pass the sizes are 0, and createBitmap rejects zero dimensions, so the
        // view falls back to an unrounded draw.
        if (screenWidth <= 0 || screenHeight <= 0) {
            super.draw(canvas);
            return;
        }
        Bitmap offscreenBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        Canvas offscreenCanvas = new Canvas(offscreenBitmap);
        // The whole view, background included, goes into the bitmap rather than the real canvas so
        // the corners can be erased first.
        super.draw(offscreenCanvas);

        // Built at the first drawn size and rebuilt whenever the size changes.
        if (maskBitmap == null || maskBitmap.getWidth() != screenWidth
                || maskBitmap.getHeight() != screenHeight) {
            maskBitmap = createMask(screenWidth, screenHeight);
        }

        offscreenCanvas.drawBitmap(maskBitmap, 0f, 0f, maskPaint);
        canvas.drawBitmap(offscreenBitmap, 0f, 0f, paint);
    }

    private Bitmap createMask(int width, int height) {
        // ALPHA_8 keeps only coverage, which is all the CLEAR erase needs.
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(mask);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xffffffff);
        canvas.drawRect(0, 0, width, height, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Clearing the rounded rect leaves coverage only at the four corners; anti-aliasing gives
        // their inner edges partial alpha, so the erase fades out along the curve.
        canvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, paint);

        return mask;
    }
}
