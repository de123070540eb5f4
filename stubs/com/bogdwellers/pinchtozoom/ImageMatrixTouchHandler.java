// Stand-in for com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler (not served): pinch to zoom and drag an ImageView through its image matrix.
package com.bogdwellers.pinchtozoom;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class ImageMatrixTouchHandler implements View.OnTouchListener {
    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private ImageView mImageView;
    private float mLastX;
    private float mLastY;
    private int mLastPointerCount;

    public ImageMatrixTouchHandler(Context context) {
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(),
                        detector.getFocusY());
                mImageView.setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (!(view instanceof ImageView)) return false;
        ImageView imageView = (ImageView) view;
        if (imageView != mImageView || imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
            // keep what the view shows now, then take the matrix over
            mMatrix.set(imageView.getImageMatrix());
            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            mImageView = imageView;
        }
        mScaleDetector.onTouchEvent(event);
        float x = 0;
        float y = 0;
        int count = event.getPointerCount();
        boolean pointerUp = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP;
        for (int i = 0; i < count; i++) {
            if (pointerUp && i == event.getActionIndex()) continue;
            x += event.getX(i);
            y += event.getY(i);
        }
        int pointers = pointerUp ? count - 1 : count;
        x /= pointers;
        y /= pointers;
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && pointers == mLastPointerCount) {
            mMatrix.postTranslate(x - mLastX, y - mLastY);
            imageView.setImageMatrix(mMatrix);
        }
        mLastX = x;
        mLastY = y;
        mLastPointerCount = event.getActionMasked() == MotionEvent.ACTION_UP ? 0 : pointers;
        return true;
    }
}
