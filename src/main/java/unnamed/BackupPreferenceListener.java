/*
 * Handles a click on the backup preference. It records an analytics event, then either shows an
 * upgrade dialog when the simple backup feature is not allowed, or creates a backup file and
 * reports the outcome in a dialog. The two flags decide what the dialog says and whether it offers
 * a share button; that button hands the file's URI to BackupShareListener.
 */
package unnamed;

import android.app.AlertDialog;
import android.net.Uri;
import android.preference.Preference;

import com.solrolix.medicalog.R;
import com.solrolix.medicalog.Settings;
import com.solrolix.medicalog.billing.PurchaseDatabase;

import java.io.File;
import java.util.zip.ZipException;

public class BackupPreferenceListener implements Preference.OnPreferenceClickListener {

    final Settings settings;
    final boolean showSuccess;
    final boolean share;

    public BackupPreferenceListener (Settings settings, boolean showSuccess, boolean share) {
        this.settings = settings;
        this.showSuccess = showSuccess;
        this.share = share;
    }

    @Override
    public boolean onPreferenceClick (Preference preference) {
        AnalyticsTracker.getInstance().trackEvent("Settings", "PreferenceClicked", "Backup", 0);
        if (!PurchaseDatabase.getInstance(settings).isAllowed(PurchaseDatabase.FEATURE.SIMPLE_BACKUP)) {
            AppActions.showUpgradeDialog(settings, PurchaseDatabase.FEATURE.SIMPLE_BACKUP);
        } else {
            File result = null;
            // Starts empty and each flag appends its text, success text first, so with both flags
            // false a successful backup shows a dialog with no message.
            String message = "";
            try {
                result = AppDataStore.getInstance(settings).createBackupFile();
                Logger.logInfo("backup file created at: " + result.getAbsolutePath());

                if (showSuccess) {
                    message += settings.getString(R.string.backupSuccessMessage, result);
                }
                if (share) {
                    message += settings.getString(R.string.backupSuccessMessageShare);
                }
            } catch (ZipException e) {
                // Only ZipException is caught here: the message is replaced by the failure text
                // and result stays null, so no share button is added below.
                Logger.logError("backup error", e);
                message = settings.getString(R.string.backupFailMessage);
            }

            AlertDialog.Builder dialog = new AlertDialog.Builder(settings)
                    .setTitle(R.string.prefBackupTitle)
                    .setMessage(message)
                    .setNegativeButton(R.string.backupSuccessCancel, AppActions.cancelListener);
            // A share button appears only when sharing was requested and the backup file exists.
            if (share && result != null) {
                Uri uri = Uri.parse("file://" + result.getAbsolutePath());
                dialog.setPositiveButton(R.string.backupSuccessShare, new BackupShareListener(this, uri));
            }
            dialog.create().show();
        }
        // Returning false leaves the click unhandled, so the preference's default click handling
        // still runs.
        return false;
    }

}
