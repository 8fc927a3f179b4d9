/*
 * Drawer layout driven by a ViewDragHelper that may capture only the second child and move it only
 * horizontally, between 0 and range. The content position is tracked in contentLeft: drags and
 * settle animations update it in onViewPositionChanged, open and close set it directly, and
 * onLayout reapplies it. Every change goes through dispatchSlide, which reports the fraction and
 * flips opened at the two ends.
 */
package com.tallanex.driver.widget;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Slide-out drawer with two children: the first is the menu, the second the content. The content
 * slides right to uncover the menu, which takes the left 60% of the width. Dragging the content
 * moves it; open() shows the menu at once. While open, a tap on the uncovered content closes it.
 */
public class DragLayout extends FrameLayout {

    /** Told of every move (0 closed .. 1 open) and of each full open or close. */
    public interface DragListener {
        void onSlide(float v);

        void onExpand();

        void onCollapse();
    }

    private static final float MENU_FRACTION = 0.6f;

    private ViewDragHelper dragHelper;
    private DragListener dragListener;
    private View menuView;
    private View contentView;
    /**
     * Content offset of the fully open state, 60% of the measured width; it is 0 until the first
     * measure.
     */
    private int range;
    private int contentLeft;
    /**
     * Set only when the content reaches range and cleared only when it returns to 0, so part-way
     * through a drag it keeps its last value.
     */
    private boolean opened;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, 1.0f, new DragCallback());
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    /** Shows the menu. */
    public void open() {
        moveContentTo(range);
    }

    /** Hides the menu. */
    public void close() {
        moveContentTo(0);
    }

    public boolean isOpen() {
        return opened;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children are looked up only after XML inflation; if fewer than two were inflated,
        // the touch methods fall back to plain FrameLayout handling.
        menuView = getChildAt(0);
        contentView = getChildAt(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // E.g. a width of 1080 pixels gives range 648; the menu is then measured to exactly that
        // width and the full height.
        range = (int) (getMeasuredWidth() * MENU_FRACTION);
        if (menuView != null) {
            menuView.measure(MeasureSpec.makeMeasureSpec(range, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
        // An open drawer follows a new range, while a partial offset is cut down to it, so the
        // content never ends up past the open position.
        contentLeft = opened ? range : Math.min(contentLeft, range);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // FrameLayout puts the content back at its own left edge; shifting it by contentLeft minus
        // that edge keeps an open or half-open drawer where it was.
        super.onLayout(changed, left, top, right, bottom);
        if (contentView != null && contentLeft != 0) {
            contentView.offsetLeftAndRight(contentLeft - contentView.getLeft());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        // Taking the down event here sends the rest of the gesture to onTouchEvent, where an up
        // without a drag closes the drawer.
        if (opened && ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getX() >= contentLeft) {
            // while open the content only closes the drawer, its own views get no touches
            return true;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (contentView == null) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // After a drag the helper is still settling rather than idle, so only a tap closes the
        // drawer here.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && opened
                && dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE
                && event.getX() >= contentLeft) {
            close();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances a settle started in onViewReleased one frame at a time; each step moves the
        // content and so reaches onViewPositionChanged.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void moveContentTo(int left) {
        // Stops any drag or settle first; otherwise the helper would keep moving the content away
        // from the new position.
        dragHelper.abort();
        contentLeft = left;
        if (contentView != null) {
            contentView.offsetLeftAndRight(left - contentView.getLeft());
        }
        dispatchSlide();
        invalidate();
    }

    private void dispatchSlide() {
        // E.g. contentLeft 324 with range 648 gives 0.5; with range 0 it reports 0 rather than
        // dividing by zero.
        float v = range == 0 ? 0f : contentLeft / (float) range;
        if (dragListener != null) {
            dragListener.onSlide(v);
        }
        if (v >= 1f && !opened) {
            opened = true;
            if (dragListener != null) {
                dragListener.onExpand();
            }
        } else if (v <= 0f && opened) {
            opened = false;
            if (dragListener != null) {
                dragListener.onCollapse();
            }
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == contentView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return range;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(0, Math.min(left, range));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            dispatchSlide();
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // A rightward fling opens and a leftward one closes, while a release at rest uses the
            // midpoint: with range 648, an offset of 400 opens and 300 closes.
            boolean toOpen = xvel > 0 || (xvel == 0 && contentLeft > range / 2);
            if (dragHelper.settleCapturedViewAt(toOpen ? range : 0, 0)) {
                ViewCompat.postInvalidateOnAnimation(DragLayout.this);
            }
        }
    }
}
