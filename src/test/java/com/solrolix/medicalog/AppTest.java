/*
 * Base class for the app's Robolectric tests. Before each test it sets an Android id and resets
 * AppDataStore, PurchaseDatabase and BillingHelper, so no state carries over from an earlier test.
 * The helpers build data the way the app's own screens do, through AppDataStore, and tap rows in
 * the settings list. Subclasses call welcomeDone first when Home must skip the welcome tour.
 */
package com.solrolix.medicalog;

import android.app.Application;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solrolix.medicalog.billing.PurchaseDatabase;
import com.solrolix.medicalog.extra.FamilyMember;
import com.solrolix.medicalog.extra.Item;
import com.solrolix.medicalog.extra.Node;
import com.solrolix.medicalog.extra.ReportedItem;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import unnamed.AppDataStore;
import unnamed.BillingHelper;
import unnamed.DateHelper;

/**
 * Each test starts on a fresh device: it has an Android id, the app's singletons are built anew
 * and the store stand-in answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Application app;

    @Before
    public void freshDevice() {
        app = RuntimeEnvironment.getApplication();
        // Gives the secure ANDROID_ID setting a fixed value before any singleton is rebuilt.
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        AppDataStore.clearInstance();
        PurchaseDatabase.resetInstance();
        BillingHelper.resetForTest();
    }

    /** A returning user: the welcome tour is done. */
    protected void welcomeDone() {
        AppDataStore.getInstance(app).markWelcomeScreenShown();
    }

    /** Stores a member as EditFamilyMember's Save does. */
    protected FamilyMember addMember(String name, FamilyMember.Gender gender, int color) {
        Map members = AppDataStore.getInstance(app).getFamilyMembers();
        // The member is built from the ids already in use and then stored under its own id;
        // Map.put replaces any entry with that id.
        FamilyMember member = new FamilyMember(members.keySet());
        member.setName(name);
        member.setGender(gender);
        member.setColor(color);
        members.put(member.getId(), member);
        AppDataStore.getInstance(app).saveFamilyMembers(members);
        return member;
    }

    /** Reports the item with that id for the member on that day, as the day report's Save does. */
    protected void report(FamilyMember member, Date date, String itemId) {
        AppDataStore store = AppDataStore.getInstance(app);
        // Gathers symptoms, diseases and every treatment node's children into one list to search
        // by id. An id found nowhere reports nothing, and an id found twice reports twice.
        List items = new ArrayList(store.getItemStorage().getSortedSymptoms());
        items.addAll(store.getItemStorage().getSortedDiseases());
        for (Object node : store.getItemStorage().getSortedTreatmentNodes()) {
            items.addAll(((Node) node).getSortedChildren());
        }
        for (Object item : items) {
            if (((Item) item).getId().equals(itemId)) {
                store.addReportedItem(date, member.getId(), new ReportedItem((Item) item));
            }
        }
    }

    /** That day of this month, as the app's own days are. */
    protected static Date day(int dayOfMonth) {
        Calendar today = DateHelper.today();
        // Keeps today's month and year. A day past the month's end rolls into the next month under
        // Calendar's default lenient mode; for example, day 31 in June gives July 1.
        today.set(Calendar.DATE, dayOfMonth);
        return today.getTime();
    }

    /** Taps the preference's row in the settings list. */
    protected void clickPreference(Settings settings, int keyId) {
        ListView list = settings.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && app.getString(keyId).equals(((Preference) item).getKey())) {
                // Clicking the list row, not the Preference itself, follows the same path as a
                // user's tap. Idling then lets any dialog or activity that the tap starts appear.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // A missing key fails the test instead of doing nothing.
        throw new AssertionError("no preference " + app.getString(keyId));
    }
}
