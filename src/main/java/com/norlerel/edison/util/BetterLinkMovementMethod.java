/*
 * Handles links in a TextView itself rather than through LinkMovementMethod's own link handling. A
 * press finds the URLSpan under the finger and posts a delayed long-press action. A release runs
 * the click listener, or the span's own onClick, only if the same span is under the finger and no
 * long press has fired. mPressedSpan, mLongPressed and mLongPressRunnable carry state from one
 * event of a gesture to the next, so events must come as a DOWN followed by UP or CANCEL. Presses
 * that start outside any link go to the superclass.
 */
package com.norlerel.edison.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Link handling for a TextView that reports taps and long presses on its links to listeners. A
 * listener returning false leaves a tap to the link's default action.
 */
public class BetterLinkMovementMethod extends LinkMovementMethod {

    public interface OnLinkClickListener {
        boolean onClick(TextView textView, String url);
    }

    public interface OnLinkLongClickListener {
        boolean onLongClick(TextView textView, String url);
    }

    private OnLinkClickListener mOnLinkClickListener;
    private OnLinkLongClickListener mOnLinkLongClickListener;
    /**
     * Span found at ACTION_DOWN; a release counts as a click only on this same instance, compared
     * by reference.
     */
    private URLSpan mPressedSpan;
    /**
     * Set when the long-press action runs, so the following ACTION_UP fires no click.
     */
    private boolean mLongPressed;
    private Runnable mLongPressRunnable;

    /**
     * Turns the text's matches of {@code linkifyMask} (a Linkify mask) into links handled by a new
     * instance, which is returned so listeners can be set.
     */
    public static BetterLinkMovementMethod linkify(int linkifyMask, TextView textView) {
        BetterLinkMovementMethod movementMethod = new BetterLinkMovementMethod();
        Linkify.addLinks(textView, linkifyMask);
        textView.setMovementMethod(movementMethod);
        return movementMethod;
    }

    public BetterLinkMovementMethod setOnLinkClickListener(OnLinkClickListener listener) {
        mOnLinkClickListener = listener;
        return this;
    }

    public BetterLinkMovementMethod setOnLinkLongClickListener(OnLinkLongClickListener listener) {
        mOnLinkLongClickListener = listener;
        return this;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressedSpan = findSpan(widget, buffer, event);
                // Reset on every press so a long press from an earlier gesture cannot block this
                // one's click.
                mLongPressed = false;
                if (mPressedSpan == null) {
                    return super.onTouchEvent(widget, buffer, event);
                }
                // Kept in a local so the delayed action reports this press's span even if
                // mPressedSpan is cleared before it runs.
                final URLSpan span = mPressedSpan;
                // The flag is set even with no long-click listener, so a held press never turns
                // into a click; the listener's return value is ignored.
                mLongPressRunnable = () -> {
                    mLongPressed = true;
                    if (mOnLinkLongClickListener != null) {
                        mOnLinkLongClickListener.onLongClick(widget, span.getURL());
                    }
                };
                // Runs after the system long-press timeout unless UP or CANCEL removes it first.
                widget.postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
                return true;

            case MotionEvent.ACTION_UP:
                widget.removeCallbacks(mLongPressRunnable);
                URLSpan upSpan = findSpan(widget, buffer, event);
                // Press on link A, slide to link B, release: upSpan is B, not A, so nothing fires.
                if (upSpan != null && upSpan == mPressedSpan && !mLongPressed) {
                    if (mOnLinkClickListener == null || !mOnLinkClickListener.onClick(widget, upSpan.getURL())) {
                        upSpan.onClick(widget);
                    }
                }
                mPressedSpan = null;
                // Releases over a link are consumed even when no click fired.
                return upSpan != null || super.onTouchEvent(widget, buffer, event);

            case MotionEvent.ACTION_CANCEL:
                widget.removeCallbacks(mLongPressRunnable);
                mPressedSpan = null;
                return false;

            default:
                // Moves are consumed while a link is pressed, so the superclass does not act on
                // them.
                return mPressedSpan != null || super.onTouchEvent(widget, buffer, event);
        }
    }

    private static URLSpan findSpan(TextView widget, Spannable buffer, MotionEvent event) {
        // View coordinates become layout coordinates; e.g. x 120, total left padding 16, scrollX 0
        // gives 104.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        // Outside the line's text width no link counts, although getOffsetForHorizontal would snap
        // to the nearest character.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        // The zero-length range at the offset gets the spans covering that character; with nested
        // spans the first one returned is used.
        URLSpan[] spans = buffer.getSpans(offset, offset, URLSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }
}
