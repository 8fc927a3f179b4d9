package com.tallanex.driver.wheelview;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * A year / month / day picker made of three NumberPickers placed side by side in the given
 * LinearLayout.
 */
public class WheelPickerView {

    /** Screen height in pixels; the wheels take a quarter of it when it is set. */
    public int screenHeight;

    private final LinearLayout layout;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;

    public WheelPickerView(LinearLayout layout) {
        this.layout = layout;
    }

    /**
     * Builds the wheels and selects the given date. month is zero-based, as Calendar.MONTH gives it.
     * Years run from 1950 (or earlier, if year is earlier) up to the given year.
     */
    public void initDatePicker(int year, int month, int day) {
        layout.removeAllViews();
        layout.setOrientation(LinearLayout.HORIZONTAL);
        int height = screenHeight > 0 ? screenHeight / 4 : ViewGroup.LayoutParams.WRAP_CONTENT;

        yearPicker = addPicker(height);
        yearPicker.setMinValue(Math.min(1950, year));
        yearPicker.setMaxValue(year);
        yearPicker.setValue(year);

        monthPicker = addPicker(height);
        monthPicker.setMinValue(1);
        monthPicker.setMaxValue(12);
        monthPicker.setValue(month + 1);

        dayPicker = addPicker(height);
        dayPicker.setMinValue(1);
        updateDays();
        dayPicker.setValue(Math.min(day, dayPicker.getMaxValue()));

        NumberPicker.OnValueChangeListener listener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        };
        yearPicker.setOnValueChangedListener(listener);
        monthPicker.setOnValueChangedListener(listener);
    }

    /** The selected date as yyyy-MM-dd. */
    public String getDate() {
        return String.format(Locale.US, "%d-%02d-%02d", yearPicker.getValue(), monthPicker.getValue(),
                dayPicker.getValue());
    }

    private NumberPicker addPicker(int height) {
        NumberPicker picker = new NumberPicker(layout.getContext());
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        layout.addView(picker, new LinearLayout.LayoutParams(0, height, 1f));
        return picker;
    }

    /** Limits the day wheel to the length of the selected month. */
    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
        dayPicker.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }
}
