/*
 * Checks that CurrentDate turns a Gregorian day into its Shamsi date text, month name and weekday
 * name.
 */
package Utility;

import static org.junit.Assert.assertEquals;

import java.util.GregorianCalendar;

import org.junit.Test;

public class CurrentDateTest {

    private static CurrentDate on(int year, int month, int day) {
        // GregorianCalendar months start at 0, so on(2026, 12, 18) is 18 December 2026.
        return new CurrentDate(new GregorianCalendar(year, month - 1, day).getTime());
    }

    @Test
    public void convertsToTheShamsiDate() {
        CurrentDate today = on(2026, 12, 18);
        assertEquals("1405/9/27", today.getDate());
        assertEquals("آذر", today.getStrMonth());
        assertEquals("جمعه", today.getStrWeekDay());
    }

    /**
     * The year turns at the March equinox, after a leap Esfand of 30 days.
     */
    @Test
    public void turnsTheYearAfterALeapEsfand() {
        assertEquals("1403/1/1", on(2024, 3, 20).getDate());
        assertEquals("1403/12/30", on(2025, 3, 20).getDate());
        assertEquals("1404/1/1", on(2025, 3, 21).getDate());
        // The first six Shamsi months have 31 days, so 6/31 exists and the next day opens month 7.
        assertEquals("1404/6/31", on(2025, 9, 22).getDate());
        assertEquals("1404/7/1", on(2025, 9, 23).getDate());
    }
}
