package com.norlerel.ucc.ui.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

/**
 * Clips its content to a rounded rectangle by rendering into an offscreen bitmap and erasing the
 * corners.
 */
public class NumericCountRelativeLayout extends RelativeLayout {

    private static final float CORNER_RADIUS = 4f; //in DP
    private float cornerRadius;

    private Paint paint, maskPaint;
    private Bitmap maskBitmap;

    public NumericCountRelativeLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public NumericCountRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public NumericCountRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        // Converts the 4 dp radius to pixels for this screen, e.g. 8 px at density 2.0.
        cornerRadius =
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CORNER_RADIUS, context.getResources().getDisplayMetrics());

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        // Layouts skip their own draw pass by default; without this the overridden draw may not
        // run and the corners would not be clipped.
        setWillNotDraw(false);
    }

    /**
     * Runs on every frame: allocates a canvas-sized bitmap, draws the children into it, erases the
     * corners, then copies the result out. The mask is built at the canvas size and reused until
     * that size changes.
     */
    @Override public void draw(final Canvas canvas) {
        // Creating a offscreen bitmap on which to draw the masked version of this view
        final Bitmap offscreenBitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas offscreenCanvas = new Canvas(offscreenBitmap);

        // Drawing this View on offscreen canvas
        super.draw(offscreenCanvas);

        // Creating cached mask bitmap, rebuilt whenever the canvas size changes
        if (maskBitmap == null || maskBitmap.getWidth() != canvas.getWidth() || maskBitmap.getHeight() != canvas.getHeight()) maskBitmap = createMask(canvas.getWidth(), canvas.getHeight());

        // masking the final image
        offscreenCanvas.drawBitmap(maskBitmap, 0f, 0f, maskPaint);

        canvas.drawBitmap(offscreenBitmap, 0f, 0f, paint);
    }

    /**
     * The mask is opaque only outside the rounded rectangle, so drawing it with maskPaint (CLEAR)
     * erases just the four corners.
     */
    private Bitmap createMask(final int width, final int height) {
        // ALPHA_8 is enough because only coverage matters, not color.
        final Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);

        final Canvas canvas = new Canvas(mask);

        // paint for creating mask
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);

        // drawing white background
        canvas.drawRect(0, 0, width, height, paint);

        // creating the mask
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, paint);

        return mask;
    }
}
