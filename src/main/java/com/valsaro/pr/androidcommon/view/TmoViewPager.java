/*
 * A ViewPager that ignores touch, so pages change only when code selects them, and that animates
 * page changes with its own decelerating Scroller. Both constructors create that scroller and pass
 * it to TmoCommonReflection.setViewPagerScroller. setScrollDuration then sets the single duration
 * that every later scroll of that scroller uses.
 */
package com.valsaro.pr.androidcommon.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.valsaro.pr.androidcommon.log.TmoLog;
import com.valsaro.pr.androidcommon.system.reflection.TmoCommonReflection;

/**
 * Extends ViewPager to disable scroll.
 */
public class TmoViewPager extends ViewPager {
  private TmoViewPagerScroller tmobileScroller;

  public TmoViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initializeScroller(context);
  }

  public TmoViewPager(@NonNull Context context) {
    super(context);
    initializeScroller(context);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    // Never intercepts, so touches go on to child views.
    return false;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Reports every touch as unhandled, so swiping never moves the page.
    return false;
  }

  private void initializeScroller(@NonNull Context context) {
    tmobileScroller = new TmoViewPagerScroller(context);
    TmoCommonReflection.setViewPagerScroller(this, tmobileScroller);
  }

  public void setScrollDuration(int durationMillis) {
    TmoLog.d("Updating the viewpager scroll duration to: %d", durationMillis);
    tmobileScroller.setScrollDurationMillis(durationMillis);
  }

  private class TmoViewPagerScroller extends Scroller {
    /**
     * Stays 0 until setScrollDuration is called, so earlier scrolls get a duration of 0.
     */
    private int scrollDurationMillis;

    TmoViewPagerScroller(Context context) {
      super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
      // Replaces whatever duration ViewPager asks for, so after setScrollDuration(600) every page
      // change animates over 600 ms.
      duration = scrollDurationMillis;
      super.startScroll(startX, startY, dx, dy, duration);
    }

    void setScrollDurationMillis(int durationMillis) {
      this.scrollDurationMillis = durationMillis;
    }
  }

}
