/*
 * Checks the first-start tour with Robolectric. startTour builds Home, takes the Welcome request
 * Home makes and builds Welcome from it, keeping both in fields so that a test can later hand
 * Welcome's result back to Home with receiveResult. Next and Back move the pager and show or hide
 * the links. Finishing with RESULT_OK records the tour and stops later starts from asking again,
 * while Back on the first page cancels and Home finishes.
 */
package com.solrolix.medicalog;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AppDataStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeTest extends AppTest {

    /**
     * Set by startTour, which each test calls first.
     */
    private Home home;
    private ShadowActivity.IntentForResult welcomeRequest;

    /** A first start: Home asks for the tour (request 20), which is opened with Home's intent. */
    private Welcome startTour() {
        home = Robolectric.buildActivity(Home.class).setup().get();
        welcomeRequest = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(20, welcomeRequest.requestCode);
        return Robolectric.buildActivity(Welcome.class, welcomeRequest.intent).setup().get();
    }

    @Test
    public void nextPagesThroughTheTourAndTheNextStartGoesStraightHome() {
        Welcome welcome = startTour();
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.content);
        View back = welcome.findViewById(R.id.backLink);
        View skip = welcome.findViewById(R.id.skipLink);
        // The page count comes from the title array, so the loop below adapts to it: with 4
        // titles, 3 Next clicks reach item 3 and a fourth finishes the tour.
        int pages = welcome.getResources().getStringArray(R.array.welcomePageTitles).length;
        assertEquals(pages, pager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, back.getVisibility());

        welcome.findViewById(R.id.nextLink).performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, back.getVisibility());

        for (int page = 0; page < pages - 1; page++) {
            welcome.findViewById(R.id.nextLink).performClick();
        }
        assertEquals(pages - 1, pager.getCurrentItem());
        // On the last page Skip is hidden, and Next finishes the tour instead of paging.
        assertEquals(View.INVISIBLE, skip.getVisibility());
        assertFalse(welcome.isFinishing());
        welcome.findViewById(R.id.nextLink).performClick();
        assertTrue(welcome.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());

        shadowOf(home).receiveResult(welcomeRequest.intent, Activity.RESULT_OK, null);
        assertTrue(AppDataStore.getInstance(app).isWelcomeScreenShown());
        // The result also stores a date, and Home now shows its member grid.
        assertNotNull(AppDataStore.getInstance(app).getWelcomeScreenShownDate());
        assertNotNull(home.findViewById(R.id.membersGrid));

        // A new Home, with the flag now stored, asks for no tour.
        Home next = Robolectric.buildActivity(Home.class).setup().get();
        assertNull(shadowOf(next).getNextStartedActivityForResult());
        assertNotNull(next.findViewById(R.id.membersGrid));
    }

    @Test
    public void backStepsBackThenOnTheFirstPageCancelsAndHomeCloses() {
        Welcome welcome = startTour();
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.content);
        welcome.findViewById(R.id.nextLink).performClick();
        // Back on page 1 steps the pager back instead of finishing.
        welcome.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertFalse(welcome.isFinishing());

        welcome.onBackPressed();
        assertTrue(welcome.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(welcome).getResultCode());
        shadowOf(home).receiveResult(welcomeRequest.intent, Activity.RESULT_CANCELED, null);
        // A cancelled tour finishes Home too and stores nothing.
        assertTrue(home.isFinishing());
        assertFalse(AppDataStore.getInstance(app).isWelcomeScreenShown());
    }
}
