/*
 * Robolectric tests of the reminder chain. Stopping Home or a boot broadcast schedules a daily
 * alarm whose PendingIntent targets NotificationService, and running that service posts or
 * withholds notification 999 according to the reminder preferences and the logged reports. Each
 * test builds its state with welcomeDone, addMember and report, then drives the service through
 * runService, which starts it, drains the main looper and reads the notification back. The
 * before-method has to run first: it caches the alarm shadow and makes AsyncTask work run inline,
 * so the service's background work is done by the time the looper is idled.
 */
package com.solrolix.medicalog;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.solrolix.medicalog.extra.FamilyMember;
import com.solrolix.medicalog.extra.Item;
import com.solrolix.medicalog.extra.ReportedItem;
import com.solrolix.medicalog.notifications.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Calendar;
import java.util.Date;

import unnamed.AppDataStore;
import unnamed.DateHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RemindersTest extends AppTest {

    /**
     * Set before each test. peekNextScheduledAlarm leaves the alarm in the shadow's list, while
     * getNextScheduledAlarm removes it.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void reminderHost() {
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // The host runs AsyncTask work on its own threads; run it in place so the test can wait.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void alarmIsSetAfterHomeStopsAndBootAndCancelledWhenBothOff() {
        welcomeDone();
        addMember("Anna", FamilyMember.Gender.Female, 0xffcc0000);
        ActivityController<Home> home = Robolectric.buildActivity(Home.class, new Intent(app, Home.class)).setup();
        // Stopping Home is what schedules the alarm here, so the alarm is peeked only after stop.
        home.pause().stop();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(NotificationService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // The alarm is removed first, so the count of one below can only come from the boot
        // broadcast setting it again.
        alarms.getNextScheduledAlarm();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper is what delivers the broadcast to its receiver.
        ShadowLooper.idleMainLooper();
        assertEquals(1, alarms.getScheduledAlarms().size());

        setReminders(false, false);
        // With both preferences off, this second stop has to cancel the alarm instead of setting
        // it.
        home.restart().resume().pause().stop();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void firedAlarmPostsFillReminderThatOpeningTheAppClears() {
        welcomeDone();
        FamilyMember anna = addMember("Anna", FamilyMember.Gender.Female, 0xffcc0000);
        // The only report is three days old, so nothing is logged today and the fill reminder is
        // due.
        report(anna, DateHelper.plusField(DateHelper.now(), Calendar.DATE, -3));
        Robolectric.buildActivity(Home.class, new Intent(app, Home.class)).setup().pause().stop();

        // Firing the alarm sends its PendingIntent, which the shadow records as a started service,
        // and runService then runs the service with that intent.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        Notification notification = runService(shadowOf(app).getNextStartedService());
        assertTrue(notification.extras.getString(Notification.EXTRA_TEXT).contains("Anna"));

        // A tap on it opens Home.
        Robolectric.buildActivity(Home.class, shadowOf(notification.contentIntent).getSavedIntent()).setup();
        assertNull(shadowOf(notifications()).getNotification(999));
    }

    @Test
    public void fillReminderIsDueOnlyWhileNothingIsLoggedToday() {
        addMember("Bob", FamilyMember.Gender.Male, 0xff0000cc);
        FamilyMember anna = addMember("Anna", FamilyMember.Gender.Female, 0xffcc0000);
        // Before the welcome tour the app is not in use yet.
        assertNull(runService(null));
        welcomeDone();
        // After the tour, with no reports at all, the fill reminder is posted.
        assertTrue(runService(null).extras.getString(Notification.EXTRA_TEXT).contains("Anna"));

        // The old notification is cancelled first, so a null below means the service posted
        // nothing new.
        notifications().cancel(999);
        report(anna, DateHelper.now());
        // A report dated today makes the fill reminder not due.
        assertNull(runService(null));
    }

    @Test
    public void pastMonthOverviewComesOnTheFirstWhenLastMonthHasReports() {
        welcomeDone();
        // Only the past-month reminder is on, so any notification must come from the overview
        // path.
        setReminders(false, true);
        FamilyMember anna = addMember("Anna", FamilyMember.Gender.Female, 0xffcc0000);
        report(anna, DateHelper.plusField(DateHelper.now(), Calendar.MONTH, -1));
        Notification overview = runService(null);
        // The expected result depends on the real date: the overview is expected only on the first
        // of the month, and on any other day nothing is posted.
        if (DateHelper.today().get(Calendar.DAY_OF_MONTH) == 1) {
            assertEquals(app.getString(R.string.pastMonthReminderText, 1), overview.extras.getString(Notification.EXTRA_TEXT));
        } else {
            assertNull(overview);
        }
        setReminders(false, false);
        notifications().cancel(999);
        // Both reminders are off and 999 is cleared, so no notification appears even on the first.
        assertNull(runService(null));
    }

    /** Runs the service as the fired alarm starts it; returns notification 999 if one is shown. */
    private Notification runService(Intent intent) {
        // Flags 0 and start id 1 are passed. A null intent stands for a direct start with no alarm
        // behind it.
        Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        // Returns null when the service posted nothing under 999.
        return shadowOf(notifications()).getNotification(999);
    }

    private NotificationManager notifications() {
        return app.getSystemService(NotificationManager.class);
    }

    /**
     * Logs the first entry of getSortedSymptoms, cast to Item, for the member on the given day.
     */
    private void report(FamilyMember member, Date day) {
        AppDataStore store = AppDataStore.getInstance(app);
        store.addReportedItem(day, member.getId(),
                new ReportedItem((Item) store.getItemStorage().getSortedSymptoms().get(0)));
    }

    private void setReminders(boolean fill, boolean pastMonth) {
        // commit writes synchronously, so the next service run already sees the new values.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.prefFillReminderKey), fill)
                .putBoolean(app.getString(R.string.prefPastMonthReminderKey), pastMonth).commit();
    }
}
