/*
 * Robolectric tests of Home's ads and rating prompt, driven by stored app state. The clock picks
 * which ad shows. The TimesAppStarted and DontAskUserToRate preferences decide whether the rating
 * dialog and the interstitial are due. A licence granted through BillingHelper removes the ads.
 * Each test starts Home fresh through the helpers, which write the preferences first and then set
 * the clock. Results are read off Robolectric's shadows for started activities, dialogs and
 * toasts.
 */
package com.solrolix.medicalog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.solrolix.medicalog.billing.PurchaseDatabase;
import com.solrolix.medicalog.extra.FamilyMember;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import unnamed.BillingHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * Home's ads for unpaid users and the rating prompt.
 */
public class AdsAndRatingTest extends AppTest {

    /**
     * Starts Home with the clock, which picks the upgrade ad (0) or the banner (else), at that
     * value modulo 4; Robolectric's SystemClock governs System.currentTimeMillis and only moves
     * forward.
     */
    private Home startHomeAt(int millisModulo4) {
        // Rounds now down to a multiple of 4 and moves 4 ahead, so the clock only advances. For
        // example, now 1003 with millisModulo4 1 gives 1000 + 4 + 1 = 1005, which is 1 modulo 4.
        long now = System.currentTimeMillis();
        SystemClock.setCurrentTimeMillis(now - now % 4 + 4 + millisModulo4);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup runs create, start and resume, so Home's start-up decisions have all happened when
        // it returns.
        return Robolectric.buildActivity(Home.class, launch).setup().get();
    }

    /** Home after the app was used on that many days (TimesAppStarted counts days). */
    private Home startHomeAfterDays(int days) {
        // commit writes synchronously, so Home reads the new count when it starts.
        state().edit().putInt("TimesAppStarted", days).commit();
        return startHomeAt(1);
    }

    private SharedPreferences state() {
        // The same preferences file the app uses, opened with mode 0 (MODE_PRIVATE), so edits made
        // here change what Home sees.
        return app.getSharedPreferences("StatePrefrencesFile", 0);
    }

    @Test
    public void unpaidHomeShowsItsUpgradeAdWhichRotatesAndOpensBilling() {
        welcomeDone();
        addMember("Anna", FamilyMember.Gender.Female, Color.RED);
        List<String> adTexts = Arrays.asList(app.getResources().getStringArray(R.array.adTexts));
        // Both clock values must end with the upgrade ad shown and no banner view.
        for (int clock = 0; clock < 2; clock++) {
            Home home = startHomeAt(clock);
            View upgradeAd = home.findViewById(R.id.upgradeAdContainer);
            assertTrue(upgradeAd.isShown());
            assertNull(home.findViewById(R.id.adView));
            TextView adText = home.findViewById(R.id.adText);
            int shown = adTexts.indexOf(adText.getText().toString());
            assertTrue(shown >= 0);
            // Idling 20.4 s of looper time moves the text on by exactly one, wrapping from the
            // last text to the first.
            shadowOf(home.getMainLooper()).idleFor(Duration.ofMillis(20400));
            assertEquals(adTexts.get((shown + 1) % adTexts.size()), adText.getText().toString());
            upgradeAd.performClick();
            // The click starts Billing; Robolectric records the intent instead of launching the
            // activity.
            assertEquals(Billing.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void statisticsButtonWithoutAReadyInterstitialOpensTheReportChooser() {
        welcomeDone();
        addMember("Anna", FamilyMember.Gender.Female, Color.RED);
        // the interstitial is due: no NO_ADS, the rating answered, more than 10 days of use
        state().edit().putInt("DontAskUserToRate", 2).commit();
        Home home = startHomeAfterDays(11);
        home.findViewById(R.id.statsBtn).performClick();
        // The chooser's title shows that the click went straight to the report chooser.
        assertEquals(home.getString(R.string.chooseReportDialogTitle),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void noAdsWithNoAdsOwnedOrWithoutMembers() {
        welcomeDone();
        // With no members, Home shows no upgrade ad, even at clock 0.
        Home home = startHomeAt(0);
        assertEquals(View.GONE, home.findViewById(R.id.upgradeAdContainer).getVisibility());

        addMember("Anna", FamilyMember.Gender.Female, Color.RED);
        BillingHelper.grantForTest("l1");
        PurchaseDatabase.resetInstance(); // the app restarts after the purchase
        for (int clock = 0; clock < 2; clock++) {
            home = startHomeAt(clock);
            // Idling lets posted work run before the visibility is checked.
            idleMainLooper();
            assertEquals(View.GONE, home.findViewById(R.id.upgradeAdContainer).getVisibility());
            assertEquals(View.GONE, home.findViewById(R.id.admobContainer).getVisibility());
            assertNull(home.findViewById(R.id.adView));
        }
    }

    @Test
    public void ratePromptAfterSixDaysRateNowOpensTheStoreAndStopsAsking() {
        welcomeDone();
        Home home = startHomeAfterDays(6);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.rateReminderDialogTitle), shadowOf(prompt).getTitle().toString());
        // The positive button rates now.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.solrolix.medicalog", store.getDataString());
        // Thirty days later no new dialog appears: the latest dialog is still the one answered
        // above.
        startHomeAfterDays(30);
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** Answers the prompt that Home shows after so many days, or checks that none shows. */
    private void answerPrompt(int days, int button) {
        // The latest dialog before Home starts is the baseline; if the latest dialog is unchanged
        // afterwards, no prompt appeared.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        startHomeAfterDays(days);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // 0 can mean "expect no prompt" because the DialogInterface button constants are all
        // negative.
        if (button == 0) {
            assertSame("prompt after " + days + " days", before, prompt);
        }
        else {
            assertTrue("no prompt after " + days + " days", prompt != before && prompt.isShowing());
            prompt.getButton(button).performClick();
            idleMainLooper();
        }
    }

    @Test
    public void laterAsksThreeDaysLaterNoStopsAskingAndOfflineRatingAsksAgain() {
        welcomeDone();
        answerPrompt(5, 0);
        // The neutral button on day 6 postpones the prompt: day 8 shows none, and day 9 shows it
        // again.
        answerPrompt(6, DialogInterface.BUTTON_NEUTRAL);
        answerPrompt(8, 0);
        // offline, Rate now can't open the store
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        answerPrompt(9, DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.cantRateToastMsg), ShadowToast.getTextOfLatestToast());
        // The failed offline rating leaves the prompt due, so it shows again on day 9. The
        // negative button then stops it for good, so day 40 shows none.
        answerPrompt(9, DialogInterface.BUTTON_NEGATIVE);
        answerPrompt(40, 0);
    }
}
