/*
 * Static date helpers built on Calendar: most day arithmetic runs on UTC calendars from
 * utcCalendar, while atTime and currentTimeOfDay use the device's default time zone. today() is
 * the base for dateOf and now, so all three share its UTC date and cleared hour.
 */
package unnamed;

import android.text.format.DateUtils;

import com.solrolix.util.TimeOfDay;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Utility methods to work with dates. Supplements android DateUtils class.
 */
public class DateHelper extends DateUtils {
	
	public static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    /**
     * Counts days inclusively with truncating division: equal dates give 1, dates exactly two days
     * apart give 3, and dates 36 hours apart give 2.
     */
    public static int daysBetween(Date from, Date to) {
        return (int) ((to.getTime() - from.getTime()) / DateUtils.DAY_IN_MILLIS) + 1;
    }

    public static Calendar today() {
        Calendar calendar = Calendar.getInstance(Locale.US);

        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 12); //noon of the local day

        // Converting local noon to UTC keeps the local date for zones within twelve hours of UTC,
        // e.g. noon at UTC+10 is 02:00 UTC on the same day.
        Calendar cal = utcCalendar();
        cal.setTime(calendar.getTime());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.HOUR, 0);

        return cal;
    }

    public static Calendar calendarFor(Date date) {
        Calendar cal = utcCalendar();
        cal.setTime(date);
        return cal;
    }

    public static Date atTime(int hour, int minute) {
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        return cal.getTime();
    }

    public static Date dateOf(int year, int month, int day) {
        Calendar cal = today();
        // Month is Calendar's zero-based month; the time of day comes from today().
        cal.set(year, month, day);
        return cal.getTime();
    }

    public static Date toDate(TimeOfDay time) {
        return atTime(time.getHour(), time.getMinute());
    }

    /**
     * Mutates the passed Date in place; plusField below returns a new Date instead.
     */
    public static void addToDate(Date date, int field, int amount) {
        Calendar cal = calendarFor(date);
        cal.add(field, amount);
        date.setTime(cal.getTime().getTime());
    }

    public static boolean isBetween(Date val, Date from, Date to) {
        return val.getTime() <= to.getTime() && val.getTime() >= from.getTime();
    }


    /**
     * Returns today's date with the hour cleared, not the current instant.
     */
    public static Date now() {
        return DateHelper.today().getTime();
    }

    public static Date plusField(Date date, int field, int amount) {
        Calendar cal = calendarFor(date);
        cal.add(field, amount);
        return cal.getTime();
    }

    public static TimeOfDay currentTimeOfDay() {
        Calendar calendar = Calendar.getInstance();
        return new TimeOfDay(
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE));
    }


    private static Calendar utcCalendar() {
        return Calendar.getInstance(UTC, Locale.US);
    }

}
