/*
 * Forwards the three standard view constructors to the library swipe layout unchanged and adds no
 * behavior, so layouts can refer to it from the app's own package.
 */
package com.norlerel.ucc.ui.customviews;

import android.content.Context;
import android.util.AttributeSet;

public class SwipeLayout extends ru.rambler.libs.swipe_layout.SwipeLayout {

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
