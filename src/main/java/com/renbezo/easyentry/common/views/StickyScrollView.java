/*
 * Pins one sticky descendant at the top by drawing it a second time over the scrolled content.
 * Each layout collects the sticky views under the single content child. Each layout or scroll
 * picks the lowest one whose top has passed the scroll top, and works out how far the following
 * sticky view pushes it up. dispatchDraw paints that view at the top with this offset, and
 * dispatchTouchEvent sends gestures that start on the painted copy to the real view with shifted
 * coordinates.
 */
package com.renbezo.easyentry.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * ScrollView whose descendants tagged with a sticky tag (see getStickyTag) stay pinned at the top
 * once scrolled past, until the next sticky view pushes them up. Touches on the pinned copy go to
 * the pinned view, so a pinned header stays clickable.
 */
public class StickyScrollView extends ScrollView {

    public static final String STICKY_TAG = "sticky";

    /**
     * Rebuilt on each onLayout, in tree order.
     */
    private final List<View> stickyViews = new ArrayList<>();
    private View currentlySticking;
    /**
     * Zero or negative pixels: how far the next sticky view pushes the pinned copy up.
     */
    private float stickyOffset;
    /**
     * Decided on ACTION_DOWN and kept for the whole gesture, so a drag that leaves the pinned area
     * still goes to the pinned view until UP or CANCEL.
     */
    private boolean redirectTouches;

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The tag that marks a view as sticky, unique per id, e.g. "sticky-12" for id "12".
     */
    public static String getStickyTag(String id) {
        return STICKY_TAG + "-" + id;
    }

    private static boolean isSticky(View view) {
        Object tag = view.getTag();
        // Matches on the prefix only, so both the bare tag and any getStickyTag value count.
        return tag instanceof String && ((String) tag).startsWith(STICKY_TAG);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        stickyViews.clear();
        if (getChildCount() > 0) {
            // A ScrollView holds a single direct child, so the search starts there.
            collectStickyViews(getChildAt(0));
        }
        updateStickyView();
    }

    private void collectStickyViews(View view) {
        // The children of a sticky view are not searched, so sticky views nested inside one are
        // never pinned.
        if (isSticky(view)) {
            stickyViews.add(view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectStickyViews(group.getChildAt(i));
            }
        }
    }

    /** Top of the view within the scrolled content. */
    private int topInContent(View view) {
        int top = view.getTop();
        View parent = (View) view.getParent();
        // Adds each ancestor's top while walking up, and stops at this ScrollView or at a parent
        // that is not a View.
        while (parent != null && parent != this) {
            top += parent.getTop();
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        return top;
    }

    private int leftInContent(View view) {
        int left = view.getLeft();
        View parent = (View) view.getParent();
        while (parent != null && parent != this) {
            left += parent.getLeft();
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        return left;
    }

    private boolean isShown(View view) {
        View current = view;
        // Any ancestor below this ScrollView that is not VISIBLE hides the view, and hidden sticky
        // views are skipped when choosing.
        while (current != null && current != this) {
            if (current.getVisibility() != VISIBLE) {
                return false;
            }
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
        return true;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateStickyView();
    }

    private void updateStickyView() {
        int scrollY = getScrollY();
        View sticking = null;
        View next = null;
        for (View view : stickyViews) {
            if (!isShown(view)) {
                continue;
            }
            int top = topInContent(view);
            // Only a top strictly above the scroll position counts as scrolled past; a view whose
            // top equals scrollY is still in place and may become next instead.
            if (top < scrollY) {
                if (sticking == null || top > topInContent(sticking)) {
                    sticking = view;
                }
            } else if (next == null || top < topInContent(next)) {
                next = view;
            }
        }
        stickyOffset = 0;
        if (sticking != null && next != null) {
            float distance = topInContent(next) - scrollY;
            // Example: with a pinned height of 50 and the next sticky top 30 px below the scroll
            // top, min(0, 30 - 50) = -20 moves the copy up 20 px. At 50 px or more away the offset
            // stays 0.
            stickyOffset = Math.min(0, distance - sticking.getHeight());
        }
        if (sticking != currentlySticking) {
            currentlySticking = sticking;
        }
        // Redraws on every layout and scroll, since the offset can change while the pinned view
        // stays the same.
        invalidate();
    }

    public View getCurrentlyStickingView() {
        return currentlySticking;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View sticking = currentlySticking;
        if (sticking != null) {
            canvas.save();
            // Adds getScrollY because the canvas is in content coordinates; this keeps the copy at
            // the visible top.
            canvas.translate(leftInContent(sticking), getScrollY() + stickyOffset);
            canvas.clipRect(0, 0, sticking.getWidth(), sticking.getHeight());
            sticking.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View sticking = currentlySticking;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Tests the event coordinates against the painted copy: x within leftInContent to
            // leftInContent plus width, and y down to the pinned height plus the negative offset.
            redirectTouches = sticking != null && ev.getY() <= sticking.getHeight() + stickyOffset
                    && ev.getX() >= leftInContent(sticking) && ev.getX() <= leftInContent(sticking) + sticking.getWidth();
        }
        if (redirectTouches && sticking != null) {
            MotionEvent copy = MotionEvent.obtain(ev);
            // Shifts the copy of the event into the pinned view's own coordinates, matching the
            // translation used for drawing.
            copy.offsetLocation(-leftInContent(sticking), -stickyOffset);
            boolean handled = sticking.dispatchTouchEvent(copy);
            copy.recycle();
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Ends redirecting with the gesture, so the next touch is tested afresh.
                redirectTouches = false;
            }
            // Returns the pinned view's result without passing the gesture to the ScrollView, so
            // the content does not scroll while the pinned view is touched.
            return handled;
        }
        return super.dispatchTouchEvent(ev);
    }
}
