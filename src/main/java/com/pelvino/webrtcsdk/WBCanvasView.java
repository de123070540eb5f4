/*
 * Paints the owning Whiteboard onto a view of fixed size, applying its zoom and pan before handing
 * the painting to Whiteboard.Draw. Scale factor, pivot point, pan offset and clip rectangle are
 * fields shared with that Whiteboard. This view reads the first three on every draw and writes the
 * clip bounds back.
 */
package com.pelvino.webrtcsdk;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * View for white board canvas.
 */
final class WBCanvasView extends View {

    private Whiteboard mWhiteboard;

    private WBCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected WBCanvasView(Context context, Whiteboard whiteboard) {
        super(context);
        mWhiteboard = whiteboard;
    }
    /**
     * Overridden methods.
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and always reports the fixed whiteboard dimensions.
        setMeasuredDimension(WhiteboardCommon.WHITEBOARD_WIDTH,WhiteboardCommon.WHITEBOARD_HEIGHT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        // Below 1.0 the canvas shrinks toward its origin. At 1.0 or above it zooms around
        // mScalePoint instead.
        if(mWhiteboard.mScaleFactor < 1.0)
        {
            canvas.scale(mWhiteboard.mScaleFactor,mWhiteboard.mScaleFactor);
        }
        else
        {
            canvas.scale(mWhiteboard.mScaleFactor,mWhiteboard.mScaleFactor,mWhiteboard.mScalePoint.x,mWhiteboard.mScalePoint.y);
        }
        canvas.translate(-mWhiteboard.mPanOffset.x,-mWhiteboard.mPanOffset.y);
        // Called after the scale and translate, so the shared rect receives the visible area in
        // whiteboard coordinates for Draw to use.
        canvas.getClipBounds(mWhiteboard.mCanvasClipBounds);
        mWhiteboard.Draw(canvas);
        // Pairs with save above so the zoom and pan do not carry over to later drawing on this
        // canvas.
        canvas.restore();
    }
}
