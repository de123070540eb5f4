/*
 * Turns a touch sequence into a click, a long click, and optionally repeated long clicks. The
 * first touch event creates a Handler and schedules mAction after time milliseconds. Releasing
 * before it fires calls onClick. When it fires, onLongClick runs, and if timeRepeat is set,
 * onLongClickRepeat follows every timeRepeat milliseconds. This continues until up or cancel
 * removes the callbacks and drops the handler. clickType, shared by onTouch and mAction, decides
 * whether the release still counts as a click.
 */
package com.norlerel.ucc.util;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

public class LongClickRepeat implements View.OnTouchListener {

    private Handler mHandler;
    private static final short CLICK_SINGLE = 0x0001;
    private static final short CLICK_LONG = 0x0002;
    private static final short CLICK_LONG_REPEAT = 0x0003;
    /**
     * Stays CLICK_SINGLE until mAction first runs; only then does a release skip onClick.
     */
    private short clickType = CLICK_SINGLE;

    private final Listener listener;
    private final Long time;
    /**
     * Null when the two-argument constructor is used, which allows just one long click per press.
     */
    private Long timeRepeat;

    public LongClickRepeat(Listener listener, Long time) {
        this.listener = listener;
        this.time = time;
    }

    public LongClickRepeat(Listener listener, Long time, Long timeRepeat) {
        this.listener = listener;
        this.time = time;
        this.timeRepeat = timeRepeat;
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        // The handler belongs to this instance. It is armed on the first touch event,
        // bound to the calling thread's looper, and cleared on up or cancel.
        if (mHandler == null) {
            mHandler = new Handler();
            mHandler.postDelayed(mAction, time);
        }

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clickType = CLICK_SINGLE;
                return true;
            case MotionEvent.ACTION_UP:
                if (clickType == CLICK_SINGLE)
                    listener.onClick();
                mHandler.removeCallbacks(mAction);
                mHandler = null;
                return true;
            // Cancel stops pending long clicks without calling onClick and returns false.
            case MotionEvent.ACTION_CANCEL:
                mHandler.removeCallbacks(mAction);
                mHandler = null;
        }
        return false;
    }

    private final Runnable mAction = new Runnable() {
        @Override
        public void run() {
            if (clickType == CLICK_LONG_REPEAT){
                listener.onLongClickRepeat();
            }
            else{
                listener.onLongClick();
            }

            // With time 500 and timeRepeat 100, onLongClick fires at 500 ms and onLongClickRepeat
            // at 600, 700 and so on until release.
            if (timeRepeat != null) {
                clickType = CLICK_LONG_REPEAT;
                mHandler.postDelayed(this, timeRepeat);
            }
            else if(clickType != CLICK_LONG){
                clickType = CLICK_LONG;
            }
        }
    };

    public interface Listener {
        void onClick();

        void onLongClick();

        void onLongClickRepeat();
    }
}
