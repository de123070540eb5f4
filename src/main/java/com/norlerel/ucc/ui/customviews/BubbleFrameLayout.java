package com.norlerel.ucc.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout drawn as a chat bubble: its background is a BubbleDrawable made from the layout's
 * BubbleDrawableView attributes.
 */
public class BubbleFrameLayout extends FrameLayout {

    public BubbleFrameLayout(Context context) {
        this(context, null);
    }

    public BubbleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackground(new BubbleDrawable(context, attrs));
    }
}
