/*
 * Captures a date once, at construction, through ConvertToShamsi from either the current moment or
 * a given Date, and exposes its numeric and named parts; the two formatters build slash-separated
 * strings from them.
 */
package Utility;

import java.util.Calendar;
import java.util.Date;

public class CurrentDate {
    private int day;
    private int month;
    private int year;
    private String strWeekDay;
    private String strMonth;
    private String minutes;
    private String hour;

    public CurrentDate(){
        ConvertToShamsi c=new ConvertToShamsi();
        ConvertToShamsi.getCurrentShamsidate();
        day = c.Date();
        month = c.Month();
        year = c.Year();
        strWeekDay = c.StrWeekDay();
        strMonth = c.getStrMonth(c.Month());
    }

    public CurrentDate(Date date){
        ConvertToShamsi c=new ConvertToShamsi();
        ConvertToShamsi.getCurrentShamsidate(date);
        day = c.Date();
        month = c.Month();
        year = c.Year();
        strWeekDay = c.StrWeekDay();
        strMonth = c.getStrMonth(c.Month());
    }

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public int getYear() {
        return year;
    }

    public String getStrWeekDay() {
        return strWeekDay;
    }

    public String getStrMonth() {
        return strMonth;
    }

    /**
     * Parts are not zero-padded: year 1402, month 7, day 5 gives 1402/7/5.
     */
    public String getDate() {
        return year+"/"+month+"/"+day;
    }

    public String getDateAndTime() {
        Calendar c = Calendar.getInstance();
        // Hour and minute come from Calendar.getInstance() at call time, not from the
        // constructor's date, and are unpadded: at 9:05 this gives 1402/7/5___9:5.
        return year+"/"+month+"/"+day+"___"+c.get(Calendar.HOUR_OF_DAY)+":"+c.get(Calendar.MINUTE);
    }
}
