/*
 * Fills its box with the shared week background colour, then centres the name picked by weekDay;
 * until setWeekDay is called it shows Sunday's.
 */
package com.tallanex.driver.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import com.tallanex.driver.ui.DateDialog;

import java.util.Calendar;

/**
 * One weekday title (日, 一 … 六) above a column of the DateDialog month grid.
 */
public class WeekHeaderView extends View {

    /**
     * Ordered like Calendar.DAY_OF_WEEK from SUNDAY, so weekDay minus 1 is the index.
     */
    private static final String[] WEEK_NAMES = {"日", "一", "二", "三", "四", "五", "六"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int weekDay = Calendar.SUNDAY;

    public WeekHeaderView(Context context, int width, int height) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }

    /** weekDay is a Calendar.DAY_OF_WEEK value, SUNDAY (1) to SATURDAY (7). */
    public void setWeekDay(int weekDay) {
        this.weekDay = weekDay;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(DateDialog.weekBgColor);
        canvas.drawRect(0, 0, w, h, paint);
        // Out-of-range values leave only the background, and this check keeps the array index in
        // bounds.
        if (weekDay < Calendar.SUNDAY || weekDay > Calendar.SATURDAY) {
            return;
        }
        paint.setColor(DateDialog.weekFontColor);
        paint.setTextSize(h * 0.5f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Lowering the baseline by half of ascent plus descent centres the glyphs; e.g. weekDay 4
        // (WEDNESDAY) picks index 3.
        canvas.drawText(WEEK_NAMES[weekDay - Calendar.SUNDAY], w / 2f, h / 2f - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
