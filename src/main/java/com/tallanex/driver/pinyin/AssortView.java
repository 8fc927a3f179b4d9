/*
 * Draws a vertical strip of 28 index letters and turns touches on it into letter callbacks.
 * dispatchTouchEvent maps the touch's y position to a slot and stores it in selectedIndex. It then
 * notifies the registered listener and requests a redraw. onDraw paints every letter and enlarges
 * and recolors the one at selectedIndex.
 */
package com.tallanex.driver.pinyin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.Button;

/**
 * 字母索引列表视图
 */
@SuppressLint("DrawAllocation")
public class AssortView extends Button {
    private Context context;
    /**
     * Slot order on screen, from top to bottom. Touch mapping and drawing both divide the view
     * height by this array's length.
     */
    private String[] letters = new String[]{"?", "#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R",
            "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private Paint paint = new Paint();
    private OnLetterChangedListener listener;
    /**
     * Index of the highlighted letter, or -1 when no finger is on the strip.
     */
    private int selectedIndex = -1;

    public void setLetterListener(OnLetterChangedListener listener) {
        this.listener = listener;
    }

    public AssortView(Context context) {
        super(context);
        this.context = context;
    }

    public AssortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float y = event.getY();
        // Scales the y position to a slot. With a height of 560 and y = 100, 100 / 560 * 28 = 5,
        // which selects "D". A y at the bottom edge or below gives 28 or more and counts as out of
        // range. A y less than one slot above the top truncates to 0.
        final int index = (int) ((y / getHeight()) * letters.length);
        final boolean inRange = index >= 0 && index < letters.length;
        if (inRange) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    selectedIndex = index;
                    if (null != listener) {
                        listener.onLetterSelected(letters[index]);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // During a drag the listener hears only changes of slot, not every move event.
                    if (selectedIndex != index) {
                        selectedIndex = index;
                        if (null != listener) {
                            listener.onLetterSelected(letters[index]);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (null != listener) {
                        listener.onTouchReleased();
                    }
                    selectedIndex = -1;
                    break;
            }
        } else {
            // Leaving the strip ends the selection and reports a release on every such event, even
            // when no up event has come.
            selectedIndex = -1;
            if (null != listener) {
                listener.onTouchReleased();
            }
        }
        invalidate();
        // Every event is consumed without calling the superclass, so Button's own touch handling
        // is never run from here.
        return true;
    }

    /**
     * 设置字母索引显示效果
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();

        // Integer slot height. Letter i's baseline sits at the bottom of its slot, singleHeight *
        // (i + 1).
        int singleHeight = height / letters.length;
        // The view's context must be an Activity, because it is cast to one to read the screen
        // metrics.
        DisplayMetrics metrics = new DisplayMetrics();

        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        for (int i = 0, len = letters.length; i < len; i++) {
            paint.setAntiAlias(true);
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setColor(0xff666666);
            // Text size follows the screen width relative to 1080. On a 720-pixel-wide screen, 42
            // * 720 / 1080 = 28, and the selected letter gets 45 * 720 / 1080 = 30.
            paint.setTextSize(42 * metrics.widthPixels / 1080);
            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#fe616c"));
                paint.setFakeBoldText(true);
                paint.setTextSize(45 * metrics.widthPixels / 1080);
            }
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            float yPos = singleHeight * i + singleHeight;

            canvas.drawText(letters[i], xPos, yPos, paint);
            // Resetting after each letter stops the selected letter's color, bold and size from
            // carrying over. That is why the settings above are applied again on every pass.
            paint.reset();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 字母索引手指触碰监听接口
     */
    public interface OnLetterChangedListener {
        void onLetterSelected(String s);
        void onTouchReleased();
    }

}
