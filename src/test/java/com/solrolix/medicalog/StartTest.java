/*
 * Follows a first start from the launcher to an empty home screen with Robolectric. Home opens
 * Welcome for a result, and Skip finishes Welcome with RESULT_OK. That result, handed back to
 * Home, records the tour as shown and leaves Home with no members.
 */
package com.solrolix.medicalog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import unnamed.AppDataStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void launcherOpensWelcomeAndSkipLandsOnEmptyHome() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Home.class.getName(), launch.getComponent().getClassName());
        Home home = Robolectric.buildActivity(Home.class, launch).setup().get();

        // Right after setup, Home's first start for a result is the Welcome tour, built here from
        // the very intent Home sent.
        ShadowActivity.IntentForResult welcomeRequest = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Welcome.class.getName(), welcomeRequest.intent.getComponent().getClassName());
        Welcome welcome = Robolectric.buildActivity(Welcome.class, welcomeRequest.intent).setup().get();
        welcome.findViewById(R.id.skipLink).performClick();
        assertTrue(welcome.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(welcome).getResultCode());

        // Robolectric doesn't pass Welcome's result back by itself, so receiveResult runs Home's
        // result handling with the same intent.
        shadowOf(home).receiveResult(welcomeRequest.intent, Activity.RESULT_OK, null);
        assertTrue(AppDataStore.getInstance(home).isWelcomeScreenShown());
        // With no members, the name line asks for the first one and the calendar button stays
        // hidden.
        assertEquals(home.getString(R.string.addFirstMember),
                ((TextView) home.findViewById(R.id.memberNameTextView)).getText().toString());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.calendarBtn).getVisibility());
    }
}
