// Stand-in for com.gigamole.library.ShadowLayout (not served): a frame that draws a soft shadow under its children while shadowed.
package com.gigamole.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class ShadowLayout extends FrameLayout {
    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mIsShadowed = true;

    public ShadowLayout(Context context) {
        this(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Shadow color and offset are fixed here; the library reads them from the view's shadow
        // XML attributes.
        mShadowPaint.setColor(0x40000000);
    }

    public void setIsShadowed(boolean isShadowed) {
        mIsShadowed = isShadowed;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mIsShadowed) {
            float distance = 3 * getResources().getDisplayMetrics().density;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == VISIBLE) {
                    canvas.drawRoundRect(child.getLeft() + distance, child.getTop() + distance,
                            child.getRight() + distance, child.getBottom() + distance, distance, distance, mShadowPaint);
                }
            }
        }
        super.dispatchDraw(canvas);
    }
}
