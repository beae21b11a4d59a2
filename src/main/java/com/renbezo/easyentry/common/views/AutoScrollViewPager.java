/*
 * Drives a ViewPager from a main-thread Handler. startAutoScroll posts scrollStep, which turns one
 * page and posts itself again after interval, so one repeating callback carries the whole timer.
 * scheduleNext removes the pending callback before posting, which keeps at most one post queued.
 * The autoScroll and pausedByTouch flags decide whether touches, a restart or attaching to a
 * window may post it again, and detaching removes it.
 */
package com.renbezo.easyentry.common.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that moves to the next page by itself every interval, wrapping from the last page to
 * the first. When pausing on touch is on, a touch stops the timer, and lifting the finger starts
 * it again after the pause interval (a negative pause interval uses the normal interval).
 */
public class AutoScrollViewPager extends ViewPager {

    public static final long DEFAULT_INTERVAL = 3000;

    /**
     * Main looper, so scrollStep and the setCurrentItem it calls run on the UI thread, whichever
     * thread created the view.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = DEFAULT_INTERVAL;
    private long pauseInterval = -1;
    private boolean pauseWhenTouched = false;
    /**
     * Set by startAutoScroll and cleared by stopAutoScroll. While it is false, scheduleNext posts
     * nothing, so a step that is already running does not restart the timer after a stop.
     */
    private boolean autoScroll = false;
    /**
     * Only touches set this; isAutoScrolling reports false while it is true, and
     * onAttachedToWindow does not restart the timer during a touch.
     */
    private boolean pausedByTouch = false;

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            // Reads interval at run time, so setInterval takes effect from the next step without a
            // restart.
            scheduleNext(interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        autoScroll = true;
        pausedByTouch = false;
        scheduleNext(interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollStep);
    }

    public boolean isAutoScrolling() {
        return autoScroll && !pausedByTouch;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public long getInterval() {
        return interval;
    }

    public void setPauseInterval(long pauseInterval) {
        this.pauseInterval = pauseInterval;
    }

    public void pauseAutoScrollWhenTouched(boolean pause) {
        this.pauseWhenTouched = pause;
    }

    /**
     * Shows the next page, or the first one after the last.
     */
    public void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // With zero or one page there is nothing to move to, but scrollStep still keeps the timer
        // running.
        if (count <= 1) {
            return;
        }
        int next = getCurrentItem() + 1;
        // Example with count 3: from page 2, next is 3, so it jumps to page 0 without animation;
        // from page 0 it scrolls smoothly to page 1.
        setCurrentItem(next >= count ? 0 : next, next < count);
    }

    private void scheduleNext(long delay) {
        handler.removeCallbacks(scrollStep);
        if (autoScroll) {
            handler.postDelayed(scrollStep, delay);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches are tracked only while pausing is enabled and auto scroll is on; otherwise
        // events pass through untouched.
        if (pauseWhenTouched && autoScroll) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                pausedByTouch = true;
                handler.removeCallbacks(scrollStep);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                pausedByTouch = false;
                // Example: with interval 3000 and pauseInterval -1, the next page comes 3000 ms
                // after release. With pauseInterval 500 it comes after 500 ms, and scrollStep then
                // goes back to the normal interval.
                scheduleNext(pauseInterval < 0 ? interval : pauseInterval);
            }
        }
        // The event always reaches the ViewPager, so manual swiping still works while the timer is
        // paused.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll && !pausedByTouch) {
            scheduleNext(interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the callback stops the Handler from turning pages of a view that is no longer
        // attached; onAttachedToWindow starts it again.
        handler.removeCallbacks(scrollStep);
        super.onDetachedFromWindow();
    }
}
