/*
 * Shares the backup file when the share button of the backup dialog is pressed. It builds an
 * ACTION_SEND intent with a subject, a body text and the file URI as EXTRA_STREAM, and starts it
 * through a chooser. All text comes from string resources read through the owning listener's
 * Settings activity.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.solrolix.medicalog.R;

class BackupShareListener implements DialogInterface.OnClickListener {

    final BackupPreferenceListener backupPreference;
    final Uri backupUri;

    BackupShareListener (BackupPreferenceListener backupPreference, Uri backupUri) {
        this.backupPreference = backupPreference;
        this.backupUri = backupUri;
    }

    @Override
    public void onClick (DialogInterface dialog, int which) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_SUBJECT, backupPreference.settings.getString(R.string.prefBackupTitle));
        share.putExtra(Intent.EXTRA_TEXT, backupPreference.settings.getString(
                R.string.backupMailMessage, backupPreference.settings.getString(R.string.appName)));
        share.putExtra(Intent.EXTRA_STREAM, backupUri);
        // A generic binary type, so apps that accept any file can be offered.
        share.setType("application/octet-stream");
        backupPreference.settings.startActivity(Intent.createChooser(share,
                backupPreference.settings.getString(R.string.backupSendChooserDialogTitle)));
    }

}
