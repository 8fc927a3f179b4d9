package com.tallanex.driver.view;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * Swipe-to-delete for one list row: the constructor attaches itself to the row's front view.
 * Dragging the front view to the left slides it aside by up to btnWidth pixels and reveals the
 * delete button lying behind it; on release it snaps fully open or back closed. A tap on a closed
 * row goes to the front view's own click handling; a tap on an open row closes it.
 */
public class SwipeItemTouchListener implements View.OnTouchListener {

    private final View frontView;
    private final ListView listView;
    private final int btnWidth;
    private final int touchSlop;

    private float downX;
    private float downY;
    private float startTranslation;
    private boolean swiping;

    public SwipeItemTouchListener(View frontView, ListView listView, int btnWidth) {
        this.frontView = frontView;
        this.listView = listView;
        this.btnWidth = btnWidth;
        this.touchSlop = ViewConfiguration.get(frontView.getContext()).getScaledTouchSlop();
        frontView.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startTranslation = frontView.getTranslationX();
                swiping = false;
                frontView.onTouchEvent(event);
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    swiping = true;
                    // Keep the list from scrolling while the row is dragged, and drop the pressed
                    // state so releasing does not count as a click.
                    listView.requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    frontView.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    float t = Math.max(-btnWidth, Math.min(0, startTranslation + dx));
                    frontView.setTranslationX(t);
                } else {
                    frontView.onTouchEvent(event);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (swiping) {
                    swiping = false;
                    listView.requestDisallowInterceptTouchEvent(false);
                    boolean open = frontView.getTranslationX() < -btnWidth / 2f;
                    slideTo(open ? -btnWidth : 0);
                } else if (startTranslation != 0) {
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    frontView.onTouchEvent(cancel);
                    cancel.recycle();
                    slideTo(0);
                } else {
                    frontView.onTouchEvent(event);
                }
                return true;
            default:
                return frontView.onTouchEvent(event);
        }
    }

    private void slideTo(float x) {
        frontView.animate().translationX(x).setDuration(150).start();
    }
}
