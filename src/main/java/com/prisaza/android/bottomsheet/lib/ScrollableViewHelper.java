/*
 * Computes how far a scrollable view can still move in one direction. When isSlideToBottom is true
 * it returns the distance already scrolled from the top. Otherwise it returns the distance left to
 * scroll to the bottom. NestedScrollView and ScrollView give exact pixel values. ListView and
 * RecyclerView are estimated by assuming every row has the height of the first or last child on
 * screen. It returns 0 for null, for unsupported view types, for lists with no attached children
 * and for lists with no adapter.
 */
package com.prisaza.android.bottomsheet.lib;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollableViewHelper {
    public int getScrollableViewScrollPosition(View scrollableView, boolean isSlideToBottom) {
        if (scrollableView == null) {
            return 0;
        }

        if (scrollableView instanceof NestedScrollView) {
            if (isSlideToBottom) {
                return scrollableView.getScrollY();
            } else {
                NestedScrollView nsv = ((NestedScrollView)scrollableView);
                // Remaining space below the viewport is the child's bottom minus the visible
                // bottom edge. For example, a child bottom of 1500, a height of 800 and scrollY
                // 500 give 1500 - 1300 = 200.
                return (nsv.getChildAt(0).getBottom() - (nsv.getHeight() + nsv.getScrollY()));
            }
        } else if (scrollableView instanceof ScrollView) {
            if (isSlideToBottom) {
                return scrollableView.getScrollY();
            } else {
                ScrollView sv = ((ScrollView)scrollableView);
                return (sv.getChildAt(0).getBottom() - (sv.getHeight() + sv.getScrollY()));
            }
        } else if (scrollableView instanceof ListView) {
            ListView lv = (ListView)scrollableView;
            if (lv.getChildCount() > 0) {
                ListAdapter la = lv.getAdapter();

                // If there is no adapter, there should be no scroll position
                if (la == null)
                    return 0;

                if (isSlideToBottom) {
                    View firstChild = lv.getChildAt(0);
                    // This estimates the rows above the first visible one at the first child's
                    // height, plus the part of that child that is scrolled off the top. For
                    // example, position 3, height 100 and top -20 give 300 + 20 = 320.
                    return firstChild.getHeight() * lv.getFirstVisiblePosition() - firstChild.getTop();
                } else {
                    View lastChild = lv.getChildAt(lv.getChildCount() - 1);
                    // This counts the rows after the last visible one at the last child's height,
                    // plus the overhang of that child. For example, 10 items, last visible 7,
                    // height 100, child bottom 850 and list bottom 800 give 200 + 50 = 250.
                    return lastChild.getHeight() * (la.getCount() - lv.getLastVisiblePosition() - 1) + lastChild.getBottom() - lv.getBottom();
                }
            }
        }
        else if (scrollableView instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView)scrollableView;
            if (rv.getChildCount() > 0) {
                RecyclerView.LayoutManager lm = rv.getLayoutManager();
                RecyclerView.Adapter ra = rv.getAdapter();

                // If there is no adapter, there should be no scroll position
                if(ra == null)
                    return 0;

                if (isSlideToBottom) {
                    View firstChild = rv.getChildAt(0);
                    // This is the same first-row estimate as the ListView case, but it uses the
                    // layout manager's decorated sizes, so item decorations count toward the
                    // height.
                    return rv.getChildLayoutPosition(firstChild) * lm.getDecoratedMeasuredHeight(firstChild) - lm.getDecoratedTop(firstChild);
                } else {
                    View lastChild = rv.getChildAt(rv.getChildCount() - 1);
                    return lm.getDecoratedMeasuredHeight(lastChild) * (ra.getItemCount() - rv.getChildLayoutPosition(lastChild) - 1) + lm.getDecoratedBottom(lastChild) - rv.getBottom();
                }
            }
        }

        return 0;
    }
}
