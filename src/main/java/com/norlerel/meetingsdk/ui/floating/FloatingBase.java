/*
 * Manages a small draggable overlay window drawn above other apps. Subclasses inflate
 * mFloatingView, then call setLayoutParams and addFloatingView, optionally
 * setStartingPointBottomRight, and attach the drag listener. The shared params object is both the
 * window's layout and its live position, and the touch listener rewrites it while the user drags.
 * A short tap calls stop(), which subclasses override to report to the app.
 */
package com.norlerel.meetingsdk.ui.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.MainThread;

import com.norlerel.meetingsdk.utils.Logi;

public class FloatingBase {
    public WindowManager.LayoutParams params;
    public  Context context;
    public String mId = "";
    private WindowManager mWindowManager;
    public View mFloatingView;

    public FloatingBase(){};

    public void start() {}

    @MainThread
    public void stop() {
        Logi.debug("FloatingService Stop mId = " + mId);
        try {
            if (mFloatingView != null)
                mWindowManager.removeView(mFloatingView);
            else
                Logi.debug("Tried to remove the mFloatingView but it was already null");
        }catch (Exception e){
            Logi.exception(e);
        }

    }
    /**
     * Needs context, mFloatingView and params set first; adding an overlay-type window requires
     * the app's draw-over-other-apps permission.
     */
    public void addFloatingView(){
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        if(mWindowManager != null) {
            mWindowManager.addView(mFloatingView, params);
        }else{
            Logi.error("FloatingService | start | cant add view, mWindowManager is null.");
        }

    }
    public void setStartingPointBottomRight(){
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        int height = metrics.heightPixels;
        int width = metrics.widthPixels;
        int viewWidth = mFloatingView.getWidth();
        int viewHeight = mFloatingView.getHeight();
        // Right after addView the view is usually not laid out and reports 0, so it is measured
        // without constraints to get its natural size.
        if (viewWidth == 0 || viewHeight == 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            mFloatingView.measure(spec, spec);
            viewWidth = mFloatingView.getMeasuredWidth();
            viewHeight = mFloatingView.getMeasuredHeight();
        }
        // With top-left gravity this puts the view's bottom-right corner at the screen corner. For
        // example, a 1080×2280 screen and a 200×200 view give x=880 and y=2080.
        params.x = width - viewWidth;
        params.y = height - viewHeight;
        Logi.debug("FloatingService | mFloatingView.getWidth() = " + mFloatingView.getWidth() + " and mFloatingView.getHeight() = " + mFloatingView.getHeight());

        if(mWindowManager != null) {
            mWindowManager.updateViewLayout(mFloatingView, params);
        }else{
            Logi.error("FloatingService | start | cant add view, mWindowManager is null.");
        }
    }

    public void setLayoutParams(){
        // Android O and later use TYPE_APPLICATION_OVERLAY; earlier versions use TYPE_PHONE.
        int type = WindowManager.LayoutParams.TYPE_PHONE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            type = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // WRAP_CONTENT sizes the window to the view, and FLAG_NOT_FOCUSABLE leaves key input to
        // the window underneath.
        params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                type,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        //Specify the view position
        params.gravity = Gravity.TOP | Gravity.LEFT;        //Initially view will be added to top-left corner
        params.x = params.width - 100;
        params.y = params.height - 100;
    }

    public void setDragableOnTouchListener(RelativeLayout relativeLayout){

        relativeLayout.setOnTouchListener(new View.OnTouchListener() {
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;
            private int lastAction;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press records both the window position and the raw screen touch point;
                        // move events measure their offsets from these.
                        initialX = params.x;
                        initialY = params.y;
                        initialTouchX = event.getRawX();
                        initialTouchY = event.getRawY();
                        lastAction = event.getAction();
                        return true;
                    case MotionEvent.ACTION_UP:
                        // A release within 15 px of the press on both axes counts as a tap, and
                        // moves never update lastAction, so this distance alone separates a tap
                        // from a drag. stop() is virtual, so the subclass version runs.
                        if(lastAction == MotionEvent.ACTION_DOWN) {
                            float diffX = Math.abs(initialTouchX - (event.getRawX()));
                            float diffY = Math.abs(initialTouchY - (event.getRawY()));
                            if (diffX <= 15 && diffY <= 15) {
                                stop();
                                Logi.debug("SHOW_MEETING showing meeting");
                            }
                        }
                        lastAction = event.getAction();
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // The window follows the raw-coordinate delta. For example, a window at
                        // x=500 pressed at rawX 600 and dragged to 650 moves to x=550.
                        params.x = initialX + (int) (event.getRawX() - initialTouchX);
                        params.y = initialY + (int) (event.getRawY() - initialTouchY);
                        mWindowManager.updateViewLayout(mFloatingView, params);
                        return true;
                }
                return false;
            }
        });
    }

    public void setContext(Context c){
        context = c;
    }

    public void setmId(String meetingId){
        mId = meetingId;
    }
}
