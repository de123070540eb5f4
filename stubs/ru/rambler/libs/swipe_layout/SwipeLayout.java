// Stand-in for ru.rambler.libs.swipe_layout.SwipeLayout (not served): swipe the last child sideways to show the ones behind; past half its width it runs out and reports the clamp.
package ru.rambler.libs.swipe_layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeLayout extends FrameLayout {

    public interface OnSwipeListener {
        void onBeginSwipe(SwipeLayout swipeLayout, boolean moveToLeft);

        void onSwipeClampReached(SwipeLayout swipeLayout, boolean moveToLeft);

        void onLeftStickyEdge(SwipeLayout swipeLayout, boolean moveToLeft);

        /**
         * This stub has no sticky edges and never calls onLeftStickyEdge or onRightStickyEdge,
         * whereas the library's layout calls them when a swipe reaches such an edge.
         */
        void onRightStickyEdge(SwipeLayout swipeLayout, boolean moveToLeft);
    }

    private final int mTouchSlop;
    private boolean mLeftSwipeEnabled = true;
    private boolean mRightSwipeEnabled = true;
    private OnSwipeListener mListener;
    private float mDownX;
    private float mDownY;
    private float mStartOffset;
    private boolean mDragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attribute set goes only to FrameLayout, and none of the library's own SwipeLayout XML
     * attributes is read here, so swiping starts enabled both ways whatever the layout file says.
     */
    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mListener = listener;
    }

    /** Swiping to the right, showing what lies at the left. */
    public void setLeftSwipeEnabled(boolean enabled) {
        mLeftSwipeEnabled = enabled;
    }

    /** Swiping to the left, showing what lies at the right. */
    public void setRightSwipeEnabled(boolean enabled) {
        mRightSwipeEnabled = enabled;
    }

    public void setSwipeEnabled(boolean enabled) {
        mLeftSwipeEnabled = enabled;
        mRightSwipeEnabled = enabled;
    }

    /** Horizontal offset of the sliding child in pixels (0 at rest). */
    public int getOffset() {
        View surface = surface();
        return surface == null ? 0 : (int) surface.getTranslationX();
    }

    public void reset() {
        View surface = surface();
        if (surface != null) {
            surface.animate().cancel();
            surface.setTranslationX(0);
        }
    }

    public void animateReset() {
        View surface = surface();
        if (surface != null) surface.animate().translationX(0).start();
    }

    private View surface() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        track(event);
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean wasDragging = mDragging;
        track(event);
        if (mDragging && !wasDragging) {
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (mDragging || wasDragging) return true;
        return super.onTouchEvent(event) || event.getActionMasked() == MotionEvent.ACTION_DOWN;
    }

    private void track(MotionEvent event) {
        View surface = surface();
        if (surface == null) return;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mStartOffset = surface.getTranslationX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - mDownX;
                if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(event.getY() - mDownY)
                        && (dx > 0 ? mLeftSwipeEnabled || mStartOffset < 0 : mRightSwipeEnabled || mStartOffset > 0)) {
                    mDragging = true;
                    surface.animate().cancel();
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (mListener != null) mListener.onBeginSwipe(this, dx < 0);
                }
                if (mDragging) {
                    float offset = mStartOffset + dx;
                    if (offset > 0 && !mLeftSwipeEnabled || offset < 0 && !mRightSwipeEnabled) offset = 0;
                    surface.setTranslationX(offset);
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    float offset = surface.getTranslationX();
                    boolean moveToLeft = offset < 0;
                    if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(offset) > getWidth() / 2f) {
                        surface.animate().translationX(moveToLeft ? -getWidth() : getWidth()).withEndAction(() -> {
                            if (mListener != null) mListener.onSwipeClampReached(this, moveToLeft);
                        }).start();
                    } else {
                        animateReset();
                    }
                }
                break;
            default:
                break;
        }
    }
}
