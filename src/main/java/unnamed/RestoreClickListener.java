/*
 * Restore button of the backup dialog, which unzips the backup at the given URI through ZipUtil.
 * On a ZipException it logs the error, shows a message in errorView and returns without closing
 * anything. On success it closes FileOpener, drops the cached AppDataStore instance and restarts
 * Home with CLEAR_TOP.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.solrolix.medicalog.FileOpener;
import com.solrolix.medicalog.Home;
import com.solrolix.medicalog.R;

import java.util.zip.ZipException;

public class RestoreClickListener implements DialogInterface.OnClickListener {

    final FileOpener opener;
    final Uri uri;
    final TextView errorView;

    public RestoreClickListener(FileOpener opener, Uri restoreUri, TextView errorView) {
        this.opener = opener;
        this.uri = restoreUri;
        this.errorView = errorView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Logger.logInfo("Restoring data");
        try {
            // restore the database now
            ZipUtil.unzip(opener, uri);
        }
        catch (ZipException e) {
            // failed to restore
            Logger.logError("failed to restore", e);
            errorView.setText(R.string.restoreBackupErrorMessage);
            return;
        }

        opener.finish();

        // reopen the home screen so the restored data is read again

        // clear the data store instance
        AppDataStore.clearInstance();
        Intent intent = new Intent(opener.getApplicationContext(), Home.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        opener.startActivity(intent);
    }
}
