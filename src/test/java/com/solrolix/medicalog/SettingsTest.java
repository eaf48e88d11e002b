package com.solrolix.medicalog;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.view.Menu;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.solrolix.medicalog.extra.FamilyMember;
import com.solrolix.medicalog.extra.MyApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppDataStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    @Test
    public void homeOptionsMenuOpensSettingsSharesMailsAndRates() {
        // Handlers are registered before Home is built, because the menu's visibility is decided
        // when the menu is created, as menuHidesItemsNoAppCanHandle shows.
        installShareMailAndBrowser();
        Home home = startHome();
        Window window = home.getWindow();
        home.findViewById(R.id.optionsBtn).performClick();
        // Each item is then chosen in the options panel, as a tap on it does.
        assertTrue(window.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.settingsMenu, 0));
        assertEquals(Settings.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        window.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.shareMenu, 0);
        // The share intent arrives wrapped as EXTRA_INTENT inside the intent that was actually
        // started.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(home.getString(R.string.shareMessage, home.getString(R.string.appName),
                "https://market.android.com/details?id=com.solrolix.medicalog"), share.getStringExtra(Intent.EXTRA_TEXT));

        window.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.feedbackMenu, 0);
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals("message/rfc822", mail.getType());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Device: "));

        window.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.rateMenu, 0);
        assertEquals("market://details?id=com.solrolix.medicalog", shadowOf(home).getNextStartedActivity().getDataString());

        // With no active network, rating starts nothing and shows a toast.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        window.performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.rateMenu, 0);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(home.getString(R.string.cantRateToastMsg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuHidesItemsNoAppCanHandle() {
        Home home = startHome();
        // The framework asks the screen for its menu; a PopupMenu supplies an empty real Menu.
        Menu menu = new PopupMenu(home, home.findViewById(R.id.optionsBtn)).getMenu();
        home.onCreateOptionsMenu(menu);
        // No handlers are registered in this test, so only the settings item stays visible.
        assertTrue(menu.findItem(R.id.settingsMenu).isVisible());
        assertFalse(menu.findItem(R.id.shareMenu).isVisible());
        assertFalse(menu.findItem(R.id.feedbackMenu).isVisible());
        assertFalse(menu.findItem(R.id.rateMenu).isVisible());
    }

    @Test
    @Config(qualifiers = "de")
    public void languageChoiceAppliesAndRestartsScreens() {
        Settings settings = openSettings();
        clickPreference(settings, R.string.prefLangKey);
        // Entry 1 is English. Entry 0, used later, is the system language.
        pickListEntry(1);

        // The new locale applies at once to the app's resources, and Settings finishes while
        // restarting both itself and Home.
        assertEquals("en", app.getResources().getConfiguration().locale.getLanguage());
        assertTrue(settings.isFinishing());
        // Started last, Settings comes first off the host's record.
        Intent again = shadowOf(settings).getNextStartedActivity();
        Intent home = shadowOf(settings).getNextStartedActivity();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        Settings restarted = Robolectric.buildActivity(Settings.class, again).setup().get();
        assertEquals("[" + app.getString(R.string.langEnglish) + "]",
                restarted.findPreference(app.getString(R.string.prefLangKey)).getSummary());

        // back on the system's language, the app follows the device's next language
        clickPreference(restarted, R.string.prefLangKey);
        pickListEntry(0);
        assertEquals("de", app.getResources().getConfiguration().locale.getLanguage());
        RuntimeEnvironment.setQualifiers("fr");
        // The app has to be told of the change, as the system would on a locale switch, before it
        // follows the device's new language.
        app.onConfigurationChanged(app.getResources().getConfiguration());
        assertEquals("fr", app.getResources().getConfiguration().locale.getLanguage());
    }

    @Test
    public void firstDayChoiceReordersCalendarHeader() {
        welcomeDone();
        addMember("Anna", FamilyMember.Gender.Female, 0xffcc0000);
        Settings settings = openSettings();
        clickPreference(settings, R.string.prefFirstDayKey);
        // Entry 2 gives a first day of 2, which equals Calendar.MONDAY, so the calendar's day
        // names start with Mon.
        pickListEntry(2);

        assertEquals(2, ((MyApp) app).getFirstDayOfWeek());
        assertTrue(settings.isFinishing());
        LogCalendar calendar = Robolectric.buildActivity(LogCalendar.class, new Intent(app, LogCalendar.class)).setup().get();
        LinearLayout names = calendar.findViewById(R.id.dayNamesContainer);
        assertEquals("Mon", ((TextView) names.getChildAt(0)).getText().toString());
    }

    @Test
    public void supportEntriesOpenTheirMailPagesAndDialogs() {
        installShareMailAndBrowser();
        Settings settings = openSettings();

        clickPreference(settings, R.string.prefHelpMailKey);
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(app.getString(R.string.helpMailSubject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        clickPreference(settings, R.string.prefFBLinkKey);
        assertEquals("http://www.facebook.com/example.page", shadowOf(settings).getNextStartedActivity().getDataString());
        clickPreference(settings, R.string.prefTermsKey);
        assertEquals("http://www.app.example/terms/EULA.html", shadowOf(settings).getNextStartedActivity().getDataString());
        clickPreference(settings, R.string.prefLicenseKey);
        assertEquals(Billing.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // App info and privacy open dialogs rather than intents, so their message text is checked.
        clickPreference(settings, R.string.prefAppInfoKey);
        assertTrue(dialogMessage().contains("App Version: "));
        clickPreference(settings, R.string.prefPrivacyKey);
        assertTrue(dialogMessage().contains("http://www.vendor.example/PrivacyPolicy.html"));
    }

    @Test
    public void helpMailDisabledWithoutMailApp() {
        // No app is registered for message/rfc822 in this test, so the help-mail entry is
        // disabled.
        Settings settings = openSettings();
        assertFalse(settings.findPreference(app.getString(R.string.prefHelpMailKey)).isEnabled());
    }

    @Test
    public void reminderCheckboxesSwitchTheReminders() {
        Settings settings = openSettings();
        AppDataStore store = AppDataStore.getInstance(app);

        // Both reminders start checked, and each click toggles one. With the fill reminder off the
        // past-month reminder keeps reminders enabled and one alarm scheduled, and turning that
        // one off too disables reminders.
        clickPreference(settings, R.string.prefFillReminderKey);
        assertFalse(store.isFillReminderEnabled());
        assertTrue(store.isReminderEnabled());
        assertEquals(1, shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().size());

        clickPreference(settings, R.string.prefPastMonthReminderKey);
        assertFalse(store.isReminderEnabled());
    }

    private Home startHome() {
        welcomeDone();
        addMember("Anna", FamilyMember.Gender.Female, 0xffcc0000);
        return Robolectric.buildActivity(Home.class, new Intent(app, Home.class)).setup().get();
    }

    private Settings openSettings() {
        Settings settings = Robolectric.buildActivity(Settings.class, new Intent(app, Settings.class)).setup().get();
        // Idling lets work that Settings posts during setup finish before preferences are clicked.
        ShadowLooper.idleMainLooper();
        return settings;
    }

    /** Taps an entry of the list preference's open dialog. */
    private static void pickListEntry(int index) {
        // The latest dialog is the one that clickPreference opened for the list preference.
        ListView list = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        // performItemClick needs a row view, so the adapter builds one for the index, which is
        // also passed as the position and the id.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        ShadowLooper.idleMainLooper();
    }

    private static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** A device with apps that share text, send mail and open web pages. */
    private void installShareMailAndBrowser() {
        // After these calls the package manager reports an activity for each of the three intents,
        // so the app finds a handler for share, mail and web views.
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), handler("share"));
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("message/rfc822"), handler("mail"));
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW), handler("browser"));
    }

    private static ResolveInfo handler(String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example." + name;
        info.activityInfo.name = "com.example." + name + ".Main";
        return info;
    }
}
