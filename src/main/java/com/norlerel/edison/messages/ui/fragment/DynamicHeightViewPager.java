package com.norlerel.edison.messages.ui.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Class that extends the Viewpager and sets its height to the measured height of the current view.
 *
 */

public class DynamicHeightViewPager extends ViewPager {

    private View mCurrentView;

    public DynamicHeightViewPager(Context context) {
        super(context);
    }

    public DynamicHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass gives the pager its normal size. When a current view is set, that view is
        // measured with unlimited height, and the pager is measured again at exactly that height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (mCurrentView != null) {
            // UNSPECIFIED lets the view report its full content height, e.g. 640 px even when the
            // parent offered only 400.
            mCurrentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = Math.max(0, this.mCurrentView.getMeasuredHeight());
            int newHeightMeasuredSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, newHeightMeasuredSpec);
        }
    }

    /**
     * Sets the view for which the viewpager height should be set
     *
     * @param view   - The view for which mViewpager height has to be set
     */
    public void measureCurrentView(View view) {
        mCurrentView = view;
        // Triggers a new onMeasure so the new view's height takes effect.
        requestLayout();
    }
}
