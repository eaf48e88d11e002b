/*
 * Robolectric tests of the report screens. They cover the report chooser opened from Home's
 * statistics button and from a report's title, and the DiseaseReport, MedicationReport and
 * SpecialistReport pages with their header, period buttons, member spinner and paging. Each test
 * logs entries with report(member, day, name), opens a screen with open, and calls settle after
 * every action so the ViewPager's scroll finishes. shownPage then picks the page whose left edge
 * equals the pager's scroll offset, and texts flattens its visible text for comparison. The
 * expected strings therefore depend on which TextViews are visible and on their order. The
 * tall-screen qualifier keeps every list row laid out as a child.
 */
package com.solrolix.medicalog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solrolix.medicalog.extra.Const;
import com.solrolix.medicalog.extra.FamilyMember;
import com.solrolix.medicalog.extra.HeaderView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.DateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import unnamed.BillingHelper;
import unnamed.DateHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so each list shows all its rows. */
@Config(qualifiers = "h800dp")
public class ReportsTest extends AppTest {

    /**
     * Set by the before-method. With two members the spinner reads All, then Anna, then Bob.
     */
    private FamilyMember anna;
    private FamilyMember bob;

    @Before
    public void twoMembers() {
        welcomeDone();
        anna = addMember("Anna", FamilyMember.Gender.Female, Color.RED);
        bob = addMember("Bob", FamilyMember.Gender.Male, Color.BLUE);
    }

    @Test
    public void statisticsButtonOffersTheFreeReportOnly() {
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        home.findViewById(R.id.statsBtn).performClick();
        AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Idling lets the dialog's list lay out its rows before their colours are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Illness report", rows(chooser, R.color.regularFont));
        assertEquals("Medication report, Report for the doctor", rows(chooser, R.color.dimFont));

        // Tapping a dimmed row starts no activity and shows the billing dialog instead.
        shadowOf(chooser).clickOnItem(1);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.billingDialogTitle),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // A row in the regular colour starts its report directly.
        shadowOf(chooser).clickOnItem(0);
        assertEquals(DiseaseReport.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reportTitleOpensChooserWhereOwnedReportsOpen() {
        // After the grant no row is dimmed, so tapping the third row opens SpecialistReport.
        BillingHelper.grantForTest("l2");
        DiseaseReport report = Robolectric.buildActivity(DiseaseReport.class).setup().get();
        report.findViewById(R.id.titleView).performClick();
        AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", rows(chooser, R.color.dimFont));
        shadowOf(chooser).clickOnItem(2);
        assertEquals(SpecialistReport.class.getName(), shadowOf(report).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void diseaseReportShowsBarsAndEpisodes() {
        // The first member gets fever on days 1 to 3, then flu on day 2 and paracetamol on days 2
        // and 3, while the second member gets nothing.
        for (int d = 1; d <= 3; d++) {
            report(anna, day(d), "fever");
        }
        report(anna, day(2), "flu");
        report(anna, day(2), "paracetamol");
        report(anna, day(3), "paracetamol");
        DiseaseReport report = open(DiseaseReport.class);
        ViewGroup bars = (ViewGroup) shownPage(report).findViewById(R.id.healthBarsContainer);
        assertEquals("Anna 1 time, 3 days", texts(bars.getChildAt(0)));
        assertEquals("Bob 0 times, 0 days", texts(bars.getChildAt(1)));

        // Clicking a bar makes the header switch to that member and shows their episode list.
        bars.getChildAt(0).performClick();
        settle(report);
        assertEquals(anna.getId(), header(report).getCurrentMemberId());
        ExpandableListView episodes = (ExpandableListView) shownPage(report).findViewById(R.id.expandableListView);
        assertEquals("1 time, 3 days", ((TextView) shownPage(report).findViewById(R.id.barTitle)).getText().toString());
        // Expanding group 0 adds the date range to that row's text, so only the first expected
        // string carries dates.
        episodes.performItemClick(episodes.getChildAt(0), 0, 0);
        settle(report);
        DateFormat format = android.text.format.DateFormat.getDateFormat(report);
        // The expected dates are formatted in DateHelper.UTC, the same zone the test's days use,
        // so they match the screen's text.
        format.setTimeZone(DateHelper.UTC);
        assertEquals("Flu 1 time in 3 days: " + format.format(day(1)) + " - " + format.format(day(3)), texts(episodes.getChildAt(0)));
        assertEquals("Fever 3 times in 3 days", texts(episodes.getChildAt(1)));
        assertEquals("Paracetamol 2 times in 2 days", texts(episodes.getChildAt(2)));

        // One period back there is no data, and such a page is a bare TextView.
        report.findViewById(R.id.timeBackBtn).performClick();
        settle(report);
        assertTrue(shownPage(report) instanceof TextView);
    }

    @Test
    public void medicationReportTotalsAYearForAllAndPerMember() {
        BillingHelper.grantForTest("l2");
        report(anna, day(1), "ibuprofen");
        report(anna, day(1), "ibuprofen");
        report(anna, day(2), "ibuprofen");
        report(bob, day(1), "bed_rest");
        MedicationReport report = open(MedicationReport.class);
        // The medication report opens in year format with no period chooser shown.
        assertEquals(View.GONE, report.findViewById(R.id.periodsChooser).getVisibility());
        assertEquals(HeaderView.TIME_FORMAT.YEAR, header(report).getCurrentFormat());
        // The three ibuprofen entries fall on days 1, 1 and 2, giving 3 times in 2 days. The
        // all-members page shows nothing else, so the bed_rest entry adds no text.
        assertEquals("Ibuprofen 3 times in 2 days", texts(shownPage(report)));

        selectMember(report, 1);
        ExpandableListView list = (ExpandableListView) shownPage(report);
        list.performItemClick(list.getChildAt(0), 0, 0);
        settle(report);
        DateFormat format = android.text.format.DateFormat.getDateFormat(report);
        format.setTimeZone(DateHelper.UTC);
        assertEquals("Ibuprofen 3 times in 2 days: " + format.format(day(1)) + " - " + format.format(day(2)), texts(list));

        // The second member's only entry adds nothing here, so their page is a bare TextView.
        selectMember(report, 2);
        assertTrue(shownPage(report) instanceof TextView);
    }

    @Test
    public void specialistReportListsTheMonthsVisitsForAllAndPerMember() {
        BillingHelper.grantForTest("l2");
        report(anna, day(1), "paediatrician");
        report(bob, day(2), "x_ray");
        report(bob, day(2), "ibuprofen");
        SpecialistReport report = open(SpecialistReport.class);
        // The specialist report opens in month format.
        assertEquals(HeaderView.TIME_FORMAT.MONTH, header(report).getCurrentFormat());
        // The text is passed as the assertion message so that a failure shows what was on screen.
        String all = texts(shownPage(report));
        assertTrue(all, all.contains("Paediatrician 1 time in 1 day") && all.contains("X-ray 1 time in 1 day"));
        assertFalse(all.contains("Ibuprofen"));

        selectMember(report, 2);
        assertEquals("X-ray 1 time in 1 day", texts(shownPage(report)));
    }

    @Test
    public void arrowsSwipeModesMembersBackAndHomeNavigate() {
        report(anna, day(1), "fever");
        DiseaseReport report = open(DiseaseReport.class);
        HeaderView header = header(report);
        ViewPager pager = (ViewPager) report.findViewById(R.id.content);
        assertHighlighted(report, R.id.monthViewBtn, R.id.yearViewBtn);

        // One step forward moves to next month. A drag to the right of 0.6 of the pager's width
        // then pages back, and both the header and ownerAndDate return to the current month.
        report.findViewById(R.id.timeFwdBtn).performClick();
        settle(report);
        assertEquals(period(Calendar.MONTH, 1), header.getCurrentDate());
        pager.beginFakeDrag();
        pager.fakeDragBy(pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        settle(report);
        assertEquals(period(Calendar.MONTH, 0), header.getCurrentDate());
        assertEquals(period(Calendar.MONTH, 0), report.ownerAndDate.currentDay);

        // Year mode one step back is last year, which has no data, so a bare TextView is shown.
        report.findViewById(R.id.yearViewBtn).performClick();
        settle(report);
        assertHighlighted(report, R.id.yearViewBtn, R.id.monthViewBtn);
        report.findViewById(R.id.timeBackBtn).performClick();
        settle(report);
        assertEquals(period(Calendar.YEAR, -1), header.getCurrentDate());
        assertTrue(shownPage(report) instanceof TextView);
        // Returning to month mode resets to the current month, not to a month of the year that was
        // shown.
        report.findViewById(R.id.monthViewBtn).performClick();
        settle(report);
        assertEquals(period(Calendar.MONTH, 0), header.getCurrentDate());
        assertHighlighted(report, R.id.monthViewBtn, R.id.yearViewBtn);

        selectMember(report, 1);
        assertTrue(shownPage(report).findViewById(R.id.expandableListView) != null);
        // The calendar is started for a result with the selected member's id and the start of the
        // shown month in milliseconds.
        report.findViewById(R.id.calendarBtn).performClick();
        Intent calendar = shadowOf(report).getNextStartedActivityForResult().intent;
        assertEquals(anna.getId(), calendar.getIntExtra(Const.Data.FAMILY_MEMBER_ID.getKey(app), 0));
        assertEquals(period(Calendar.MONTH, 0).getTime(), calendar.getLongExtra(Const.Data.DATE_IN_MILLIS.getKey(app), 0));
        // The first back press only clears the member selection, and the second one finishes the
        // activity.
        report.onBackPressed();
        settle(report);
        assertEquals(FamilyMember.NO_SUCH_MEMBER_ID, report.ownerAndDate.currentOwnerId);
        assertTrue(shownPage(report).findViewById(R.id.healthBarsContainer) != null);
        assertFalse(report.isFinishing());
        report.onBackPressed();
        assertTrue(report.isFinishing());

        report.findViewById(R.id.homeBtn).performClick();
        Intent home = shadowOf(report).getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TOP makes Android reuse a running Home and drop the screens above
        // it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void headerClickBringsHeaderAndPagesBackToThePresent() {
        report(anna, day(1), "fever");
        DiseaseReport report = open(DiseaseReport.class);
        report.findViewById(R.id.yearViewBtn).performClick();
        settle(report);
        report.findViewById(R.id.timeBackBtn).performClick();
        settle(report);

        // A click on the header returns to the present period but keeps year format, and the page
        // then shows this year's bar.
        header(report).performClick();
        settle(report);
        assertEquals(HeaderView.TIME_FORMAT.YEAR, header(report).getCurrentFormat());
        assertEquals(period(Calendar.YEAR, 0), header(report).getCurrentDate());
        assertEquals(period(Calendar.YEAR, 0), report.ownerAndDate.currentDay);
        assertEquals("Anna 1 time, 1 day", texts(((ViewGroup) shownPage(report).findViewById(R.id.healthBarsContainer)).getChildAt(0)));
    }

    private <T extends Activity> T open(Class<T> type) {
        T report = Robolectric.buildActivity(type).setup().get();
        settle(report);
        return report;
    }

    /**
     * Robolectric runs no draw pass, and a device's draw pass is what steps a pager's smooth
     * scroll (computeScroll); here it is stepped by hand between frames.
     */
    private static void settle(Activity report) {
        // Forty steps of 20 ms give the pager 800 ms of virtual time to reach its target.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            report.findViewById(R.id.content).computeScroll();
        }
    }

    private static HeaderView header(Activity report) {
        return (HeaderView) report.findViewById(R.id.headerView);
    }

    private static void assertHighlighted(Activity report, int activeId, int dimmedId) {
        assertEquals(report.getResources().getColor(R.color.accentedFont), ((TextView) report.findViewById(activeId)).getCurrentTextColor());
        assertEquals(report.getResources().getColor(R.color.dimFont), ((TextView) report.findViewById(dimmedId)).getCurrentTextColor());
    }

    private static void selectMember(Activity report, int position) {
        ((Spinner) report.findViewById(R.id.memberNamesSpinner)).setSelection(position);   // All, Anna, Bob
        settle(report);
    }

    private static View shownPage(Activity report) {
        ViewPager pager = (ViewPager) report.findViewById(R.id.content);
        // For example, with pages 480 pixels wide and scrollX at 480, the child laid out at left
        // 480 is returned. While the pager is between pages no child matches and the method
        // throws, which is why callers settle first.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page shown");
    }

    /** The chooser's report names in the given colour, in list order. */
    private static String rows(AlertDialog chooser, int color) {
        ListView list = chooser.getListView();
        StringBuilder names = new StringBuilder();
        // Only rows that are laid out are children of the list, which is why the class asks for a
        // tall screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.itemName);
            // Colours are compared as exact resolved ints, so a row with any other colour is left
            // out.
            if (name.getCurrentTextColor() == list.getResources().getColor(color)) {
                names.append(names.length() > 0 ? ", " : "").append(name.getText());
            }
        }
        return names.toString();
    }

    /** The shown texts under view, joined by spaces. */
    private static String texts(View view) {
        // Views that are not visible add nothing, not even a separator.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder result = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = texts(((ViewGroup) view).getChildAt(i));
                // A space is added only between two non-empty parts; for example, children giving
                // "A", "" and "B" yield "A B".
                result.append(result.length() > 0 && text.length() > 0 ? " " : "").append(text);
            }
        }
        return result.toString();
    }

    /** The start of the month or year that is fromNow periods away. */
    private static Date period(int field, int fromNow) {
        // Builds from day(1) as a Calendar and, for years, also moves to January before adding
        // fromNow periods. For example, period(Calendar.YEAR, -1) is January of last year at
        // day(1)'s day of month.
        Calendar start = DateHelper.calendarFor(day(1));
        if (field == Calendar.YEAR) {
            start.set(Calendar.MONTH, 0);
        }
        start.add(field, fromNow);
        return start.getTime();
    }
}
