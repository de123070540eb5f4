/*
 * Link movement method that separates a tap on a URLSpan from a long press and hands each to an
 * abstract callback. On ACTION_DOWN over a link it posts a delayed main-thread message carrying
 * the URL, timed to the system long-press timeout; if that message fires first, onLinkLongClick
 * runs. An ACTION_UP that still finds the message pending cancels it and calls onLinkClick, so a
 * release after the timeout yields only the long click.
 */
package com.norlerel.edison.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

public abstract class TextViewLinkHandler extends LinkMovementMethod {
    /**
     * Message code 1 marks a pending long press; the handler runs on the main looper, so
     * onLinkLongClick is always called on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bundle b = msg.getData();
                    onLinkLongClick(b.getString("url"));
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    public abstract void onLinkClick(String url);
    public abstract void onLinkLongClick(String url);

    @Override
    public boolean onTouchEvent(final TextView widget, final Spannable buffer, MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            mHandler.removeMessages(1);
        }
        if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Touch coordinates are moved into layout space by subtracting padding and adding
            // scroll: a touch at x=50 with 16px total left padding and scrollX 0 reads column 34.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // getSpans(off, off) returns the spans covering that character offset; when links
            // overlap only the first one is used.
            final URLSpan[] link = buffer.getSpans(off, off, URLSpan.class);

            if (link.length != 0) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Message msg = new Message();
                    msg.what = 1;
                    Bundle b = new Bundle();
                    b.putString("url", link[0].getURL());
                    msg.setData(b);
                    mHandler.sendMessageDelayed(msg, ViewConfiguration.getLongPressTimeout());
                } else if (event.getAction() == MotionEvent.ACTION_UP
                        && mHandler.hasMessages(1)) {
                    mHandler.removeMessages(1);
                    onLinkClick(link[0].getURL());
                }
            }
            // Every ACTION_UP drops a pending long press, even when the finger is released away
            // from any link.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                mHandler.removeMessages(1);
            }
            // DOWN and UP are consumed even when no link is hit, so the superclass never sees
            // them; other actions fall through to it.
            return true;
        }
        return super.onTouchEvent(widget,buffer,event);
    }
}
