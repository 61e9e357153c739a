package Utility;

import java.util.Calendar;
import java.util.Date;

/**
 * Converts a Gregorian date to the Shamsi (Solar Hijri) calendar. getCurrentShamsidate sets the
 * date that the instance methods then read.
 */
public class ConvertToShamsi {

    private static final int[] DAYS_BEFORE_MONTH = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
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
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int gy = calendar.get(Calendar.YEAR);
        int gm = calendar.get(Calendar.MONTH) + 1;
        int gd = calendar.get(Calendar.DAY_OF_MONTH);
        weekDay = calendar.get(Calendar.DAY_OF_WEEK);

        // Days since the Shamsi epoch, then whole 33-year cycles, 4-year groups and years.
        int gy2 = gm > 2 ? gy + 1 : gy;
        int days = 355666 + 365 * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + DAYS_BEFORE_MONTH[gm - 1];
        int jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        year = jy;
        // The first six months have 31 days, the next five 30 and the last 29 or 30.
        if (days < 186) {
            month = 1 + days / 31;
            day = 1 + days % 31;
        } else {
            month = 7 + (days - 186) / 30;
            day = 1 + (days - 186) % 30;
        }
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
