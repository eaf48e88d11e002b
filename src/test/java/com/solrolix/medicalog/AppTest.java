package com.solrolix.medicalog;

import android.app.Application;
import android.provider.Settings;

import com.solrolix.medicalog.billing.PurchaseDatabase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AppDataStore;
import unnamed.BillingHelper;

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
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        AppDataStore.clearInstance();
        PurchaseDatabase.resetInstance();
        BillingHelper.resetForTest();
    }
}
