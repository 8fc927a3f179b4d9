package com.tallanex.driver.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.tallanex.driver.ui.DateDialog;

import java.util.Calendar;

/**
 * One day of the DateDialog month grid. It draws the day number in the colours DateDialog keeps
 * (today, this month or not, weekend/holiday, selected, has data) and reports a tap to its listener.
 */
public class DayCell extends View {

    public interface DayCellListener {
        void onDayClick(DayCell dayCell);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DayCellListener listener;
    private int year, month, day;
    private boolean isToday, isHoliday, hasData;
    private int monthIndex;

    public DayCell(Context context, int width, int height) {
        super(context);
        setFocusable(true);
        setLayoutParams(new LinearLayout.LayoutParams(width, height));
    }

    public void setListener(DayCellListener listener) {
        this.listener = listener;
    }

    /**
     * month and monthIndex are zero-based like Calendar.MONTH; a day whose month differs from
     * monthIndex belongs to the previous or next month and is drawn in the faded colour.
     */
    public void setDayInfo(int year, int month, int day, boolean isToday, boolean isHoliday, int monthIndex,
            boolean hasData) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.isToday = isToday;
        this.isHoliday = isHoliday;
        this.monthIndex = monthIndex;
        this.hasData = hasData;
        invalidate();
    }

    /** The cell's date at midnight. */
    public Calendar getDate() {
        Calendar date = Calendar.getInstance();
        date.clear();
        date.set(year, month, day);
        return date;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Background: selected, today, or the normal day colour; a 1 px gap shows the grid lines.
        if (isSelected()) {
            paint.setColor(Color.rgb(255, 193, 7));
        } else if (isToday) {
            paint.setColor(DateDialog.todayBgColor);
        } else {
            paint.setColor(DateDialog.dayBgColor);
        }
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(1, 1, w - 1, h - 1, paint);

        if (month == monthIndex) {
            paint.setColor(isHoliday ? Color.RED : DateDialog.presentMonthFontColor);
        } else {
            paint.setColor(DateDialog.unPresentMonthFontColor);
        }
        paint.setTextSize(h * 0.4f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(String.valueOf(day), w / 2f, h / 2f - (paint.ascent() + paint.descent()) / 2, paint);

        if (hasData) {
            paint.setColor(DateDialog.specialReminderColor);
            canvas.drawCircle(w / 2f, h * 0.85f, h * 0.05f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (listener != null) {
            listener.onDayClick(this);
        }
        return true;
    }
}
