/*
 * Keeps the daily reminder alarm in place. onReceive runs after boot and calls schedule, which
 * other code can call again whenever the reminder settings change. schedule either sets one
 * repeating alarm for the next 20:00 that starts NotificationService, or cancels that alarm.
 */
package com.solrolix.medicalog.notifications;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

import unnamed.AppDataStore;

/**
 * Sets the reminder alarm again after the device booted.
 */
public class BootReceiver extends BroadcastReceiver {

    /** Local hour of the evening at which the reminders are checked each day. */
    private static final int REMINDER_HOUR = 20;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Alarms set with AlarmManager do not survive a reboot, so they have to be set again here.
        schedule(context);
    }

    /**
     * Sets one daily alarm that starts NotificationService, or cancels it when both reminders are
     * off. The alarm's PendingIntent is always the same one, so calling this again only replaces
     * the alarm.
     */
    public static void schedule(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, NotificationService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (AppDataStore.getInstance(context).isReminderEnabled()) {
            // Starts from the current moment and keeps its date, only setting the clock to
            // 20:00:00.000. At 19:10 the first alarm is 20:00 today; at 21:15 it is 20:00
            // tomorrow.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, REMINDER_HOUR);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // Once today's hour has passed, the first alarm is tomorrow's.
            if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                calendar.add(Calendar.DATE, 1);
            }
            // Inexact repeating lets the system shift each daily firing; RTC_WAKEUP counts
            // wall-clock time and wakes the device when it fires.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        } else {
            alarmManager.cancel(pendingIntent);
        }
    }
}
