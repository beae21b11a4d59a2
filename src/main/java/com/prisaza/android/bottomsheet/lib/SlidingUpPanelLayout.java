/*
 * Lays out a main view and a sliding panel, places the panel's top according to its state, and
 * moves the panel by touch. Measuring sizes the panel first and then the main view, and
 * positionChildren puts the panel at getPanelTop(panelState) and re-measures the main view to fill
 * the space above the collapsed height. A gesture starts in onInterceptTouchEvent or onTouchEvent,
 * which record the down point in shared fields. While dragging, the panel is shifted without a
 * layout under the DRAGGING state. On release it settles to expanded or collapsed through
 * setPanelState, which lays out again and calls the listener through dispatchStateChanged.
 */
package com.prisaza.android.bottomsheet.lib;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Layout of two children: the main content (first child) and a panel (second child) that slides
 * up from the bottom. Collapsed, the panel shows its collapsed height: the panel height if one is
 * set, else the part of the panel above its scrollable view (the whole panel when that view is
 * hidden). Expanded, it shows all of itself; anchored, the anchor share of the way between the
 * two; hidden, nothing. The main content gets the height left above the collapsed panel. The drag
 * view moves the panel with the finger and a tap on it toggles collapsed and expanded.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    /**
     * DRAGGING is only set by the touch handlers; setPanelState ignores it as a target.
     */
    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        ANCHORED,
        HIDDEN,
        DRAGGING
    }

    /**
     * Told of every move of the panel and of each state it settles in.
     */
    public interface PanelSlideListener {
        /** slideOffset is 0 when collapsed and 1 when expanded; below 0 while it hides. */
        void onPanelSlide(View panel, float slideOffset);

        /**
         * This and the other state callbacks come from dispatchStateChanged, after an onPanelSlide
         * for the new position once the layout has a height.
         */
        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);

        void onPanelAnchored(View panel);

        void onPanelHidden(View panel);
    }

    /**
     * Only used to read how far scrollableView has scrolled, when deciding whether a downward pull
     * on an expanded panel should move the panel.
     */
    private final ScrollableViewHelper scrollableViewHelper = new ScrollableViewHelper();
    /**
     * Vertical distance in pixels a finger must pass before a gesture counts as a drag.
     */
    private final int touchSlop;
    private PanelSlideListener panelSlideListener;
    private PanelState panelState = PanelState.COLLAPSED;
    /**
     * Negative means unset; getCollapsedHeight then derives the height from the scrollable view or
     * the whole panel.
     */
    private int panelHeight = -1;
    /**
     * With the default of 1, ANCHORED resolves to the expanded top: collapsedTop - 1 *
     * (collapsedTop - expandedTop) = expandedTop.
     */
    private float anchorPoint = 1f;
    private boolean touchEnabled = true;
    /**
     * When null, the whole panel serves as the drag view in the touch handlers.
     */
    private View dragView;
    private View scrollableView;

    /** Panel top while dragging, in this layout's coordinates. */
    private int dragTop;
    /**
     * downX, downY and downTop are captured on ACTION_DOWN; a drag places the panel at downTop
     * plus the finger's vertical travel from downY.
     */
    private float downX;
    private float downY;
    private int downTop;
    /**
     * Whether the gesture began over the drag view; only such gestures can start a drag from
     * onTouchEvent or toggle on a tap.
     */
    private boolean touchOnDragView;
    /**
     * Set once a gesture has been claimed as a panel drag; stays set until up or cancel.
     */
    private boolean dragging;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.panelSlideListener = listener;
    }

    public void setDragView(View dragView) {
        this.dragView = dragView;
    }

    public void setScrollableView(View scrollableView) {
        this.scrollableView = scrollableView;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        // The touch handlers call getPanel().getTop() without a null check, so touch stays off
        // until a second child exists.
        return touchEnabled && isEnabled() && getPanel() != null;
    }

    /** Collapsed height in pixels; a negative value lets the panel's content decide. */
    public void setPanelHeight(int height) {
        this.panelHeight = height;
        // Collapsed height feeds both the panel top and the main view height, so both need a new
        // layout.
        requestLayout();
    }

    public int getPanelHeight() {
        // Returns the effective collapsed height, not the stored value: with panelHeight 500 and a
        // panel measured at 300 this gives 300, and 0 with no panel.
        return getCollapsedHeight();
    }

    /** Share (0..1) of the way from collapsed to expanded at which the anchored panel stops. */
    public void setAnchorPoint(float anchorPoint) {
        // Values outside (0, 1] are silently ignored, so 0 cannot make the anchored position equal
        // the collapsed one.
        if (anchorPoint > 0 && anchorPoint <= 1) {
            this.anchorPoint = anchorPoint;
        }
    }

    public float getAnchorPoint() {
        return anchorPoint;
    }

    public PanelState getPanelState() {
        return panelState;
    }

    /**
     * Moves the panel at once to the state and tells the listener. DRAGGING cannot be set.
     */
    public void setPanelState(PanelState state) {
        // A repeated state does nothing, with no layout and no callback; the touch handlers first
        // set DRAGGING so that settling back to the earlier state still passes here.
        if (state == null || state == PanelState.DRAGGING || state == panelState) {
            return;
        }
        panelState = state;
        requestLayout();
        View panel = getPanel();
        // Positions at once only after a first layout; before that, the requested layout places
        // the panel in onLayout.
        if (panel != null && getHeight() > 0) {
            positionChildren();
        }
        // The listener is told even before the first layout, though onPanelSlide is then skipped.
        dispatchStateChanged();
    }

    private View getMainView() {
        // Child order defines the roles: index 0 is the main view and index 1 the panel, and any
        // further children are not laid out here.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private int getCollapsedHeight() {
        View panel = getPanel();
        if (panel == null) {
            return 0;
        }
        // An explicit height is capped at the panel's measured height.
        if (panelHeight >= 0) {
            return Math.min(panelHeight, panel.getMeasuredHeight());
        }
        // Collapsed height becomes the scrollable view's top within the panel, summed up through
        // its parents: a view at top 40 inside a container at top 60 gives 100. It reads current
        // layout positions, so the panel must have been laid out.
        if (scrollableView != null && scrollableView.getVisibility() == VISIBLE && isDescendantOf(scrollableView, panel)) {
            int top = 0;
            View view = scrollableView;
            while (view != panel) {
                // Any hidden view on the path shows the whole panel instead.
                if (view.getVisibility() != VISIBLE) {
                    return panel.getMeasuredHeight();
                }
                top += view.getTop();
                view = (View) view.getParent();
            }
            return top;
        }
        return panel.getMeasuredHeight();
    }

    /**
     * Walks parents until it meets the ancestor or a parent that is not a View; a view is not its
     * own descendant here.
     */
    private static boolean isDescendantOf(View view, View ancestor) {
        Object parent = view.getParent();
        while (parent instanceof View) {
            if (parent == ancestor) {
                return true;
            }
            parent = ((View) parent).getParent();
        }
        return false;
    }

    private int getInnerBottom() {
        return getHeight() - getPaddingBottom();
    }

    private int getCollapsedTop() {
        return getInnerBottom() - getCollapsedHeight();
    }

    private int getExpandedTop() {
        View panel = getPanel();
        int panelH = panel == null ? 0 : panel.getMeasuredHeight();
        // Clamped to the top padding, so a panel taller than the inner area never rises above it.
        // Height 1000, no padding and a panel of 600 give 400.
        return Math.max(getPaddingTop(), getInnerBottom() - panelH);
    }

    private int getPanelTop(PanelState state) {
        switch (state) {
            case EXPANDED:
                return getExpandedTop();
            case ANCHORED:
                // Example: collapsed top 900, expanded top 400 and anchor 0.5 give 900 - (int) 250
                // = 650; the cast truncates fractions.
                return getCollapsedTop() - (int) (anchorPoint * (getCollapsedTop() - getExpandedTop()));
            case HIDDEN:
                // At the inner bottom the panel lies wholly below the padded area.
                return getInnerBottom();
            case DRAGGING:
                // Uses the last position written by an ACTION_MOVE, so a layout during a drag
                // keeps the panel under the finger.
                return dragTop;
            case COLLAPSED:
            default:
                return getCollapsedTop();
        }
    }

    /** 0 at the collapsed position and 1 at the expanded one. */
    private float computeSlideOffset(int top) {
        // Example: collapsed 900, expanded 400 give range 500, and top 650 gives (900 - 650) / 500
        // = 0.5. A hidden panel with top 1000 gives -100 / 500 = -0.2.
        int range = getCollapsedTop() - getExpandedTop();
        if (range <= 0) {
            // With no room to expand the ratio is undefined: -1 marks a panel at or below the
            // inner bottom (hidden), anything else counts as collapsed.
            return top >= getInnerBottom() ? -1f : 0f;
        }
        return (float) (getCollapsedTop() - top) / range;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Spec modes are ignored: the layout always takes the full given size.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        View panel = getPanel();
        if (panel != null && panel.getVisibility() != GONE) {
            LayoutParams lp = panel.getLayoutParams();
            // MATCH_PARENT gets exactly the inner height, a fixed height gets itself capped at the
            // inner height, and anything else may be up to the inner height.
            int panelSpec = lp.height == LayoutParams.MATCH_PARENT
                    ? MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY)
                    : lp.height >= 0 ? MeasureSpec.makeMeasureSpec(Math.min(lp.height, innerHeight), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.AT_MOST);
            panel.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY), panelSpec);
        }
        View main = getMainView();
        if (main != null && main.getVisibility() != GONE) {
            // Refined in onLayout, once the collapsed height of the laid-out panel is known.
            int mainHeight = innerHeight - (panel == null ? 0 : Math.min(panel.getMeasuredHeight(), getCollapsedHeight()));
            main.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, mainHeight), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The passed bounds are unused; positions come from getHeight() and padding.
        positionChildren();
    }

    private void positionChildren() {
        View panel = getPanel();
        int left = getPaddingLeft();
        if (panel != null && panel.getVisibility() != GONE) {
            // Laid out once to know where its scrollable view sits, then at the state's position.
            panel.layout(left, 0, left + panel.getMeasuredWidth(), panel.getMeasuredHeight());
            // Second layout at the state's position; the first one at 0 gave the scrollable view
            // the offsets getCollapsedHeight reads.
            int top = getPanelTop(panelState);
            panel.layout(left, top, left + panel.getMeasuredWidth(), top + panel.getMeasuredHeight());
        }
        View main = getMainView();
        if (main != null && main.getVisibility() != GONE) {
            // A hidden or gone panel leaves the main view the full inner height.
            int visibleBelow = panel == null || panel.getVisibility() == GONE || panelState == PanelState.HIDDEN
                    ? 0 : getCollapsedHeight();
            int mainHeight = Math.max(0, getInnerBottom() - getPaddingTop() - visibleBelow);
            // Re-measures only when the height changed, keeping the width measured in onMeasure.
            if (main.getMeasuredHeight() != mainHeight) {
                main.measure(MeasureSpec.makeMeasureSpec(main.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(mainHeight, MeasureSpec.EXACTLY));
            }
            main.layout(left, getPaddingTop(), left + main.getMeasuredWidth(), getPaddingTop() + mainHeight);
        }
    }

    private void dispatchStateChanged() {
        View panel = getPanel();
        // Without a listener or a panel no callback is made.
        if (panelSlideListener == null || panel == null) {
            return;
        }
        // Before the first layout getHeight() is 0, so positions and the offset would be
        // meaningless.
        if (getHeight() > 0) {
            panelSlideListener.onPanelSlide(panel, computeSlideOffset(getPanelTop(panelState)));
        }
        switch (panelState) {
            case EXPANDED:
                panelSlideListener.onPanelExpanded(panel);
                break;
            case COLLAPSED:
                panelSlideListener.onPanelCollapsed(panel);
                break;
            case ANCHORED:
                panelSlideListener.onPanelAnchored(panel);
                break;
            case HIDDEN:
                panelSlideListener.onPanelHidden(panel);
                break;
            default:
                break;
        }
    }

    private boolean isOver(View view, float x, float y) {
        // Views not visible or not under this layout never match; offsetDescendantRectToMyCoords
        // would throw for a view that is not a descendant.
        if (view == null || view.getVisibility() != VISIBLE || !isDescendantOf(view, this)) {
            return false;
        }
        // The view's own bounds are moved into this layout's coordinates, then tested against the
        // truncated touch point.
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        offsetDescendantRectToMyCoords(view, rect);
        return rect.contains((int) x, (int) y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A hidden panel or disabled touch leaves all events to the children and clears any drag.
        if (!isTouchEnabled() || panelState == PanelState.HIDDEN) {
            dragging = false;
            return false;
        }
        switch (ev.getActionMasked()) {
            // The down is recorded but not stolen, so children still get it and a later move may
            // still be intercepted.
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downTop = getPanel().getTop();
                dragging = false;
                touchOnDragView = isOver(dragView != null ? dragView : getPanel(), downX, downY);
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Moves within the slop or more sideways than vertical are left to the children:
                // with slop 16, dy 20 and dx 30 nothing is intercepted.
                if (Math.abs(dy) <= touchSlop || Math.abs(dy) < Math.abs(ev.getX() - downX)) {
                    return false;
                }
                if (touchOnDragView) {
                    dragging = true;
                } else if (dy > 0 && panelState == PanelState.EXPANDED && isOver(scrollableView, downX, downY)
                        && scrollableViewHelper.getScrollableViewScrollPosition(scrollableView, true) <= 0) {
                    // Pulling down a scrollable view already at its top moves the panel instead.
                    dragging = true;
                }
                // True sends the rest of the gesture to onTouchEvent, which relies on the down
                // fields recorded here because it gets no down of its own.
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isTouchEnabled()) {
            return false;
        }
        View panel = getPanel();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downTop = panel.getTop();
                dragging = false;
                touchOnDragView = isOver(dragView != null ? dragView : panel, downX, downY);
                // Claims the down only over the drag view; otherwise this view gets no more events
                // of that gesture.
                return touchOnDragView;
            case MotionEvent.ACTION_MOVE:
                // A drag starts here only for gestures begun on the drag view; once dragging it
                // stays so.
                if (!dragging && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = touchOnDragView || dragging;
                }
                if (dragging) {
                    // Clamped between expanded and collapsed tops, so a drag never hides or
                    // anchors the panel. Down top 900 and a move of -300 give 600 within [400,
                    // 900].
                    int top = Math.max(getExpandedTop(), Math.min(getCollapsedTop(), downTop + (int) (ev.getY() - downY)));
                    dragTop = top;
                    // Moves the panel without a layout; dragTop keeps a later layout at the same
                    // place.
                    panel.offsetTopAndBottom(top - panel.getTop());
                    panelState = PanelState.DRAGGING;
                    if (panelSlideListener != null) {
                        panelSlideListener.onPanelSlide(panel, computeSlideOffset(top));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    // Past half way settles expanded: top 620 with collapsed 900 and expanded 400
                    // gives 0.56.
                    float offset = computeSlideOffset(panel.getTop());
                    // An intercepted gesture can reach its up without a move here, so the state
                    // may not be DRAGGING yet; forcing it makes setPanelState act even for the
                    // former state.
                    panelState = PanelState.DRAGGING;
                    setPanelState(offset >= 0.5f ? PanelState.EXPANDED : PanelState.COLLAPSED);
                } else if (touchOnDragView) {
                    // A tap without a drag toggles: collapsed goes to expanded, and any other
                    // state goes to collapsed.
                    setPanelState(panelState == PanelState.COLLAPSED ? PanelState.EXPANDED : PanelState.COLLAPSED);
                }
                touchOnDragView = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    panelState = PanelState.DRAGGING;
                    // A cancelled drag settles like a released one, but a cancelled tap does not
                    // toggle.
                    setPanelState(computeSlideOffset(panel.getTop()) >= 0.5f ? PanelState.EXPANDED : PanelState.COLLAPSED);
                }
                touchOnDragView = false;
                return true;
            default:
                return true;
        }
    }
}
