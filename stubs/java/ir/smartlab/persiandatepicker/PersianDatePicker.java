package ir.smartlab.persiandatepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import ir.smartlab.persiandatepicker.util.PersianCalendar;

import java.util.Date;

/**
 * Stand-in for PersianDatePicker (not served): three pickers, for the Persian year, month and
 * day, of one date.
 */
public class PersianDatePicker extends LinearLayout {

    private final NumberPicker year, month, day;

    public PersianDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        day = picker("روز", 1, 31);
        month = picker("ماه", 1, 12);
        year = picker("سال", 1300, 1450);
    }

    private NumberPicker picker(String name, int min, int max) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setContentDescription(name);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return picker;
    }

    public void setDisplayDate(Date date) {
        PersianCalendar calendar = new PersianCalendar();
        calendar.setTime(date);
        year.setValue(calendar.getPersianYear());
        month.setValue(calendar.getPersianMonth());
        day.setValue(calendar.getPersianDay());
    }

    public PersianCalendar getDisplayPersianDate() {
        PersianCalendar calendar = new PersianCalendar();
        calendar.setPersianDate(year.getValue(), month.getValue(), Math.min(day.getValue(), month.getValue() <= 6 ? 31 : 30));
        return calendar;
    }

    public Date getDisplayDate() {
        return getDisplayPersianDate().getTime();
    }
}
