/*
 * Builds SQLite expression strings for columns holding Unix epoch seconds, and converts between
 * Date and those seconds; field names are spliced into the text as given, while Date overloads
 * inline the seconds as a number.
 */
package unnamed;

import java.util.Date;

public class SqlDates {

	public static int epochSeconds(Date dt) {
		return toSeconds(dt);
	}

	public static Date fromEpochSeconds(String value) {
		// Parses the decimal seconds string; non-numeric text throws NumberFormatException.
		return new Date(Long.valueOf(value) * 1000);
	}

	public static String startOfDayExpr(String field) {
		return "datetime(" + field + ",'unixepoch','start of day')";
	}

	public static String startOfDayExpr(Date date) {
		return String.format("datetime(%s,'unixepoch','start of day')", toSeconds(date));
	}

	public static String startOfMonthExpr(String field) {
		return "datetime(" + field + ",'unixepoch','start of day','start of month')";
	}

	public static String startOfMonthExpr(Date date) {
		return String.format("datetime(%s,'unixepoch','start of day','start of month')", toSeconds(date));
	}

	private static int toSeconds(Date date) {
		return (int) (date.getTime() / 1000);
	}

	public static String epochDayExpr(String field) {
		return "strftime('%s'," + field + ",'unixepoch','start of day')";
	}

	public static String dayOfMonthExpr(String field) {
		return "strftime('%d'," + field + ",'unixepoch')";
	}

}
