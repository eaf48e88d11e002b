/*
 * Runs one reminder check each time the daily alarm starts the service. onStartCommand hands the
 * work to NotificationTask, which is given this service. The two static builders each check their
 * own switch and condition in AppDataStore and return null when nothing is due. Both use
 * createNotification, whose notification opens Home when tapped.
 */
package com.solrolix.medicalog.notifications;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Pair;

import com.solrolix.medicalog.Home;
import com.solrolix.medicalog.R;
import com.solrolix.medicalog.extra.FamilyMember;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import unnamed.AppDataStore;
import unnamed.DateHelper;
import unnamed.NotificationTask;

/**
 * Started by the daily alarm: NotificationTask builds the due reminder, shows it and stops the
 * service. A tap on the reminder opens Home, which cancels it.
 */
public class NotificationService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound, so there is no binder.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // NotificationTask casts its parameters to Void[].
        new NotificationTask(this, null).execute(new Void[0]);
        // If the process is killed the service is not restarted; the next alarm starts a fresh
        // check.
        return START_NOT_STICKY;
    }

    /**
     * The fill reminder: when it is on and nothing was reported today, it names the member
     * reported last. Before any report it comes only once the welcome screen was shown, and names
     * the first member. Returns null when nothing is due. Runs off the UI thread.
     */
    public static Notification buildNotification(NotificationService service) {
        AppDataStore store = AppDataStore.getInstance(service);
        if (!store.isFillReminderEnabled()) {
            return null;
        }
        String memberName;
        // Raw Pair: first is the member's name and second the Date of the last report, as the
        // casts below require.
        Pair lastReport = store.getLastReportedMember();
        if (lastReport != null) {
            // Report dates are days as DateHelper.now() gives them, so today or later means
            // reported today.
            if (!((Date) lastReport.second).before(DateHelper.now())) {
                // For example, a last report dated today is not before now, so no fill reminder is
                // shown.
                return null;
            }
            memberName = (String) lastReport.first;
        } else {
            // The values are copied into a new list, so sorting never reorders anything the store
            // holds.
            List members = new ArrayList(store.getFamilyMembers().values());
            if (store.getWelcomeScreenShownDate() == null || members.isEmpty()) {
                return null;
            }
            // FamilyMember's natural order decides which member counts as first.
            Collections.sort(members);
            memberName = ((FamilyMember) members.get(0)).getName();
        }
        // The member's name is the format argument of the reminder text.
        return createNotification(service, service.getString(R.string.fillReminderTitle),
                service.getString(R.string.fillReminderText, memberName));
    }

    /**
     * The past-month overview: on the 1st of a month, when it is on and last month has reports.
     * Returns null when nothing is due. Runs off the UI thread.
     */
    public static Notification buildFallbackNotification(NotificationService service) {
        AppDataStore store = AppDataStore.getInstance(service);
        // DateHelper.today() is a Calendar. On any day but the 1st, nothing is counted and null is
        // returned.
        if (!store.isPastMonthReminderEnabled() || DateHelper.today().get(Calendar.DAY_OF_MONTH) != 1) {
            return null;
        }
        // countReportsOn counts the reports of the whole month of the date.
        int reports = store.countReportsOn(DateHelper.plusField(DateHelper.now(), Calendar.MONTH, -1));
        // On 1 May this is April's count; a month without reports gives no notification.
        if (reports == 0) {
            return null;
        }
        return createNotification(service, service.getString(R.string.pastMonthReminderTitle),
                service.getString(R.string.pastMonthReminderText, reports));
    }

    private static Notification createNotification(NotificationService service, String title, String text) {
        Intent intent = new Intent(service, Home.class);
        // Started from outside any activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 and no flags, so both reminders share this one PendingIntent to Home.
        PendingIntent contentIntent = PendingIntent.getActivity(service, 0, intent, 0);
        // Auto-cancel is not set, so the notification stays until Home cancels it; getNotification
        // is the support builder's older name for build.
        return new NotificationCompat.Builder(service)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(contentIntent)
                .getNotification();
    }
}
