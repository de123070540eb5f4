/*
 * Lets its single child be pinch-zoomed between 1x and 4x and, while zoomed, dragged with one
 * finger. The touch listener tracks the gesture mode and drag offset and passes every event to a
 * ScaleGestureDetector. That detector's onScale changes the scale and shifts the offset around the
 * pinch focus. The listener then clamps the offset so the scaled child still covers the layout,
 * and applies scale and offset to child 0 with a top-left pivot. Every finger lift also notifies
 * the optional ZoomCallback.
 */
package com.norlerel.meetingsdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ZoomLayout extends FrameLayout implements ScaleGestureDetector.OnScaleGestureListener {


    /**
     * DRAG starts only when already zoomed, ZOOM starts on a second finger, and NONE follows any
     * lift.
     */
    private enum Mode { NONE, DRAG, ZOOM }
    private Mode mode = Mode.NONE;


    private ScaleGestureDetector detector;
    private ZoomCallback callback;

    /**
     * Current zoom of the child, kept within MIN_ZOOM and MAX_ZOOM by onScale.
     */
    private float scale = 1.0f;

    private static final float MIN_ZOOM = 1.0f;
    private static final float MAX_ZOOM = 4.0f;

    /**
     * Zero means there is no previous factor to compare with in onScale.
     */
    private float lastScaleFactor = 0;

    /**
     * Touch position minus the saved offset, so dx continues from where the last drag ended. For
     * example, prevDx -50 with a touch down at x 200 gives startX 250, and moving to 180 gives dx
     * -70.
     */
    private float startX = 0f;
    private float startY = 0f;
    private float dx = 0f;
    private float dy = 0f;
    private float prevDx = 0f;
    private float prevDy = 0f;

    public ZoomLayout(@NonNull Context context, @Nullable AttributeSet
            attrs) {
        super(context, attrs);
        init(context);
    }

    public ZoomLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ZoomLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        // All three constructors run this, so the detector and listener always exist before the
        // first touch.
        detector = new ScaleGestureDetector(context, this);
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        // At 1x no drag starts. The clamp range would be 0 to 0 anyway.
                        if (scale > MIN_ZOOM) {
                            mode = Mode.DRAG;
                            startX = event.getX() - prevDx;
                            startY = event.getY() - prevDy;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (mode == Mode.DRAG) {
                            dx = event.getX() - startX;
                            dy = event.getY() - startY;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Fires on every last-finger lift, including after drags and pinches, not
                        // only after taps.
                        if (callback!=null) {
                            callback.onZoomClick();
                        }
                        mode = Mode.NONE;
                        // Stores the offset after clamping, because dx and dy are clamped in place
                        // below.
                        prevDx = dx;
                        prevDy = dy;
                        break;

                    case MotionEvent.ACTION_POINTER_DOWN:
                        mode = Mode.ZOOM;

                        break;

                    // Lifting one of two fingers ends the zoom. The finger that remains does not
                    // drag until a new ACTION_DOWN.
                    case MotionEvent.ACTION_POINTER_UP:
                        mode = Mode.NONE;
                        break;
                }

                // During a pinch the detector calls onScale, which changes scale, dx and dy before
                // the clamp below.
                detector.onTouchEvent(event);

                if ((mode == Mode.DRAG && scale >= MIN_ZOOM) || mode == Mode.ZOOM) {
                    // Stops a parent such as a scrolling container from taking over the gesture
                    // while dragging or zooming.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // Keep the scaled child covering the view: translation stays within [-overflow, 0]
                    float maxDx = child().getWidth() * (scale - 1);
                    float maxDy = child().getHeight() * (scale - 1);

                    // Example: child width 400 at scale 2 gives maxDx 400, so dx -500 becomes -400
                    // and dx 30 becomes 0.
                    dx = Math.min(Math.max(dx, -maxDx), 0);
                    dy = Math.min(Math.max(dy, -maxDy), 0);

                    applyScaleAndTranslation();
                }

                return true;
            }
        });
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {

        // The factor is relative to the previous scale event, not to 1x.
        float scaleFactor = detector.getScaleFactor();

        // It can happen when pinch to zoom in into border and zoom out
        if (lastScaleFactor == 0 || (Math.signum(scaleFactor) == Math.signum(lastScaleFactor))) {
            float origScale = scale;
            scale *= scaleFactor;
            // Example: 3.5 times 1.5 is 5.25, which is clamped to 4.
            scale = Math.max(MIN_ZOOM, Math.min(scale, MAX_ZOOM));
            lastScaleFactor = scaleFactor;
            // The change actually applied after clamping, so the offset moves only by that much.
            // Going from 3.5 to 4 gives about 1.143.
            float adjustedScaleFactor = scale / origScale;
            // Calculate focus point relative to the origin
            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();

            // Translate each coordinate when changing the size
            dx += (dx -focusX ) * (adjustedScaleFactor - 1);
            dy += (dy - focusY) * (adjustedScaleFactor - 1);
        } else {
            lastScaleFactor = 0;
        }

        return true;
    }

    /**
     * A top-left pivot measures the translation from the child's origin, which matches the clamp
     * range of minus the overflow to 0.
     */
    private void applyScaleAndTranslation() {
        child().setScaleX(scale);
        child().setScaleY(scale);
        child().setPivotX(0);
        child().setPivotY(0);
        child().setTranslationX(dx);
        child().setTranslationY(dy);
    }

    private View child() {
        // The layout needs a child at index 0 before touches arrive. getChildAt returns null when
        // there is none.
        return getChildAt(0);
    }

    public ZoomCallback getCallback() {
        return callback;
    }

    public void setCallback(ZoomCallback callback) {
        this.callback = callback;
    }

    /**
     * Returning true lets the detector go on to deliver onScale calls for this gesture.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // do nothing
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        // do nothing
    }

}
