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

    public static int daysBetween(Date d1, Date d2) {
        return (int) ((d2.getTime() - d1.getTime()) / DateUtils.DAY_IN_MILLIS) + 1;
    }

    public static Calendar today() {
        Calendar calendar = Calendar.getInstance(Locale.US);

        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 12); //noon of the local day

        Calendar cal = utcCalendar();
        cal.setTime(calendar.getTime());
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.HOUR, 0);

        return cal;
    }

    public static Calendar calendarFor(Date dt) {
        Calendar cal = utcCalendar();
        cal.setTime(dt);
        return cal;
    }

    public static Date atTime(int hi, int mi) {
        Calendar cal = Calendar.getInstance(Locale.US);
        cal.set(Calendar.MILLISECOND, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, mi);
        cal.set(Calendar.HOUR_OF_DAY, hi);
        return cal.getTime();
    }

    public static Date dateOf(int y, int m, int d) {
        Calendar cal = today();
        cal.set(y, m, d);
        return cal.getTime();
    }

    public static Date toDate(TimeOfDay tm) {
        return atTime(tm.getHour(), tm.getMinute());
    }

    public static void addToDate(Date date, int field, int amount) {
        Calendar cal = calendarFor(date);
        cal.add(field, amount);
        date.setTime(cal.getTime().getTime());
    }

    public static boolean isBetween(Date val, Date from, Date to) {
        return val.getTime() <= to.getTime() && val.getTime() >= from.getTime();
    }


    public static Date now() {
        Calendar calendar = DateHelper.today();
        return calendar.getTime();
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
