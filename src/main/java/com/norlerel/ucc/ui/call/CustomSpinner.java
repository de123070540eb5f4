/*
 * Reports both the opening and the closing of the drop-down to one listener. performClick sets
 * mOpenInitiated and reports the opening before the Spinner shows its list. onWindowFocusChanged
 * treats the next regain of window focus while that flag is set as the close, clears the flag and
 * reports it. A close is therefore reported only after an opening that went through performClick.
 */
package com.norlerel.ucc.ui.call;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

/**
 * Spinner that tells its listener when its drop-down opens and when it closes again. The close is
 * seen as the window getting the focus back after an opening.
 */
public class CustomSpinner extends Spinner {

    public interface OnSpinnerEventsListener {
        void onSpinnerOpened(Spinner spinner);

        void onSpinnerClosed(Spinner spinner);
    }

    private OnSpinnerEventsListener mListener;
    /**
     * Set by performClick and cleared on the focus regain that ends the opening, so each opening
     * yields at most one close callback.
     */
    private boolean mOpenInitiated = false;

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean performClick() {
        // Set before the Spinner shows its list, so the focus regain that follows can be matched
        // to this opening.
        mOpenInitiated = true;
        if (mListener != null) {
            mListener.onSpinnerOpened(this);
        }
        return super.performClick();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Focus gained without a prior opening is ignored, and losing focus never reports
        // anything.
        if (hasBeenOpened() && hasWindowFocus) {
            mOpenInitiated = false;
            if (mListener != null) {
                mListener.onSpinnerClosed(this);
            }
        }
    }

    public void setSpinnerEventsListener(OnSpinnerEventsListener listener) {
        mListener = listener;
    }

    public boolean hasBeenOpened() {
        return mOpenInitiated;
    }
}
