/*
 * Draws a page indicator for a bound ViewPager. setViewPager registers this view as the pager's
 * page change listener and adds a data set observer to its adapter. Page selections update
 * currentPage and redraw; adapter changes remeasure and redraw. onMeasure and onDraw both take the
 * dot count from the pager's current adapter, so the size follows the number of pages.
 */
package com.renbezo.easyentry.common.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renbezo.easyentry.R;

/**
 * Row of dots under a ViewPager, one per page; the dot of the current page is filled. It follows
 * page changes and pages added to or removed from the adapter.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius 4 dp and gap 8 dp, converted to pixels once in the constructor; at density 2 they are
     * 8 px and 16 px.
     */
    private final float radius;
    private final float gap;
    private ViewPager viewPager;
    /**
     * Kept apart from viewPager so the observer is removed from the same adapter it was registered
     * on.
     */
    private PagerAdapter observedAdapter;
    private int currentPage;
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            requestLayout();
            invalidate();
        }
    };

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 4 * density;
        gap = 8 * density;
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(ContextCompat.getColor(context, R.color.new_petrol));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(density);
        strokePaint.setColor(ContextCompat.getColor(context, R.color.line_background));
    }

    public void setViewPager(ViewPager pager) {
        // Binding the same pager again would add this listener a second time, so it returns early.
        if (viewPager == pager) {
            return;
        }
        // Detaches from the previous pager and adapter before the new pager is checked.
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        if (observedAdapter != null) {
            observedAdapter.unregisterDataSetObserver(adapterObserver);
            observedAdapter = null;
        }
        // The indicator needs an adapter to count and observe pages; a pager without one is
        // rejected with IllegalStateException.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        observedAdapter = pager.getAdapter();
        observedAdapter.registerDataSetObserver(adapterObserver);
        // Starts from the pager's present page, since onPageSelected only reports later changes.
        currentPage = pager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
        // Sets the page directly as well, so the filled dot moves at once.
        currentPage = item;
        invalidate();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    private int getCount() {
        // Zero when unbound or without an adapter; measuring then asks for padding plus one pixel,
        // and drawing shows no dots.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // Example with 3 dots, radius 8 px, gap 16 px and no padding: 3*16 + 2*16 + 1 = 81 px wide
        // and 2*8 + 1 = 17 px high. Math.max keeps the gap term at 0 for an empty adapter.
        int wantedWidth = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + Math.max(0, count - 1) * gap + 1);
        int wantedHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(wantedWidth, widthMeasureSpec), resolveSize(wantedHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        float rowWidth = count * 2 * radius + (count - 1) * gap;
        // Centres the row inside the padding, so a view wider than needed leaves equal space on
        // both sides.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            // Centres lie 2*radius + gap apart: with radius 8 and gap 16, they sit at left+8,
            // left+32 and left+56.
            float cx = left + radius + i * (2 * radius + gap);
            // A currentPage outside 0..count-1 leaves every dot outlined.
            canvas.drawCircle(cx, cy, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
