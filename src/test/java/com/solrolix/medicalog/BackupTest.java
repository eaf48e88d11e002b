/*
 * Robolectric tests of backup and restore. Settings writes a zip of the app's data to external
 * storage once a licence is granted. FileOpener reads such a zip from a file or a content URI and
 * restores it. Home notifies Android's backup service. The tests grant the licence through
 * BillingHelper, seed data through AppDataStore and register a share target and content streams on
 * Robolectric's shadows. They then check the archive entries, the dialogs and the started intents.
 * Zip entries carry absolute paths, so each restore check turns on where an entry's path points.
 */
package com.solrolix.medicalog;

import android.app.AlertDialog;
import android.app.backup.BackupManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.solrolix.medicalog.billing.PurchaseDatabase;
import com.solrolix.medicalog.extra.FamilyMember;
import com.solrolix.medicalog.extra.Item;
import com.solrolix.medicalog.extra.ReportedItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.function.Supplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import unnamed.AppDataStore;
import unnamed.BillingHelper;
import unnamed.DateHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackupTest extends AppTest {

    @Test
    public void backupZipsTheDataAndSendSharesIt() throws Exception {
        grantSimpleBackup();
        logOneReport();
        Settings settings = openSettingsWithShare();
        clickPreference(settings, R.string.prefBackupKey);

        // getExternalFilesDir(null) is the app's own external folder, where the backup must be the
        // only file.
        File[] backups = app.getExternalFilesDir(null).listFiles();
        assertEquals(1, backups.length);
        // The name is backup_, then twelve digits, then the .medicalog extension.
        assertTrue(backups[0].getName().matches("backup_\\d{12}\\.medicalog"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .contains(backups[0].getAbsolutePath()));

        List<String> entries = entries(backups[0]);
        // shared_prefs sits beside the files folder in the app's data directory; Android keeps
        // SharedPreferences there as XML files.
        File prefs = new File(app.getFilesDir().getParentFile(), "shared_prefs");
        // Entries are named by absolute path, and restore writes each entry back to the path it
        // names.
        assertTrue(entries.contains(app.getDatabasePath("Items.db").getAbsolutePath()));
        assertTrue(entries.contains(app.getFileStreamPath("FamilyMembersStorageFile").getAbsolutePath()));
        assertTrue(entries.contains(new File(prefs, "StatePrefrencesFile.xml").getAbsolutePath()));
        // The purchases stay on the device that made them.
        assertTrue(new File(prefs, "PurchasesFile.xml").exists());
        assertFalse(entries.contains(new File(prefs, "PurchasesFile.xml").getAbsolutePath()));

        // The positive button shares the file. The started intent wraps the send intent in
        // EXTRA_INTENT, as a chooser does.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent send = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(backups[0]), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void backupNameUsesTheTwentyFourHourClock() throws Exception {
        grantSimpleBackup();
        TimeZone zone = TimeZone.getDefault();
        // For example, at 09:xx UTC the zone is GMT+06:00, which makes local time 15:xx; at 20:xx
        // UTC it is GMT-05:00.
        int utcHour = Calendar.getInstance(DateHelper.UTC).get(Calendar.HOUR_OF_DAY);
        // A zone where it is now 15:xx (16:xx if the hour turns meanwhile).
        TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", 15 - utcHour)));
        try {
            String name = AppDataStore.getInstance(app).createBackupFile().getName();
            // Characters 13 and 14 come after the seven characters of backup_ and six more digits;
            // the test reads them as the hour. A 12-hour clock would give 03 here, and the test
            // would fail.
            assertTrue(name, Integer.parseInt(name.substring(13, 15)) >= 15);
        } finally {
            // The default zone is shared by the whole JVM, so it is restored even when the
            // assertion fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void unpaidBackupShowsUpgradeDialogAndWritesNothing() {
        Settings settings = openSettingsWithShare();
        clickPreference(settings, R.string.prefBackupKey);
        // The external folder stays empty, so the licence check comes before any writing.
        assertEquals(0, app.getExternalFilesDir(null).listFiles().length);
        assertEquals(app.getString(R.string.billingDialogTitle),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void backupDisabledWithoutExternalStorageEvenIfSharing() {
        grantSimpleBackup();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        Settings settings = openSettingsWithShare();
        assertFalse(settings.findPreference(app.getString(R.string.prefBackupKey)).isEnabled());
    }

    @Test
    public void openedBackupRestoresMembersAndLogs() throws Exception {
        grantSimpleBackup();
        FamilyMember anna = logOneReport();
        // The backup is taken while Anna and her report exist. She is then deleted, so only the
        // restore can bring her back.
        File backup = AppDataStore.getInstance(app).createBackupFile();
        AppDataStore.getInstance(app).deleteFamilyMember(anna.getId());

        Intent file = new Intent(Intent.ACTION_VIEW, Uri.fromFile(backup));
        // Both a file URI and a content URI must resolve to FileOpener.
        assertEquals(FileOpener.class.getName(), app.getPackageManager().resolveActivity(file, 0).activityInfo.name);
        // The supplier opens a new stream on each call, so the content can be read more than once.
        // The checked exception is rethrown unchecked because a Supplier cannot throw it.
        Intent view = attachment(() -> {
            try {
                return new FileInputStream(backup);
            } catch (FileNotFoundException e) {
                throw new IllegalStateException(e);
            }
        });
        assertEquals(FileOpener.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        FileOpener opener = Robolectric.buildActivity(FileOpener.class, view).setup().get();
        // The positive button confirms the restore.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // A successful restore finishes FileOpener and starts Home; Home is built here from the
        // intent FileOpener started.
        assertTrue(opener.isFinishing());
        Home home = Robolectric.buildActivity(Home.class, shadowOf(opener).getNextStartedActivity()).setup().get();
        GridView grid = home.findViewById(R.id.membersGrid);
        assertEquals("Anna", ((FamilyMember) grid.getAdapter().getItem(0)).getName());
        // The restore brought back the one report logged today.
        assertEquals(1, AppDataStore.getInstance(app).countReportsOn(DateHelper.now()));
    }

    @Test
    public void openerRejectsFilesThatAreNotThisAppsBackup() throws Exception {
        String inside = app.getFilesDir().getAbsolutePath();
        File link = new File(app.getExternalFilesDir(null), "x.medicalog");
        Files.write(link.toPath(), zipOf("/sdcard/x.txt"));
        // The second entry names the app's folder but leaves it; the third archive is opened as a file.
        for (Intent intent : new Intent[] { attachment(zipOf("/sdcard/x.txt")),
                attachment(zipOf(inside + "/../../../sdcard/x.txt")), new Intent(Intent.ACTION_VIEW, Uri.fromFile(link)) }) {
            FileOpener opener = Robolectric.buildActivity(FileOpener.class, intent).setup().get();
            // Each rejected archive shows the wrong-file message and never reaches the confirm
            // dialog.
            assertEquals(app.getString(R.string.restoreBackupWrongFileMessage),
                    ((TextView) opener.findViewById(R.id.message)).getText().toString());
            // Robolectric clears dialogs between tests, so null means no dialog opened in any pass
            // of the loop.
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    @Test
    public void failedRestoreShowsErrorAndStays() throws Exception {
        welcomeDone();
        addMember("Anna", FamilyMember.Gender.Female, 0xffcc0000);
        // FamilyMembersStorageFile is a file, so nothing can be written below it; the other entry
        // lies outside the app's data.
        File outside = new File(app.getExternalFilesDir(null), "x");
        for (String entry : new String[] { app.getFileStreamPath("FamilyMembersStorageFile").getAbsolutePath() + "/x", outside.getAbsolutePath() }) {
            FileOpener opener = Robolectric.buildActivity(FileOpener.class, attachment(zipOf(entry))).setup().get();
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(opener.isFinishing());
            assertEquals(app.getString(R.string.restoreBackupErrorMessage),
                    ((TextView) opener.findViewById(R.id.message)).getText().toString());
        }
        // The entry outside the app's data was not written, so the failed restore left no file
        // behind.
        assertFalse(outside.exists());
    }

    @Test
    public void homeStartTellsBackupServiceDataChanged() throws InterruptedException {
        welcomeDone();
        addMember("Anna", FamilyMember.Gender.Female, 0xffcc0000);
        Robolectric.buildActivity(Home.class, new Intent(app, Home.class)).setup();
        // The backup runs on a thread of its own, which waits here for the store's lock.
        synchronized (AppDataStore.class) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(0, shadowOf(new BackupManager(app)).getDataChangedCount());
        }
        // After the lock is released, polls up to 500 times at 10 ms, about five seconds, for the
        // background thread to report.
        for (int i = 0; i < 500 && shadowOf(new BackupManager(app)).getDataChangedCount() == 0; i++) {
            Thread.sleep(10);
        }
        // Exactly one notification, and no backup file written to external storage.
        assertEquals(1, shadowOf(new BackupManager(app)).getDataChangedCount());
        assertEquals(0, app.getExternalFilesDir(null).listFiles().length);
    }

    private void grantSimpleBackup() {
        // SIMPLE_BACKUP needs licence level 2.
        BillingHelper.grantForTest(PurchaseDatabase.PITEM.LEVEL2.pId);
    }

    /**
     * Seeds a returning user with Anna and one report, dated now, of the first sorted symptom.
     */
    private FamilyMember logOneReport() {
        welcomeDone();
        FamilyMember anna = addMember("Anna", FamilyMember.Gender.Female, 0xffcc0000);
        AppDataStore store = AppDataStore.getInstance(app);
        store.addReportedItem(DateHelper.now(), anna.getId(),
                new ReportedItem((Item) store.getItemStorage().getSortedSymptoms().get(0)));
        return anna;
    }

    private Settings openSettingsWithShare() {
        // Registers a fake activity for text/plain ACTION_SEND so that a share target resolves. It
        // then opens Settings and idles so that posted setup work has run.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.share";
        info.activityInfo.name = "com.example.share.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), info);
        Settings settings = Robolectric.buildActivity(Settings.class, new Intent(app, Settings.class)).setup().get();
        ShadowLooper.idleMainLooper();
        return settings;
    }

    /** A mail app's VIEW intent for an attachment that its content provider serves. */
    private Intent attachment(final byte[] bytes) {
        return attachment(() -> new ByteArrayInputStream(bytes));
    }

    private Intent attachment(Supplier<InputStream> content) {
        // nanoTime keeps each URI distinct, so a supplier registered earlier in the same test is
        // never reused.
        Uri uri = Uri.parse("content://com.example.mail/attachment/" + System.nanoTime());
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, content);
        return new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/octet-stream");
    }

    private static byte[] zipOf(String entry) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the zip through try-with-resources writes its central directory; reading
        // toByteArray before the close would give an incomplete archive.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(entry));
            // Every archive holds a single entry containing the bytes of "data"; only the entry
            // name changes between archives.
            zip.write("data".getBytes());
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static List<String> entries(File file) throws IOException {
        List<String> names = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
            // Reads entry headers in order until getNextEntry returns null at the end.
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                names.add(e.getName());
            }
        }
        return names;
    }
}
