/*
 * Drives DayReport, the screen for picking a day's items, under Robolectric, with three shadows
 * that let Android's own TabHost and Activity.showDialog code run in place of Robolectric's. Most
 * tests open the screen with open() for Anna and today and pick items from list rows, the body
 * map's tree dialogs or the treatment grid. They then check what AppDataStore holds through
 * stored(). Slide-out animations and dialog clicks only take effect once the main looper is idled
 * for some seconds, so the helpers idle it after each action. The user-item file is written on
 * another thread, which awaitSave polls; one test starts from DayLog and feeds DayReport's result
 * back to it.
 */
package com.solrolix.medicalog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SlidingDrawer;
import android.widget.TabHost;
import android.widget.TextView;

import com.solrolix.medicalog.extra.Const;
import com.solrolix.medicalog.extra.FamilyMember;
import com.solrolix.medicalog.extra.Item;
import com.solrolix.medicalog.extra.ReportedItem;
import com.solrolix.util.TimeOfDay;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AppActions;
import unnamed.AppDataStore;
import unnamed.BillingHelper;
import unnamed.DateHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Reporting a day's items: tabs, body map, tree dialogs, lists, custom
 * items, time of day, and what Save, Back and Cancel store.
 */
@Config(shadows = {DayReportTest.AndroidTabHost.class, DayReportTest.AndroidTabSpec.class, DayReportTest.AndroidShowDialog.class})
public class DayReportTest extends AppTest {

    /**
     * Robolectric's ShadowTabHost and ShadowTabSpec put the tab indicators on the TabHost itself and
     * have no current tab view, which DayReport.styleTabs reads. These empty shadows let Android's
     * own TabHost code run.
     */
    @Implements(TabHost.class)
    public static class AndroidTabHost extends ShadowViewGroup {
    }

    // Has no methods, so registering it in @Config just keeps Robolectric's own TabSpec shadow out
    // of the way.
    @Implements(TabHost.TabSpec.class)
    public static class AndroidTabSpec {
    }

    // A reflector interface; @Direct makes the call reach Activity's real showDialog instead of
    // being routed back into a shadow.
    @ForType(Activity.class)
    interface ActivityDirect {
        @Direct
        boolean showDialog(int id, Bundle args);
    }

    /**
     * Android's Activity.showDialog creates a dialog (onCreateDialog, then Dialog.dispatchOnCreate,
     * which sets its layout) before onPrepareDialog, and prepares it on every show. ShadowActivity
     * prepares it before it has a layout, and only once, so TreeDialog.showItemsFor would find no
     * views. This shadow runs Android's own showDialog.
     */
    @Implements(Activity.class)
    public static class AndroidShowDialog extends ShadowActivity {
        /**
         * Filled in by Robolectric with the activity this shadow belongs to.
         */
        @RealObject
        Activity realActivity;

        @Override
        @Implementation
        protected boolean showDialog(int id, Bundle args) {
            // Without @Direct the call would dispatch back into this shadow method and recurse
            // without end.
            return reflector(ActivityDirect.class, realActivity).showDialog(id, args);
        }
    }

    /** Runs the day log cache's AsyncTasks only when settle() says, so that each step is deterministic. */
    private final PausedExecutorService background = new PausedExecutorService();
    private FamilyMember anna;

    @Before
    public void anna() {
        // Installed before any activity is built, so the day log cache's AsyncTasks queue on
        // background.
        ShadowPausedAsyncTask.overrideExecutor(background);
        welcomeDone();
        anna = addMember("Anna", FamilyMember.Gender.Female, Color.RED);
    }

    @Test
    public void picksFromBodyMapListAndTreatmentGridAreSavedAndShownOnTheDay() {
        DayLog log = Robolectric.buildActivity(DayLog.class,
                new Intent(app, DayLog.class).putExtra(Const.Data.FAMILY_MEMBER_ID.getKey(app), anna.getId())).setup().get();
        // settle lets today's page load before the test taps its report link.
        settle();
        log.dayViews.get(DateHelper.now()).findViewById(R.id.reportItemsLink).performClick();
        // Kept so DayReport's result can later be handed back to the log under the same request.
        Intent request = shadowOf(log).getNextStartedActivity();
        DayReport report = Robolectric.buildActivity(DayReport.class, request).setup().get();
        // The symptom tab shows the pastel form of Anna's colour, while the disease tab shows the
        // colour itself.
        assertEquals(AppActions.toPastel(Color.RED), ((ColorDrawable) report.findViewById(R.id.symptomTab).getBackground()).getColor());
        assertEquals(Color.RED, ((ColorDrawable) report.findViewById(R.id.diseaseTab).getBackground()).getColor());

        ((ViewGroup) report.findViewById(R.id.humanMap)).findViewWithTag("head").performClick();
        // The head node lists its own symptoms first, then its sub-nodes.
        String head = names(tree());
        assertEquals("Dizziness, Headache, Ears, Eyes, Nose and throat", head);
        // Picking a sub-node replaces the dialog's list with that node's children rather than
        // closing the dialog.
        pick(tree(), "Eyes");
        assertEquals("Red eyes, Watery eyes", names(tree()));
        // Back climbs the tree; at the top it closes the dialog
        ShadowDialog.getLatestDialog().onBackPressed();
        // The list change after Back is animated, so a second of looper time passes before it is
        // read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(head, names(tree()));
        ShadowDialog.getLatestDialog().onBackPressed();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        report.findViewById(R.id.bodyNodeGeneral).performClick();
        pick(tree(), "Skin");
        assertEquals("Itching, Rash", names(tree()));
        pick(tree(), "Rash");
        // Picking a leaf item reports it and closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        ListView symptoms = list(report, R.id.reportSymptomListView);
        pick(symptoms, "Fever");
        // A picked item leaves the list, so the same item cannot be added twice by tapping.
        assertFalse(names(symptoms).contains("Fever"));
        tab(report, "ReportTreatment");
        GridView grid = (GridView) report.findViewById(R.id.treatmentNodesGrid);
        // The first grid cell opens the tree dialog of its treatment node.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        pick(tree(), "Paracetamol");
        // Three items so far: Rash, Fever and Paracetamol.
        assertEquals(report.getString(R.string.totalItemCounter, 3), ((TextView) report.findViewById(R.id.itemsAdded)).getText().toString());

        report.findViewById(R.id.saveBtn).performClick();
        // Save writes the items at once, before the illness question is answered.
        assertEquals(3, stored().size());
        // no illness among them: the app asks whether to add one
        AlertDialog suggestion = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(report.getString(R.string.reportAlsoDiseaseDialogTitle), shadowOf(suggestion).getTitle());
        // Declining the suggestion finishes the screen.
        click(suggestion, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(report.isFinishing());
        // Robolectric does not return a finished activity's result by itself, so the test hands
        // DayReport's result code and intent to the log.
        shadowOf(log).receiveResult(request, shadowOf(report).getResultCode(), shadowOf(report).getResultIntent());
        settle();
        View page = log.dayViews.get(DateHelper.now());
        // Rash and Fever appear as symptoms and Paracetamol as a treatment.
        assertEquals(2, ((ViewGroup) page.findViewById(R.id.dayLogSymptomList)).getChildCount());
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.dayLogTreatmentList)).getChildCount());
    }

    @Test
    public void illnessSuggestionBackAndCancel() {
        DayReport report = open();
        pick(list(report, R.id.reportSymptomListView), "Fever");
        report.onBackPressed();
        // Back stores the picks too, before showing the illness suggestion.
        assertEquals(Arrays.asList(new ReportedItem(symptom("fever"))), stored());
        AlertDialog suggestion = ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the suggestion switches to the disease tab instead of closing.
        click(suggestion, DialogInterface.BUTTON_POSITIVE);
        assertEquals("ReportDisease", ((TabHost) report.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        pick(list(report, R.id.reportDiseaseListView), "Flu");
        report.onBackPressed();
        // with an illness reported the screen just closes
        assertSame(suggestion, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(report.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(report).getResultCode());
        // Fever and Flu, with no duplicate from the second Back.
        assertEquals(2, stored().size());

        DayReport cancelled = open();
        pick(list(cancelled, R.id.reportSymptomListView), "Cough");
        cancelled.findViewById(R.id.cancelBtn).performClick();
        assertTrue(cancelled.isFinishing());
        // Cancel discards Cough, so the count stays at the two items already stored.
        assertEquals(2, stored().size());
    }

    @Test
    public void searchFiltersTheListsAndTheDrawerStateIsRemembered() {
        DayReport report = open();
        ListView symptoms = list(report, R.id.reportSymptomListView);
        search(report, R.id.searchSymptoms, "feaver");
        // The misspelt "feaver" still finds Fever, so the search tolerates small spelling
        // differences.
        assertEquals("Fever", names(symptoms));
        search(report, R.id.searchSymptoms, "");
        // Clearing the search brings back all 16 symptoms.
        assertEquals(16, symptoms.getCount());
        search(report, R.id.searchDiseases, "influenza");
        // The disease search also matches synonyms: "influenza" finds Flu.
        assertEquals("Flu", names(list(report, R.id.reportDiseaseListView)));

        assertFalse(((SlidingDrawer) report.findViewById(R.id.symptomByNameSlidingDrawer)).isOpened());
        report.findViewById(R.id.handle).performClick();
        // The drawer opens with an animation, which two seconds of looper time lets finish.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(((SlidingDrawer) report.findViewById(R.id.symptomByNameSlidingDrawer)).isOpened());
        // A newly opened screen starts with the drawer open, so the state outlives the activity.
        assertTrue(((SlidingDrawer) open().findViewById(R.id.symptomByNameSlidingDrawer)).isOpened());
    }

    @Test
    public void typedItemsBecomeUserItemsKeptUntilDeletedAlsoOverARestart() throws Exception {
        DayReport report = open();
        addDisease(report, "Lyme disease");
        // A newly typed illness appears first in the disease list.
        assertEquals("Lyme disease", ((Item) list(report, R.id.reportDiseaseListView).getItemAtPosition(0)).getName());
        // Waits for the first write of the user-item file, which is empty before that, and keeps
        // its length for the next wait.
        long saved = awaitSave(0);
        report.findViewById(R.id.bodyNodeGeneral).performClick();
        EditText field = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.addItemText);
        field.setText("Itchy toes");
        // Enter in the tree dialog's field adds the typed name as a symptom under the node.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("", field.getText().toString());
        assertTrue(names(tree()).startsWith("Itchy toes"));
        assertTrue(names(list(report, R.id.reportSymptomListView)).contains("Itchy toes"));
        // A second save must change the file's length from the first.
        saved = awaitSave(saved);
        // a name that is a user item already is refused
        addDisease(report, "Lyme disease");
        assertEquals(report.getString(R.string.itemExistsToast), ShadowToast.getTextOfLatestToast());

        // Dropping the store instance makes the next open() read user items back from the file, as
        // after a restart.
        AppDataStore.clearInstance();
        DayReport restarted = open();
        ListView diseases = list(restarted, R.id.reportDiseaseListView);
        assertTrue(names(diseases).contains("Lyme disease"));
        assertTrue(names(list(restarted, R.id.reportSymptomListView)).contains("Itchy toes"));

        // a cancelled delete keeps the symptom; deleting a symptom keeps the illness of its name
        restarted.findViewById(R.id.bodyNodeGeneral).performClick();
        field = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.addItemText);
        field.setText("Lyme disease");
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // A symptom may share its name with an existing illness. The save is awaited so the store
        // holds both before the deletes.
        awaitSave(saved);
        ListView general = tree();
        // User items in the general node's tree show their node's name in parentheses.
        row(general, "Itchy toes (Whole body)").findViewById(R.id.deleteBtn).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(names(list(restarted, R.id.reportSymptomListView)).contains("Itchy toes"));
        row(general, "Lyme disease (Whole body)").findViewById(R.id.deleteBtn).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Confirming the delete removes the symptom named Lyme disease from the symptom list.
        assertFalse(names(list(restarted, R.id.reportSymptomListView)).contains("Lyme disease"));
        // A new screen still lists the illness of that name, so only the symptom went.
        assertTrue(names(list(open(), R.id.reportDiseaseListView)).contains("Lyme disease"));

        // only user items can be deleted, and a deleted one stays gone
        tab(restarted, "ReportDisease");
        // Built-in items such as Flu have their delete button hidden.
        assertEquals(View.GONE, row(diseases, "Flu").findViewById(R.id.deleteBtn).getVisibility());
        row(diseases, "Lyme disease").findViewById(R.id.deleteBtn).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(names(diseases).contains("Lyme disease"));
        AppDataStore.clearInstance();
        // After another reload from the file the deleted illness is still absent.
        assertFalse(names(list(open(), R.id.reportDiseaseListView)).contains("Lyme disease"));
    }

    @Test
    public void timeOfDayNeedsTheUpgradeWhenUnpaid() {
        DayReport report = open();
        // Unpaid, the first row's time button opens the billing dialog for the time-stamp feature.
        list(report, R.id.reportSymptomListView).getChildAt(0).findViewById(R.id.addTime).performClick();
        assertEquals(report.getString(R.string.billingDialogMessage, report.getString(R.string.billingDialogFeatureTimeStamp)),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void pickedTimeReportsTheItemAtThatTimeAlsoOnAScrolledList() {
        BillingHelper.grantForTest("l2");
        DayReport report = open();
        ListView symptoms = list(report, R.id.reportSymptomListView);
        // After scrolling, position 2 is the first visible row, so child 1 is position 3, the item
        // read on the next line.
        symptoms.setSelection(2);
        ShadowLooper.idleMainLooper();
        View row = symptoms.getChildAt(1);
        Item item = (Item) symptoms.getItemAtPosition(3);

        pickTime(row, 8, 30);
        // the tapped row slides out and, its item being timed, back in; no other row moves
        assertNotNull(row.getAnimation());
        for (int i = 2; i < symptoms.getChildCount(); i++) {
            assertNull(symptoms.getChildAt(i).getAnimation());
        }
        // Once the animation ends the timed item is still at position 3; a timed pick keeps the
        // row in the list.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(item, symptoms.getItemAtPosition(3));
        pickTime(symptoms.getChildAt(1), 8, 30);
        // The same item at the same time again is refused with a toast.
        assertEquals(report.getString(R.string.timeAlreadySetToastMessage), ShadowToast.getTextOfLatestToast());
        // A different time for the same item is accepted as a second entry.
        pickTime(symptoms.getChildAt(1), 9, 0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        report.findViewById(R.id.bodyNodeGeneral).performClick();
        // The first row in the general node's tree is Chills, which the save check expects at
        // 7:15.
        pickTime(tree().getChildAt(0), 7, 15);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // A timed pick from a tree closes the dialog, as an untimed pick does.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        report.findViewById(R.id.saveBtn).performClick();
        // Three entries, two of them the same item at different times; compared as a set because
        // order is not checked.
        assertEquals(new HashSet<ReportedItem>(Arrays.asList(new ReportedItem(item, new TimeOfDay(8, 30)),
                new ReportedItem(item, new TimeOfDay(9, 0)), new ReportedItem(symptom("chills"), new TimeOfDay(7, 15)))),
                new HashSet<ReportedItem>(stored()));
    }

    /** DayReport as DayLog's report link starts it, for Anna and today. */
    private DayReport open() {
        Intent intent = new Intent(app, DayReport.class).putExtra(Const.Data.FAMILY_MEMBER_ID.getKey(app), anna.getId())
                .putExtra(Const.Data.DATE_IN_MILLIS.getKey(app), DateHelper.now().getTime());
        DayReport report = Robolectric.buildActivity(DayReport.class, intent).setup().get();
        // Idling lets the tabs and lists lay out their rows before the test reads them.
        ShadowLooper.idleMainLooper();
        return report;
    }

    // Same loop as in the day log tests: idle the main looper and run queued background tasks
    // until none remain.
    private void settle() {
        do {
            ShadowLooper.idleMainLooper();
        } while (background.runAll() > 0);
    }

    private static ListView list(Activity activity, int id) {
        return (ListView) activity.findViewById(id);
    }

    /** The list of the tree dialog shown last, laid out. */
    private static ListView tree() {
        // The dialog's list only has laid-out rows once the main looper has run.
        ShadowLooper.idleMainLooper();
        return (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.nodeItemsList);
    }

    private static void tab(DayReport report, String tag) {
        ((TabHost) report.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        // Switching tabs lays out the new tab's content through the looper.
        ShadowLooper.idleMainLooper();
    }

    /** The row of the named item, scrolled into view. */
    private static View row(ListView list, String name) {
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < list.getCount(); i++) {
            if (((Item) list.getItemAtPosition(i)).getName().equals(name)) {
                list.setSelection(i);
                ShadowLooper.idleMainLooper();
                // Child index is position minus the first visible position; for example, position
                // 5 with rows from 3 shown is child 2.
                return list.getChildAt(i - list.getFirstVisiblePosition());
            }
        }
        // The failure message lists every name the list holds.
        throw new AssertionError(name + " not in " + names(list));
    }

    /** Taps the row of the named item and lets its slide-out end. */
    private static void pick(ListView list, String name) {
        View row = row(list, name);
        // performItemClick needs the row's adapter position; getPositionForView finds it from the
        // visible row.
        list.performItemClick(row, list.getPositionForView(row), 0);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** Picks a time for the row with its time button; the report's slide-out is left to run. */
    private static void pickTime(View row, int hour, int minute) {
        row.findViewById(R.id.addTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // updateTime sets the picker's value without touching its widgets, and the OK button
        // delivers that time to the row.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Types a name into the "add illness" dialog and presses its OK button. */
    private static void addDisease(DayReport report, String name) {
        report.findViewById(R.id.addDiseaseBtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText(name);
        click(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    /** A dialog button's click reaches its listener through the main looper. */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** The list filters on a thread of its own, then publishes on the main thread. */
    private static void search(DayReport report, int fieldId, String text) {
        ((EditText) report.findViewById(fieldId)).setText(text);
        // Idling every looper Robolectric knows runs the filter's queued work; the main looper
        // idle after that delivers what it published.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        ShadowLooper.idleMainLooper();
    }

    /**
     * UserItemsFile is written on a thread of its own (ItemStorage.saveAsync): waits until its
     * length changes from the one given, then for the save's lock.
     */
    private long awaitSave(long lengthBefore) throws InterruptedException {
        File file = app.getFileStreamPath("UserItemsFile");
        // Polls every 10 ms for up to 1000 tries, about ten seconds, and returns the current
        // length without failing if it never changes.
        for (int i = 0; i < 1000 && file.length() == lengthBefore; i++) {
            Thread.sleep(10);
        }
        // The save holds the ItemStorage lock while writing, so taking it here waits for the write
        // to end before the final length is read.
        synchronized (AppDataStore.getInstance(app).getItemStorage()) {
            return file.length();
        }
    }

    private List<ReportedItem> stored() {
        List<ReportedItem> items = (List<ReportedItem>) AppDataStore.getInstance(app).getReportsForDate(DateHelper.now()).get(anna.getId());
        // Unlike the day log tests' helper, a day with no reports for Anna gives an empty list, so
        // size checks work before anything is saved.
        return items == null ? new ArrayList<ReportedItem>() : items;
    }

    private Item symptom(String id) {
        // Searches symptoms only, so it cannot find an illness or treatment id.
        for (Object item : AppDataStore.getInstance(app).getItemStorage().getSortedSymptoms()) {
            if (((Item) item).getId().equals(id)) {
                return (Item) item;
            }
        }
        throw new AssertionError("no symptom " + id);
    }

    /** The names of a list's items, joined by ", ". */
    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        // Goes over every adapter item via getCount, not just the rows on screen, so scrolled-away
        // items are included.
        for (int i = 0; i < list.getCount(); i++) {
            names.append(i > 0 ? ", " : "").append(((Item) list.getItemAtPosition(i)).getName());
        }
        return names.toString();
    }
}
