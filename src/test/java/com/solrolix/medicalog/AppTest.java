package com.solrolix.medicalog;

import android.app.Application;
import android.provider.Settings;

import com.solrolix.medicalog.billing.PurchaseDatabase;
import com.solrolix.medicalog.extra.FamilyMember;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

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

    /** A returning user: the welcome tour is done. */
    protected void welcomeDone() {
        AppDataStore.getInstance(app).markWelcomeScreenShown();
    }

    /** Stores a member as EditFamilyMember's Save does. */
    protected FamilyMember addMember(String name, FamilyMember.Gender gender, int color) {
        Map members = AppDataStore.getInstance(app).getFamilyMembers();
        FamilyMember member = new FamilyMember(members.keySet());
        member.setName(name);
        member.setGender(gender);
        member.setColor(color);
        members.put(member.getId(), member);
        AppDataStore.getInstance(app).saveFamilyMembers(members);
        return member;
    }
}
