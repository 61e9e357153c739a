package Utility;

import ir.smartlab.persiandatepicker.util.PersianCalendar;

import java.util.Calendar;
import java.util.Date;

/**
 * Converts a Gregorian date to the Shamsi (Solar Hijri) calendar. getCurrentShamsidate sets the
 * date that the instance methods then read.
 */
public class ConvertToShamsi {

    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
            "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};
    /**
     * Indexed by Calendar.DAY_OF_WEEK, Sunday being 1.
     */
    private static final String[] WEEK_DAYS = {"", "یکشنبه", "دوشنبه", "سه‌شنبه", "چهارشنبه", "پنجشنبه", "جمعه", "شنبه"};

    private static int year, month, day, weekDay;

    public static void getCurrentShamsidate() {
        getCurrentShamsidate(new Date());
    }

    public static void getCurrentShamsidate(Date date) {
        PersianCalendar calendar = new PersianCalendar();
        calendar.setTime(date);
        year = calendar.getPersianYear();
        month = calendar.getPersianMonth();
        day = calendar.getPersianDay();
        weekDay = calendar.get(Calendar.DAY_OF_WEEK);
    }

    public int Date() {
        return day;
    }

    public int Month() {
        return month;
    }

    public int Year() {
        return year;
    }

    public String StrWeekDay() {
        return WEEK_DAYS[weekDay];
    }

    /**
     * The month's name, 1 being Farvardin.
     */
    public String getStrMonth(int month) {
        return MONTHS[month - 1];
    }
}
