/*
 * An immutable hour and minute. It converts to and from zero-padded "HH:mm" text, and orders and
 * hashes by minutes since midnight.
 */
package com.solrolix.util;

import java.io.Serializable;

/**
 * An hour (0-23) and minute of a day, without a date. toString gives "HH:mm", e.g. "08:30": the
 * form that is stored, that parse reads back and that sorts as text.
 */
public class TimeOfDay implements Serializable {
    private static final long serialVersionUID = 6140328914453109384L;

    private final int hour;
    private final int minute;

    public TimeOfDay(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
    }

    /**
     * Reads the form toString gives. Null stands for "no time" and gives null.
     */
    public static TimeOfDay parse(String text) {
        if (text == null) {
            return null;
        }
        // "08:30" splits into 8 and 30. Without ':' indexOf gives -1 and substring throws; a
        // non-number part throws NumberFormatException.
        int colon = text.indexOf(':');
        return new TimeOfDay(Integer.parseInt(text.substring(0, colon)), Integer.parseInt(text.substring(colon + 1)));
    }

    public int getHour() {
        return hour;
    }

    public int getMinute() {
        return minute;
    }

    /**
     * Negative when this time is earlier than other, 0 when equal.
     */
    public int compareWith(TimeOfDay other) {
        // Compares minutes since midnight: 08:30 against 09:00 gives 510 - 540 = -30.
        return (hour * 60 + minute) - (other.hour * 60 + other.minute);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TimeOfDay && hour == ((TimeOfDay) o).hour && minute == ((TimeOfDay) o).minute;
    }

    @Override
    public int hashCode() {
        // Uses the same minutes-of-day value as compareWith, so equal times always hash alike.
        return hour * 60 + minute;
    }

    @Override
    public String toString() {
        // Pads each part below 10 with a zero: hour 8 and minute 5 give "08:05".
        return (hour < 10 ? "0" : "") + hour + ":" + (minute < 10 ? "0" : "") + minute;
    }
}
