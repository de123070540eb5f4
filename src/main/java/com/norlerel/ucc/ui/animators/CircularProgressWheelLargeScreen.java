/*
 * Draws a nine-arc indeterminate spinner whose arcs grow more opaque around the circle, and
 * rotates it by redrawing itself while isSpinning is set. It reads the same styleable attributes
 * for rim width, colour and delay. Its bounds are inset only by the stored padding fields and the
 * rim width, with no centring offset. onMeasure keeps the view square, onSizeChanged builds the
 * bounds and paint, and onDraw resets the paint alpha at the start of every frame, so each draw
 * begins from the faintest segment whether or not it is spinning.
 */
package com.norlerel.ucc.ui.animators;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.norlerel.ucc.R;

public class CircularProgressWheelLargeScreen extends View {

    // Sizes
    private int layout_height = 0;
    private int layout_width = 0;
    /**
     * These padding fields start at 0 and the getters below override View's, so layout padding is
     * not seen by measurement or bounds; only the setters change them.
     */
    private int paddingTop = 0;
    private int paddingBottom = 0;
    private int paddingLeft = 0;
    private int paddingRight = 0;

    private int rimColor = 0xFFFFFF;
    private int rimWidth = 10;

    /**
     * Nine segments times the 40-degree offset make a full 360-degree turn per pass.
     */
    private final int SEGMENTCOUNT = 9;

    private final int circleAngle = 360;
    private int startAngle = 90;
    private final int sweepAngle = 35;
    private final int angleOffset = 40;
    private final int MAX_ALPHA = 255;

    private final int rimPaintAlpha=25;

    // Rectangles
    private RectF circleBounds = new RectF();


    // Paints
    private final Paint rimPaint = new Paint();

    private boolean isSpinning = false;

    private int delayMillis = 1;

    public CircularProgressWheelLargeScreen(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Load attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressWheel);
        parseAttributes(a);
    }

    /**
     * Makes the view square using the smaller inner side; with zero padding, a 300 by 200 measure
     * becomes 200 by 200.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int viewWidth = getMeasuredWidth();
        int viewHeight = getMeasuredHeight();

        int widthWithoutPadding = viewWidth - getPaddingLeft() - getPaddingRight();
        int heigthWithoutPadding = viewHeight - getPaddingTop() - getPaddingBottom();

        int size = 0;

        // Set the size of the view
        if (widthWithoutPadding > heigthWithoutPadding) {
            size = heigthWithoutPadding;
        } else {
            size = widthWithoutPadding;
        }

        setMeasuredDimension(size + getPaddingLeft() + getPaddingRight(), size + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        layout_width = w;
        layout_height = h;

        setupBounds();
        setupPaints();

        invalidate();
    }


    private void setupPaints() {
        rimPaint.setColor(rimColor);
        rimPaint.setAlpha(rimPaintAlpha);
        rimPaint.setAntiAlias(true);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(rimWidth);
    }

    private void setupBounds() {
        int minValue = Math.min(layout_width, layout_height);

        int width = getWidth();
        int height = getHeight();


        // The view is square after measuring, so a 200-pixel view with rimWidth 10 and zero
        // padding gets bounds of 10..190 on both axes, which keeps the stroke inside the view.
        circleBounds = new RectF(paddingLeft + rimWidth,
                paddingTop + rimWidth,
                width - paddingRight - rimWidth,
                height - paddingBottom - rimWidth);
    }

    /**
     * Reads the same styleable set as the smaller wheel, by index, defaulting to the current
     * fields. A negative delay becomes 0, and recycle() must come after the last read.
     */
    private void parseAttributes(TypedArray a) {

        // Rim width
        rimWidth = (int) a.getDimension(13, rimWidth);

        // Spinning delay
        delayMillis = a.getInteger(5, delayMillis);
        // Bounding
        if (delayMillis < 0) {
            delayMillis = 0;
        }

        // Rim color
        rimColor = a.getColor(3, rimColor);

        a.recycle();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Resetting here makes every frame draw the segments at alphas 25, 50 and so on up to 225,
        // whatever the previous frame left behind.
        rimPaint.setAlpha(rimPaintAlpha);
        for(int index=0; index < SEGMENTCOUNT; index++){
            canvas.drawArc(circleBounds,
                    startAngle,
                    sweepAngle,
                    false,
                    rimPaint);

            // Keeps the angle within 0..359 while stepping 40 degrees per segment.
            startAngle = (startAngle + angleOffset) % circleAngle;

            int alpha = rimPaint.getAlpha();
            if(alpha > MAX_ALPHA) {
                alpha = rimPaintAlpha;
            }

            rimPaint.setAlpha( alpha +rimPaintAlpha);
        }

        boolean shouldNotSchedule = !isSpinning;
        if (shouldNotSchedule) {
            return;
        }

        // After the loop the angle points where it began, so this 40-degree step is what rotates
        // the pattern between frames.
        startAngle += angleOffset;
        rimPaint.setAlpha(rimPaintAlpha);
        scheduleRedraw();
    }


    private void scheduleRedraw() {
        // A delay of 0 or 1 millisecond means the next frame is requested almost at once, so the
        // rotation speed is mostly set by how fast frames are drawn.
        postInvalidateDelayed(getDelayMillis());
    }

    public boolean isSpinning() {
        return isSpinning;
    }

    public void resetCount() {
        invalidate();
    }

    /**
     * postInvalidate may be called off the UI thread; the draw it triggers sees the cleared flag
     * and schedules no further frame.
     */
    public void stopSpinning() {
        isSpinning = false;
        postInvalidate();
    }

    /**
     * Puts the view on spin mode
     */
    public void spin() {
        isSpinning = true;
        postInvalidate();
    }

    /**
     * Stops spinning; the progress value is ignored.
     *
     * @param progress unused
     */
    public void setProgress(int progress) {
        isSpinning = false;
        postInvalidate();
    }



    //----------------------------------
    //Getters + setters
    //----------------------------------

    @Override
    public int getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    @Override
    public int getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    @Override
    public int getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    @Override
    public int getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public int getRimColor() {
        return rimColor;
    }

    public void setRimColor(int rimColor) {
        this.rimColor = rimColor;
        if (rimPaint != null)
            this.rimPaint.setColor(this.rimColor);
    }

    public int getRimWidth() {
        return rimWidth;
    }

    public void setRimWidth(int rimWidth) {
        this.rimWidth = rimWidth;
        if (rimPaint != null)
            this.rimPaint.setStrokeWidth(this.rimWidth);
    }


    private int getDelayMillis() {
        return delayMillis;
    }

    public void setDelayMillis(int delayMillis) {
        this.delayMillis = delayMillis;
    }

}
