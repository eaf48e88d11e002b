/*
 * Robolectric tests of LogCalendar, opened from Home, DayLog, DiseaseReport or directly. They
 * cover the coloured or drawable icons on each day, the marked days, changing months by arrows,
 * swipe and month button, the member spinner, taps on a day and the configured first day of the
 * week. The before method seeds two members with reports and makes AsyncTask work run inline; open
 * builds the activity and settles its pager. Robolectric has no draw pass, so settle steps the
 * pager's scroll by hand. shownGrid finds the visible month by comparing each page's left edge
 * with the pager's scroll offset.
 */
package com.solrolix.medicalog;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrolix.medicalog.extra.Const;
import com.solrolix.medicalog.extra.FamilyMember;
import com.solrolix.medicalog.extra.HeaderView;
import com.solrolix.medicalog.extra.MyApp;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import unnamed.AppDataStore;
import unnamed.DateHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CalendarTest extends AppTest {

    /**
     * Members created before each test; the assertions use them to check whose day log opens.
     */
    private FamilyMember anna;
    private FamilyMember bob;

    /**
     * Anna has fever on the 1st and 2nd of this month and Bob flu on the 1st. The month's data
     * task runs on the calling thread, so a test does not race a background thread.
     */
    @Before
    public void twoMembersWithReports() {
        // Must come before any activity starts its month task.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
        welcomeDone();
        anna = addMember("Anna", FamilyMember.Gender.Female, Color.RED);
        bob = addMember("Bob", FamilyMember.Gender.Male, Color.BLUE);
        report(anna, day(1), "fever");
        report(anna, day(2), "fever");
        report(bob, day(1), "flu");
    }

    @Test
    public void homeCalendarMarksEachMembersDaysAndToday() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.calendarBtn).performClick();
        // Home's calendar button starts LogCalendar, and the recorded intent opens it here.
        LogCalendar calendar = open(shadowOf(home).getNextStartedActivity());

        assertEquals("Sun", dayName(calendar, 0));
        GridView grid = shownGrid(calendar);
        // Day 1 shows Anna's red and Bob's blue icons; day 2 shows only red, since Bob reported
        // only on the 1st.
        assertEquals(colors(Color.RED, Color.BLUE), tints(cell(grid, 1)));
        assertEquals(colors(Color.RED), tints(cell(grid, 2)));
        // Opened from Home, the calendar marks only today.
        assertEquals(setOf(DateHelper.today().get(Calendar.DATE)), markedDays(calendar));
    }

    @Test
    public void arrowsSwipeAndMonthButtonChangeMonth() {
        LogCalendar calendar = open(new Intent(app, LogCalendar.class));
        HeaderView header = (HeaderView) calendar.findViewById(R.id.headerView);
        ViewPager pager = (ViewPager) calendar.findViewById(R.id.dayGridPager);

        calendar.findViewById(R.id.timeFwdBtn).performClick();
        // Settling after each click lets the pager finish scrolling before the header is read.
        settle(pager);
        assertEquals(month(1), header.getCurrentDate());
        calendar.findViewById(R.id.timeBackBtn).performClick();
        // Two steps back from next month land on last month.
        calendar.findViewById(R.id.timeBackBtn).performClick();
        settle(pager);
        assertEquals(month(-1), header.getCurrentDate());

        pager.beginFakeDrag();
        // Dragging left by 60% of the page width passes the halfway point, so the pager moves
        // forward one month, from last month to this one.
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        settle(pager);
        assertEquals(month(0), header.getCurrentDate());
        assertEquals(colors(Color.RED), tints(cell(shownGrid(calendar), 2)));

        calendar.findViewById(R.id.timeFwdBtn).performClick();
        settle(pager);
        // The month button returns from next month to the current month.
        calendar.findViewById(R.id.calendarBtn).performClick();
        settle(pager);
        assertEquals(month(0), header.getCurrentDate());
        assertEquals(colors(Color.RED, Color.BLUE), tints(cell(shownGrid(calendar), 1)));
    }

    @Test
    public void memberSpinnerShowsThatMembersItemIcons() {
        LogCalendar calendar = open(new Intent(app, LogCalendar.class));
        Spinner spinner = (Spinner) calendar.findViewById(R.id.memberNamesSpinner);
        spinner.setSelection(2);   // All, Anna, Bob
        settle((ViewPager) calendar.findViewById(R.id.dayGridPager));

        // Selecting Bob paints the pager background in his colour, blue.
        assertEquals(Color.BLUE, ((ColorDrawable) calendar.findViewById(R.id.dayGridPager).getBackground()).getColor());
        GridView grid = shownGrid(calendar);
        // Bob's flu shows the disease icon; on the 2nd he has nothing.
        assertEquals(setOf(R.drawable.icon_disease), drawables(cell(grid, 1)));
        assertEquals(setOf(), drawables(cell(grid, 2)));
    }

    @Test
    public void tappingADayOpensThatMembersDayLog() {
        // Carol's record stays on the 1st, but she is no longer among the members.
        FamilyMember carol = addMember("Carol", FamilyMember.Gender.Female, Color.GREEN);
        report(carol, day(1), "flu");
        Map members = AppDataStore.getInstance(app).getFamilyMembers();
        members.remove(carol.getId());
        AppDataStore.getInstance(app).saveFamilyMembers(members);
        LogCalendar calendar = open(new Intent(app, LogCalendar.class));
        GridView grid = shownGrid(calendar);

        // Only Anna reported on the 2nd, so the tap opens her log directly.
        cell(grid, 2).performClick();
        assertDayLog(shadowOf(calendar).getNextStartedActivity(), anna, day(2));

        cell(grid, 1).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The 1st has reports from Anna, Bob and the removed Carol, yet the picker lists only the
        // two current members; item 1 is Bob.
        assertEquals(2, picker.getListView().getAdapter().getCount());
        shadowOf(picker).clickOnItem(1);
        assertDayLog(shadowOf(calendar).getNextStartedActivity(), bob, day(1));

        // a day with nothing reported offers every member
        cell(grid, 3).performClick();
        picker = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(picker).clickOnItem(0);
        // Item 0 of the list of every member is Anna.
        assertDayLog(shadowOf(calendar).getNextStartedActivity(), anna, day(3));
    }

    @Test
    public void dayLogsCalendarMarksItsDayUntilTheMonthButton() {
        Intent log = new Intent(app, DayLog.class);
        log.putExtra(Const.Data.FAMILY_MEMBER_ID.getKey(app), anna.getId());
        log.putExtra(Const.Data.DATE_IN_MILLIS.getKey(app), day(2).getTime());
        DayLog dayLog = Robolectric.buildActivity(DayLog.class, log).setup().get();
        dayLog.findViewById(R.id.calendarBtn).performClick();
        // DayLog starts the calendar for a result; its recorded intent carries Anna and the 2nd.
        LogCalendar calendar = open(shadowOf(dayLog).getNextStartedActivityForResult().intent);

        // The intent's member selects Anna, so the 2nd shows only her symptom icon.
        assertEquals(setOf(R.drawable.icon_symptom), drawables(cell(shownGrid(calendar), 2)));
        // The intent's day is marked instead of today.
        assertEquals(setOf(2), markedDays(calendar));
        calendar.findViewById(R.id.calendarBtn).performClick();
        settle((ViewPager) calendar.findViewById(R.id.dayGridPager));
        assertEquals(setOf(DateHelper.today().get(Calendar.DATE)), markedDays(calendar));
    }

    @Test
    public void reportsDateSpanOpensMembersCalendarOnItsRange() {
        DiseaseReport report = Robolectric.buildActivity(DiseaseReport.class).setup().get();
        settle((ViewPager) report.findViewById(R.id.content));
        ViewGroup bars = (ViewGroup) report.findViewById(R.id.healthBarsContainer);
        bars.getChildAt(0).performClick();   // Anna
        settle((ViewPager) report.findViewById(R.id.content));
        ExpandableListView episodes = (ExpandableListView) report.findViewById(R.id.expandableListView);
        // Opens Anna's first episode; its date span row is the clickable parent of dateSpan.
        episodes.performItemClick(episodes.getChildAt(0), 0, 0);
        settle((ViewPager) report.findViewById(R.id.content));
        ((View) episodes.findViewById(R.id.dateSpan).getParent()).performClick();
        // The report starts the calendar for a result, so the intent comes from the for-result
        // record.
        Intent span = shadowOf(report).getNextStartedActivityForResult().intent;
        LogCalendar calendar = open(span);

        // The 1st shows Anna's symptom icon, and the episode's days 1 and 2, her two fever days,
        // are marked.
        assertEquals(setOf(R.drawable.icon_symptom), drawables(cell(shownGrid(calendar), 1)));
        assertEquals(setOf(1, 2), markedDays(calendar));
        // a rotation recreates the screen and keeps the range
        calendar = Robolectric.buildActivity(LogCalendar.class, span).setup().recreate().get();
        settle((ViewPager) calendar.findViewById(R.id.dayGridPager));
        assertEquals(setOf(1, 2), markedDays(calendar));
    }

    /**
     * For each first day the settings offer, each month's 1st sits under its own weekday name:
     * the seven months around June 2026 begin on every weekday but Thursday.
     */
    @Test
    public void weekStartsOnEachOfferedFirstDay() {
        String[] values = app.getResources().getStringArray(R.array.firstDayValues);
        // Entry 0 is the system default, so the loop starts at 1 to test each explicit day.
        assertEquals(app.getString(R.string.systemDefaultKey), values[0]);
        Set<String> firstDays = new HashSet<String>();
        String[] names = app.getResources().getStringArray(R.array.weekdays);
        for (int v = 1; v < values.length; v++) {
            ((MyApp) app).setFirstDayOfWeek(values[v]);
            Intent intent = new Intent(app, LogCalendar.class);
            intent.putExtra(Const.Data.DATE_IN_MILLIS.getKey(app), DateHelper.dateOf(2026, Calendar.JUNE, 1).getTime());
            LogCalendar calendar = open(intent);
            firstDays.add(dayName(calendar, 0));
            ViewPager pager = (ViewPager) calendar.findViewById(R.id.dayGridPager);
            // The pager holds seven month grids at once.
            assertEquals(7, pager.getChildCount());
            for (int p = 0; p < pager.getChildCount(); p++) {
                GridView grid = (GridView) pager.getChildAt(p);
                Calendar first = DateHelper.calendarFor(DateHelper.dateOf(2026, Calendar.JUNE, 1));
                // A page's left edge divided by the page width is its index, and the difference
                // from the current item is that page's month offset from June. For example, left
                // edge 4·width with current item 3 gives July.
                first.add(Calendar.MONTH, grid.getLeft() / pager.getWidth() - pager.getCurrentItem());
                // Cells before the 1st are blanks, so their count is the 1st's column. Fewer than
                // seven means no empty first row.
                int blanks = grid.indexOfChild(cell(grid, 1));
                assertTrue(blanks < 7);
                Set<View> blankCells = new HashSet<View>();
                for (int b = 0; b < blanks; b++) blankCells.add(grid.getChildAt(b));
                // The set would shrink if one blank view appeared twice, so its size must equal
                // the count.
                assertEquals(blanks, blankCells.size());
                // Weekday names are indexed from Sunday, since Calendar.DAY_OF_WEEK runs 1 to 7
                // starting on Sunday. The 1st's column must carry that day's name.
                assertEquals(names[first.get(Calendar.DAY_OF_WEEK) - 1], dayName(calendar, blanks));
            }
        }
        // Only Sunday, Monday and Saturday head column 0 across the offered first days.
        assertEquals(new HashSet<String>(Arrays.asList("Sun", "Mon", "Sat")), firstDays);
    }

    private LogCalendar open(Intent intent) {
        LogCalendar calendar = Robolectric.buildActivity(LogCalendar.class, intent).setup().get();
        settle((ViewPager) calendar.findViewById(R.id.dayGridPager));
        return calendar;
    }

    /**
     * Robolectric runs no draw pass, and a device's draw pass is what steps a pager's smooth
     * scroll (computeScroll); here it is stepped by hand between frames.
     */
    private static void settle(ViewPager pager) {
        // 40 frames of 20 ms give 800 ms of looper time, within which each scroll is expected to
        // end.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // computeScroll moves the scroller on to the current time and scrolls the pager to
            // match.
            pager.computeScroll();
        }
    }

    private void assertDayLog(Intent intent, FamilyMember member, Date date) {
        assertEquals(DayLog.class.getName(), intent.getComponent().getClassName());
        // A missing extra reads as 0.
        assertEquals(member.getId(), intent.getIntExtra(Const.Data.FAMILY_MEMBER_ID.getKey(app), 0));
        assertEquals(date.getTime(), intent.getLongExtra(Const.Data.DATE_IN_MILLIS.getKey(app), 0));
    }

    private static Date month(int fromNow) {
        // The 1st of the month that lies that many months from this one; -1 is last month.
        return DateHelper.plusField(day(1), Calendar.MONTH, fromNow);
    }

    private static String dayName(LogCalendar calendar, int column) {
        LinearLayout names = (LinearLayout) calendar.findViewById(R.id.dayNamesContainer);
        return ((TextView) names.getChildAt(column)).getText().toString();
    }

    private static GridView shownGrid(LogCalendar calendar) {
        ViewPager pager = (ViewPager) calendar.findViewById(R.id.dayGridPager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return (GridView) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    private static View cell(GridView grid, int dayOfMonth) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView date = (TextView) grid.getChildAt(i).findViewById(R.id.date);
            // Matches by the date label, so cells with no date view, or with other text, are
            // skipped.
            if (date != null && date.getText().toString().equals(String.valueOf(dayOfMonth))) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no cell for day " + dayOfMonth);
    }

    private static Set<Integer> markedDays(LogCalendar calendar) {
        Set<Integer> result = new HashSet<Integer>();
        GridView grid = shownGrid(calendar);
        for (int i = 0; i < grid.getChildCount(); i++) {
            // A marked day's background has alpha 180; a cell with no background or another alpha
            // is not marked.
            if (grid.getChildAt(i).getBackground() != null && grid.getChildAt(i).getBackground().getAlpha() == 180) {
                // The adapter's item id for a cell is read as its day of month.
                result.add((int) grid.getItemIdAtPosition(i));
            }
        }
        return result;
    }

    private static List<ImageView> images(View cell) {
        List<ImageView> result = new ArrayList<ImageView>();
        // Icons sit in the rows of iconsTable, and every child of every row is taken as an
        // ImageView.
        ViewGroup rows = (ViewGroup) cell.findViewById(R.id.iconsTable);
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                result.add((ImageView) row.getChildAt(i));
            }
        }
        return result;
    }

    private static Set<Object> tints(View cell) {
        Set<Object> result = new HashSet<Object>();
        for (ImageView image : images(cell)) {
            // Each icon's tint is its colour filter, so the set holds one entry per distinct
            // colour.
            result.add(image.getColorFilter());
        }
        return result;
    }

    private static Set<Object> colors(int... colors) {
        Set<Object> result = new HashSet<Object>();
        for (int color : colors) {
            // Builds the multiply filters the cells are expected to carry, one per member colour.
            result.add(new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY));
        }
        return result;
    }

    private static Set<Integer> drawables(View cell) {
        Set<Integer> result = new HashSet<Integer>();
        for (ImageView image : images(cell)) {
            // Robolectric records which resource each drawable was created from.
            result.add(shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        return result;
    }

    private static Set<Integer> setOf(Integer... values) {
        return new HashSet<Integer>(Arrays.asList(values));
    }
}
