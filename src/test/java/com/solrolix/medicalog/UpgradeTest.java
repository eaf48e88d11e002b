/*
 * Drives the upgrade path under Robolectric, with BillingHelper's test grants deciding what the
 * store reports. Locked features show the upgrade dialog, whose Buy opens Billing. Billing stores
 * a licence only when its SKU is granted, and PurchaseDatabase turns stored and reported purchases
 * into allowed features. Grants, a failed setup or the Android id are changed first, and then
 * PurchaseDatabase.resetInstance is called, so that the next getInstance reads them afresh.
 */
package com.solrolix.medicalog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.provider.Settings.Secure;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolix.medicalog.billing.PurchaseDatabase;
import com.solrolix.medicalog.billing.PurchaseDatabase.FEATURE;
import com.solrolix.medicalog.billing.PurchaseDatabase.PITEM;
import com.solrolix.medicalog.extra.Const;
import com.solrolix.medicalog.extra.FamilyMember;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BillingHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/**
 * The upgrade dialog, the upgrade screen (Billing) and the purchase database behind the licence
 * levels.
 */
public class UpgradeTest extends AppTest {

    private Home startHome() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(Home.class, launch).setup().get();
    }

    /** The upgrade screen as BuyClickListener and AdClickListener start it. */
    private Billing startBilling() {
        return Robolectric.buildActivity(Billing.class, new Intent(app, Billing.class)).setup().get();
    }

    /** The last dialog, checked to be the upgrade dialog naming the feature. */
    private AlertDialog upgradeDialog(Activity activity, int featureText) {
        // Only the most recent alert dialog is read, so this must follow right after the click
        // that opens the dialog, before any other dialog appears.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.billingDialogMessage, activity.getString(featureText)),
                shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    /** The last dialog is the upgrade dialog naming the feature; its Buy opens Billing. */
    private void assertUpgradeOffered(Activity activity, int featureText) {
        // The dialog button's listener runs from a message on the main looper, so the looper is
        // idled before the started activity is read.
        upgradeDialog(activity, featureText).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        assertEquals(Billing.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private Intent memberIntent(Class<?> activity, FamilyMember member) {
        // Carries the member's id under the key that Const.Data.FAMILY_MEMBER_ID yields for app.
        return new Intent(app, activity).putExtra(Const.Data.FAMILY_MEMBER_ID.getKey(app), member.getId());
    }

    private boolean[] bought(Billing billing) {
        // A licence row counts as bought once its purchase button is no longer clickable; index 0
        // is licence 1.
        int[] ids = {R.id.purchaseBtn1, R.id.purchaseBtn2, R.id.purchaseBtn3};
        boolean[] result = new boolean[3];
        for (int i = 0; i < 3; i++) {
            result[i] = !billing.findViewById(ids[i]).isClickable();
        }
        return result;
    }

    private SharedPreferences purchasesFile() {
        // Mode 0 is MODE_PRIVATE. Purchase codes are read straight from this file, keyed by p.
        // plus the SKU, such as p.l2.
        return app.getSharedPreferences("PurchasesFile", 0);
    }

    @Test
    public void lockedFeaturesOfferTheUpgrade() {
        welcomeDone();
        FamilyMember member = null;
        // Eight members get distinct reds (0, 30, up to 210 for i = 7). member keeps the last one
        // for the notes and colour checks below.
        for (int i = 0; i < 8; i++) {
            member = addMember("Member" + i, FamilyMember.Gender.Female, Color.rgb(i * 30, 0, 0));
        }
        Home home = startHome();
        // the ninth member: the add cell after eight members
        GridView grid = home.findViewById(R.id.membersGrid);
        grid.getChildAt(8).findViewById(R.id.memberBtn).performClick();
        AlertDialog dialog = upgradeDialog(home, R.string.billingDialogFeatureUnlimitedMembers);
        // Negative must close the dialog and start nothing. The second click then checks that the
        // offer comes back and that Buy leads on.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleMainLooper();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        grid.getChildAt(8).findViewById(R.id.memberBtn).performClick();
        assertUpgradeOffered(home, R.string.billingDialogFeatureUnlimitedMembers);

        // a report that isn't free
        home.findViewById(R.id.statsBtn).performClick();
        // The statistics button opens a list dialog; picking position 1 (id 1) goes through the
        // list's item listener.
        ListView reports = ShadowAlertDialog.getLatestAlertDialog().getListView();
        reports.performItemClick(null, 1, 1);
        assertUpgradeOffered(home, R.string.billingDialogFeatureAllReports);

        // notes
        DayLog dayLog = Robolectric.buildActivity(DayLog.class, memberIntent(DayLog.class, member)).setup().get();
        dayLog.findViewById(R.id.addNote).performClick();
        assertUpgradeOffered(dayLog, R.string.billingDialogFeatureAddNote);

        // more colours
        EditFamilyMember edit = Robolectric.buildActivity(EditFamilyMember.class, memberIntent(EditFamilyMember.class, member))
                .setup().get();
        edit.findViewById(R.id.pickColorBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.moreColorsLink).performClick();
        assertUpgradeOffered(edit, R.string.billingDialogFeatureMoreColors);

        // backup
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        // Backup names no feature of its own, so the dialog carries the default feature text.
        clickPreference(settings, R.string.prefBackupKey);
        assertUpgradeOffered(settings, R.string.billingDialogFeatureDefaultMessage);
    }

    @Test
    public void billingSellsALicenceOnlyWhenTheStoreSaysPaid() {
        Billing billing = startBilling();
        int[] rows = {R.id.titleAndPrice1, R.id.titleAndPrice2, R.id.titleAndPrice3};
        int[] titles = {R.string.billingLicense1Title, R.string.billingLicense2Title, R.string.billingLicense3Title};
        for (int i = 0; i < 3; i++) {
            assertEquals(billing.getString(titles[i]),
                    ((TextView) billing.findViewById(rows[i]).findViewById(R.id.licenseName)).getText().toString());
            // With no prices from the store the price text stays empty, while the titles come from
            // the strings.
            assertEquals("", ((TextView) billing.findViewById(rows[i]).findViewById(R.id.priceText)).getText().toString());
        }
        assertTrue(billing.findViewById(R.id.billingDisclaimer).isShown());

        // the store answers unpaid: nothing changes
        billing.findViewById(R.id.purchaseBtn2).performClick();
        // With no grant, BillingHelper's purchase flow reports a user cancel, so the prefs, the
        // buttons and NO_ADS must stay as they were.
        assertTrue(purchasesFile().getAll().isEmpty());
        assertTrue(Arrays.equals(new boolean[]{false, false, false}, bought(billing)));
        assertFalse(PurchaseDatabase.getInstance(app).isAllowed(FEATURE.NO_ADS));

        BillingHelper.grantForTest("l2");
        billing.findViewById(R.id.purchaseBtn2).performClick();
        String code = purchasesFile().getString("p.l2", "");
        String androidId = Secure.getString(app.getContentResolver(), Secure.ANDROID_ID);
        // The stored code interleaves the Android id with one more character after each. For an id
        // of 16 characters the code has 32, with the id's characters at even positions 0, 2, up to
        // 30.
        assertEquals(2 * androidId.length(), code.length());
        for (int i = 0; i < androidId.length(); i++) {
            assertEquals(androidId.charAt(i), code.charAt(2 * i));
        }
        // Licence 2 also marks row 1 as bought and unlocks exactly these five features, in
        // FEATURE's declaration order.
        assertTrue(Arrays.equals(new boolean[]{true, true, false}, bought(billing)));
        assertEquals(Arrays.asList(FEATURE.NO_ADS, FEATURE.TIME_STAMP, FEATURE.ALL_REPORTS, FEATURE.SIMPLE_BACKUP, FEATURE.ADD_NOTES),
                allowed());

        // after a restart
        PurchaseDatabase.resetInstance();
        // After the singleton is dropped, the next getInstance and a new Billing rebuild the state
        // from the stored code and the store.
        assertTrue(Arrays.equals(new boolean[]{true, true, false}, bought(startBilling())));
        assertEquals(5, allowed().size());
    }

    /**
     * Collects every FEATURE the current PurchaseDatabase allows, in declaration order; the list's
     * size is the licence's feature count.
     */
    private List<FEATURE> allowed() {
        List<FEATURE> result = new ArrayList<FEATURE>();
        for (FEATURE feature : FEATURE.values()) {
            if (PurchaseDatabase.getInstance(app).isAllowed(feature)) {
                result.add(feature);
            }
        }
        return result;
    }

    @Test
    public void restorePurchasesReloadsThemFromTheStore() {
        Billing billing = startBilling();
        // The grant comes after Billing started, so only the refresh can bring l3 in; until then
        // unlimited members stay locked.
        BillingHelper.grantForTest("l3");
        assertFalse(PurchaseDatabase.getInstance(app).isAllowed(FEATURE.UNLIMITED_MEMBERS));
        // The refresh item shows the restoring toast and finishes Billing, and getInstance then
        // allows UNLIMITED_MEMBERS with no resetInstance in between.
        shadowOf(billing).clickMenuItem(R.id.refreshMenu);
        assertEquals(billing.getString(R.string.billingRestoringTransactions), ShadowToast.getTextOfLatestToast());
        assertTrue(billing.isFinishing());
        assertTrue(PurchaseDatabase.getInstance(app).isAllowed(FEATURE.UNLIMITED_MEMBERS));
    }

    @Test
    public void refundAndContactLinksOpenSupportMails() {
        Billing billing = startBilling();
        // Both links build the same support mail; with nothing bought, the body reports licence
        // level 0.
        for (int link : new int[]{R.id.refundTextView, R.id.contactTextView}) {
            billing.findViewById(link).performClick();
            Intent mail = shadowOf(billing).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, mail.getAction());
            assertEquals(billing.getString(R.string.billingContactUsMailTitle), mail.getStringExtra(Intent.EXTRA_SUBJECT));
            assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("License Level: 0"));
        }
    }

    @Test
    public void withoutBillingTheErrorDialogSendsASupportMail() {
        // Set before Billing is built, so its setup during start fails and the not-supported toast
        // is already shown after setup().
        BillingHelper.failSetupForTest();
        Billing billing = startBilling();
        assertEquals(billing.getString(R.string.billingNotSupportedMessage), ShadowToast.getTextOfLatestToast());
        // Robolectric's showDialog builds a dialog through onCreateDialog(int) alone; Android's goes
        // through onCreateDialog(int, Bundle), which Billing overrides. Build the asked-for one so.
        AlertDialog dialog = (AlertDialog) billing.onCreateDialog(shadowOf(billing).getLastShownDialogId(), null);
        dialog.show();
        assertEquals(billing.getString(R.string.billingNotSupportedTitle), shadowOf(dialog).getTitle().toString());
        // Negative on this dialog sends the support mail and closes Billing; idleMainLooper lets
        // the button's listener run first.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleMainLooper();
        Intent mail = shadowOf(billing).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(billing.getString(R.string.billingNotSupportedTitle), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(billing.isFinishing());
    }

    @Test
    public void licenceLevelFollowsTheUpgradePaths() {
        // Each case gives the SKUs the store reports, the upgrade offered in each of the three
        // licence rows (null where none) and the count of allowed features. For example, owning l1
        // and then u12 ends like owning l2: u23 is offered and 5 features are allowed.
        Object[][] cases = {
                {new String[]{}, new PITEM[]{PITEM.LEVEL1, PITEM.LEVEL2, PITEM.LEVEL3}, 0},
                {new String[]{"l1"}, new PITEM[]{null, PITEM.UPGRADE1TO2, PITEM.UPGRADE1TO3}, 1},
                {new String[]{"l1", "u12"}, new PITEM[]{null, null, PITEM.UPGRADE2TO3}, 5},
                {new String[]{"l1", "u13"}, new PITEM[]{null, null, null}, 7},
                {new String[]{"l2"}, new PITEM[]{null, null, PITEM.UPGRADE2TO3}, 5},
                {new String[]{"l2", "u23"}, new PITEM[]{null, null, null}, 7},
                {new String[]{"l1", "u12", "u23"}, new PITEM[]{null, null, null}, 7},
                {new String[]{"l3"}, new PITEM[]{null, null, null}, 7}};
        for (Object[] c : cases) {
            // The previous case's grants are cleared before this case's SKUs are granted. Its
            // stored codes then fall away, because the store no longer reports them.
            BillingHelper.resetForTest();
            for (String sku : (String[]) c[0]) {
                BillingHelper.grantForTest(sku);
            }
            PurchaseDatabase.resetInstance();
            List<PITEM> offered = new ArrayList<PITEM>();
            for (Object request : PurchaseDatabase.getInstance(app).getAvailableUpgrades()) {
                // There is one entry per licence row; null stays null, so the positions line up
                // with the expected array.
                offered.add(request == null ? null : ((unnamed.PurchaseRequest) request).getPitem());
            }
            assertEquals(Arrays.toString((String[]) c[0]), Arrays.asList((PITEM[]) c[1]), offered);
            assertEquals(Arrays.toString((String[]) c[0]), c[2], allowed().size());
        }
    }

    @Test
    public void storedPurchasesCountOnlyOnThisDeviceAndWhileTheStoreAgrees() {
        BillingHelper.grantForTest("l2");
        // Building the database alone queries the store and writes the granted purchase to the
        // prefs.
        PurchaseDatabase.getInstance(app);
        assertTrue(purchasesFile().contains("p.l2"));

        // the store can't be reached: the stored purchase of this device stands
        BillingHelper.resetForTest();
        // resetForTest also drops the grant. With setup failing the store gives no answer, so only
        // the stored code decides.
        BillingHelper.failSetupForTest();
        PurchaseDatabase.resetInstance();
        assertTrue(PurchaseDatabase.getInstance(app).isAllowed(FEATURE.ADD_NOTES));

        // another device (or a factory reset) has another Android id
        Secure.putString(app.getContentResolver(), Secure.ANDROID_ID, "0123456789abcdef");
        // setupFails is still set here, so the denial comes from the stored code no longer
        // matching the new id, not from the store.
        PurchaseDatabase.resetInstance();
        assertFalse(PurchaseDatabase.getInstance(app).isAllowed(FEATURE.ADD_NOTES));

        // back on this device, the store says unpaid (refunded): the stored purchase goes
        Secure.putString(app.getContentResolver(), Secure.ANDROID_ID, "9774d56d682e549c");
        // The id goes back before the store is reset, so the stored code matches again and only
        // the store's unpaid answer removes it.
        BillingHelper.resetForTest();
        PurchaseDatabase.resetInstance();
        assertFalse(PurchaseDatabase.getInstance(app).isAllowed(FEATURE.ADD_NOTES));
        assertFalse(purchasesFile().contains("p.l2"));
    }
}
