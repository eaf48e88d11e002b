/*
 * Drives the DayLog activity under Robolectric against reports written straight into AppDataStore,
 * then reads back both the day pages' views and what the store holds. Each test seeds data with
 * report, opens the log with open or through Home, and must call settle after any action that
 * loads days. The loads run as AsyncTasks on the paused executor and only advance when settle
 * drains it together with the main looper. frame adds the extra step a ViewPager scroll needs.
 * assertShown checks that the pager page, DayLog's owner-and-date and the header all name the same
 * day.
 */
package com.solrolix.medicalog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrolix.medicalog.extra.Const;
import com.solrolix.medicalog.extra.Disease;
import com.solrolix.medicalog.extra.FamilyMember;
import com.solrolix.medicalog.extra.HeaderView;
import com.solrolix.medicalog.extra.Info;
import com.solrolix.medicalog.extra.Item;
import com.solrolix.medicalog.extra.ItemStorage;
import com.solrolix.medicalog.extra.Node;
import com.solrolix.medicalog.extra.ReportedItem;
import com.solrolix.util.TimeOfDay;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AppDataStore;
import unnamed.BillingHelper;
import unnamed.DateHelper;
import unnamed.DayPagerAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The day log: its pages, moving between days and members, notes, removing
 * and copying items, item info, and the DailyLog round trip beneath them.
 */
public class DayLogTest extends AppTest {

    /** Runs the day cache's AsyncTasks only when settle() says, so that each step is deterministic. */
    private final PausedExecutorService background = new PausedExecutorService();
    /**
     * The member every test reports for, created fresh in the setup with whatever id the store
     * assigns.
     */
    private FamilyMember anna;
    /**
     * Taken once per test so every comparison uses the same value rather than a later now(); the
     * tests look pages up in dayViews by these values.
     */
    private Date today;
    private Date yesterday;

    @Before
    public void annaAndHerDays() {
        // Installed before anything else, so every AsyncTask the test starts afterwards, such as
        // DayLog's day loads, queues on background instead of running at once.
        ShadowPausedAsyncTask.overrideExecutor(background);
        welcomeDone();
        anna = addMember("Anna", FamilyMember.Gender.Female, Color.RED);
        today = DateHelper.now();
        yesterday = DateHelper.plusField(today, Calendar.DATE, -1);
    }

    @Test
    public void memberOnHomeOpensTheDayLogListingTheDaysItemsByKind() {
        // One entry for each list on the day page: a disease, a symptom timed at 8:30, a treatment
        // and an Info note.
        report(today, anna, new ReportedItem(item("flu")), new ReportedItem(item("fever"), new TimeOfDay(8, 30)),
                new ReportedItem(item("paracetamol")), new ReportedItem(new Info("Drank tea")));
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        ((GridView) home.findViewById(R.id.membersGrid)).getChildAt(0).findViewById(R.id.memberBtn).performClick();
        DayLog log = Robolectric.buildActivity(DayLog.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The pages fill from background loads, so dayViews holds nothing useful until settle has
        // run them.
        settle();

        assertEquals("Anna", text(log.findViewById(R.id.headerView), R.id.memberNameTextView));
        assertShown(log, today);
        View page = log.dayViews.get(today);
        assertEquals("Flu", texts(page, R.id.dayLogDiseaseList));
        TextView flu = (TextView) page.findViewById(R.id.dayLogDiseaseList).findViewById(R.id.dayLogItemText);
        // A disease row is drawn in the accentedFont colour, not the default text colour.
        assertEquals(log.getResources().getColor(R.color.accentedFont), flu.getCurrentTextColor());
        // The time's format follows the device's 12/24-hour and locale settings, so the pattern
        // accepts both "8:30 AM Fever" and "08.30 Fever". The failure message shows the actual
        // text.
        assertTrue(texts(page, R.id.dayLogSymptomList), texts(page, R.id.dayLogSymptomList).matches("0?8.30.* Fever"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.treatmentsHeader).getVisibility());
        assertEquals("Paracetamol", texts(page, R.id.dayLogTreatmentList));
        assertEquals("Drank tea", texts(page, R.id.dayLogNotesList));
        assertEquals(View.VISIBLE, page.findViewById(R.id.dayLogNotesList).findViewById(R.id.noteIcon).getVisibility());
        // Today has entries, so its placeholder is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.nothingToShowText).getVisibility());
        // a day without entries says so instead of showing empty lists
        assertEquals(View.VISIBLE, log.dayViews.get(yesterday).findViewById(R.id.nothingToShowText).getVisibility());
    }

    @Test
    public void headerArrowsSwipeAndTheCalendarMoveTheDay() {
        // Yesterday gets an item so the back arrow lands on a page with visible content.
        report(yesterday, anna, new ReportedItem(item("cough")));
        DayLog log = open(anna);
        View header = log.findViewById(R.id.headerView);
        ViewPager pager = (ViewPager) log.findViewById(R.id.content);

        header.findViewById(R.id.timeBackBtn).performClick();
        // The arrow starts a smooth scroll, which only completes once frame advances it.
        frame(pager);
        assertShown(log, yesterday);
        assertEquals("Cough", texts(log.dayViews.get(yesterday), R.id.dayLogSymptomList));
        pager.beginFakeDrag();
        // A negative offset drags the content left, toward the next page. Half the width is enough
        // for the release to settle on today, one page after yesterday.
        pager.fakeDragBy(-pager.getWidth() / 2);
        pager.endFakeDrag();
        frame(pager);
        assertShown(log, today);
        header.findViewById(R.id.timeFwdBtn).performClick();
        frame(pager);
        // The forward arrow is not stopped at today; the log moves on to tomorrow.
        assertShown(log, DateHelper.plusField(today, Calendar.DATE, 1));

        header.findViewById(R.id.calendarBtn).performClick();
        Intent calendar = shadowOf(log).getNextStartedActivity();
        // The calendar request carries the member and the day currently shown, which at this point
        // is tomorrow, as epoch millis.
        assertEquals(LogCalendar.class.getName(), calendar.getComponent().getClassName());
        assertEquals(anna.getId(), calendar.getIntExtra(Const.Data.FAMILY_MEMBER_ID.getKey(app), 0));
        assertEquals(DateHelper.plusField(today, Calendar.DATE, 1).getTime(), calendar.getLongExtra(Const.Data.DATE_IN_MILLIS.getKey(app), 0));
        // back from the calendar the log returns to today: page, header and the day it reports on agree
        shadowOf(log).receiveResult(calendar, Activity.RESULT_CANCELED, null);
        // The cancelled result is handled on the main looper and may trigger fresh loads, so
        // settle runs both.
        settle();
        assertShown(log, today);
    }

    @Test
    public void headerSpinnerSwitchesTheMember() {
        // Added after Anna, so Bob sits at index 1 in the member spinner, which setSelection(1)
        // relies on.
        FamilyMember bob = addMember("Bob", FamilyMember.Gender.Male, Color.BLUE);
        report(today, bob, new ReportedItem(item("flu")));
        DayLog log = open(anna);
        // Anna has nothing today, so the later "Flu" can only come from the switch to Bob.
        assertEquals(View.VISIBLE, log.dayViews.get(today).findViewById(R.id.nothingToShowText).getVisibility());

        Spinner members = (Spinner) log.findViewById(R.id.memberNamesSpinner);
        members.setSelection(1);
        // The spinner's selection listener is dispatched through the looper, and the new member's
        // days load in the background, so settle is needed before checking.
        settle();
        assertEquals(bob.getId(), DayLog.getOwnerAndDate(log).currentOwnerId);
        assertEquals("Flu", texts(log.dayViews.get(today), R.id.dayLogDiseaseList));
    }

    @Test
    public void notesNeedTheUpgradeWhenUnpaid() {
        DayLog log = open(anna);
        log.dayViews.get(today).findViewById(R.id.addNote).performClick();
        // Unpaid, the add-note button opens the billing dialog, whose message is the template
        // filled with the note feature's name.
        assertEquals(log.getString(R.string.billingDialogMessage, log.getString(R.string.billingDialogFeatureAddNote)),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void paidNoteIsStoredAndShownWithTheNoteIcon() {
        // Grants the purchase under the id as written, so the note dialog opens instead of the
        // billing one.
        BillingHelper.grantForTest("l2");
        DayLog log = open(anna);
        View page = log.dayViews.get(today);
        // An empty note stores nothing, so the page still shows its placeholder.
        noteDialog(page, "");
        assertEquals(View.VISIBLE, page.findViewById(R.id.nothingToShowText).getVisibility());

        noteDialog(page, "Slept badly");
        assertEquals("Slept badly", texts(page, R.id.dayLogNotesList));
        assertEquals(View.VISIBLE, page.findViewById(R.id.dayLogNotesList).findViewById(R.id.noteIcon).getVisibility());
        // The note is stored as a single Info item; an exact list comparison also rules out a
        // leftover entry from the empty note.
        assertEquals(Arrays.asList(new ReportedItem(new Info("Slept badly"))), stored(today, anna));
    }

    @Test
    public void deleteButtonRemovesTheItemFromTheDayAndTheDatabase() {
        ReportedItem timed = new ReportedItem(item("fever"), new TimeOfDay(8, 30));
        // The same item twice, untimed and at 8:30, so the delete must tell the two rows apart by
        // time.
        report(today, anna, new ReportedItem(item("fever")), timed);
        DayLog log = open(anna);
        View page = log.dayViews.get(today);
        // untimed items sort first; only the untimed row goes
        ((ViewGroup) page.findViewById(R.id.dayLogSymptomList)).getChildAt(0).findViewById(R.id.deleteBtn).performClick();
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.dayLogSymptomList)).getChildCount());
        // Only the timed entry remains, both on screen and in the store; ReportedItem equality
        // distinguishes the two by their time.
        assertEquals(Arrays.asList(timed), stored(today, anna));
    }

    @Test
    public void copyButtonFollowsTheRulesAndCopiesTheItems() {
        Date tomorrow = DateHelper.plusField(today, Calendar.DATE, 1);
        Date dayBefore = DateHelper.plusField(today, Calendar.DATE, -2);
        report(yesterday, anna, new ReportedItem(item("cough")));
        DayLog log = open(anna);
        Button todays = (Button) log.dayViews.get(today).findViewById(R.id.copyBtn);
        Button yesterdays = (Button) log.dayViews.get(yesterday).findViewById(R.id.copyBtn);
        Button tomorrows = (Button) log.dayViews.get(tomorrow).findViewById(R.id.copyBtn);
        // Today is empty and yesterday has the cough, so today offers to copy from yesterday.
        // Yesterday has items and the day before has none, so it offers to copy into its own
        // yesterday.
        assertCopy(todays, View.VISIBLE, R.string.copyFromYesterdayBtn);
        assertCopy(yesterdays, View.VISIBLE, R.string.copyToYesterdayBtn);
        // Neither tomorrow nor today has items at this point, so tomorrow's button is INVISIBLE,
        // still keeping its space.
        assertEquals(View.INVISIBLE, tomorrows.getVisibility());

        todays.performClick();
        // The copy is written and the affected pages reloaded in the background, which settle lets
        // finish.
        settle();
        assertEquals(Arrays.asList(new ReportedItem(item("cough"))), stored(today, anna));
        // Once today holds the copied item, its button is GONE. Tomorrow, now following a day with
        // items, offers copy from yesterday.
        assertEquals(View.GONE, todays.getVisibility());
        assertCopy(tomorrows, View.VISIBLE, R.string.copyFromYesterdayBtn);
        yesterdays.performClick();
        settle();
        // Yesterday's button copies its cough into the day before it.
        assertEquals(Arrays.asList(new ReportedItem(item("cough"))), stored(dayBefore, anna));
        assertEquals(View.GONE, yesterdays.getVisibility());
    }

    @Test
    public void helpButtonShowsTheItemsDescriptionAndSynonyms() {
        // Flu has a description; tiredness has none, which exercises the fallback text.
        report(today, anna, new ReportedItem(item("flu")), new ReportedItem(item("tiredness")));
        DayLog log = open(anna);
        View page = log.dayViews.get(today);
        page.findViewById(R.id.dayLogDiseaseList).findViewById(R.id.helpBtn).performClick();
        // The message is the name, a blank line, the description, a blank line, then the synonyms
        // joined by ", ".
        assertEquals("Flu\n\nViral infection of the nose, throat and lungs\n\nAlso known as: influenza, grippe",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        page.findViewById(R.id.dayLogSymptomList).findViewById(R.id.helpBtn).performClick();
        assertEquals("Tiredness\n\nNo description available.\n\nAlso known as: fatigue, exhaustion, weakness",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void dailyLogKeepsEachItemsKindTimeAndOwnerPerDay() {
        // A second member proves reports are kept per owner as well as per day.
        FamilyMember bob = addMember("Bob", FamilyMember.Gender.Male, Color.BLUE);
        // a user item no longer kept comes back as an item of that id
        ReportedItem[] annas = {new ReportedItem(item("flu")), new ReportedItem(item("fever"), new TimeOfDay(21, 5)),
                new ReportedItem(item("fever")), new ReportedItem(item("x_ray")), new ReportedItem(new Info("Drank tea")),
                new ReportedItem(new Disease("Lyme disease"))};
        // Six entries, including fever twice (timed 21:05 and untimed), which stay distinct
        // because their times differ.
        report(today, anna, annas);
        report(today, bob, new ReportedItem(item("cough")));
        report(yesterday, anna, new ReportedItem(item("rash")));

        // Compared as sets because the order the store returns is not checked here. The size check
        // on the next line catches extra duplicates a set would collapse, expecting exactly 6.
        assertEquals(new HashSet<ReportedItem>(Arrays.asList(annas)), new HashSet<ReportedItem>(stored(today, anna)));
        assertEquals(annas.length, stored(today, anna).size());
        assertEquals(Arrays.asList(new ReportedItem(item("cough"))), stored(today, bob));
        assertEquals(Arrays.asList(new ReportedItem(item("rash"))), stored(yesterday, anna));
        // A day with no reports gives null for the member rather than an empty list, since stored
        // returns the map lookup as it is.
        assertNull(stored(DateHelper.plusField(today, Calendar.DATE, 1), anna));
    }

    private DayLog open(FamilyMember member) {
        // Only the member id is passed; with no date the log opens on today, as assertShown
        // confirms in the other tests.
        Intent intent = new Intent(app, DayLog.class).putExtra(Const.Data.FAMILY_MEMBER_ID.getKey(app), member.getId());
        DayLog log = Robolectric.buildActivity(DayLog.class, intent).setup().get();
        settle();
        return log;
    }

    /** Lets the cache's background loads and their results on the main thread run to the end. */
    private void settle() {
        // Idling the main looper delivers finished tasks' results, which may start new loads.
        // runAll then runs whatever queued, and the loop repeats until a pass finds no task left.
        do {
            ShadowLooper.idleMainLooper();
        } while (background.runAll() > 0);
    }

    /**
     * The pager moves by a smooth scroll, which Android advances in computeScroll on each frame it
     * draws; Robolectric draws no frames, so the test lets the scroll's time pass and calls
     * computeScroll as the next frame would.
     */
    private void frame(ViewPager pager) {
        // One second of looper time covers the scroll's duration. computeScroll then completes it
        // so the pager commits its new page, and settle loads that page's day.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        pager.computeScroll();
        settle();
    }

    private static void assertShown(DayLog log, Date day) {
        ViewPager pager = (ViewPager) log.findViewById(R.id.content);
        // The same day must be named by the adapter at the pager's current position, by DayLog's
        // owner-and-date and by the header.
        assertEquals(day, ((DayPagerAdapter) pager.getAdapter()).dateAt(pager.getCurrentItem()));
        assertEquals(day, DayLog.getOwnerAndDate(log).currentDay);
        assertEquals(day, ((HeaderView) log.findViewById(R.id.headerView)).getCurrentDate());
    }

    private static void assertCopy(Button copy, int visibility, int textId) {
        // Checks both that the copy button is shown or hidden as expected and that it carries the
        // given label.
        assertEquals(visibility, copy.getVisibility());
        assertEquals(copy.getContext().getString(textId), copy.getText().toString());
    }

    private void noteDialog(View page, String note) {
        page.findViewById(R.id.addNoteLink).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText(note);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The note is saved and the page redrawn through the loopers, so settle runs before any
        // assertion.
        settle();
    }

    private void report(Date day, FamilyMember member, ReportedItem... items) {
        // Writes directly to the store and bypasses the UI, so it must come before open for the
        // log to load these items.
        AppDataStore.getInstance(app).addReportedItems(day, member.getId(), Arrays.asList(items));
    }

    private List<ReportedItem> stored(Date day, FamilyMember member) {
        // An unchecked cast of the member's entry for that day, which is null when the member
        // reported nothing then.
        return (List<ReportedItem>) AppDataStore.getInstance(app).getReportsForDate(day).get(member.getId());
    }

    private Item item(String id) {
        ItemStorage storage = AppDataStore.getInstance(app).getItemStorage();
        List all = new ArrayList(storage.getSortedSymptoms());
        all.addAll(storage.getSortedDiseases());
        // Treatments are held as children of treatment nodes, so each node's children are added
        // rather than the nodes themselves.
        for (Object node : storage.getSortedTreatmentNodes()) {
            all.addAll(((Node) node).getSortedChildren());
        }
        for (Object item : all) {
            if (((Item) item).getId().equals(id)) {
                return (Item) item;
            }
        }
        // An unknown id fails the test at once, naming the id, instead of reporting a null item.
        throw new AssertionError("no item " + id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The item texts of one of a day page's lists, joined by ", ". */
    private static String texts(View page, int listId) {
        ViewGroup list = (ViewGroup) page.findViewById(listId);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's text is read from its dayLogItemText; an empty list gives "".
            texts.append(i > 0 ? ", " : "").append(text(list.getChildAt(i), R.id.dayLogItemText));
        }
        return texts.toString();
    }
}
