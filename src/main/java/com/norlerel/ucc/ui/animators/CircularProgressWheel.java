/*
 * Draws an indeterminate spinner of nine faint arcs around a circle, each arc more opaque than the
 * one before, and rotates it by redrawing itself. Layout attributes set the rim width, colour and
 * frame delay, onMeasure keeps the view square, and onSizeChanged builds centred bounds and the
 * paint before the first draw. spin() and stopSpinning() only flip isSpinning and post a redraw.
 * While the flag is set, each onDraw schedules the next one after delayMillis, so the loop ends on
 * the first draw after the flag clears.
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

public class CircularProgressWheel extends View {

    // Sizes
    private int layout_height = 0;
    private int layout_width = 0;
    /**
     * Padding lives in these fields, and the getters below override View's, so every size
     * calculation here reads these values rather than the padding set on the View.
     */
    private int paddingTop = 10;
    private int paddingBottom = 10;
    private int paddingLeft = 10;
    private int paddingRight = 10;

    private int rimColor = 0xFFFFFF;
    private int rimWidth = 10;

    /**
     * Nine segments spaced angleOffset apart cover 9 * 40 = 360 degrees, so one full pass brings
     * the drawing angle back to where it began.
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

    public CircularProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Load attributes
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressWheel);
        parseAttributes(a);
    }

    /**
     * Squares the view to the smaller inner side: 200 wide by 120 high with 10 padding on each
     * side gives 100, so the view measures 120 by 120.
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
        // The alpha must be set after setColor, because setColor also replaces the alpha and the
        // default rim colour carries none.
        rimPaint.setAlpha(rimPaintAlpha);
        rimPaint.setAntiAlias(true);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(rimWidth);
    }

    private void setupBounds() {
        // Width should equal to Height, find the min value to setup the circle
        int minValue = Math.min(layout_width, layout_height);

        // Calc the Offset if needed
        int xOffset = layout_width - minValue;
        int yOffset = layout_height - minValue;


        // Add the offset
        paddingTop = this.getPaddingTop() + (yOffset / 2);
        paddingBottom = this.getPaddingBottom() + (yOffset / 2);
        paddingLeft = this.getPaddingLeft() + (xOffset / 2);
        paddingRight = this.getPaddingRight() + (xOffset / 2);

        int width = getWidth();
        int height = getHeight();


        circleBounds = new RectF(paddingLeft + rimWidth,
                paddingTop + rimWidth,
                width - paddingRight - rimWidth,
                height - paddingBottom - rimWidth);
    }

    /**
     * Reads attributes by index in the styleable array, using the current field values as
     * defaults. The delay is clamped to zero or more, and recycle() releases the array, so it must
     * stay last.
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

        for(int index=0; index < SEGMENTCOUNT; index++){
            canvas.drawArc(circleBounds,
                    startAngle,
                    sweepAngle,
                    false,
                    rimPaint);

            startAngle = (startAngle + angleOffset) % circleAngle;

            // Each segment is drawn 25 more opaque than the last, giving 25, 50 and so on up to
            // 225 for the ninth; the value wraps to 0 before it would pass 255.
            int alpha = rimPaint.getAlpha();
            if(alpha + rimPaintAlpha > MAX_ALPHA) {
                alpha = 0;
            }

            rimPaint.setAlpha( alpha +rimPaintAlpha);
        }

        boolean shouldNotSchedule = !isSpinning;
        if (shouldNotSchedule) {
            return;
        }

            // Advances the pattern 40 degrees per frame and resets alpha so the next frame starts
            // again from the faintest segment.
            startAngle += angleOffset;
            rimPaint.setAlpha(rimPaintAlpha);
            scheduleRedraw();
    }


    private void scheduleRedraw() {
        postInvalidateDelayed(getDelayMillis());
    }
    
    public boolean isSpinning() {
        return isSpinning;
    }

    /**
     * Only requests one redraw; it changes no state.
     */
    public void resetCount() {
        invalidate();
    }

    /**
     * postInvalidate may be called off the UI thread; the draw it triggers sees the cleared flag
     * and schedules nothing more.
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
